/*
 * Robolectric tests for the community feed and the screens it leads to: comments, publishing with
 * a picture, the picture viewer, shop and worker reviews, and fans and members. Most tests reach
 * their screen through fromMine. It signs in, opens the fourth bottom tab of HomeActivity, taps an
 * entry and launches the activity whose intent the tap recorded. Lists are read through their
 * adapters with row and rows, so checks see every row the adapter holds, footer included. Because
 * each read builds a new view, checks read a row again after every change. Server effects are
 * checked in the JSON state of mServer, beside the screen text.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Community feed, comments, publishing, pictures, reviews and fans. */
public class CommunityJobsTest extends AppTest {

    /** Signs in and opens the screen a Mine tab entry starts. */
    private <T extends Activity> T fromMine(int entry, Class<T> type) {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // The tab's content appears only after selection, so the test waits for the entry view
        // before tapping it.
        waitFor(() -> home.findViewById(entry) != null);
        home.findViewById(entry).performClick();
        // Robolectric records a started intent without starting anything, so the screen is
        // launched from the recorded intent once its class is checked.
        Intent next = nextStarted(home);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private ShopCommunityActivity feed() {
        ShopCommunityActivity feed = fromMine(R.id.dci_community, ShopCommunityActivity.class);
        // The first post's text marks the first page as loaded.
        waitFor(() -> rows(feed).contains("分享一个防水施工的小技巧"));
        return feed;
    }

    /** A row of the list in a view tree, as its adapter shows it now (rows off screen too). */
    private static View row(View root, int position) {
        ListView lv = root.findViewById(R.id.lv);
        // With a null convertView the adapter builds a new row on every call, so callers fetch the
        // row again after a change rather than keep the old view.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static View row(Activity activity, int position) {
        return row(activity.getWindow().getDecorView(), position);
    }

    /** The texts of every row of the list in a view tree. */
    private static String rows(View root) {
        StringBuilder sb = new StringBuilder();
        // The count includes the footer row. The tests below therefore compare an empty list
        // against exactly 没有更多记录了 followed by a newline.
        for (int i = 0; i < ((ListView) root.findViewById(R.id.lv)).getAdapter().getCount(); i++) {
            sb.append(texts(row(root, i)));
        }
        return sb.toString();
    }

    private static String rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    /** A text of a row, or "" while the list reloads and only its footer is left. */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The first view of a type in a view tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, children in order, and the root itself counts as a match. Returns
        // null when nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private JsonObject article(int index) {
        // Index 0 is the top post; a newly published post appears there.
        return mServer.state().getAsJsonArray("articles").get(index).getAsJsonObject();
    }

