/*
 * Tests for the login screen against the fake server's seeded shops, `shop01` to `shop05`. Each
 * case opens a new `LoginActivity`, types a user and password into the two `DigitalInputView`
 * fields and clicks login. It then checks the toast, which screen starts next and whether the
 * login screen finishes. The success case checks the stored user id, the token recorded in the
 * server's `tokens` map and the saved dictionary.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solletor.common_util.SharePreferenceUtil;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.db.UserDBDao;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void theSeededShopLogsInWithItsUserAndDictionaryStored() {
        signIn();
        String userId = SharePreferenceUtil.getValue(app(), "share_preference_user_id", "");
        assertEquals("1", userId);
        String token = UserDBDao.getInstance(app()).getToken(userId);
        // The server's `tokens` object maps each issued token to its user id, so this shows that
        // the stored token belongs to user "1".
        assertEquals("1", mServer.state().getAsJsonObject("tokens").get(token).getAsString());
        // The login stores the dictionary; the `worker_model` code must hold 4 entries.
        assertEquals(4, SystemDictDBDao.getInstance(app()).getListByDictCode("worker_model").size());
    }

    @Test
    public void anEmptyFieldSendsNothingAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("shop01", "");
        // With an empty password the check fails before any request is sent.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // A request would first show its progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        login = login("shop01", "654321");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password neither starts another screen nor closes the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void shopsNotYetApprovedChooseTheShopTypeOrSeeTheServersMessage() {
        LoginActivity login = login("shop03", "123456");
        assertEquals(Register2Activity.class.getName(), nextStarted(login).getComponent().getClassName());
        // For `shop03` the login screen closes as the shop-type screen opens.
        assertTrue(login.isFinishing());
        login = login("shop04", "123456");
        assertEquals(Register2Activity.class.getName(), nextStarted(login).getComponent().getClassName());
        // For `shop04` the same screen opens, but the login screen stays open and the user id "4"
        // is kept.
        assertFalse(login.isFinishing());
        assertEquals("4", SharePreferenceUtil.getValue(app(), "share_preference_user_id", ""));

        String[][] refused = {{"shop02", "门店资料审核中，请耐心等待"}, {"shop05", "账号已冻结，请联系平台"}};
        for (String[] shop : refused) {
            LoginActivity other = login(shop[0], "123456");
            // The loop variable is effectively final, so the lambda can use it; each refused shop
            // must show its own message and start nothing.
            waitFor(() -> shop[1].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(other).getNextStartedActivity());
        }
    }

    private LoginActivity login(String user, String password) {
        // A fresh login screen is started on each call, so one test can try several users.
        LoginActivity login = launch(LoginActivity.class, null);
        ((DigitalInputView) login.findViewById(R.id.div_phone)).getEditText().setText(user);
        ((DigitalInputView) login.findViewById(R.id.div_psw)).getEditText().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
