/*
 * Shows a static about screen whose container and logo heights scale with the display height plus
 * the navigation bar height, and closes when the back image is tapped. onCreate must inflate the
 * layout before setView, because setView looks up views by id and resizes their existing layout
 * params.
 */
package com.allanor.sxkshops.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allanor.sxkshops.R;
import com.allanor.sxkshops.utils.GetNavigationBarHeight;

public class About_SongXianKe_Activity extends Activity implements View.OnClickListener{
    private LinearLayout  aboutLinearLayout;
    private ImageView img_back,  icon_logo_about;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about__song_xian_ke_);
        setView();
    }

    /**
     * 获取关于屏幕的宽高
     */
    private void setView() {
        aboutLinearLayout=(LinearLayout)findViewById(R.id.aboutviewlayout);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        //动态获取底部虚拟按键的高度
        GetNavigationBarHeight getNavigationBarHeight=new GetNavigationBarHeight();
        int navigationBarHeight =getNavigationBarHeight.getNavigationBarHeight(this);
        // Scales a 1920-pixel design height of 1760 to the real screen, multiplying before
        // dividing so integer division loses little; for example, 1280 pixels gives 1760*1280/1920
        // = 1173, and the bar height is then added.
        aboutLinearLayout.getLayoutParams().height=(1760*metric.heightPixels/1920) + navigationBarHeight;
        img_back=(ImageView) findViewById(R.id.about_back_img);
        icon_logo_about=(ImageView) findViewById(R.id.about_logo);
        // For example, a height of 1920 with no bar gives 283*1920/1920 = 283 pixels.
        icon_logo_about.getLayoutParams().height=283*(metric.heightPixels+ navigationBarHeight) /1920; //获取设备的高度，需要把导航栏的高度加上，禁用掉的话，高度不够
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only img_back is given this listener, so every click here closes the screen.
        finish();
    }
}
