/*
 * Tests for the Home screen under Robolectric, run against a fake server whose JSON state
 * (`mServer.state()`) they read and also edit to set up cases: `client_ids`, `shops`, `messages`
 * and `tokens`. Most tests reach Home through `startToHome`, or through `signIn` followed by
 * `launch`, and then select bottom-bar tabs by index. The helpers find a tab's fragment by class,
 * read the count in its first tab title and count list rows by searching the view tree.
 * `assertLoggedOut` is shared by both logout paths and checks the login intent's flags, the server
 * unbinding and the cleared local user id and token.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.solletor.common_util.SharePreferenceUtil;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.UserDBDao;
import com.zalmeto.zfxp.fragment.MineFragment;
import com.zalmeto.zfxp.fragment.OrderFragment;
import com.zalmeto.zfxp.fragment.SendFragment;
import com.zalmeto.zfxp.fragment.WorkerFragment;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Home: the client id binding, the four tabs, leaving by back, the Mine header and logging out. */
public class HomeTest extends AppTest {

    @Test
    public void homeBindsTheClientIdAndEachTabLoadsItsFirstListAndCounts() {
        HomeActivity home = startToHome();
        // The push client id is read before waiting, so the condition compares the server's
        // binding for user "1" against this exact value.
        String cid = PushManager.getInstance().getClientid(app());
        waitFor(() -> clientIds().has("1") && cid.equals(clientIds().get("1").getAsString()));
        BottomNavigationBar bar = home.findViewById(R.id.bottom_navigation_bar);
        // Only indexes 0 to 2 have a list and counts; index 3 (Mine) is checked separately by
        // looking for the shop's company name on screen.
        List<Class<? extends Fragment>> tabs = Arrays.asList(OrderFragment.class, SendFragment.class, WorkerFragment.class);
        for (int i = 0; i < tabs.size(); i++) {
            bar.selectTab(i);
            // The fragment is looked up after selecting the tab, by class among those the fragment
            // manager holds.
            Fragment tab = fragment(home, tabs.get(i));
            // The first tab's title carries its count, and its list shows that many rows (one page at most).
            waitFor(() -> count(tab) > 0 && rows(tab) == Math.min(count(tab), 10));
        }
        bar.selectTab(3);
        waitFor(() -> screenText(home).contains(shop().get("company_name").getAsString()));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        signIn();
        HomeActivity home = launch(HomeActivity.class, null);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and shows one more toast instead of leaving.
        Thread.sleep(2100);
        home.onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMineHeaderFollowsTheShopTypeAndPullToRefreshReloadsIt() {
        JsonObject shop = shop();
        // The shop type is changed before `signIn` so that the first Mine load already sees type
        // "1".
        shop.addProperty("shop_type", "1");
        signIn();
        HomeActivity home = launch(HomeActivity.class, null);
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        waitFor(() -> "门店中心".equals(text(home, R.id.tv_type)) && unread().equals(text(home, R.id.tv_red_point)));
        // The contact name is followed by two spaces, so for a contact A and phone P the label
        // reads as the prefix, then A, two spaces, the phone prefix and P.
        String contact = shop.get("company_tentactr").getAsString() + "  ";
        String phone = shop.get("company_phone").getAsString();
        assertEquals("店长：" + contact + "电话：" + phone, text(home, R.id.tv_contact));
        assertEquals(View.GONE, home.findViewById(R.id.dci_product_manager).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_red_point).getVisibility());

        shop.addProperty("shop_type", "2");
        // Marking every message read brings the unread count to zero, which hides the red point
        // after the reload.
        for (JsonElement msg : mServer.state().getAsJsonArray("messages")) msg.getAsJsonObject().addProperty("is_read", "1");
        CusSwipeRefreshLayout refresh = home.findViewById(R.id.rf);
        // Refreshing is switched on by hand and `onRefresh` is called directly, so waiting for it
        // to turn off shows that the reload finished.
        refresh.setRefreshing(true);
        fragment(home, MineFragment.class).onRefresh();
        waitFor(() -> !refresh.isRefreshing() && home.findViewById(R.id.tv_red_point).getVisibility() == View.GONE);
        assertEquals("用户中心", text(home, R.id.tv_type));
        assertEquals("负责人：" + contact + "手机：" + phone, text(home, R.id.tv_contact));
        assertEquals(View.VISIBLE, home.findViewById(R.id.dci_product_manager).getVisibility());

        // The 服务管理 entry opens the listed / delisted services screen.
        home.findViewById(R.id.dci_product_manager).performClick();
        ProductManagerActivity services = launch(ProductManagerActivity.class, nextStarted(home));
        String tabs = screenText(services);
        assertTrue(tabs, tabs.contains("已上架服务") && tabs.contains("已下架服务"));
    }

