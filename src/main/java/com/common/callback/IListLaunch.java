/*
 * Callback for paged list requests that gets the list with its start and next record markers.
 */
package com.common.callback;

import com.common.ErrorInfo;

//简单实用接口请求数据的方式（例: .问政大厅）
public interface IListLaunch {
	
	public void launchData(Object listObject, Object startRecord,
			Object nextRecord);

	public void launchDataError(ErrorInfo errorInfo);
}
