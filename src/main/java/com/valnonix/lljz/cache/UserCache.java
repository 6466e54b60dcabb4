/*
 * Keeps the signed-in user's profile and bound communities in memory behind one shared instance
 * and loads them from the local database on demand. Database reads happen only while the stored
 * login tag equals "1"; otherwise the getters return whatever was last set, which may be null.
 */
package com.valnonix.lljz.cache;

import com.valnonix.lljz.application.Myapplication;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.CommunityModle;
import com.valnonix.lljz.db.modle.UserModle;
import com.valnonix.lljz.modle.response.Community;
import com.valnonix.lljz.modle.response.LoginResult;

import java.util.List;

public class UserCache {

    private static UserCache mInstance;
    private LoginResult userinfo;
    private List<Community> community;

    public List<Community> getCommunity() {

        // A null or empty list triggers a reload, so an empty result is queried again on every
        // call until a non-empty list is cached.
        if ((community == null || community.size() < 1) && "1".equals(ConfKeyValue.getLoginTag())) {
            community = CommunityModle.query(Myapplication.Instance(), ConfKeyValue.getUid());
        }

        return community;
    }

    public void setCommunity(List<Community> community) {
        this.community = community;
    }

    public List<Community> reloadCommunity() {
        if ("1".equals(ConfKeyValue.getLoginTag())) {
            community = CommunityModle.query(Myapplication.Instance(), ConfKeyValue.getUid());
        }

        return community;
    }

    public static UserCache getInstance() {
        if (mInstance == null) {
            mInstance = new UserCache();
        }
        return mInstance;
    }

    /**
     * 获取当前用户信息
     */
    public LoginResult getUserinfo() {

        if (userinfo == null && "1".equals(ConfKeyValue.getLoginTag()))
            userinfo = UserModle.query(Myapplication.Instance(), ConfKeyValue.getUid());
        return userinfo;

    }

    public void setUserinfo(LoginResult userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns null whenever the login tag is not "1", even if a profile is cached. Otherwise it
     * prefers the cached profile's uid and falls back to the stored uid.
     */
    public String getUid() {
        if ("1".equals(ConfKeyValue.getLoginTag())) {
            return userinfo != null ? userinfo.getUid() : ConfKeyValue.getUid();
        } else {
            return null;
        }
    }

    public String getHeadImagUrl() {
        return userinfo != null ? userinfo.getHeader() : null;
    }

	public String getCommunitName() {
		String name = null;
		// Goes through getCommunity, so this call may load from the database; only the first
		// community's name is used.
		if (getInstance().getCommunity() != null && getInstance().getCommunity().size() > 0) {
			name = getInstance().getCommunity().get(0).getName();
		}
		return name;
	}
}
