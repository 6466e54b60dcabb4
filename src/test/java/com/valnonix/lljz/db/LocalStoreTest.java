/*
 * Exercises the app's local storage directly, without any screen: ConfKeyValue settings, UserModle
 * user rows, CommunityModle address rows read back through UserCache, and PraiseModle praise rows,
 * all written with the application instance. setUp clears UserCache's cached user and community,
 * so the UserCache checks reflect only what each test writes. The first test expects no login tag
 * to be stored when it starts.
 */
package com.valnonix.lljz.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnonix.lljz.application.Myapplication;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.modle.CommunityModle;
import com.valnonix.lljz.db.modle.PraiseModle;
import com.valnonix.lljz.db.modle.UserModle;
import com.valnonix.lljz.modle.response.Community;
import com.valnonix.lljz.modle.response.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store (conf, user, community and praise rows through LblProvider and Lbldb).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private Myapplication app;

    @Before
    public void setUp() {
        app = Myapplication.Instance();
        // Clears the in-memory user and community before each test, so reloadCommunity and
        // getCommunitName below answer from this test's rows alone.
        UserCache.getInstance().setUserinfo(null);
        UserCache.getInstance().setCommunity(null);
    }

    @Test
    public void loginTagAndUidKeepTheirLatestValue() {
        assertNull(ConfKeyValue.getLoginTag());
        ConfKeyValue.setUid("1001");
        ConfKeyValue.setLoginTag("1");
        // Two writes to the same key: the read below must give the later value "0", and uid must
        // still hold "1001".
        ConfKeyValue.setLoginTag("0");

        assertEquals("0", ConfKeyValue.getLoginTag());
        assertEquals("1001", ConfKeyValue.getUid());
    }

    @Test
    public void userRowTakesUpdatesAndALaterLoginReplacesIt() {
        UserModle.insertUserInfo(app, user("1001", "老王"));
        UserModle.updateUidWithSignature(app, "1001", "你好");
        // Uid 2002 has no row; the assertNull below shows that this update does not create one.
        UserModle.updateUidWithNickname(app, "2002", "别人");

        LoginResult row = UserModle.query(app, "1001");
        assertEquals("老王", row.getNickname());
        assertEquals("你好", row.getSignature());
        assertNull(UserModle.query(app, "2002"));

        // A second insert for the same uid replaces the whole row: the new nickname is read back,
        // and the signature set earlier comes back null because the new LoginResult has none.
        UserModle.insertUserInfo(app, user("1001", "小王"));
        assertEquals("小王", UserModle.queryUidWithNickname(app, "1001"));
        assertNull(UserModle.query(app, "1001").getSignature());
    }

    @Test
    public void communityListPutsTheChosenAddressFirst() {
        UserModle.insertUserInfo(app, user("1001", "老王"));
        ConfKeyValue.setUid("1001");
        ConfKeyValue.setLoginTag("1");
        List<Community> list = new ArrayList<Community>();
        list.add(community("A", "东苑"));
        list.add(community("B", "西苑"));
        list.add(community("C", "南苑"));
        CommunityModle.insertCommunityInfo(app, list, "1001");
        // The same three communities are inserted twice, yet reloadCommunity yields exactly three
        // rows below, so repeating the insert does not duplicate them.
        CommunityModle.insertCommunityInfo(app, list, "1001");

        assertEquals("A", UserCache.getInstance().reloadCommunity().get(0).getId());

        // The key is "addressid" plus the uid. With B chosen, B moves to the front, A follows, all
        // three rows remain, and getCommunitName gives B's name, 西苑.
        ConfKeyValue.saveAppSet("addressid1001", "B");
        List<Community> ordered = UserCache.getInstance().reloadCommunity();
        assertEquals(3, ordered.size());
        assertEquals("B", ordered.get(0).getId());
        assertEquals("A", ordered.get(1).getId());
        assertEquals("西苑", UserCache.getInstance().getCommunitName());
    }

    @Test
    public void praiseRowMarksTheTopicAsPraised() {
        assertFalse(PraiseModle.querUidAndTidWithStatue(app, "1001", "7"));
        PraiseModle.insertPraiseInfo(app, "1001", "7", "1");

        // A praise matches only when both uid and tid match: the same user with tid 8 and another
        // user with tid 7 both still give false.
        assertTrue(PraiseModle.querUidAndTidWithStatue(app, "1001", "7"));
        assertFalse(PraiseModle.querUidAndTidWithStatue(app, "1001", "8"));
        assertFalse(PraiseModle.querUidAndTidWithStatue(app, "2002", "7"));
    }

    /**
     * Only uid and nickname are set; every other field, such as signature, is left unset.
     */
    private static LoginResult user(String uid, String nickname) {
        LoginResult user = new LoginResult();
        user.setUid(uid);
        user.setNickname(nickname);
        return user;
    }

    private static Community community(String id, String name) {
        Community community = new Community();
        community.setId(id);
        community.setName(name);
        return community;
    }
}
