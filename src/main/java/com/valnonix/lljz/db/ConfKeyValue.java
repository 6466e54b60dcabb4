/*
 * Wraps the conf key/value table as typed accessors: each getter reads one fixed key and each
 * setter writes one, all through the application context and ConfModle. Values are plain strings,
 * and UserCache treats the login tag as signed in only when it equals "1".
 */
package com.valnonix.lljz.db;

import com.valnonix.lljz.application.Myapplication;
import com.valnonix.lljz.db.modle.ConfModle;

public class ConfKeyValue {

    private static final String KEY_TOPIC = "topic";
    private static final String KEY_TOPIC_LIST = "topic_list";
    private static final String KEY_UID = "uid";
    private static final String KEY_LOGIN_TAG = "login_tag";
    private static final String KEY_YD_TAG = "yd_tag";
    private static final String KEY_LAST_TIME = "last_time";

    /**
     * Every getter goes through here, so each call is a database read; this class caches nothing.
     */
    public static String queryAppSet(String key) {
        return ConfModle.queryValue(Myapplication.Instance(), key);

    }

    /**
     * Every setter goes through here. The conf table keeps one row per key, because its key column
     * is unique.
     */
    public static void saveAppSet(String key, String value) {

        ConfModle.insertkeyvalue(Myapplication.Instance(), key, value);
    }

    public static String getTopic() {
        return queryAppSet(KEY_TOPIC);

    }

    public static void setTopic(String topic) {
        saveAppSet(KEY_TOPIC, topic);
    }

    public static String getTopicList() {
        return queryAppSet(KEY_TOPIC_LIST);

    }

    public static void setTopicList(String topic) {
        saveAppSet(KEY_TOPIC_LIST, topic);
    }

    public static String getUid() {
        return queryAppSet(KEY_UID);

    }

    public static void setUid(String uid) {
        saveAppSet(KEY_UID, uid);
    }

    public static String getLoginTag() {
        return queryAppSet(KEY_LOGIN_TAG);
    }

    public static void setLoginTag(String loginTag) {
        saveAppSet(KEY_LOGIN_TAG, loginTag);
    }

    public static String getYDTag() {
        return queryAppSet(KEY_YD_TAG);
    }

    public static void setYDTag(String ydTag) {
        saveAppSet(KEY_YD_TAG, ydTag);
    }

    public static String getLastTime() {
        return queryAppSet(KEY_LAST_TIME);
    }

    public static void setLastTime(String lastTime) {
        saveAppSet(KEY_LAST_TIME, lastTime);
    }
}
