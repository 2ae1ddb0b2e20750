package com.news.entity;

/**
 * 首页顶部栏目，保存到本地库（表 headerColumn），字段同栏目。
 */
public class HeaderColumnEntity extends ColumnEntity {
}
