/*
 * Drives the Neighbour tab against the Net rule's server: topic lists per category, a topic's
 * comments, commenting, praising and posting. Each category's list lives in a MonFragment. These
 * are found by searching the whole fragment tree for one whose CID argument matches and whose view
 * exists. Rows are read from the adapter wrapped by the list's header adapter, so indices count
 * topics or comments, not headers. Screens.drag with a large negative distance loads the next
 * page, and a downward drag at the top reloads the first one.
 */
package com.valnonix.lljz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.ui.MonFragment;
import com.valnonix.lljz.ui.widget.NeighbourListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Neighbour tab: topics by category, a topic and its comments, commenting, praise
 * and posting.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighbourJobsTest {

    @Rule
    public final Net net = new Net();

    @Test
    public void categoriesListTheirTopicsPageByPage() {
        ValnonixActivity home = Screens.home();
        NeighbourListView topics = topics(home, "1");
        // Category 1's first page holds five topics, and the list header shows the featured
        // topic's title.
        assertTrue(Net.await(() -> texts(topics).size() == 5));
        assertEquals("周末小区广场有义诊，大家别错过。",
                ((TextView) topics.findViewById(R.id.activity_adv_head_title)).getText().toString());
        // a row that showed its author's avatar shows the placeholder when it is bound again to an author without one
        View row = row(topics, 0);
        ImageView avatar = (ImageView) row.findViewById(R.id.neighbour_item_head);
        // Row 0's avatar must have loaded first; the same view is then passed as convertView for
        // position 1.
        assertTrue(Net.await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.person_image_empty));
        ListView lv = topics.getRefreshableView();
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(1, row, lv);
        assertEquals(R.drawable.person_image_empty, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // A long upward drag reaches the end and loads page two, adding one topic (6 in all); a
        // second drag finds no more and must leave the list not refreshing.
        Screens.drag(topics, 200, -3000);
        assertTrue(Net.await(() -> texts(topics).size() == 6));
        assertEquals("今晚有人一起夜跑吗？", texts(topics).get(5));
        Screens.drag(topics, 200, -3000);
        assertEquals(6, texts(topics).size());
        assertFalse(topics.isRefreshing());
        Screens.drag(topics, 100, 3000); // back to the top,
        Screens.drag(topics, 100, 400); // then pull down
        // Pulling down from the top reloads page one, so the list drops back to five topics.
        assertTrue(Net.await(() -> texts(topics).size() == 5));

        // Tab 2 is the third category; its fragment has CID "3" and a single topic.
        tab(home, 2).performClick();
        assertEquals("吐槽", ((TextView) tab(home, 2)).getText().toString());
        NeighbourListView third = topics(home, "3");
        assertTrue(Net.await(() -> texts(third).equals(List.of("车库入口总有车乱停。"))));
    }

    @Test
    public void aTopicPagesItsCommentsAndReportsOne() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        CommentActivity topic = openTopic(Screens.home(), 2);
        NeighbourListView comments = (NeighbourListView) topic.findViewById(R.id.body_feeds_list);
        assertEquals("楼下新开的早餐店味道不错。", ((TextView) topic.findViewById(R.id.body_head_content)).getText().toString());
        // The topic's first page of comments holds five.
        assertTrue(Net.await(() -> texts(comments).size() == 5));

        // Page two adds one comment; row 5 is reported below.
        Screens.drag(comments, 200, -3000);
        assertTrue(Net.await(() -> texts(comments).size() == 6));
        assertEquals("油条很脆，推荐。", texts(comments).get(5));

        // Reporting comment row 5 sends rid 3 for user 1, and the screen toasts 举报成功.
        row(comments, 5).findViewById(R.id.comment_item_report).performClick();
        assertTrue(Net.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject report = net.server.rows("reports").get(0);
        assertEquals("3", report.get("rid").getAsString());
        assertEquals("1", report.get("uid").getAsString());
    }

    @Test
    public void aTopicFromMyMessagesPagesItsCommentsAndReportsOne() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        MyMessageActivity messages = Screens.drawer(Screens.home(), R.id.drawer_message);
        ListView mine = ((NeighbourListView) messages.findViewById(R.id.left_message_list)).getRefreshableView();
        // The messages screen also reaches the topic; its one message opens
        // MessageCommentActivity.
        assertTrue(Net.await(() -> Screens.rows(mine) == 1));
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        MessageCommentActivity topic = Screens.next(messages);
        NeighbourListView comments = (NeighbourListView) topic.findViewById(R.id.body_feeds_list);
        TextView content = (TextView) topic.findViewById(R.id.body_head_content);
        // The header content is visible only once the topic has loaded, so the wait checks it
        // along with the comments; this screen also shows the comment box.
        assertTrue(Net.await(() -> texts(comments).size() == 5 && content.getVisibility() == View.VISIBLE));
        assertEquals("楼下新开的早餐店味道不错。", content.getText().toString());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.edit_view).getVisibility());

        Screens.drag(comments, 200, -3000);
        assertTrue(Net.await(() -> texts(comments).size() == 6));

        row(comments, 5).findViewById(R.id.comment_item_report).performClick();
        assertTrue(Net.await(() -> net.server.rows("reports").size() == 1));
        assertEquals("3", net.server.rows("reports").get(0).get("rid").getAsString());

        // a topic that has no comments yet says so below its header
        MessageCommentActivity quiet = Robolectric.buildActivity(MessageCommentActivity.class,
                new Intent().putExtra(MessageCommentActivity.TOPICID, "3")).setup().get();
        // Topic "3" has no comments, so the footer label must read 暂无内容 (nothing yet).
        TextView status = (TextView) quiet.findViewById(R.id.mom_footer_status_label);
        assertTrue(Net.await(() -> status.getText().toString().equals("暂无内容")));
    }

    @Test
    public void commentOnATopicAndReplyToAComment() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        ValnonixActivity home = Screens.home();
        NeighbourListView topics = topics(home, "1");
        assertTrue(Net.await(() -> texts(topics).size() == 5));
        // The comment button on topic row 2 opens the writing screen; saving finishes it once the
        // comment is sent.
        row(topics, 2).findViewById(R.id.neighbour_item_comment).performClick();
        TopicCommentActivity write = Screens.next(home);
        ((EditText) write.findViewById(R.id.topic_comment_edit)).setText("明天去尝尝。");
        write.findViewById(R.id.common_save).performClick();
        assertTrue(Net.await(write::isFinishing));

        CommentActivity topic = openTopic(home, 2);
        NeighbourListView comments = (NeighbourListView) topic.findViewById(R.id.body_feeds_list);
        assertTrue(Net.await(() -> texts(comments).size() == 5));
        // The new comment is row 0, so the topic's list puts the newest first.
        assertEquals("明天去尝尝。", texts(comments).get(0));

        // Replying to comment row 1 puts its author in the input hint. Tapping the view with id
        // emoji_imageview sends the reply, which then shows with the 回复 prefix and is stored with
        // reply_rid 2.
        row(comments, 1).findViewById(R.id.comment_item_comment).performClick();
        EditText input = (EditText) topic.findViewById(R.id.edit_comment);
        assertEquals("回复楼下张阿姨:", input.getHint().toString());
        input.setText("是的，皮薄馅大。");
        topic.findViewById(R.id.emoji_imageview).performClick();
        assertTrue(Net.await(() -> texts(comments).get(0).equals("回复  楼下张阿姨:是的，皮薄馅大。")));
        assertEquals("2", net.server.rows("comments").get(0).get("reply_rid").getAsString());
    }

    @Test
    public void praiseATopicFromTheListAndFromTheTopic() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        ValnonixActivity home = Screens.home();
        NeighbourListView topics = topics(home, "1");
        assertTrue(Net.await(() -> texts(topics).size() == 5));
        // The count shows 3 right after the tap, with no wait; a second tap is refused with 您已赞
        // (already praised), and only one praise reaches the server.
        row(topics, 1).findViewById(R.id.neighbour_item_praise).performClick();
        assertEquals("3", praise(topics, 1));
        row(topics, 1).findViewById(R.id.neighbour_item_praise).performClick();
        assertEquals("您已赞", ShadowToast.getTextOfLatestToast());
        assertTrue(Net.await(() -> net.server.rows("praises").size() == 1));
        // After a reload the count is still 3, now as the server has it: its topic row 1 has
        // praise_num 3.
        Screens.drag(topics, 100, 400);
        assertTrue(Net.await(() -> !topics.isRefreshing()));
        assertEquals("3", praise(topics, 1));
        assertEquals("3", net.server.rows("topics").get(1).get("praise_num").getAsString());

        // The header image opens another topic, whose count goes from 6 to 7 the same way; the
        // server ends with two praises, one per topic.
        topics.findViewById(R.id.activity_page_item_image).performClick();
        CommentActivity topic = Screens.next(home);
        TextView praise = (TextView) topic.findViewById(R.id.body_head_praise);
        assertEquals("6", praise.getText().toString());
        praise.performClick();
        assertEquals("7", praise.getText().toString());
        praise.performClick();
        assertEquals("您已赞", ShadowToast.getTextOfLatestToast());
        assertTrue(Net.await(() -> net.server.rows("topics").get(0).get("praise_num").getAsString().equals("7")));
        assertEquals(2, net.server.rows("praises").size());
    }

    @Test
    public void postATopicWithAndWithoutAPhoto() {
        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        ValnonixActivity home = Screens.home();
        // The tabs strip fills only once the categories arrive, so the test waits before tapping
        // tab 2, and the pencil then posts into category 3.
        assertTrue(Net.await(() -> tab(home, 2) != null));
        tab(home, 2).performClick();
        NeighbourListView third = topics(home, "3");

        PostTopicActivity post = pencil(home, "车位什么时候重新划线？");
        post.findViewById(R.id.post_topic_post).performClick();
        assertTrue(Net.await(post::isFinishing));

        post = pencil(home, "新划的车位，大家看看。");
        Screens.pickPhoto(post, R.id.activity_image);
        post.findViewById(R.id.post_topic_post).performClick();
        assertTrue(Net.await(post::isFinishing));

        // The photo post is server row 0, in category 3 and carrying the upload URL, and the
        // upload bytes arrived.
        JsonObject posted = net.server.rows("topics").get(0);
        assertEquals("3", posted.get("cid").getAsString());
        assertEquals("https://upload.example/api/v1/upload/1", posted.get("rec_image").getAsString());
        assertTrue(net.server.lastUpload().length > 0);
        // Reloading category 3 shows the newest first: both new posts, then the one topic already
        // there.
        Screens.drag(third, 100, 400);
        assertTrue(Net.await(() -> texts(third).size() == 3));
        assertEquals(List.of("新划的车位，大家看看。", "车位什么时候重新划线？", "车库入口总有车乱停。"), texts(third));

        net.server.stop(); // the photo can't be uploaded: the screen stays, with its text and photo, and says so
        post = pencil(home, "车位线画好了。");
        Screens.pickPhoto(post, R.id.activity_image);
        post.findViewById(R.id.post_topic_post).performClick();
        assertTrue(Net.await(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast())));
        // No progress dialog fragment may be left behind after the failed upload.
        assertNull(post.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog"));
        assertFalse(post.isFinishing());
    }

    @Test
    public void emptyOrLoggedOutWritingIsNotSent() {
        // Logged out, praise and comment toast 请先登录 (log in first) and open nothing, and sending
        // from a topic is refused the same way.
        ValnonixActivity home = Screens.home();
        NeighbourListView topics = topics(home, "1");
        assertTrue(Net.await(() -> texts(topics).size() == 5));
        row(topics, 2).findViewById(R.id.neighbour_item_praise).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        row(topics, 2).findViewById(R.id.neighbour_item_comment).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        CommentActivity topic = openTopic(home, 2);
        ((EditText) topic.findViewById(R.id.edit_comment)).setText("路过");
        topic.findViewById(R.id.emoji_imageview).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Screens.login(Screens.MOBILE, Screens.PASSWORD);
        home = Screens.home();
        NeighbourListView again = topics(home, "1");
        assertTrue(Net.await(() -> texts(again).size() == 5));
        row(again, 2).findViewById(R.id.neighbour_item_comment).performClick();
        TopicCommentActivity write = Screens.next(home);
        // Logged in but empty: neither the comment screen nor the post screen finishes.
        write.findViewById(R.id.common_save).performClick();
        assertFalse(write.isFinishing());
        PostTopicActivity post = pencil(home, "");
        post.findViewById(R.id.post_topic_post).performClick();
        assertFalse(post.isFinishing());
        Net.settle(); // anything sent would have reached the server by then
        // The counts must still be the server's starting rows, so neither empty text was sent.
        assertEquals(6, net.server.rows("comments").size());
        assertEquals(8, net.server.rows("topics").size());
    }

    @Test
    public void thePencilWaitsForCategories() {
        ConfKeyValue.setTopic("{\"status\":0,\"result\":[]}"); // an earlier start found no categories
        net.server.stop(); // and this one gets no reply
        ValnonixActivity home = Screens.home();
        // With no categories known, tapping the pencil must not start the post screen.
        home.findViewById(R.id.heighbour_title_edit).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        Net.settle(); // the refused requests end within this test
    }

    /** The topic list of the category's tab, once the Neighbour tab has its categories. */
    private static NeighbourListView topics(ValnonixActivity home, String cid) {
        // A fragment can exist before its view; waiting until one with this CID has a view avoids
        // reading a list that isn't there yet.
        assertTrue(Net.await(() -> monFragment(home.getSupportFragmentManager(), cid) != null));
        return (NeighbourListView) monFragment(home.getSupportFragmentManager(), cid).getView().findViewById(R.id.mom_feeds_list);
    }

    private static MonFragment monFragment(FragmentManager fm, String cid) {
        // Depth first through each fragment's child manager too, since a category fragment may be
        // nested; returns null if none matches.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MonFragment && cid.equals(f.getArguments().getString(MonFragment.CID)) && f.getView() != null) {
                return (MonFragment) f;
            }
            MonFragment inner = monFragment(f.getChildFragmentManager(), cid);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static View tab(ValnonixActivity home, int i) {
        // The strip's first child holds the tab views in order, so index i is the i-th category
        // tab; getChildAt gives null when that tab isn't there yet.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs_strip)).getChildAt(0)).getChildAt(i);
    }

    /** Taps the i-th topic of the first category's list. */
    private static CommentActivity openTopic(ValnonixActivity home, int i) {
        ListView list = topics(home, "1").getRefreshableView();
        assertTrue(Net.await(() -> Screens.rows(list) > i));
        // performItemClick positions include header views, so the header count is added to the
        // topic index.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Screens.next(home);
    }

    /** Taps the pencil of the Neighbour tab and types the text. */
    private static PostTopicActivity pencil(ValnonixActivity home, String text) {
        home.findViewById(R.id.heighbour_title_edit).performClick();
        // Each call opens a new post screen, so each post starts with an empty field.
        PostTopicActivity post = Screens.next(home);
        EditText input = (EditText) post.findViewById(R.id.post_content);
        // the user taps the field to type: it has the focus (Robolectric's activity tells its focus through its shadow)
        input.requestFocus();
        shadowOf(post).setCurrentFocus(input);
        input.setText(text);
        return post;
    }

    private static View row(NeighbourListView list, int i) {
        ListView view = list.getRefreshableView();
        // Builds row i fresh from the wrapped adapter, so i counts only topics or comments.
        return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getView(i, null, view);
    }

    /** The texts of the list's rows: topics or comments. */
    private static List<String> texts(NeighbourListView list) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = row(list, i);
            TextView text = (TextView) row.findViewById(R.id.neighbour_item_content);
            // Topic rows and comment rows keep their text under different ids; when the topic id
            // isn't found, the comment id is used.
            out.add((text != null ? text : (TextView) row.findViewById(R.id.comment_item_content)).getText().toString());
        }
        return out;
    }

    private static String praise(NeighbourListView topics, int i) {
        // Praise count text of topic row i, built fresh so it reflects the adapter's current data.
        return ((TextView) row(topics, i).findViewById(R.id.neighbour_item_praise)).getText().toString();
    }
}
