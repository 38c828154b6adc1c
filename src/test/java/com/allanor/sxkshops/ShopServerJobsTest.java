/*
 * Drives login and the coupon screens under Robolectric against a ShopServer that is started anew
 * for each test. Each test begins at the launcher's login screen through App, types into the real
 * views and clicks. App.waitUntil does the waiting, because the app's requests run on worker
 * threads in real time. The merchant and coupon values expected here have to match the records
 * ShopServer loads from shop-data.json.
 */
package com.allanor.sxkshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.sxkshops.Activities.Consume_Ok_Activity;
import com.allanor.sxkshops.dialog.LoginProgressDialog;
import com.allanor.sxkshops.utils.LoginSavePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import shopserver.ShopServer;

/** The jobs that talk to the shop server, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopServerJobsTest {

    /**
     * A new server per test matters because checkCode changes coupon state in memory. With a
     * shared server, a test that uses D4E5F6 would change what another test's check and list see.
     */
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
    }

    @After
    public void stopServer() {
        App.quitWorkerLoopers();
        server.stop();
    }

    private static Activity logIn(String account, String password) {
        Activity login = App.start();
        App.type(login, R.id.login_username_et, account);
        App.type(login, R.id.Login_Password_et, password);
        return login;
    }

    private static Activity loggedInMainScreen() {
        // Finishing the login screen marks the end of the server round trip. App.next() then opens
        // the MainActivity intent that login started.
        Activity login = logIn("shop01", "pass01");
        login.findViewById(R.id.login_btn).performClick();
        App.waitUntil(login::isFinishing);
        return App.next();
    }

    private static ListView couponList(Activity main) {
        return (ListView) main.findViewById(R.id.home_history_listview);
    }

    @Test
    public void loginSavesTheMerchantAndOpensTheMainScreen() {
        Activity login = logIn("shop01", "pass01");
        // toastAfter counts the toasts before the click and waits for a higher count. That way the
        // returned text belongs to this click, not to an earlier toast.
        assertEquals("登录成功", App.toastAfter(() -> login.findViewById(R.id.login_btn).performClick()));
        App.waitUntil(login::isFinishing);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), App.started().getComponent().getClassName());
        // The saved id, phone and name are the merchantID, storeContactNumber and merchantName
        // that ShopServer.login returns for shop01/pass01.
        LoginSavePreference saved = new LoginSavePreference(RuntimeEnvironment.getApplication());
        assertTrue(saved.getLoginShared());
        assertEquals("1001", saved.getMerchantId());
        assertEquals("13800000001", saved.getPhoneSave());
        assertEquals("东门店", saved.getMerchantName());
    }

    @Test
    public void loginRefusesAndStaysOnTheScreen() {
        Activity login = logIn("shop01", "wrong");
        View button = login.findViewById(R.id.login_btn);
        // For a wrong password, ShopServer.login answers statecode "0" with an empty data list.
        assertEquals("用户名或密码错误！", App.toastAfter(button::performClick));
        App.type(login, R.id.Login_Password_et, " ");
        assertEquals("请将以上信息填写完整", App.toastAfter(button::performClick));
        ConnectivityManager connectivity = (ConnectivityManager)
                login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app is expected to refuse before it sends anything. Its
        // toast differs from the one for an unreachable server in the next test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("没有网络连接，请检查您的网络", App.toastAfter(button::performClick));
        assertFalse(login.isFinishing());
        assertNull(App.started());
        assertFalse(new LoginSavePreference(login).getLoginShared());
    }

    @Test
    public void loginWithoutTheServerAsksForANetwork() {
        // Stopping the server leaves the network up, but the request itself then fails.
        server.stop();
        Activity login = logIn("shop01", "pass01");
        assertEquals("没有网络，请连接网络！", App.toastAfter(() -> login.findViewById(R.id.login_btn).performClick()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRememberedLoginGoesStraightToTheMainScreen() {
        // Only the remembered-login flag is written. Starting the app must then finish
        // LoginActivity and start MainActivity with no click.
        new LoginSavePreference(RuntimeEnvironment.getApplication()).login(true);
        Activity login = App.start();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), App.started().getComponent().getClassName());
    }

    @Test
    public void homeTabShowsTheMerchantAndItsVerifiedCoupons() {
        Activity main = loggedInMainScreen();
        ListView list = couponList(main);
        App.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("优品汇(东门店)", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
        // getView with a null convertView inflates a new row. Its fields can then be read without
        // the ListView being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("A1B2C3", ((TextView) row.findViewById(R.id.history_tihuo)).getText().toString());
        assertEquals("订单号：201612010001", ((TextView) row.findViewById(R.id.history_dingdan)).getText().toString());
        assertEquals("订单金额：¥12.5", ((TextView) row.findViewById(R.id.history_price)).getText().toString());
        assertEquals("2016-12-01 10:15:30", ((TextView) row.findViewById(R.id.history_time)).getText().toString());
    }

    @Test
    public void aCheckedCouponIsShownAndListedOnReturn() {
        Activity main = loggedInMainScreen();
        ListView list = couponList(main);
        App.waitUntil(() -> list.getAdapter().getCount() == 1);
        App.type(main, R.id.et_home_history_tihuo, "D4E5F6");
        main.findViewById(R.id.btn_home_history_get).performClick();
        // peekNextStartedActivity leaves the intent in place, unlike getNextStartedActivity, so
        // App.next() can still take it and open it.
        App.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity ok = App.next();
        assertTrue(ok instanceof Consume_Ok_Activity);
        assertEquals("D4E5F6", ((TextView) ok.findViewById(R.id.custom_tihuoNum)).getText().toString());
        ok.findViewById(R.id.custom_btn_back).performClick();
        assertTrue(ok.isFinishing());
        App.waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aWrongUsedOrEmptyCodeIsRefused() {
        Activity main = loggedInMainScreen();
        View button = main.findViewById(R.id.btn_home_history_get);
        App.type(main, R.id.et_home_history_tihuo, "G7H8J9");  // another merchant's coupon
        // ShopServer.checkCode answers 503 when this merchant has no coupon with the code, and 504
        // when the code's state differs from the requested one. The test expects one toast for
        // both.
        assertEquals("提货码不正确！", App.toastAfter(button::performClick));
        App.type(main, R.id.et_home_history_tihuo, "A1B2C3");  // already used
        assertEquals("提货码不正确！", App.toastAfter(button::performClick));
        App.type(main, R.id.et_home_history_tihuo, "");
        assertEquals("提货券密码不能为空！", App.toastAfter(button::performClick));
        assertNull(App.started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));  // the toasts are done
        // Each refusal's worker thread is expected to end by itself once its toast is done. So
        // within App.waitUntil's ten seconds, every looper but the main one must belong to a dead
        // thread.
        App.waitUntil(() -> ShadowLooper.getAllLoopers().stream()
                .allMatch(looper -> looper == Looper.getMainLooper() || !looper.getThread().isAlive()));
    }
}