    @Test
    public void likingAPostCountsItAndItsPicturesOpenTheViewer() {
        ShopCommunityActivity feed = feed();
        // Post 0 starts with 5 likes.
        assertEquals("5", text(row(feed, 0), R.id.tv_like));

        row(feed, 0).findViewById(R.id.tv_like).performClick();
        // The like changes both the row and the server: the count reads 6 and the post's liked
        // array gains one entry.
        waitFor(() -> text(row(feed, 0), R.id.tv_like).equals("6") && article(0).getAsJsonArray("liked").size() == 1);
        assertEquals("6", article(0).get("like").getAsString());

        GridView pics = row(feed, 1).findViewById(R.id.gv);
        // Tapping the second picture of post 1 opens the viewer with that post's whole picture
        // list and position 1.
        pics.getAdapter().getView(1, null, pics).performClick();
        Intent viewer = nextStarted(feed);
        assertEquals(PicReviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(article(1).getAsJsonArray("pics").toString(),
                new Gson().toJson(viewer.getStringArrayListExtra(PicReviewActivity.INTENT_PIC_LIST)));
        assertEquals(1, viewer.getIntExtra(PicReviewActivity.INTENT_CUR_POSITION, 0));
    }

    @Test
    public void aCommentOnAPostIsListedAndTheFeedCountFollows() {
        ShopCommunityActivity feed = feed();
        // Post 0 shows 2 comments before anything is added.
        assertEquals("2", text(row(feed, 0), R.id.tv_discus));
        row(feed, 0).findViewById(R.id.tv_discus).performClick();
        ArticleDiscussActivity discuss = launch(ArticleDiscussActivity.class, nextStarted(feed));
        waitFor(() -> rows(discuss).contains("收到，已安排"));
        // Row 0 shows 好的, while 收到，已安排 sits further down the list.
        assertEquals("好的", text(row(discuss, 0), R.id.tv_content));

        row(discuss, 0).findViewById(R.id.tv_like).performClick();
        // The like on row 0 lands on the comment at index 1 of the server's comments array.
        waitFor(() -> text(row(discuss, 0), R.id.tv_like).equals("1")
                && mServer.state().getAsJsonArray("comments").get(1).getAsJsonObject().getAsJsonArray("liked").size() == 1);

        EditText input = discuss.findViewById(R.id.et_input);
        input.setText("已转给施工队");
        discuss.findViewById(R.id.tv_publish).performClick();
        // The new comment tops the list, and the input is emptied.
        waitFor(() -> text(row(discuss, 0), R.id.tv_content).equals("已转给施工队"));
        assertEquals("", input.getText().toString());
        // The post's comment count on the server goes from 2 to 3, and the still-open feed
        // follows.
        assertEquals("3", article(0).get("comments").getAsString());
        waitFor(() -> text(row(feed, 0), R.id.tv_discus).equals("3"));

        // a closed feed hears no more refreshes
        ActivityController<ShopCommunityActivity> closed = Robolectric.buildActivity(ShopCommunityActivity.class).setup();
        waitFor(() -> rows(closed.get()).contains("分享一个防水施工的小技巧"));
        closed.pause().stop().destroy();
        // sendBroadcastSync runs any registered receiver before returning, so the check right
        // after sees whether the closed feed reacted.
        LocalBroadcastManager.getInstance(app()).sendBroadcastSync(new Intent("ACTION_REFRESH_COMMUNITY_LIST"));
        assertTrue(rows(closed.get()).contains("分享一个防水施工的小技巧"));
        waitFor(() -> rows(feed).contains("分享一个防水施工的小技巧"));
        // with every post gone, a pull empties the feed and its spinner stops
        mServer.state().add("articles", new JsonArray());
        // Raising the spinner before calling onRefresh copies a pull, and the wait needs the
        // reload to lower it again.
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        feed.onRefresh();
        waitFor(() -> !swipe.isRefreshing() && rows(feed).contains("没有更多记录了"));
        assertFalse(rows(feed).contains("分享一个防水施工的小技巧"));
    }

    @Test
    public void aPublishedPostWithAPictureTopsTheFeed() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopCommunityActivity feed = feed();
        shadowOf(feed).clickMenuItem(R.id.menu_publish);
        // The publish menu starts PublishArticleActivity for a result, with request code 2.
        ShadowActivity.IntentForResult open = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(2, open.requestCode);
        PublishArticleActivity publish = launch(PublishArticleActivity.class, open.intent);

        GridView pics = publish.findViewById(R.id.gv_pic);
        // Clicking the first grid cell asks for a picture with ACTION_GET_CONTENT.
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = File.createTempFile("pick", ".jpg");
        file.deleteOnExit();
        // A real 40 × 30 JPEG is written, so the URI handed back points at a file that decodes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The picker's result is handed back as if a person had chosen the file.
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The grid reaches 2 cells once the picture is in.
        waitFor(() -> pics.getAdapter().getCount() == 2);

        ((EditText) publish.findViewById(R.id.et_content)).setText("今天又完工一套");
        publish.findViewById(R.id.btn_submit).performClick();
        waitFor(publish::isFinishing);
        assertEquals("今天又完工一套", article(0).get("content").getAsString());
        // The picture is uploaded: the post stores an upload URL, not the local file.
        assertTrue(article(0).getAsJsonArray("pics").get(0).getAsString().startsWith("http://api.service.example/upload/"));
        waitFor(() -> text(row(feed, 0), R.id.tv_content).equals("今天又完工一套"));
    }

