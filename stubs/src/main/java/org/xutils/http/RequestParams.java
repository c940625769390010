// Stand-in written for this project for the xUtils3 library (org.xutils): URL and parameters of one request.
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private String uri;
	private String saveFilePath;
	private final List<String[]> bodyParams = new ArrayList<>();

	public RequestParams() {
	}

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/** GET 时作为 URL 查询参数，POST 时作为表单字段；值为 null 的不加入。 */
	public void addBodyParameter(String name, String value) {
		if (name != null && value != null) {
			bodyParams.add(new String[]{name, value});
		}
	}

	/** 每项为 {名称, 值}。 */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	/** 下载文件（结果类型为 File）时的保存路径；未设置时保存到应用的缓存目录。 */
	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	@Override
	public String toString() {
		return uri;
	}
}
