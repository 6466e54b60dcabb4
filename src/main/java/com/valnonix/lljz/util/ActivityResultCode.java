/*
 * Numbers distinct request codes for starting activities for a result, such as picking or
 * capturing an image or choosing a community, building, floor, room or search result; each code is
 * one more than the one before, starting at 257.
 */
package com.valnonix.lljz.util;

public class ActivityResultCode {


    /**
     *  获取本地图片
     */
    public static final int GET_LOCAL_IMAGE = 257;

    /**
     * 捕捉图片
     */
    public static final int CAPTURE_IMAGE = 1+GET_LOCAL_IMAGE;

    /**
     * 获取选择的小区编号和小区名称
     */
    public static final int AREA_CODE = 1+CAPTURE_IMAGE;

    /**
     * 获取选择的小区的楼栋号
     */
    public static final int VILLAGE_CODE = 1+AREA_CODE;

    /**
     * 获取小区的楼栋的楼层号
     */
    public static final int FLOOR_CODE = 1+VILLAGE_CODE;

    /**
     *  获取小区的楼栋的楼层的房间号
     */
     public static final int ROOM_CODE = 1+FLOOR_CODE;
    /**
     * 获取搜索的数据
     */
     public static final int SEARCH_CODE = 1+ROOM_CODE;

}