    @Test
    public void theLogoutButtonUnbindsTheClientAndOpensLoginOnACleanTask() {
        HomeActivity home = startToHome();
        // Waiting for the binding first makes sure the logout's unbinding (checked in
        // `assertLoggedOut`) is what removes it.
        waitFor(() -> clientIds().has("1"));
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // The Mine fragment's view may not hold the button right after the tab is selected.
        waitFor(() -> home.findViewById(R.id.btn_logout) != null);
        home.findViewById(R.id.btn_logout).performClick();
        assertLoggedOut(home);

        // The logout broadcast (what a 5003 reply sends) starts one login from each screen still open; a
        // screen opened and closed again adds none.
        int open = loginsOnLogout(home);
        // The screen is built and destroyed at once, so if it registered for the broadcast it must
        // have unregistered.
        Robolectric.buildActivity(SaveSettingActivity.class).setup().destroy();
        assertEquals(open, loginsOnLogout(home));
    }

    @Test
    public void anyReplyWith5003LogsOut() {
        HomeActivity home = startToHome();
        waitFor(() -> clientIds().has("1"));
        // The server forgets the session; the Mine tab's first requests are refused.
        mServer.state().add("tokens", new JsonObject());
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        assertLoggedOut(home);
        // After the refused requests the shop name is left empty.
        assertEquals("", text(home, R.id.tv_shop_name));
    }

    private void assertLoggedOut(HomeActivity home) {
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags are masked, so other flags on the intent don't affect the check; both flags
        // must be set.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clear, next.getFlags() & clear);
        waitFor(() -> !clientIds().has("1"));
        assertEquals("", SharePreferenceUtil.getValue(app(), "share_preference_user_id", ""));
        assertNull(UserDBDao.getInstance(app()).getToken("1"));
    }

    /** Sends the logout broadcast and counts the screens it starts. */
    private int loginsOnLogout(HomeActivity home) {
        // Earlier queued starts are drained first, so the count below includes only starts caused
        // by this broadcast.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("intent_action_logout"));
        // Idling the main looper runs the receivers before the started activities are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        while (shadowOf(home).getNextStartedActivity() != null) n++;
        return n;
    }

    /** From the app's start with the seeded shop logged in: MainActivity opens Home. */
    private HomeActivity startToHome() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return launch(HomeActivity.class, nextStarted(main));
    }

    private JsonObject clientIds() {
        return mServer.state().getAsJsonObject("client_ids");
    }

    private JsonObject shop() {
        return mServer.state().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    private String unread() {
        int n = 0;
        for (JsonElement msg : mServer.state().getAsJsonArray("messages")) {
            // A message counts as unread unless its `is_read` is exactly "1"; for example, three
            // messages with "0", "1" and "0" give "2".
            if (!"1".equals(msg.getAsJsonObject().get("is_read").getAsString())) n++;
        }
        return String.valueOf(n);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        // Fails the test if no fragment of that class is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The count in the first tab's title, e.g. 全部(10), or -1 before the counts came. */
    private static int count(Fragment tab) {
        TabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
        // Only digits in parentheses at the very end of the title match; a title such as "X(3)"
        // gives 3, and one with no parentheses gives -1.
        Matcher m = Pattern.compile("\\((\\d+)\\)$").matcher(String.valueOf(tabs.getTabAt(0).getText()));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** The rows of the first page's list. */
    private static int rows(Fragment tab) {
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        // Page 0's fragment has no view until it is created, which makes the result -1 and keeps
        // the caller waiting.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = page == null ? null : list(page);
        // Headers and footers are not rows, so for example 12 adapter items with one header and
        // one footer give 10.
        return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Depth-first search in child order that returns the first `ListView` found, or null if there
     * is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = list(((ViewGroup) view).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
