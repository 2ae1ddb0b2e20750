/*
 * Describes one grid tile with integer resource ids for its title and icon, a text flag for unread
 * messages and an unread count. The constructors either take only the ids and default the flag and
 * count, or take them explicitly. Setters allow each value to change after construction.
 */
package com.news.entity;

public class NewsGripItemEntitiy {
    private int itemNameRes;//title资源ID
    private int iconRes;//Icon资源ID
    private String isUnread;//是否有未读消息 1--有   0--无
    private int unreadNum;//未读消息数目


    /**
     * Leaves both ids at 0, the flag null and the count 0, whereas every other constructor sets
     * the flag.
     */
    public NewsGripItemEntitiy() {
        super();
    }

    public NewsGripItemEntitiy(int itemNameRes, int iconRes) {
        this.itemNameRes = itemNameRes;
        this.iconRes = iconRes;
        this.isUnread = "0";
        this.unreadNum = 0;
    }

    /**
     * Takes the flag as given but still sets the count to 0, so a flag of "1" can sit beside a
     * zero count.
     */
    public NewsGripItemEntitiy(int itemNameRes, int iconRes, String isUnread) {
        this.itemNameRes = itemNameRes;
        this.iconRes = iconRes;
        this.isUnread = isUnread;
        this.unreadNum = 0;

    }

    public NewsGripItemEntitiy(int itemNameRes, int iconRes, String isUnread, int unreadNum) {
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
