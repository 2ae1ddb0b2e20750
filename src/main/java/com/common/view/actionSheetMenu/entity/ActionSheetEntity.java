package com.common.view.actionSheetMenu.entity;

/**
 * ActionSheet菜单的一项：actionId为点击时回传的编号，actionName为显示的文字
 */
public class ActionSheetEntity {

	private String actionId;
	private String actionName;

	public ActionSheetEntity(String actionId, String actionName) {
		this.actionId = actionId;
		this.actionName = actionName;
	}

	public String getActionId() {
		return actionId;
	}

	public String getActionName() {
		return actionName;
	}
}
