/*
 * Request parameters built from a URI always carry the body field mobileLogin with the value
 * "true".
 */
package com.torrovex.bsst.common;

import org.xutils.http.RequestParams;

public class ReqParemeter extends RequestParams {
    private ReqParemeter() {
    }

    public ReqParemeter(String uri) {
        super(uri);
        init();
    }


    private void  init(){
        addBodyParameter("mobileLogin","true");
    }

}
