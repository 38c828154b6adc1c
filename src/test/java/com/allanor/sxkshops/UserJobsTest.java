/*
 * Checks the screens that need no server under Robolectric. A main screen is built from a login
 * written straight into LoginSavePreference. The helpers click a view and then idle the main
 * looper, so posted work runs before the assertions. Tabs are found by the fragment tags
 * HomeFragment and MineFragment, and icons by the resource each drawable was created from. A
 * dialog is taken as ShadowAlertDialog's latest one and its title is checked before any button is
 * pressed.
 */
package com.allanor.sxkshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanor.sxkshops.Activities.About_SongXianKe_Activity;
import com.allanor.sxkshops.Activities.Customer_Activity;
import com.allanor.sxkshops.Activities.Find_register_user_Activity;
import com.allanor.sxkshops.Activities.LoginActivity;
import com.allanor.sxkshops.utils.GetNavigationBarHeight;
import com.allanor.sxkshops.utils.LoginSavePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs that need no server: tabs, the mine tab, about, Back, and the other screens. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /** The main screen of a shop whose login was saved as the login saves it. */
    private static ActivityController<MainActivity> mainScreenController() {
        // With the remembered flag written, App.start() finishes LoginActivity and starts
        // MainActivity. That started intent is built here and taken through setup(), which
        // creates, starts and resumes it.
        LoginSavePreference saved = new LoginSavePreference(RuntimeEnvironment.getApplication());
        saved.saveMerchantId("1001");
        saved.savePhone("13800000001");
        saved.saveMerchantName("东门店");
        saved.login(true);
        App.start();
        // The controller is returned instead of the activity so a test can recreate it. The
        // LoginActivity returned by App.start() is not used.
        return Robolectric.buildActivity(MainActivity.class, App.started()).setup();
    }

    private static Activity mainScreen() {
        return mainScreenController().get();
    }

    private static Activity mineTab() {
        Activity main = mainScreen();
        click(main, R.id.mine);
        return main;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs work posted to the main looper, such as fragment
        // transactions, before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        // getButton needs a dialog that has been shown, which dialogOf provides by taking the
        // dialog the row click opened.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // as R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Fragment tab(Activity main, String tag) {
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialogOf(Activity main, int row, String title) {
        click(main, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first makes a test fail on the wrong dialog instead of pressing its
        // buttons.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void tabsSwitchBetweenHomeAndMine() {
        Activity main = mainScreen();
        Fragment home = tab(main, "HomeFragment");
        assertTrue(home.isVisible());
        assertEquals(R.mipmap.but_home_pressed, image(main, R.id.home));
        assertEquals(R.mipmap.but_mine_normal, image(main, R.id.mine));
        click(main, R.id.mine);
        assertTrue(tab(main, "MineFragment").isVisible());
        // Switching tabs must hide home rather than remove it. The assertSame below checks that
        // the same instance comes back.
        assertTrue(home.isHidden());
        assertEquals(R.mipmap.but_home_normal, image(main, R.id.home));
        assertEquals(R.mipmap.but_mine_pressed, image(main, R.id.mine));
        click(main, R.id.home);
        assertSame(home, tab(main, "HomeFragment"));
        assertTrue(home.isVisible());
        assertTrue(tab(main, "MineFragment").isHidden());
        assertEquals(R.mipmap.but_home_pressed, image(main, R.id.home));
    }

    @Test
    public void aRecreatedMainScreenKeepsOneOfEachTabAndOneRefreshReceiver() {
        ActivityController<MainActivity> controller = mainScreenController();
        click(controller.get(), R.id.mine);
        // recreate() destroys MainActivity and builds it again from its saved state, and the
        // FragmentManager restores the added fragments.
        Activity main = controller.recreate().get();
        click(main, R.id.mine);
        assertTrue(tab(main, "MineFragment").isVisible());
        assertTrue(tab(main, "HomeFragment").isHidden());
        click(main, R.id.home);
        assertTrue(tab(main, "HomeFragment").isVisible());
        assertTrue(tab(main, "MineFragment").isHidden());
        // Exactly two fragments must exist after the restore, so a screen that added its tabs
        // again on recreation fails here. Only one receiver for the com.a.b action may stay
        // registered.
        assertEquals(2, main.getFragmentManager().getFragments().size());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("com.a.b")).count());
    }

    @Test
    public void mineTabShowsTheAdminPhoneEachTimeItIsShown() {
        Activity main = mineTab();
        assertEquals("管理员账号:13800000001", text(main, R.id.mine_phone_tv));
        // The phone is changed while mine is showing, then mine is hidden and shown again. The new
        // number proves the text is read on each show, not only at creation.
        new LoginSavePreference(main).savePhone("13800000009");
        click(main, R.id.home);
        click(main, R.id.mine);
        assertEquals("管理员账号:13800000009", text(main, R.id.mine_phone_tv));
    }

    @Test
    public void logoutForgetsTheLoginAndShowsTheLoginScreen() {
        Activity main = mineTab();
        AlertDialog dialog = dialogOf(main, R.id.shanghu_back, "退出优品汇商家");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The negative button must only close the dialog: main stays open and the login stays
        // remembered.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(new LoginSavePreference(main).getLoginShared());

        press(dialogOf(main, R.id.shanghu_back, "退出优品汇商家"), DialogInterface.BUTTON_POSITIVE);
        // The positive button finishes main, forgets the login and starts LoginActivity. A fresh
        // start must then stay on the login screen instead of going on to main.
        assertTrue(main.isFinishing());
        assertFalse(new LoginSavePreference(main).getLoginShared());
        assertEquals(LoginActivity.class.getName(), App.started().getComponent().getClassName());
        assertFalse(App.start().isFinishing());
    }

    @Test
    public void supportRowCallsTheHotline() {
        Activity main = mineTab();
        press(dialogOf(main, R.id.custom_phone, "拨打电话"), DialogInterface.BUTTON_NEGATIVE);
        assertNull(App.started());
        press(dialogOf(main, R.id.custom_phone, "拨打电话"), DialogInterface.BUTTON_POSITIVE);
        Intent call = App.started();
        // Confirming is expected to start ACTION_CALL, which places the call directly rather than
        // opening a dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-0000", call.getDataString());
    }

    @Test
    public void aboutPageFitsTheScreenAndGoesBack() {
        click(mineTab(), R.id.songxianke);
        Activity about = App.next();
        assertTrue(about instanceof About_SongXianKe_Activity);
        DisplayMetrics metrics = about.getResources().getDisplayMetrics();
        int navigationBar = new GetNavigationBarHeight().getNavigationBarHeight(about);
        // The bar must be non-zero, or the two formulas below could not be told apart from ones
        // that leave it out.
        assertTrue(navigationBar > 0);
        // Each product is taken before dividing by 1920, since int division first would give 0.
        // The layout adds the bar after scaling, while the logo scales height plus bar. With 1920
        // pixels and a 96-pixel bar: 1760*1920/1920+96 = 1856 and 283*2016/1920 = 297.
        assertEquals(1760 * metrics.heightPixels / 1920 + navigationBar,
                about.findViewById(R.id.aboutviewlayout).getLayoutParams().height);
        assertEquals(283 * (metrics.heightPixels + navigationBar) / 1920,
                about.findViewById(R.id.about_logo).getLayoutParams().height);
        click(about, R.id.about_back_img);
        assertTrue(about.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        // The same double-press rule is checked on the login screen and on the main screen.
        for (Activity screen : new Activity[] {App.start(), mainScreen()}) {
            screen.onBackPressed();
            assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
            // The sleep passes 2.5 s of real time, beyond the two-second window, so the next press
            // only warns again.
            Thread.sleep(2500);
            // Clearing the recorded toasts makes the next assertion prove that this press showed a
            // new toast.
            ShadowToast.reset();
            screen.onBackPressed();
            assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // The third press comes at once, inside the window, and must finish the screen.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void loginClearButtonsFollowTheFocus() {
        Activity login = App.start();
        EditText account = (EditText) login.findViewById(R.id.login_username_et);
        EditText password = (EditText) login.findViewById(R.id.Login_Password_et);
        View clearAccount = login.findViewById(R.id.delete_phone);
        View clearPassword = login.findViewById(R.id.delete_password);
        // Focusing password first makes the account's focus a real change, so its focus listener
        // runs.
        password.requestFocus();
        account.requestFocus();
        assertEquals(View.VISIBLE, clearAccount.getVisibility());
        assertEquals(View.INVISIBLE, clearPassword.getVisibility());
        account.setText("shop01");
        clearAccount.performClick();
        assertEquals("", account.getText().toString());
        assertEquals("请输入账号", account.getHint().toString());
        password.requestFocus();
        assertEquals("请输入账号", account.getHint().toString());
        // After focus moves, the focused password is expected to show no hint, while the account
        // keeps its hint. The two clear buttons swap visibility.
        assertNull(password.getHint());
        assertEquals(View.INVISIBLE, clearAccount.getVisibility());
        assertEquals(View.VISIBLE, clearPassword.getVisibility());
        password.setText("pass01");
        clearPassword.performClick();
        assertEquals("", password.getText().toString());
        assertEquals("请输入密码", password.getHint().toString());
    }

    @Test
    public void tappingTheHomeBackgroundHidesTheKeyboard() {
        Activity main = mainScreen();
        EditText code = (EditText) main.findViewById(R.id.et_home_history_tihuo);
        code.requestFocus();
        shadowOf(main).setCurrentFocus(code);  // Robolectric's getCurrentFocus() reads only this
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is opened and confirmed visible, so the last check shows that tapping
        // home_layout closed it.
        keyboard.showSoftInput(code, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        click(main, R.id.home_layout);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void registerScreenChecksThePhoneAndTheFields() {
        Activity register = App.open(new Intent(RuntimeEnvironment.getApplication(), Find_register_user_Activity.class));
        View captcha = register.findViewById(R.id.Find_Register_captcha_btn);
        View complete = register.findViewById(R.id.Find_Register_complete_btn);
        captcha.performClick();
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        App.type(register, R.id.Find_Register_num, "12345678901");
        captcha.performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        // With the captcha and password empty, completing is expected to report the incomplete
        // fields before it checks the phone.
        complete.performClick();
        assertEquals("请将以上信息填写完整！", ShadowToast.getTextOfLatestToast());
        App.type(register, R.id.Find_Register_CAPTCHA, "1234");
        App.type(register, R.id.Find_Register_password, "pass01");
        complete.performClick();
        assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the final null prove that neither click with
        // 13812345678 showed a toast.
        ShadowToast.reset();
        App.type(register, R.id.Find_Register_num, "13812345678");
        captcha.performClick();
        complete.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerScreenLinksToLogin() {
        Activity register = App.open(new Intent(RuntimeEnvironment.getApplication(), Find_register_user_Activity.class));
        // The login link is expected to finish the register screen and start LoginActivity, which
        // App.next() then opens.
        click(register, R.id.Find_Password_login_tv);
        assertTrue(register.isFinishing());
        assertTrue(App.next() instanceof LoginActivity);
    }

    @Test
    public void customerScreenOpens() {
        Activity customer = App.open(new Intent(RuntimeEnvironment.getApplication(), Customer_Activity.class));
        assertTrue(customer.findViewById(R.id.custom_btn_back).isShown());
    }
}
