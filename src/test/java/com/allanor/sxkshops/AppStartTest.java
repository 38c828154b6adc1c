/*
 * Checks under Robolectric that the app runs as MyApplication and that the launcher intent opens
 * LoginActivity with its login button shown.
 */
package com.allanor.sxkshops;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allanor.sxkshops.Activities.LoginActivity;
import com.allanor.sxkshops.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsWithTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity first = App.start();
        assertTrue(first instanceof LoginActivity);
        // Not finishing rules out the remembered-login path, which in ShopServerJobsTest finishes
        // this screen at once.
        assertFalse(first.isFinishing());
        assertTrue(first.findViewById(R.id.login_btn).isShown());
    }
}
