/*
 * Logs in through StewardJobsTest.login, opens a drawer page, and checks what the page shows and
 * where it leads. The pages covered are my messages with the topic a message opens, About with its
 * agreement and feature guide, and About's share to WeChat Moments. The share is read back from
 * LoggingWXAPI.lastReq.
 */
package com.valnonix.lljz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.LoggingWXAPI;
import com.valnonix.lljz.ui.widget.NeighbourListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's pages: my messages, About with the agreement and the guide and its share.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void myMessagesListBothKindsAndOpenTheTopic() {
        MyMessageActivity messages = drawer(R.id.drawer_message);
        ListView mine = ((NeighbourListView) messages.findViewById(R.id.left_message_list)).getRefreshableView();
        View system = messages.findViewById(R.id.right_message_list);
        // The personal tab's first row names the commenter and what they did; the system tab's
        // list is shown only after its button is tapped.
        assertTrue(Net.await(() -> row(mine, 0).equals("隔壁老王 评论了你的话题")));
        messages.findViewById(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, system.getVisibility());
        assertEquals("欢迎加入社区邻里圈！", row(((NeighbourListView) system).getRefreshableView(), 0));

        messages.findViewById(R.id.left_btn).performClick();
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        MessageCommentActivity topic = Screens.next(messages);
        // The message passes topic id 6 in the "topciid" extra, and opening it sets status 1 on
        // message 2 on the server.
        assertEquals("6", topic.getIntent().getStringExtra("topciid"));
        assertTrue(Net.await(() -> net.server.rows("messages").stream().anyMatch(
                m -> m.get("msg_id").getAsString().equals("2") && m.get("status").getAsString().equals("1"))));
        ListView comments = ((NeighbourListView) topic.findViewById(R.id.body_feeds_list)).getRefreshableView();
        TextView content = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.body_head_content);
        assertTrue(Net.await(() -> content.getText().toString().equals("楼下新开的早餐店味道不错。")));
    }

    @Test
    public void aboutOpensTheAgreementAndTheGuideAgain() {
        AboutActivity about = drawer(R.id.drawer_about);
        about.findViewById(R.id.xieyi).performClick();
        AdvActivity agreement = Screens.next(about);
        assertEquals("协议", ((TextView) agreement.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("https://api.neighborhood.example/zt/about/",
                shadowOf((WebView) agreement.findViewById(R.id.facilitation_web)).getLastLoadedUrl());

        about.findViewById(R.id.about_features_view).performClick();
        AboutFeatureIndrouceActivity guide = Screens.next(about);
        View pages = guide.findViewById(R.id.welcome_view_pager);
        // Four swipes go past the last guide page; opened from About, the guide then finishes and
        // starts no other screen.
        for (int i = 0; i < 4; i++) {
            Screens.swipeLeft(pages);
        }
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void aboutSharesTheDownloadLinkToMoments() {
        AboutActivity about = drawer(R.id.drawer_about);
        // lastReq is static, so it is cleared first so that the request read below can only come
        // from this tap.
        LoggingWXAPI.lastReq = null;
        about.findViewById(R.id.about_share_view).performClick();
        // WXSceneTimeline is Moments; title and description carry the same slogan, and the page
        // links to the Android download.
        SendMessageToWX.Req req = (SendMessageToWX.Req) LoggingWXAPI.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("邻里尽致——社区生活有我就够了！", req.message.title);
        assertEquals("邻里尽致——社区生活有我就够了！", req.message.description);
        assertEquals("http://api.neighborhood.example/app-download/?come=android", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /**
     * T is inferred from the caller's variable, so each page comes back as its own activity type.
     */
    private static <T extends Activity> T drawer(int entry) {
        StewardJobsTest.login();
        return Screens.drawer(Screens.home(), entry);
    }

    private static String row(ListView list, int i) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Returns "" while row i doesn't exist yet, so the call can be polled inside Net.await
        // before the list has loaded.
        return i < rows.getCount()
                ? ((TextView) rows.getView(i, null, list).findViewById(R.id.item_title)).getText().toString() : "";
    }
}
