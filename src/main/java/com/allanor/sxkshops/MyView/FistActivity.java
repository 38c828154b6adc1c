package com.allanor.sxkshops.MyView;

import android.app.Activity;

/**
 * 主界面的基类
 */
public class FistActivity extends Activity {
}
