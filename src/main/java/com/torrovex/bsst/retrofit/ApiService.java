/*
 * Retrofit interface for the update-check endpoint. It returns update info as an RxJava
 * Observable, with or without the app name and server version query parameters.
 */
package com.torrovex.bsst.retrofit;

import com.torrovex.bsst.bean.UpdateAppInfo;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface ApiService {

    @GET("update")
    Observable<UpdateAppInfo> getUpdateInfo(@Query("appname") String appname,
                                            @Query("serverVersion") String serverVersion);

    @GET("update")
    Observable<UpdateAppInfo> getUpdateInfo();
}
