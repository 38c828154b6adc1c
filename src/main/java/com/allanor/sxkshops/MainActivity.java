/*
 * Hosts two tab fragments, home and mine, in the shop_main container and switches between them by
 * hiding and showing, so each keeps its views. After the activity is recreated it reuses the
 * fragments the FragmentManager restored, found by their simple class names as tags. init creates
 * the fragments and opens the first transaction, which onCreate commits; after that, each tab tap
 * runs smartFragment, which opens a new transaction, and present tracks which fragment is visible.
 * Back works the same double-press way as LoginActivity.
 */
package com.allanor.sxkshops;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.allanor.sxkshops.Fragment.HomeFragment;
import com.allanor.sxkshops.Fragment.MineFragment;
import com.allanor.sxkshops.MyView.FistActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FistActivity implements View.OnClickListener{

    private ImageView home, mine;
    private FragmentManager fm;
    private FragmentTransaction action;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private Fragment present;
    private volatile boolean isExit=false;
    private Intent intent;
    public String merchantID;  //获取商户ID号 的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        intent=getIntent();
        // Null when the starting intent carries no such extra.
        merchantID=intent.getStringExtra("merchantID");
        //获取商户ID
         init();
         initview();

        //初始化 首次的Fragment
        present = homeFragment;
        // After recreation with mine restored, mine is hidden and home shown, so the screen always
        // starts on the home tab.
        if (mineFragment.isAdded()) {
            //界面重建后回到首页
            action.hide(mineFragment).show(homeFragment);
        } else if (!homeFragment.isAdded()) {
            action.add(R.id.shop_main, present, present.getClass().getSimpleName());
        }
        // Commits the transaction opened in init.
        action.commit();
        home.setImageResource(R.mipmap.but_home_pressed);
        mine.setImageResource(R.mipmap.but_mine_normal);

    }

    /**
     * 控件
     */
    private void initview() {
        home = (ImageView) findViewById(R.id.home);
        mine = (ImageView) findViewById(R.id.mine);
        home.setOnClickListener(this);
        mine.setOnClickListener(this);
    }

    /**
     * 实例化
     */

    private void init() {

        fm =getFragmentManager();
        //界面重建时沿用系统恢复的Fragment
        homeFragment = (HomeFragment) fm.findFragmentByTag(HomeFragment.class.getSimpleName());
        mineFragment = (MineFragment) fm.findFragmentByTag(MineFragment.class.getSimpleName());
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        // Left open here and committed in onCreate.
        action = fm.beginTransaction();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home:
                smartFragment(R.id.shop_main, homeFragment);
                home.setImageResource(R.mipmap.but_home_pressed);
                mine.setImageResource(R.mipmap.but_mine_normal);
                break;
            case R.id.mine:
                smartFragment(R.id.shop_main, mineFragment);
                home.setImageResource(R.mipmap.but_home_normal);
                mine.setImageResource(R.mipmap.but_mine_pressed);
                break;
        }
    }

    /**
     * 再点一次退出
     */
    @Override
    public void onBackPressed()
    {
        // Uses the same two-second double-press pattern as LoginActivity.onBackPressed.
        if(!isExit)
        {
            Toast.makeText(this,"再次点击退出应用",Toast.LENGTH_SHORT).show();
            isExit =true;
            final Timer mTimer =new Timer();
            TimerTask task =new TimerTask() {
                @Override
                public void run() {
                    isExit =false;
                    mTimer.cancel();
                }
            };
            mTimer.schedule(task, 2000);
        }else
        {
            finish();
        }
    }
    public void smartFragment(int id,Fragment tagert){
        fm = getFragmentManager();
        // A new transaction is needed on each call, since one that is committed cannot be used
        // again.
        action = fm.beginTransaction();
        //隐藏当前Fragment
        if (present!=null){
            action.hide(present);
        }
        //显示目标Fragment
        if (fm.findFragmentByTag(tagert.getClass().getSimpleName())!=null){
            action.show(tagert);
        }else{
            action.add(id, tagert, tagert.getClass().getSimpleName());
        }
        // Updated before commit so the next call hides this fragment.
        present=tagert;
        action.commit();
    }


}
