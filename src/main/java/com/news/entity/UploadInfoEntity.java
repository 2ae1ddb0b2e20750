/*
 * Upload submission: contact details, title, content and the list of attached files. Name,
 * telephone, address, title, content and files can be read and written. The newsid and remark
 * fields have getters only, so nothing in this class assigns them.
 */
package com.news.entity;

import java.util.List;

/**
 * 爆料内容及其上传文件。
 */
public class UploadInfoEntity {
	private String newsid;
	private String name;
	private String telephone;
	private String remark;
	private String address;
	private String title;
	private String content;
	/**
	 * setUploadList keeps the caller's list itself, so files added to that list later are seen
	 * here too.
	 */
	private List<UploadFileEntity> uploadList;

	public String getNewsid() {
		return newsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getRemark() {
		return remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<UploadFileEntity> getUploadList() {
		return uploadList;
	}

	public void setUploadList(List<UploadFileEntity> uploadList) {
		this.uploadList = uploadList;
	}
}
