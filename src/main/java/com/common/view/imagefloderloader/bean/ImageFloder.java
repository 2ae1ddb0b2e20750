/*
 * Plain data holder for one image folder in the picker's folder list.
 */
package com.common.view.imagefloderloader.bean;

/**
 * 图片文件夹：路径、封面图片、名称和图片数量
 */
public class ImageFloder {

    /** 文件夹路径 */
    private String dir;

    /** 第一张图片的路径，用作封面 */
    private String firstImagePath;

    /** 文件夹名称 */
    private String name;

    /** 图片数量 */
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * 设置路径时以最后一级目录名作为文件夹名称
     */
    public void setDir(String dir) {
        this.dir = dir;
        if (dir != null) {
            // Takes the text after the last slash, e.g. /sdcard/DCIM/Camera gives Camera. With no
            // slash, lastIndexOf is -1 and the whole string is kept. A trailing slash gives an
            // empty name, and a null dir leaves name unchanged.
            this.name = dir.substring(dir.lastIndexOf("/") + 1);
        }
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
