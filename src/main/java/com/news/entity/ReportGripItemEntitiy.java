/*
 * Describes one grid tile with title and icon resource ids, an unread flag string and an unread
 * count, in the same shape as the news grid item.
 */
package com.news.entity;

/**
 * There is no no-argument constructor, so every instance starts with explicit title and icon ids.
 */
public class ReportGripItemEntitiy {
    private int itemNameRes;//title资源ID
    private int iconRes;//Icon资源ID
    private String isUnread;//是否有未读消息 1--有   0--无
    private int unreadNum;//未读消息数目


    /**
     * The shortest form marks the tile as having no unread messages, with flag "0" and count 0.
     */
    public ReportGripItemEntitiy(int itemNameRes, int iconRes) {
        this.itemNameRes = itemNameRes;
        this.iconRes = iconRes;
        this.isUnread = "0";
        this.unreadNum = 0;
    }

    public ReportGripItemEntitiy(int itemNameRes, int iconRes, String isUnread) {
        this.itemNameRes = itemNameRes;
        this.iconRes = iconRes;
        this.isUnread = isUnread;
        this.unreadNum = 0;

    }

    /**
     * Sets every field from its arguments, and nothing here checks that the count agrees with the
     * flag.
     */
    public ReportGripItemEntitiy(int itemNameRes, int iconRes, String isUnread, int unreadNum) {
        this.itemNameRes = itemNameRes;
        this.iconRes = iconRes;
        this.isUnread = isUnread;
        this.unreadNum = unreadNum;
    }

    public int getItemNameRes() {
        return itemNameRes;
    }

    public void setItemNameRes(int itemNameRes) {
        this.itemNameRes = itemNameRes;
    }

    public String getIsUnread() {
        return isUnread;
    }

    public void setIsUnread(String isUnread) {
        this.isUnread = isUnread;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    @Override
    public String toString() {
        return "ReportGripItemEntitiy{" +
                "itemNameRes=" + itemNameRes +
                ", iconRes=" + iconRes +
                ", isUnread='" + isUnread + '\'' +
                ", unreadNum=" + unreadNum +
                '}';
    }
}
