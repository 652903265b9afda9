/*
 * Drives Home's worker tab, where WorkerFragment shows one WorkerSonFragment list per worker type,
 * each tagged with a type string in ARG. It also drives the search, detail and add screens, all
 * against the fake server's workers and related state. openWorkerTab signs in, optionally passes
 * through MainActivity so the local address table gets filled, selects the bottom tab and waits
 * for the first list. The helpers find children by visible text, press dialog buttons and pick
 * list-dialog entries, idling the main looper after each so that posted work has run.
 */
package com.zalmeto.zfxp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.MainActivity;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.activity.WorkerAddActivity;
import com.zalmeto.zfxp.activity.WorkerDetailActivity;
import com.zalmeto.zfxp.activity.WorkerSearchActivity;
import com.zalmeto.zfxp.db.AddressDBDao;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Worker (工人) jobs: lists by type, freezing, search, the detail tabs and adding a worker. */
@Config(qualifiers = "w400dp-h1600dp")
public class WorkerJobsTest extends AppTest {

    /**
     * Set by openWorkerTab; helpers that read mWorker need that method called first.
     */
    private HomeActivity mHome;
    private WorkerFragment mWorker;

    /** Signs in and opens Home's 工人 tab; from the launcher when the address list is needed too. */
    private void openWorkerTab(boolean fromLauncher) {
        signIn();
        if (fromLauncher) {
            // MainActivity's started intent is followed into Home, and the wait makes sure the
            // province list used by the add form's address picker has arrived.
            MainActivity main = launch(MainActivity.class, new Intent());
            mHome = launch(HomeActivity.class, nextStarted(main));
            waitFor(() -> !AddressDBDao.getInstance(app()).getProvincesList().isEmpty());
        } else {
            mHome = launch(HomeActivity.class, new Intent());
        }
        ((BottomNavigationBar) mHome.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // The WorkerFragment is found by type among Home's fragments; if there were several, the
        // last one would win.
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkerFragment) mWorker = (WorkerFragment) f;
        }
        waitFor(() -> title(0).equals("验房师(2)") && texts(list("1").getView()).contains("李明"));
    }

    private TabLayout.Tab tab(View root, int i) {
        return ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(i);
    }

    private String title(int i) {
        // String.valueOf turns a null tab text into "null" rather than throwing.
        return String.valueOf(tab(mWorker.getView(), i).getText());
    }

    private WorkerSonFragment list(String model) {
        // List fragments exist only for tabs already shown, so an unshown type returns null; in
        // these tests tab 0 holds type "1" and tab 3 holds type "4".
        for (Fragment f : mWorker.getChildFragmentManager().getFragments()) {
            if (model.equals(f.getArguments().getString(WorkerSonFragment.ARG))) return (WorkerSonFragment) f;
        }
        return null;
    }

    /** The child of a list or grid that shows the given text. */
    private static View child(ViewGroup group, String text) {
        // Only laid-out children are searched, so rows scrolled off screen are not found; the tall
        // screen in the class config keeps the seeded rows visible. Unlike the null-returning
        // helpers, a miss here fails the test at once.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        }
        throw new AssertionError(text + " not shown");
    }

    /** The picture grid of the work log that shows the given text. */
    private static ViewGroup logPics(View v, String log) {
        // Several log grids share the gv_pic id, so the wanted grid is told apart by its parent's
        // text containing the log message; the search is depth-first and returns the first such
        // grid.
        if (v.getId() == R.id.gv_pic && texts((View) v.getParent()).contains(log)) return (ViewGroup) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup found = logPics(((ViewGroup) v).getChildAt(i), log);
            if (found != null) return found;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last; its listener runs on the main looper. */
    private static void press(int button) {
        // DatePickerDialog is a framework AlertDialog rather than a support one, so both kinds are
        // handled and the date pickers' buttons can be pressed too.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(button) : ((android.app.AlertDialog) d).getButton(button)).performClick();
        idle();
    }

    /** Picks an entry of the list dialog shown last. */
    private static void pick(String item) {
        // The first idle lets the list dialog finish showing and lay out its rows before they are
        // searched; getPositionForView supplies the row's adapter position for the click.
        idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View v = child(items, item);
        items.performItemClick(v, items.getPositionForView(v), 0);
        idle();
    }

    /** Pulls a list to refresh, as a person does, and waits until its spinner stops. */
    private void pullToRefresh(Fragment f) {
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_container);
        // Setting the spinner first mimics the swipe, and then onRefresh is called directly; the
        // fragment must implement OnRefreshListener or the cast throws. The wait ends only when
        // the fragment itself clears the spinner after loading.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    private JsonObject worker(String field, String value) {
        // Matches the string value of any field, such as worker_id or worker_mobile; the first
        // match wins, and no match returns null.
        for (JsonElement e : mServer.state().getAsJsonArray("workers")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void workerTabsFromTheDictionaryShowCountsListsDetailAndDial() {
        openWorkerTab(false);
        assertEquals("监理(1)", title(1));
        assertEquals("工长(1)", title(2));
        assertEquals("施工工人(4)", title(3));
        ListView lv = list("1").getView().findViewById(R.id.lv);
        // The list of type "1" shows only workers of that type.
        String text = texts(lv);
        assertTrue(text.contains("工人姓名：王建国") && text.contains("工种：验房师") && !text.contains("周杰"));

        // The item click only records the detail intent; WORKER_ID is passed as a string.
        lv.performItemClick(child(lv, "王建国"), 0, 0);
        Intent detail = nextStarted(mHome);
        assertEquals(WorkerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra(WorkerDetailActivity.WORKER_ID));

        child(lv, "李明").findViewById(R.id.tv_phone).performClick();
        // Tapping the phone number asks first; the positive button starts ACTION_DIAL with a tel:
        // URI.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = nextStarted(mHome);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000002", dial.getDataString());

        tab(mWorker.getView(), 3).select();
        // Tab 3's list is created lazily, so the wait covers both its creation and its first load.
        waitFor(() -> list("4") != null && texts(list("4").getView()).contains("钱亮"));
        assertTrue(texts(list("4").getView()).contains("周杰"));
        // With the workers gone, a pull to refresh empties the tab and its spinner stops.
        mServer.state().add("workers", new JsonArray());
        pullToRefresh(list("4"));
        // With the server's worker array emptied, the refreshed adapter still reports one item
        // rather than zero.
        assertEquals(1, ((ListView) list("4").getView().findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void freezingFromTheTabAndUnfreezingFromSearch() {
        openWorkerTab(false);
        final ListView lv = list("1").getView().findViewById(R.id.lv);
        child(lv, "王建国").findViewById(R.id.tv_opera).performClick();
        // A frozen worker's row no longer offers 冻结, and the server status becomes "2".
        waitFor(() -> texts(lv).contains("王建国") && !texts(lv).contains("冻结"));
        assertEquals("2", worker("worker_id", "1").get("status").getAsString());

        final WorkerSearchActivity search = launch(WorkerSearchActivity.class, new Intent());
        // Idling lets the search screen finish its pending setup, including the SearchView in its
        // menu, before that view is looked up.
        idle();
        ((SearchView) search.findViewById(R.id.menu_search)).setQuery("王建国", true);
        // The query above is submitted (its second argument is true), which starts the search.
        final ListView found = search.findViewById(R.id.lv);
        waitFor(() -> texts(found).contains("王建国"));
        child(found, "王建国").findViewById(R.id.tv_opera).performClick();
        // Unfreezing restores the 冻结 action and sets the server status to "1".
        waitFor(() -> texts(found).contains("冻结") && !texts(found).contains("解冻"));
        assertEquals("1", worker("worker_id", "1").get("status").getAsString());
    }

    @Test
    public void searchWorkersByTypeAndByKeyword() {
        openWorkerTab(false);
        ((Toolbar) mWorker.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        // performIdentifierAction runs the menu item's handler, which records the search screen's
        // intent; the test launches it.
        Intent next = nextStarted(mHome);
        final WorkerSearchActivity search = launch(WorkerSearchActivity.class, next);
        idle();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(R.string.input_can_not_null), ShadowToast.getTextOfLatestToast());

        GridView chips = search.findViewById(R.id.gv);
        // Tapping a type chip lists every worker of that type without a keyword.
        child(chips, "施工工人").findViewById(R.id.btn).performClick();
        final ListView found = search.findViewById(R.id.lv);
        waitFor(() -> texts(found).contains("钱亮"));
        String text = texts(found);
        assertTrue(text.contains("周杰") && text.contains("吴刚") && text.contains("郑涛") && !text.contains("王建国"));

        ((SearchView) search.findViewById(R.id.menu_search)).setQuery("吴", true);
        // Submitting a keyword narrows the list to the matching worker and drops the others of the
        // type.
        waitFor(() -> texts(found).contains("吴刚") && !texts(found).contains("钱亮"));
        assertFalse(texts(found).contains("周杰"));
        // a name no worker has: a pull empties the list, says there is no more and its spinner stops
        ((SearchView) search.findViewById(R.id.menu_search)).setQuery("无此人", true);
        // The query is submitted, but this part waits on the pull: the list must drop the earlier
        // results, show its end-of-list row and stop the spinner.
        SwipeRefreshLayout swipe = search.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        search.onRefresh();
        waitFor(() -> !swipe.isRefreshing() && texts(found).contains("没有更多记录了"));
        assertFalse(texts(found).contains("吴刚"));
    }

    @Test
    public void workerDetailShowsInfoServiceRecordAndReviews() {
        signIn();
        // The visit of order 3 gets a second picture in its log and a later log with its own picture.
        JsonArray logs = mServer.state().getAsJsonArray("orders").get(2).getAsJsonObject()
                .getAsJsonArray("workers").get(0).getAsJsonObject().getAsJsonArray("work_logs");
        // The seeded visit's first log gains a second picture; the copied later log gets a fresh
        // picture array, so it holds only its own image.
        logs.get(0).getAsJsonObject().getAsJsonArray("work_pics").add("http://api.service.example/img/check_2.png");
        JsonObject later = logs.get(0).getAsJsonObject().deepCopy();
        later.addProperty("work_msg", "复查空鼓");
        later.add("work_pics", new JsonArray());
        later.getAsJsonArray("work_pics").add("http://api.service.example/img/check_3.png");
        logs.add(later);
        final WorkerDetailActivity detail = launch(WorkerDetailActivity.class,
                new Intent().putExtra(WorkerDetailActivity.WORKER_ID, "1"));
        waitFor(() -> screenText(detail).contains("姓名：王建国"));
        String info = screenText(detail);
        assertTrue(info.contains("工龄：5年以上") && info.contains("工种：验房师") && info.contains("地址：广东省深圳市南山区"));
        GridView pics = detail.findViewById(R.id.gv_pic);
        // The info tab's grid holds the worker's three pictures; clicking position 1 passes 1 as
        // the review start position.
        assertEquals(3, pics.getAdapter().getCount());
        pics.performItemClick(pics.getChildAt(1), 1, 0);
        Intent review = nextStarted(detail);
        assertEquals(PicReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(1, review.getIntExtra(PicReviewActivity.INTENT_CUR_POSITION, -1));

        final View root = detail.getWindow().getDecorView();
        tab(root, 1).select();
        waitFor(() -> screenText(detail).contains("上门验房"));
        // Two logs still count as one service, because the visit is counted once.
        assertTrue(screenText(detail).contains("服务次数：1次") && screenText(detail).contains("按时完成率：100%"));
        // Clicking the second picture in the first log's grid sends only that log's two pictures,
        // not the later log's, with start position 1.
        logPics(root, "完成验房").getChildAt(1).performClick();
        review = nextStarted(detail);
        assertEquals(Arrays.asList("http://api.service.example/img/check_1.png", "http://api.service.example/img/check_2.png"),
                review.getStringArrayListExtra(PicReviewActivity.INTENT_PIC_LIST));
        assertEquals(1, review.getIntExtra(PicReviewActivity.INTENT_CUR_POSITION, -1));
        EditText keyword = detail.findViewById(R.id.et_input_content);
        keyword.setText("维修");
        // The search runs from the keyboard action rather than a button; a keyword that misses the
        // visit hides it.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !screenText(detail).contains("上门验房"));
        // A pull on the service-record fragment, while the non-matching keyword is still set, must
        // also complete and stop its spinner.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkerServerDetailFragment) pullToRefresh(f);
        }
        keyword.setText("验房");
        detail.findViewById(R.id.tv_start_data).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 5, 2);
        // With a matching keyword and the first start date the visit shows; a start date one day
        // later hides it again.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screenText(detail).contains("上门验房"));
        detail.findViewById(R.id.tv_start_data).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 5, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !screenText(detail).contains("上门验房"));

        tab(root, 2).select();
        waitFor(() -> screenText(detail).contains("验房报告不够详细") && screenText(detail).contains("评价总数：5"));
        detail.findViewById(R.id.rl_select_star).performClick();
        pick("5星评价");
        // none of this worker's reviews has 5 stars: the emptied list says there is no more
        View reviews = null;
        // The reviews list is taken from the WorkerCusPraiseFragment's view and copied into a
        // final local so the lambda can capture it.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkerCusPraiseFragment) reviews = f.getView().findViewById(R.id.lv);
        }
        final View reviewList = reviews;
        waitFor(() -> !texts(reviewList).contains("验房报告不够详细") && texts(reviewList).contains("没有更多记录了"));
        detail.findViewById(R.id.rl_select_star).performClick();
        // The 2-star filter brings the review back, so the earlier empty list came from the
        // filter.
        pick("2星评价");
        waitFor(() -> screenText(detail).contains("验房报告不够详细"));
    }

    @Test
    public void aWorkerWithoutReviewsShowsTheEmptyLayout() {
        signIn();
        final WorkerDetailActivity detail = launch(WorkerDetailActivity.class,
                new Intent().putExtra(WorkerDetailActivity.WORKER_ID, "2"));
        tab(detail.getWindow().getDecorView(), 2).select();
        // For a worker with no reviews, the empty-layout text shows and the content layout is
        // hidden.
        waitFor(() -> screenText(detail).contains("暂无评价"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content_layout).getVisibility());
    }

    private Uri image() throws Exception {
        // Writes a small 40×30 PNG to a temp file and returns its file Uri, standing for what a
        // picker hands back.
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private void input(Activity a, int id, String text) {
        ((DigitalInputView) a.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void addingAWorkerWithPicturesPutsItInItsTypesList() throws Exception {
        // The tab is opened from the launcher so the address table is filled for the province,
        // city and district pickers.
        openWorkerTab(true);
        ((Toolbar) mWorker.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        // The add menu action records the form's intent; the test launches it.
        final WorkerAddActivity add = launch(WorkerAddActivity.class, nextStarted(mHome));
        input(add, R.id.div_reg_phone, "13700000099");
        input(add, R.id.div_reg_psw, "123456");
        input(add, R.id.div_name, "冯力");
        input(add, R.id.div_phone, "13700000099");
        input(add, R.id.div_shop_address, "科技园9号");
        add.findViewById(R.id.tv_select_address).performClick();
        // The address picks cascade, each opening the next level's list dialog, so they must come
        // in province, city, district order.
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        add.findViewById(R.id.tv_worker_type).performClick();
        pick("施工工人");
        add.findViewById(R.id.tv_worker_year).performClick();
        pick("1-3年");
        assertTrue(screenText(add).contains("广东省深圳市南山区") && screenText(add).contains("施工工人"));

        // Granting the storage permission up front lets each upload slot go straight to the
        // picker.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int slot : new int[]{R.id.fl_upload_card_1, R.id.fl_upload_card_2, R.id.fl_upload_card_3, R.id.fl_upload_card_4}) {
            add.findViewById(slot).performClick();
            idle();
            // Each slot asks for content with a result; receiveResult hands the temp image back as
            // if it had been picked.
            Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image()));
            // The latest dialog after the result is the upload's progress dialog; waiting until it
            // hides means that upload finished before the next slot is clicked.
            final Dialog uploading = ShadowDialog.getLatestDialog();
            waitFor(() -> !uploading.isShowing());
        }
        // each picture goes up as the signed-in user's
        assertEquals(4, mServer.state().getAsJsonArray("uploads").size());
        for (JsonElement u : mServer.state().getAsJsonArray("uploads")) assertEquals("1", u.getAsJsonObject().get("user_id").getAsString());
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);

        JsonObject added = worker("worker_mobile", "13700000099");
        // Type "4" is the 施工工人 type picked above, the same type that list "4" shows.
        assertEquals("4", added.get("worker_model").getAsString());
        assertEquals("440305", added.get("area").getAsString());
        assertTrue(added.get("idcard_before").getAsString().contains("/upload/"));
        // Of the four uploads, an uploaded path lands in idcard_before and two land in
        // worker_pics.
        assertEquals(2, added.getAsJsonArray("worker_pics").size());
        tab(mWorker.getView(), 3).select();
        waitFor(() -> list("4") != null && texts(list("4").getView()).contains("钱亮"));
        // The list loaded before the worker was added, so onRefresh is needed to show it.
        list("4").onRefresh();
        waitFor(() -> texts(list("4").getView()).contains("冯力"));
    }

    @Test
    public void addingWithAnEmptyFormShowsTheServersReasonAndStays() {
        signIn();
        WorkerAddActivity add = launch(WorkerAddActivity.class, new Intent());
        int before = mServer.state().getAsJsonArray("workers").size();
        add.findViewById(R.id.btn_submit).performClick();
        // The toast text comes from the server's answer; the screen stays open, and no worker is
        // stored.
        waitFor(() -> "请输入工人姓名和手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(before, mServer.state().getAsJsonArray("workers").size());
    }
}
