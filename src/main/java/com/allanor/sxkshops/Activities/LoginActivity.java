/*
 * Logs a merchant in. If the saved preference already says the merchant is logged in, it goes
 * straight to MainActivity; otherwise a tap on the login button checks that a network is
 * available, then a worker thread posts the account and password as JSON to the merchant endpoint.
 * On a good reply the merchant ID, name and contact phone are stored in LoginSavePreference, the
 * login flag is set and MainActivity opens. The worker thread drives the progress dialog through a
 * main-thread Handler, with message 0 to show it and 1 to hide it. The fields code, merchantName
 * and infor are written by getDataFromInternet and then read on the same worker thread.
 */
package com.allanor.sxkshops.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allanor.sxkshops.MainActivity;
import com.allanor.sxkshops.R;
import com.allanor.sxkshops.dialog.LoginProgressDialog;
import com.allanor.sxkshops.utils.LoginSavePreference;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private Button btn_login;
    private EditText et_phoneNum, et_password;
    /**
     * Volatile because a Timer thread resets it while the main thread reads it.
     */
    private volatile boolean isExit = false;
    private final String url = "https://www.merchant-shop.example/merchant/merchantList.do";
    private LoginSavePreference loginSavePreference;
    /**
     * Reset to null at the start of each request, so null afterwards means the reply was never
     * read and parsed.
     */
    String code = null;
    private LinearLayout delete_phone, delete_password;
    public String storeContactNumber;//商家联系电话
    private String merchantName;
    /**
     * Holds the raw reply only when its statecode is "1"; the ID and contact phone are parsed from
     * it later.
     */
    private String infor;
    LoginProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginSavePreference = new LoginSavePreference(LoginActivity.this);
        // When the flag is set, init is skipped and the screen closes at once, so its views are
        // never bound.
        boolean isLogin = loginSavePreference.getLoginShared();
        if (isLogin) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            init();
            listenser();
        }

    }

    /**
     * 实例化布局
     */
    private void init() {
        dialog=LoginProgressDialog.createDialog(this);
        et_phoneNum = (EditText) findViewById(R.id.login_username_et);
        et_password = (EditText) findViewById(R.id.Login_Password_et);
        btn_login = (Button) findViewById(R.id.login_btn);
        delete_phone = (LinearLayout) findViewById(R.id.delete_phone);
        delete_password = (LinearLayout) findViewById(R.id.delete_password);
        delete_phone.setOnClickListener(this);
        delete_password.setOnClickListener(this);
        // Must come after the fields are bound, since it puts focus listeners on them.
        hint();
    }

    /**
     * 获取焦点后有清除按钮
     */
    private void hint() {
        et_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (!hasFocus) {
                    // Gets back the hint that was saved in the tag when the field gained focus.
                    et.setHint(et.getTag().toString());
                } else {
                    // The hint is parked in the tag and cleared while the field has focus.
                    String hint = et.getHint().toString();
                    et.setTag(hint);
                    et.setHint(null);
                    // Only the focused field's clear button shows. setOnClickListener replaces the
                    // activity listener set in init, so clear clicks never reach this activity's
                    // onClick.
                    delete_phone.setVisibility(v.VISIBLE);
                    delete_password.setVisibility(v.INVISIBLE);
                    delete_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            et_phoneNum.setText("");
                            et_phoneNum.setHint("请输入账号");
                        }
                    });
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (!hasFocus) {
                    et.setHint(et.getTag().toString());
                } else {
                    String hint = et.getHint().toString();
                    et.setTag(hint);
                    et.setHint(null);
                    delete_password.setVisibility(v.VISIBLE);
                    delete_phone.setVisibility(v.INVISIBLE);
                    delete_password.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            et_password.setText("");
                            et_password.setHint("请输入密码");
                        }
                    });
                }
            }
        });
    }

    /**
     * 监听事件
     */
    private void listenser() {
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on the main thread when the button is clicked and captured as finals by the worker
        // thread.
        final String phone = et_phoneNum.getText().toString().trim();
        final String pwd = et_password.getText().toString().trim();
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_btn:  //登录点击事件
                //检查是否有可用网络
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when no network is up, hence the null test
                // before isAvailable.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // The request runs on its own thread because Android does not allow network
                    // calls on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Gives this worker thread a looper, so it can show toasts and create
                            // the delayed Handler below.
                            Looper.prepare();
                            if (!phone.equals("") && !pwd.equals("")) {
                                //显示进度条
                                handler.sendEmptyMessage(0);
                                //从网络获取商户信息
                                String code = getDataFromInternet(phone, pwd);
                                final String merchantID;
                                // Null means an I/O error or an unparseable reply stopped the
                                // parse before statecode was read, and that is reported as having
                                // no network.
                                if (null != code) {
                                    // Message 1 hides the dialog before the error toast.
                                    if (code.equals("0")) {//0为账号名或者密码有错
                                        handler.sendEmptyMessage(1);
                                        Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
                                    } else {//正常
                                        //关闭进度框
                                        handler.sendEmptyMessage(1);
                                        // Both values are parsed again from the reply saved in
                                        // infor.
                                        merchantID = loginSuccessGetUserId(infor);
                                        storeContactNumber = getStoreContactNumber(infor);
                                        loginSavePreference.savePhone(storeContactNumber);
                                        Log.i("adihasfa", storeContactNumber);
                                        Log.i("LOGDFGHJ", merchantID);
                                        intent.setClass(LoginActivity.this, MainActivity.class);
                                        loginSavePreference.saveMerchantId(merchantID);
                                        loginSavePreference.saveMerchantName(merchantName);
                                        Log.i("ade123", "merchantName====" + merchantName);
                                        startActivity(intent);

                                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                        // Saving the flag makes the next onCreate jump straight to
                                        // MainActivity.
                                        loginSavePreference.login(true);
                                        finish();
                                    }
                                } else {
                                    handler.sendEmptyMessage(1);
                                    Toast.makeText(LoginActivity.this, "没有网络，请连接网络！", Toast.LENGTH_LONG).show();

                                }

                            } else {
                                Toast.makeText(LoginActivity.this, "请将以上信息填写完整", Toast.LENGTH_LONG).show();
                            }
                            //提示显示完（最长3.5秒）后结束本线程
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.myLooper().quit();
                                }
                            }, 4000);
                            // Blocks here, handling the toasts and the quit message.
                            Looper.loop();
                        }
                    }).start();

                } else {
                    //没有可用的网络跳出提示液
                    Toast.makeText(this, "没有网络连接，请检查您的网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 判断手机号码格式是否正确
     *
     * @param phoneNum 输入的手机号码
     * @return
     */
    private boolean isCorrectPhoneNum(String phoneNum) {
        // Same pattern as isCorrectPhoneNum in Find_register_user_Activity.
        String regExp = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNum);
        boolean b = m.find();
        return b;
    }

    /**
     * Makes a blocking POST of {"merchantAccount": phone, "merchantPwd": pwd}, so it must run off
     * the main thread. It returns statecode, or null if the call or the first parse fails. On the
     * way it also sets merchantName from the first data element, and sets infor when the code is
     * "1".
     */
    private String getDataFromInternet(String phone, String pwd) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Gson gson = new Gson();
        code = null;
        Map map = new HashMap();
        map.put("merchantAccount", phone);
        map.put("merchantPwd", pwd);
        final String strgson = gson.toJson(map);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strgson)).build();

        try {
            Response response = mOkHttpClient.newCall(request).execute();
            // string() reads the whole body into memory.
            String info = response.body().string();
            Log.i("sy10101010101010", "" + info);
            JSONObject jsonObject = new JSONObject(info);
            // optString gives "" for a missing key, so code is non-null once the reply has parsed.
            code = jsonObject.optString("statecode");
            // If "data" is missing, getString throws a JSONException, which is caught below; code
            // keeps its value and merchantName keeps its old one.
            JSONArray jsonArrays = new JSONArray(jsonObject.getString("data"));
            JSONObject jsonobj = (JSONObject) jsonArrays.get(0);
            merchantName = jsonobj.optString("merchantName");
            Log.i("11111","mer==-=-==-"+merchantName);
            if (code.equals("1")) {
                infor = info;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * okhttp 登录成功后 获取merchantID号
     *
     * @param str
     * @return
     */
    private String loginSuccessGetUserId(String str) {
        JSONObject jsonObject = null;
        String merchantID = null;
        try {
            jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            merchantID = jsonArray.optJSONObject(0).getString("merchantID");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return merchantID;
    }

    /**
     * okhttp 登录成功后 获取商家联系电话
     *
     * @param str
     * @return
     */
    private String getStoreContactNumber(String str) {
        JSONObject jsonObject1 = null;
        String storeContactNumber1 = null;
        try {
            jsonObject1 = new JSONObject(str);
            JSONArray jsonArray = jsonObject1.getJSONArray("data");
            storeContactNumber1 = jsonArray.optJSONObject(0).getString("storeContactNumber");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return storeContactNumber1;
    }


    /**
     * 再点一次退出
     */
    @Override
    public void onBackPressed() {
        if (!isExit) {
            Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
            isExit = true;
            final Timer mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    mTimer.cancel();
                }
            };
            mTimer.schedule(task, 2000);
        } else {
            finish();
        }
    }

    private void setProgressDialog() {
    }

    /**
     * 消息机制
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //显示dialog
                dialog.show();
            } else if (msg.what == 1) {
                //关闭dialog
                dialog.hide();
            }
        }
    };

}
