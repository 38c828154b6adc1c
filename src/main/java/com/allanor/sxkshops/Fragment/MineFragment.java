/*
 * Shows the saved admin account and offers logout, a support call and the about page. The account
 * text is set again from LoginSavePreference in onCreateView, onResume and onHiddenChanged, so it
 * matches the saved value whenever the tab comes back into view. All three rows share one click
 * handler that dispatches on the view id.
 */
package com.allanor.sxkshops.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanor.sxkshops.Activities.About_SongXianKe_Activity;
import com.allanor.sxkshops.Activities.LoginActivity;
import com.allanor.sxkshops.R;
import com.allanor.sxkshops.application.MyApplication;
import com.allanor.sxkshops.utils.LoginSavePreference;

/**
 * 我的
 * "Mine" tab: shows the admin phone and offers logout, a support call and the about page.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout shanghu_back;
    private LoginSavePreference loginSavePreference;
    private LinearLayout linear_click_call;
    private LinearLayout linear_aboutSxk;
    private TextView tv_phone;
    /**
     * Cast from the host activity's Application; logout clears its isLogin flag.
     */
    MyApplication application;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_fragment, null);
        application = (MyApplication) getActivity().getApplication();
        linear_click_call = (LinearLayout) view.findViewById(R.id.custom_phone);
        linear_aboutSxk = (LinearLayout) view.findViewById(R.id.songxianke);
        shanghu_back = (LinearLayout) view.findViewById(R.id.shanghu_back);
        tv_phone = (TextView) view.findViewById(R.id.mine_phone_tv);
        loginSavePreference = new LoginSavePreference(getActivity());
        tv_phone.setText("管理员账号:"+loginSavePreference.getPhoneSave());
        listenser();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_phone.setText("管理员账号:"+loginSavePreference.getPhoneSave());
    }

    /**
     * Showing or hiding through a FragmentTransaction calls this instead of onResume, so the text
     * is refreshed here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tv_phone.setText("管理员账号:"+loginSavePreference.getPhoneSave());
    }

    private void listenser() {
        linear_click_call.setOnClickListener(this);
        linear_aboutSxk.setOnClickListener(this);

        shanghu_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shanghu_back:
                // ContextThemeWrapper applies MyTheme to this dialog only. Confirming clears the
                // login flag both in memory and in the saved preferences, then opens LoginActivity
                // and finishes the host activity, so Back does not return here.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyTheme));
                builder.setTitle("退出优品汇商家");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginSavePreference loginSavePreference = new LoginSavePreference(getActivity());
                        application.isLogin=false;
                        loginSavePreference.login(false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                // With a null listener, the button only dismisses the dialog.
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
            case R.id.custom_phone:
                setcallDialog();
                break;
            case R.id.songxianke:
                Intent intent1=new Intent(getActivity(), About_SongXianKe_Activity.class);
                startActivity(intent1);
                break;
        }
    }

    private void setcallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.MyTheme));
        builder.setTitle("拨打电话");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call at once rather than opening the dialer, and the
                // platform requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+"400-0000-0000"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
