/*
 * Checks what MainActivity does at launch. It opens login or home depending on the stored sign-in
 * and on whether the fake server still accepts its token. It fills the local address and
 * dictionary tables from the server's state and shows a dialog when there is no network. Each test
 * builds the activity with Robolectric and inspects the intent it started or the DAO contents.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.db.AddressDBDao;
import com.zalmeto.zfxp.db.SystemDictDBDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void launchWithNoStoredUserSyncsTheAddressesAndDictionaryAndOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no signIn here, so there is no stored user, and login follows.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        int provinces = mServer.state().getAsJsonArray("districts").size();
        // The sync is asynchronous, so the wait ends once the local province list matches the
        // server's districts and the local order_status entries match the server's.
        waitFor(() -> AddressDBDao.getInstance(app()).getProvincesList().size() == provinces
                && dict("order_status").size() == SystemDictDBDao.getInstance(app()).getListByDictCode("order_status").size());
    }

    @Test
    public void launchWithAStoredTokenOpensHome() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void launchWithATokenTheServerRefusesOpensLogin() {
        signIn();
        // JsonObject.add replaces the existing tokens entry with an empty object, so the token
        // stored by signIn is no longer known to the server.
        mServer.state().add("tokens", new JsonObject());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void eachStartReplacesTheOldDictionaryRows() {
        signIn();
        SystemDictDBDao dao = SystemDictDBDao.getInstance(app());
        // This row has a code the server never sends; its disappearance shows that each sync
        // replaces the table rather than merging into it.
        dao.add(dao.getDb(), "stale", "1", "1", "旧值");
        mServer.state().getAsJsonArray("dict").asList()
                .removeIf(d -> "cash_success_tip".equals(d.getAsJsonObject().get("dict_code").getAsString()));
        // dict returns the live server array, so this edit changes what the next sync delivers.
        dict("order_status").get(0).getAsJsonObject().addProperty("ditct_value_name", "新订单");
        // Paused at once, as leaving it does: its net-check Timer would refresh (so revoke) the token later.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        waitFor(() -> dao.getListByDictCode("stale").isEmpty());
        assertTrue(dao.getListByDictCode("cash_success_tip").isEmpty());
        assertEquals("新订单", dao.getListByDictCode("order_status").get(0).getDitct_value_name());
    }

    @Test
    public void withoutNetworkTheDialogOffersSettingsOrQuits() {
        // A null active network makes the connectivity check fail at start.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前没有网络连接，请检查网络设置"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(main).getAction());
        // The settings button opens system settings but leaves the activity running; the negative
        // button is the one that finishes it.
        assertFalse(main.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
        controller.pause();
    }

    private JsonArray dict(String code) {
        for (com.google.gson.JsonElement d : mServer.state().getAsJsonArray("dict")) {
            if (code.equals(d.getAsJsonObject().get("dict_code").getAsString())) {
                return d.getAsJsonObject().getAsJsonArray("dict_value");
            }
        }
        // A missing code yields an empty array, so callers compare sizes against 0 instead of
        // crashing.
        return new JsonArray();
    }
}
