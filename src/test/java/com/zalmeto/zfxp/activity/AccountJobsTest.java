/*
 * Drives the app's account screens end to end under Robolectric against the StubServer that
 * AppTest starts, and checks both what the screens do (started Intents, toasts, shown pictures)
 * and what the server holds, read through mServer.state(). Each test builds activities, clicks
 * their views, then waits with waitFor or nextStarted so replies reach the main looper before
 * anything is asserted. register3 walks from MainActivity through a login of shop03 and the type
 * chooser to the document form, which fillShopForm fills by answering the image picker with pick
 * and waiting on waitShown. login and mineTab give a fresh login screen or a signed-in Mine tab,
 * while shopOf and userByName find server records by user id or user name.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.google.gson.JsonObject;
import com.solletor.common_util.SharePreferenceUtil;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.AddressDBDao;
import com.zalmeto.zfxp.db.UserDBDao;
import com.zalmeto.zfxp.fragment.MineFragment;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Account jobs: register, shop documents, passwords, phone, profile, logo and update check. */
public class AccountJobsTest extends AppTest {
    /**
     * Used as an account that should exist only after a successful registration, which the
     * assertNull(userByName(NEW_PHONE)) checks depend on.
     */
    private static final String NEW_PHONE = "13900000009";

    /** The picker opens only once storage may be read, as a person allows it. */
    @Before
    public void allowStorage() {
        // JUnit runs the superclass's @Before first, so the stub server is already up when this
        // grants the permission.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void registerAnAccountThenItsFirstLoginAsksForTheShopType() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        // launch rewrites the started Intent's class to Register1Activity, so only its extras are
        // carried over; which class the login asked for is not checked here.
        Register1Activity register = launch(Register1Activity.class, nextStarted(login));
        fillAccountForm(register, NEW_PHONE, "register", "abc123", "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        // Submission is answered asynchronously, and the form finishing is the sign that the
        // server's reply has been handled.
        waitFor(register::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        // The new account has no shop yet, so its first login is expected to go to the type
        // chooser and close the login screen.
        login = login(NEW_PHONE, "abc123");
        assertEquals(Register2Activity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theShopTypeChooserOpensTheMatchingDocumentForm() {
        Register2Activity chooser = launch(Register2Activity.class, null);
        chooser.findViewById(R.id.btn_jms).performClick();
        // nextStarted pops the queue of started Intents, so the second call below sees only the
        // second click's Intent.
        assertEquals("1", nextStarted(chooser).getStringExtra("TYPE"));
        chooser.findViewById(R.id.btn_com).performClick();
        Intent next = nextStarted(chooser);
        assertEquals(Register3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("TYPE"));
    }

    @Test
    public void aCompanyUploadsItsDocumentsThenPaysTheBailAndWaitsForReview() throws Exception {
        Register3Activity form = register3("2");
        fillShopForm(form, true);
        form.findViewById(R.id.btn_upload).performClick();
        Intent bail = nextStarted(form);
        assertEquals(BailSubmitActivity.class.getName(), bail.getComponent().getClassName());
        // Assumes the shop03 account is user id 3 in the seeded data; shopOf fails the test if
        // that user has no shop record.
        JsonObject shop = shopOf("3");
        assertEquals(shop.get("shop_id").getAsString(), bail.getStringExtra(BailSubmitActivity.SHOP_ID));
        assertEquals("2", shop.get("shop_type").getAsString());
        // Region picked in fillShopForm plus the typed street: "广东省深圳市南山区" + "科技园1号".
        assertEquals("广东省深圳市南山区科技园1号", shop.get("address").getAsString());
        // The company form uploads all three pictures, the licence included, so the licence field
        // holds an uploaded address.
        assertTrue(shop.get("license").getAsString().contains("/upload/"));

        login("shop03", "123456");
        assertEquals("门店资料审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFranchiseShopMayLeaveOutTheLicenceAndReturnsToANewLogin() throws Exception {
        Register3Activity form = register3("1");
        fillShopForm(form, false);
        form.findViewById(R.id.btn_upload).performClick();
        Intent next = nextStarted(form);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The mask test passes only when both flags are set, and ignores any other flags on the
        // Intent.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clear, next.getFlags() & clear);
        assertEquals("1", shopOf("3").get("shop_type").getAsString());
        // fillShopForm(form, false) fills only the first two slots, so the licence field stays
        // empty.
        assertEquals("", shopOf("3").get("license").getAsString());

        // a form recreated while the picker is open still fills the slot tapped
        ActivityController<Register3Activity> again = Robolectric.buildActivity(Register3Activity.class,
                new Intent(app(), Register3Activity.class).putExtra("TYPE", "1")).setup();
        // Tapping slot 3 opens the picker, and recreate then replaces the activity, so the result
        // has to reach the new instance.
        again.get().findViewById(R.id.fl_upload_card_3).performClick();
        again.recreate();
        File file = File.createTempFile("pick", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(33, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Delivered straight to the rebuilt activity with the picker's request code, because the
        // Intent recorded for the picker belongs to the destroyed instance.
        shadowOf(again.get()).callOnActivityResult(1014, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Width 33 singles out this picture, so a match shows that the result went to slot 3's
        // image.
        waitShown(again.get().findViewById(R.id.iv_card_3), 33);
    }

    @Test
    public void theLoginFollowsTheShopThroughReviewRejectionAndApproval() throws Exception {
        Register3Activity form = register3("1");
        fillShopForm(form, false);
        form.findViewById(R.id.btn_upload).performClick();
        nextStarted(form);
        JsonObject shop = shopOf("3");

        // The test edits the returned shop record and then expects the next login to answer
        // according to the new status.
        shop.addProperty("status", "2");
        LoginActivity login = login("shop03", "123456");
        assertEquals(Register2Activity.class.getName(), nextStarted(login).getComponent().getClassName());
        // register3 starts again from MainActivity and logs shop03 in once more before choosing
        // the company type.
        form = register3("2");
        fillShopForm(form, false);
        form.findViewById(R.id.btn_upload).performClick();
        // Resubmitting keeps the shop's id and sets its status back to "0".
        assertEquals(shop.get("shop_id").getAsString(), nextStarted(form).getStringExtra(BailSubmitActivity.SHOP_ID));
        assertEquals("0", shop.get("status").getAsString());

        shop.addProperty("status", "1");
        assertEquals(HomeActivity.class.getName(), nextStarted(login("shop03", "123456")).getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughTheSmsCode() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget_psw).performClick();
        // PswFindBackActivity is assigned to Register1Activity, so it is a subclass and
        // fillAccountForm works on it unchanged.
        Register1Activity find = launch(PswFindBackActivity.class, nextStarted(login));
        // The "find_pwd" verify type selects which SMS code the server recorded for this phone.
        fillAccountForm(find, "13800000001", "find_pwd", "654321", "654321");
        find.findViewById(R.id.btn_submit).performClick();
        waitFor(find::isFinishing);
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

        // After the reset the old password must be refused and only the new one must lead to Home.
        login("shop01", "123456");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), nextStarted(login("shop01", "654321")).getComponent().getClassName());
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() {
        Register1Activity register = launch(Register1Activity.class, null);
        fillAccountForm(register, NEW_PHONE, "register", "abc123", "abc123");
        String code = mServer.smsCode(NEW_PHONE, "register");
        // Picks a code that always differs from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        type(register, R.id.et_ver_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_ver_code, "");
        register.findViewById(R.id.btn_submit).performClick();
        // Expected right after the click, with no waiting, so an empty code is refused before any
        // reply is needed.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // A code sent for registering does not recover a password.
        Register1Activity find = launch(PswFindBackActivity.class, null);
        // The latest toast already carries the same error text from the register form, so only a
        // rise in the count shows that this form got its own reply.
        int toasts = ShadowToast.shownToastCount();
        type(find, R.id.div_phone, NEW_PHONE);
        type(find, R.id.et_ver_code, code);
        type(find, R.id.div_psw, "abc123");
        type(find, R.id.div_psw_confirm, "abc123");
        find.findViewById(R.id.btn_submit).performClick();
        // Polls until a toast newer than the baseline appears, since the reply arrives
        // asynchronously.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing() || find.isFinishing());
        // Neither form finishes and no account is created for the number.
        assertNull(userByName(NEW_PHONE));
    }

    @Test
    public void aNewPasswordNeedsAMatchingConfirmationAndTheRightOldOne() {
        Register1Activity register = launch(Register1Activity.class, null);
        fillAccountForm(register, NEW_PHONE, "register", "abc123", "abc124");
        register.findViewById(R.id.btn_submit).performClick();
        // A mismatched confirmation is expected to be refused at once, with no server round trip
        // awaited.
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());

        signIn();
        ResetPswActivity reset = launch(ResetPswActivity.class, null);
        type(reset, R.id.div_psw, "123456");
        type(reset, R.id.div_new_psw, "654321");
        type(reset, R.id.div_psw_confirm, "654320");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        // The old password is now wrong while new and confirm match, so only the server can refuse
        // the change.
        type(reset, R.id.div_psw, "123450");
        type(reset, R.id.div_psw_confirm, "654321");
        reset.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(userByName(NEW_PHONE));
        // The failed change leaves shop01's stored password as seeded.
        assertEquals("123456", userByName("shop01").get("password").getAsString());
    }

    @Test
    public void changingThePasswordReplacesTheTokenAndBindsTheClientAgain() {
        signIn();
        // token() reads the locally stored token of the user id saved at sign-in.
        String oldToken = token();
        SaveSettingActivity settings = launch(SaveSettingActivity.class, null);
        settings.findViewById(R.id.dci_reset_psw).performClick();
        ResetPswActivity reset = launch(ResetPswActivity.class, nextStarted(settings));
        type(reset, R.id.div_psw, "123456");
        type(reset, R.id.div_new_psw, "654321");
        type(reset, R.id.div_psw_confirm, "654321");
        reset.findViewById(R.id.btn_submit).performClick();
        waitFor(reset::isFinishing);
        assertEquals("已修改", ShadowToast.getTextOfLatestToast());
        JsonObject tokens = mServer.state().getAsJsonObject("tokens");
        assertNotEquals(oldToken, token());
        assertFalse(tokens.has(oldToken));
        // The server's token map now sends the new token to user id "1", the id whose shop the
        // Mine-tab tests read as shop01's.
        assertEquals("1", tokens.get(token()).getAsString());
        // The client id is bound again after the password change, so the test waits for it to
        // appear rather than asserting it at once.
        waitFor(() -> mServer.state().getAsJsonObject("client_ids").has("1"));
    }

    @Test
    public void changingTheBoundPhoneShowsTheNewNumberOnTheMineTab() {
        HomeActivity home = mineTab();
        // Waits until the Mine tab has loaded the shop's contact before opening the settings.
        waitFor(() -> text(home, R.id.tv_contact).contains("0755-86001234"));
        home.findViewById(R.id.dci_setting).performClick();
        SaveSettingActivity settings = launch(SaveSettingActivity.class, nextStarted(home));
        settings.findViewById(R.id.dci_change_phone_num).performClick();
        ChangePhoneNumActivity change = launch(ChangePhoneNumActivity.class, nextStarted(settings));
        waitFor(() -> text(change, R.id.tv_cur_bind_phone).equals("已绑定手机号码:138****0001"));

        type(change, R.id.div_phone, NEW_PHONE);
        change.findViewById(R.id.btn_get_ver_code).performClick();
        waitFor(() -> mServer.smsCode(NEW_PHONE, "change_mobile") != null);
        type(change, R.id.et_ver_code, mServer.smsCode(NEW_PHONE, "change_mobile"));
        change.findViewById(R.id.btn_submit).performClick();
        // Submission ends with the form showing its empty layout.
        waitFor(() -> change.findViewById(R.id.ll_empty_layout).getVisibility() == View.VISIBLE);
        // The Home screen opened before the change is expected to show the new number.
        waitFor(() -> text(home, R.id.tv_contact).contains(NEW_PHONE));
    }

    @Test
    public void theProfileShowsTheShopAndItsDocuments() {
        HomeActivity home = mineTab();
        home.findViewById(R.id.dci_info).performClick();
        BaseInfoActivity info = launch(BaseInfoActivity.class, nextStarted(home));
        // Waits for one known value, then reads the whole screen once so the loop below checks a
        // single snapshot.
        waitFor(() -> screenText(info).contains("陈志远"));
        String text = screenText(info);
        for (String s : new String[]{"负责人", "0755-86001234", "公司名称", "安居装饰南山店", "2018-03-15",
                "广东省深圳市南山区科技园南路8号", "负责人身份证及公司营业执照"}) {
            assertTrue(s, text.contains(s));
        }
        for (int id : new int[]{R.id.iv_card_1, R.id.iv_card_2, R.id.iv_card_3}) {
            // Each of the three document images is expected to show a bitmap 48 pixels wide.
            waitShown(info.findViewById(id), 48);
        }
    }

    @Test
    public void thePickedLogoBecomesTheShopsAvatar() throws Exception {
        HomeActivity home = mineTab();
        // Waits for the shop info to load before tapping the avatar.
        waitFor(() -> text(home, R.id.tv_shop_name).length() > 0);
        home.findViewById(R.id.profile_image).performClick();
        pick(home, 30);
        // The seeded thumbnail ends with shop_logo.png, so a changed suffix means the upload was
        // stored.
        waitFor(() -> !shopOf("1").get("logo_thumb").getAsString().endsWith("shop_logo.png"));
        String url = shopOf("1").get("logo_thumb").getAsString();
        assertTrue(url.contains("/upload/"));
        // The avatar counts as shown once its Fresco controller was built for the uploaded
        // address.
        waitFor(() -> url.equals(avatarUri(home)));

        // A logo picked before the shop's info came (Home opened offline) brings no error and shows once the info comes.
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the new Home opens without fetching the shop's info.
        shadowOf(net).setActiveNetworkInfo(null);
        HomeActivity again = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) again.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        waitFor(() -> again.findViewById(R.id.dci_info) != null);
        // The network comes back before picking, so the upload itself can succeed.
        shadowOf(net).setActiveNetworkInfo(online);
        again.findViewById(R.id.profile_image).performClick();
        int toasts = ShadowToast.shownToastCount();
        pick(again, 40);
        waitFor(() -> !url.equals(shopOf("1").get("logo_thumb").getAsString()));
        // onRefresh on the Mine fragment makes it fetch the shop's info again.
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) ((MineFragment) f).onRefresh();
        }
        SimpleDraweeView avatar = again.findViewById(R.id.profile_image);
        // The controller check comes first, because avatarUri reads the controller's cache key.
        waitFor(() -> avatar.getController() != null && shopOf("1").get("logo_thumb").getAsString().equals(avatarUri(again)));
        assertEquals("no error shown", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theUpdateCheckSaysThereIsNoUpdate() {
        HomeActivity home = mineTab();
        home.findViewById(R.id.dci_check_update).performClick();
        // Expected right after the click, with no wait.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** Types phone and passwords, asks for the SMS code and types the code the server sent. */
    private void fillAccountForm(Register1Activity form, String phone, String verifyType, String psw, String confirm) {
        type(form, R.id.div_phone, phone);
        form.findViewById(R.id.btn_get_ver_code).performClick();
        // The server keeps SMS codes by phone and verify type, and the code exists only once the
        // request has been handled.
        waitFor(() -> mServer.smsCode(phone, verifyType) != null);
        type(form, R.id.et_ver_code, mServer.smsCode(phone, verifyType));
        type(form, R.id.div_psw, psw);
        type(form, R.id.div_psw_confirm, confirm);
    }

    /** From the app's start: shop03 (no shop yet) logs in and chooses the given shop type. */
    private Register3Activity register3(String type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the start of MainActivity from the queue, so the next nextStarted sees only the
        // login's result.
        nextStarted(main);
        // fillShopForm's region dialogs read the provinces from the address database, so they must
        // be loaded first.
        waitFor(() -> AddressDBDao.getInstance(app()).getProvincesList().size() > 0);
        Register2Activity chooser = launch(Register2Activity.class, nextStarted(login("shop03", "123456")));
        chooser.findViewById("1".equals(type) ? R.id.btn_jms : R.id.btn_com).performClick();
        return launch(Register3Activity.class, nextStarted(chooser));
    }

    /** Fills the document form: texts, region, ID pictures and, if asked, the licence. */
    private void fillShopForm(Register3Activity form, boolean licence) throws Exception {
        type(form, R.id.div_name, "王强");
        type(form, R.id.div_phone, "13900000003");
        type(form, R.id.div_shop_name, "深圳新居装饰");
        type(form, R.id.div_shop_address, "科技园1号");
        form.findViewById(R.id.tv_select_address).performClick();
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            // Each level of the region opens a new list dialog, so the latest dialog is read on
            // every pass.
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int i = 0;
            while (!name.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        assertEquals("广东省深圳市南山区", text(form, R.id.tv_select_address));
        int[][] slots = {{R.id.fl_upload_card_1, R.id.iv_card_1}, {R.id.fl_upload_card_2, R.id.iv_card_2},
                {R.id.fl_upload_card_3, R.id.iv_card_3}};
        for (int i = 0; i < (licence ? 3 : 2); i++) {
            form.findViewById(slots[i][0]).performClick();
            // Widths 31, 32 and 33 give each slot its own picture, so waitShown can tell which
            // slot was filled.
            pick(form, 31 + i);
            waitShown(form.findViewById(slots[i][1]), 31 + i);
        }
    }

    /** Answers the picker the activity opened with a small JPEG of the given width. */
    private void pick(Activity activity, int width) throws Exception {
        // Robolectric records a start-for-result in both of its queues.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the picker from the plain queue so a later nextStarted does not take it for a
        // screen change.
        shadowOf(activity).getNextStartedActivity();
        assertNotNull("the picker did not open", picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The result is later delivered with the request code recorded here, so this code must
        // match what the activity expects.
        assertEquals(1014, picker.requestCode);
        File file = File.createTempFile("pick", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // receiveResult matches the recorded Intent to find its request code and calls the
        // activity's result handling.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Logs in through a new login screen and waits for the reply (a started screen or a toast). */
    private LoginActivity login(String user, String psw) {
        LoginActivity login = launch(LoginActivity.class, null);
        // Baseline taken before the click, so any toast counted later is this login's answer.
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.div_phone, user);
        type(login, R.id.div_psw, psw);
        login.findViewById(R.id.btn_login).performClick();
        // Only peeks at the started Intent, leaving it queued for the caller's nextStarted.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** Signs shop01 in, opens Home and selects the Mine tab. */
    private HomeActivity mineTab() {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // The tab's views exist only once its fragment has been laid out.
        waitFor(() -> home.findViewById(R.id.dci_info) != null);
        return home;
    }

    private static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // DigitalInputView wraps an EditText; any other id is cast to EditText directly.
        EditText edit = view instanceof DigitalInputView ? ((DigitalInputView) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the image view shows a bitmap of the given width; Volley's image loader delivers late. */
    private void waitShown(View view, int width) {
        waitFor(() -> {
            // Advances the main looper's clock 100 ms per poll so delayed posts from the image
            // loader run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shownWidth(view) == width;
        });
    }

    private static int shownWidth(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        // Returns -1 when no bitmap is shown, and no real width is negative.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** The image address the Mine avatar's Fresco controller was built for. */
    private static String avatarUri(HomeActivity home) throws Exception {
        Object controller = ((SimpleDraweeView) home.findViewById(R.id.profile_image)).getController();
        // Reads the controller's private cache key by reflection to get the address it loads.
        Field key = PipelineDraweeController.class.getDeclaredField("mCacheKey");
        key.setAccessible(true);
        return ((BitmapMemoryCacheKey) key.get(controller)).getSourceUriString();
    }

    private String token() {
        // Looks up the token of the user id saved in shared preferences, with "" when none is
        // saved.
        return UserDBDao.getInstance(app()).getToken(SharePreferenceUtil.getValue(app(), "share_preference_user_id", ""));
    }

    private JsonObject userByName(String name) {
        // Linear scan of the server's users by user_name; returns null when none matches.
        for (com.google.gson.JsonElement e : mServer.state().getAsJsonArray("users")) {
            if (name.equals(e.getAsJsonObject().get("user_name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject shopOf(String userId) {
        for (com.google.gson.JsonElement e : mServer.state().getAsJsonArray("shops")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) return e.getAsJsonObject();
        }
        // fail throws, so the return below is never reached.
        fail("no shop of user " + userId);
        return null;
    }
}