    /**
     * Runs with native graphics, so the picture on screen can be encoded into a non-empty file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewerStartsAtTheGivenPictureAndSavesTheOneOnScreen() throws Exception {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("http://api.service.example/upload/none.jpg",
                "http://api.service.example/img/article_1.png"));
        Intent intent = new Intent().putStringArrayListExtra(PicReviewActivity.INTENT_PIC_LIST, pics)
                .putExtra(PicReviewActivity.INTENT_CUR_POSITION, 1);
        PicReviewActivity viewer = launch(PicReviewActivity.class, intent);
        ScrollGalleryView gallery = viewer.findViewById(R.id.scroll_gallery_view);
        // The pager holds both pictures and opens at index 1, the position passed in.
        assertEquals(2, ((ViewPager) gallery.getChildAt(0)).getAdapter().getCount());
        assertEquals(1, gallery.getCurrentItem());

        // Pictures are saved into a zfx_shop folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "zfx_shop");
        // where no folder can be made, no picture is said to be saved
        assertTrue(dir.createNewFile());
        viewer.findViewById(R.id.iv_save).performClick();
        waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the blocking file is gone, the folder can be made. One non-empty picture is then
        // written into it, and a toast names the folder.
        assertTrue(dir.delete());
        viewer.findViewById(R.id.iv_save).performClick();
        waitFor(() -> dir.list() != null && dir.list().length == 1);
        assertTrue(new File(dir, dir.list()[0]).length() > 0);
        assertEquals("图片保存至：" + dir.getAbsoluteFile(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopReviewsShowThePieAndFilterByStarsAndWorkerReviewsListTheWorkers() {
        ServerAppraiseActivity appraise = fromMine(R.id.dci_service, ServerAppraiseActivity.class);
        // Fragment 0 holds the shop reviews and fragment 1 the worker reviews.
        View shop = appraise.getSupportFragmentManager().getFragments().get(0).getView();
        View workers = appraise.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> rows(shop).contains("上门迟到"));
        assertTrue(texts(shop).contains("评价总数：7"));
        // 2 five-star reviews out of 7 is 28.6%, shown rounded as 29%.
        assertTrue(texts(shop).contains("5星评价 29% 2条"));

        shop.findViewById(R.id.rl_select_star).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        waitFor(() -> rows(shop).contains("师傅很专业，修得很快") && !rows(shop).contains("上门迟到"));
        assertEquals("5星评价", text(shop, R.id.tv_cur_star));
        // A star with no reviews left gets an empty page: the list ends with no rows.
        JsonArray reviews = mServer.state().getAsJsonArray("reviews");
        reviews.remove(reviews.size() - 1);
        shop.findViewById(R.id.rl_select_star).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 0);
        // Only the footer row is left.
        waitFor(() -> rows(shop).equals("没有更多记录了\n"));

        waitFor(() -> rows(workers).contains("周杰"));
        // The worker tab keeps its own total, 5.
        assertTrue(texts(workers).contains("评价总数：5"));
    }

    @Test
    public void fansAndMembersCountInTheTabsAndSearchTheTabOnScreen() {
        FensActivity fens = fromMine(R.id.dci_fens, FensActivity.class);
        TabLayout tabs = fens.findViewById(R.id.tab_layout);
        // The tab titles carry the counts: 12 fans and 6 members.
        waitFor(() -> "门店粉丝(12)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("门店会员(6)", String.valueOf(tabs.getTabAt(1).getText()));
        View fans = fens.getSupportFragmentManager().getFragments().get(0).getView();
        View members = fens.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> rows(fans).contains("阳光小屋") && rows(members).contains("陈先生"));

        // One search box serves both tabs, and a query applies to the tab on screen.
        SearchView search = find(fens.getWindow().getDecorView(), SearchView.class);
        search.setQuery("陈", true);
        waitFor(() -> rows(fans).contains("小陈") && !rows(fans).contains("阳光小屋"));

        tabs.getTabAt(1).select();
        search.setQuery("李", true);
        waitFor(() -> rows(members).contains("李女士") && !rows(members).contains("陈先生"));
        // The members search leaves the fans list on its own earlier result.
        assertTrue(rows(fans).contains("小陈"));
        search.setQuery("孙", true);
        // A name matching nobody leaves only the footer, on each tab in turn.
        waitFor(() -> rows(members).equals("没有更多记录了\n"));
        tabs.getTabAt(0).select();
        search.setQuery("孙", true);
        waitFor(() -> rows(fans).equals("没有更多记录了\n"));
    }

    @Test
    public void aLikedPostIsNotLikedAgainAndEmptyCommentsAndPostsAreRefused() {
        ShopCommunityActivity feed = feed();
        // Post 1 already counts as liked, so another tap does not raise its count.
        row(feed, 1).findViewById(R.id.tv_like).performClick();
        waitFor(() -> true);
        // The count stays at 3, both on screen and on the server.
        assertEquals("3", text(row(feed, 1), R.id.tv_like));
        assertEquals("3", article(1).get("like").getAsString());

        ArticleDiscussActivity discuss = launch(ArticleDiscussActivity.class,
                new Intent().putExtra(ArticleDiscussActivity.INTENT_ARTICLE_ID, "3"));
        waitFor(() -> rows(discuss).contains("学习了"));
        // Publishing an empty comment is refused with the empty-input toast.
        discuss.findViewById(R.id.tv_publish).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // The screen is opened with no intent. Submitting with no text is refused, and the screen
        // stays open.
        PublishArticleActivity publish = launch(PublishArticleActivity.class, null);
        publish.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        waitFor(() -> true);
        // No comment or post reached the server: the counts are still 4 and 3.
        assertEquals(4, mServer.state().getAsJsonArray("comments").size());
        assertEquals(3, mServer.state().getAsJsonArray("articles").size());
    }

    @Test
    public void withNoReviewsTheShopTabShowsTheEmptyLayout() {
        // The reviews are cleared before the screen opens, so its first load finds none.
        mServer.state().add("reviews", new JsonArray());
        ServerAppraiseActivity appraise = fromMine(R.id.dci_service, ServerAppraiseActivity.class);
        View shop = appraise.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> shop.findViewById(R.id.ll_empty_layout).getVisibility() == View.VISIBLE);
        // The content layout is hidden while the empty layout shows.
        assertEquals(View.GONE, shop.findViewById(R.id.ll_content_layout).getVisibility());
    }
}
