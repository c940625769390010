// Stand-in written for this project for the xUtils3 library (org.xutils): error for a non-2xx HTTP reply.
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {
	private final int code;
	private final String result;

	/** result：应答的正文，没有时为 ""。 */
	public HttpException(int code, String detailMessage, String result) {
		super(detailMessage);
		this.code = code;
		this.result = result == null ? "" : result;
	}

	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}
}
