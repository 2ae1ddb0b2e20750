/*
 * Serializable bean for one credit-history row: a title, a date-time, an add flag and a count, all
 * stored as strings with plain getters and setters.
 */
package com.brivotra.entity;

import java.io.Serializable;

public class CreditDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sourceTitle;
	private String sourceDateTime;
	/**
	 * Kept as raw text; this class neither checks nor interprets its value.
	 */
	private String addFlag;
	private String sourceCount;

	public String getSourceTitle() {
		return sourceTitle;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public String getSourceDateTime() {
		return sourceDateTime;
	}

	public void setSourceDateTime(String sourceDateTime) {
		this.sourceDateTime = sourceDateTime;
	}

	public String getAddFlag() {
		return addFlag;
	}

	public void setAddFlag(String addFlag) {
		this.addFlag = addFlag;
	}

	public String getSourceCount() {
		return sourceCount;
	}

	public void setSourceCount(String sourceCount) {
		this.sourceCount = sourceCount;
	}
}
