/*
 * Response holding a page of notices and an int start record; the accessors are named notices
 * while the backing field is noticeInfos.
 */
package com.news.dto;

import com.common.dto.DGuiYangBaseRes;
import com.news.entity.NoticeEntity;

import java.util.List;

public class NoticeListDto extends DGuiYangBaseRes {
	
	private static final long serialVersionUID = 1L;

	private List<NoticeEntity> noticeInfos;
	
	private int startRecord;

	public List<NoticeEntity> getNotices() {
		return noticeInfos;
	}

	public void setNotices(List<NoticeEntity> notices) {
		this.noticeInfos = notices;
	}

	public int getStartRecord() {
		return startRecord;
	}

	public void setStartRecord(int startRecord) {
		this.startRecord = startRecord;
	}

}
