/*
 * Callback pair for an asynchronous request, reporting either the result with extra data or an
 * error.
 */
package com.common.callback;

import com.common.ErrorInfo;

public interface IDataLaunch {
	
	public void launchData(Object objcts, Object extra);

	public void launchDataError(ErrorInfo errorInfo);
	//objcts：异步请求获得的Res；errorInfo：异步请求出错返回的错误信息；extra：额外的数据，没什么固定值。
}
