/*
 * Paged-list callback whose success method receives the list with its start and next record
 * markers.
 */
package com.common.callback;

import com.common.ErrorInfo;

//出错回调多了一个额外数据参数
public interface IListLaunchNew {
	
	public void launchData(Object listObject, Object startRecord,
			Object nextRecord);

	public void launchDataError(ErrorInfo errorInfo,Object extra);
}
