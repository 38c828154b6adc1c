/*
 * Application object created once per process; it keeps an in-memory login flag, which is lost on
 * restart, and starts Bugtags with no invocation gesture.
 */
package com.allanor.sxkshops.application;

import android.app.Application;

import com.bugtags.library.Bugtags;

public class MyApplication extends Application{
	/**登陆状态  false未登录   true已登录*/
	public boolean isLogin = false;
	@Override
	public void onCreate() {
		super.onCreate();
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, Bugtags.BTGInvocationEventNone);
	}
}
