package com.calsalio.csleep.app.ui.widget.sortlistview;

/**
 * 排序列表项: a row of the city list with its database id, its name and the letters it sorts
 * by (its first letter is its section in the SideBar).
 */
public class SortModel {

    public long _id;
    public String name;
    public String sortLetters;
}
