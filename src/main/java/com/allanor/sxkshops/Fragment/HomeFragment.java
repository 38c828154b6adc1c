/*
 * Runs the merchant home tab: it shows the merchant name, lists past pickup records fetched from
 * the order-list endpoint and checks a typed pickup-coupon code against the auth-code endpoint.
 * Network calls run on worker threads, and their results reach the UI through the handler h.
 * Message 1 fills the adapter from yz_list, message 0 sets the shop title and message 2 starts a
 * fresh list fetch. A broadcast with action com.a.b triggers that refetch; its receiver is
 * registered in onCreateView and unregistered in onDestroyView. A valid coupon opens
 * Consume_Ok_Activity with the code taken from the server reply.
 */
package com.allanor.sxkshops.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allanor.sxkshops.Activities.Consume_Ok_Activity;
import com.allanor.sxkshops.R;
import com.allanor.sxkshops.adapter.YzHistoryAdapter;
import com.allanor.sxkshops.broadcast.BtnClickBroadReceiver;
import com.allanor.sxkshops.entity.YzHistory;
import com.allanor.sxkshops.utils.GetNavigationBarHeight;
import com.allanor.sxkshops.utils.LoginSavePreference;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private View view;
    private ListView listview;
    private Button btn_get;
    private String merchantName;
    private YzHistoryAdapter adapter;
    private String merchant_ID;
    private final String url = "https://www.shop-service.example/order/authCode.do";//验证提货券密码
    private final String url1 = "https://www.shop-service.example/order/orderList.do";//提货记录
    private LoginSavePreference loginSavePreference;
    /**
     * Per-thread slot for the raw auth-code reply. Each button press runs on its own new thread,
     * so a reply stored by an earlier press is never read by a later one.
     */
    private final ThreadLocal<String> authCodeReply = new ThreadLocal<>();
    private TextView text_address;
    private LinearLayout home_layout;
    private LinearLayout listlinear;
    private EditText tv_tihuo;
    /**
     * Replaced as a whole by the list-fetch thread on a 200 reply; the handler's case 1 then hands
     * it to the adapter.
     */
    private List<YzHistory> yz_list;//验证完成提货券记录
    private MyBrocast myBrocast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, null);
        yz_list = new ArrayList<>();
        listview = (ListView) view.findViewById(R.id.home_history_listview);
        btn_get = (Button) view.findViewById(R.id.btn_home_history_get);
        tv_tihuo = (EditText) view.findViewById(R.id.et_home_history_tihuo);
        text_address = (TextView) view.findViewById(R.id.tv_address);
        home_layout = (LinearLayout) view.findViewById(R.id.home_layout);
        listlinear = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listview_adapter, null).findViewById(R.id.list_line);
        //listview的高度适配
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GetNavigationBarHeight navigationBarHeight = new GetNavigationBarHeight();
        int num = navigationBarHeight.getNavigationBarHeight(getActivity());
        ViewGroup.LayoutParams paramslinear = listlinear.getLayoutParams();
        // Scales 268 by (screen height + navigation bar height) / 1920 with integer division. For
        // example, 1800 + 120 = 1920 gives 268, and 1200 + 80 = 1280 gives 343040 / 1920 = 178,
        // with the remainder dropped.
        paramslinear.height = ((displayMetrics.heightPixels + num) * 268) / 1920;
        // The adapter and loginSavePreference must exist before getListFromInternet starts below,
        // because handler cases 1 and 2, which that fetch and the broadcast trigger, use them.
        adapter = new YzHistoryAdapter(getActivity());
        listview.setAdapter(adapter);
        loginSavePreference = new LoginSavePreference(getActivity());
        listenser();
        merchant_ID = loginSavePreference.getMerchantId();
        //请求提货记录数据
        getListFromInternet(merchant_ID);
        // The message is queued, so the title is set after onCreateView returns, from the merchant
        // name kept in the saved preferences.
        h.sendEmptyMessage(0);
        IntentFilter filter = new IntentFilter();
        //自定义广播
        filter.addAction("com.a.b");
        myBrocast = new MyBrocast();
        // Paired with unregisterReceiver in onDestroyView; each time the view is created, a new
        // MyBrocast is registered.
        getActivity().registerReceiver(myBrocast, filter);
        hint();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(myBrocast);
    }

    /**
     * Hides the hint while the field has focus. On gain, the hint is stored in the view's tag and
     * cleared; on loss, it is restored from the tag, so a loss must follow a gain for the tag to
     * hold text.
     */
    private void hint() {
        tv_tihuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (!hasFocus) {
                    et.setHint(et.getTag().toString());
                } else {
                    String hint = et.getHint().toString();
                    et.setTag(hint);
                    et.setHint(null);
                }
            }
        });
    }

    private void listenser() {
        /**
         *提货*
         */
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCodeFromInternet blocks until the network call ends, so the whole check runs
                // on a new thread instead of the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Toast.makeText needs a Looper on the calling thread; this one is
                        // prepared here and run by Looper.loop at the end.
                        Looper.prepare();
                        String tihuo_number = tv_tihuo.getText().toString().trim();
                        if (!tihuo_number.equals("")) {
                            // Read again at each press, so the ID currently saved is used rather
                            // than the one read in onCreateView.
                            merchant_ID = loginSavePreference.getMerchantId();
                            //获取提货券验证码
                            String code = getCodeFromInternet(merchant_ID, tihuo_number);
                            Log.i("LOGhghmerchantID", merchant_ID);
                            if (code != null) {
                                // 503, 504 and a reply without a coupon are treated as a wrong
                                // code. Every other non-null status is treated as success.
                                // authCodeReply holds the raw reply body, which
                                // getCodeFromInternet stored just before on this same thread.
                                String code_id = getCodeSuccessParseAuthCode(authCodeReply.get());
                                if (code.equals("503") || code.equals("504") || code_id == null) {
                                    Toast.makeText(getActivity(), "提货码不正确！", Toast.LENGTH_SHORT).show();
                                } else {
                                    //进入提货验证码验证界面
                                    Intent intent = new Intent(getActivity(), Consume_Ok_Activity.class);
                                    // The extra is the authCode from the first data entry of the
                                    // reply, not the text the user typed.
                                    intent.putExtra("code", code_id);
                                    startActivity(intent);
                                }

                            } else {
                                // code is null only when getCodeFromInternet hit an IOException or
                                // JSONException; optString returns an empty string for a missing
                                // statecode.
                                Toast.makeText(getActivity(), "没有网络，请连接网络！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "提货券密码不能为空！", Toast.LENGTH_SHORT).show();
                        }
                        //提示显示完（最长3.5秒）后结束本线程
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        }, 4000);
                        Looper.loop();
                    }
                }).start();


            }
        });
        // Tapping the page background hides the soft keyboard; nothing happens when no view holds
        // focus.
        home_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getActivity().getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Created at field initialisation, so it binds to the Looper of the thread that constructs the
     * fragment; the list thread and the receiver only post to it.
     */
    public Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //加载历史提货记录
                case 1:
                    // Passes the whole list parsed by the latest successful fetch.
                    adapter.addDataToList(yz_list);
                    adapter.notifyDataSetChanged();
                    break;
                //加载商家名称
                case 0:
                    text_address.setText("优品汇(" + loginSavePreference.getMerchantName() + ")");
                    Log.i("123456", "merchantName---===" + loginSavePreference.getMerchantName());
                    break;
                //特别刷新提货记录
                case 2:
                    // The ID is read again before fetching; a successful fetch then posts case 1
                    // in turn.
                    merchant_ID = loginSavePreference.getMerchantId();
                    getListFromInternet(merchant_ID);
                    break;
            }
        }
    };

    /**
     * Posts {merchantID, state "0", authCode} as JSON and returns the reply's statecode, blocking
     * until the call ends. Returns null on an I/O or JSON failure, and an empty string when the
     * reply has no statecode.
     */
    private String getCodeFromInternet(final String merchantID, String authCode) {
        String stateCode = null;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Gson gson = new Gson();
        String strgson;
        Map<String, String> map = new HashMap<>();
        map.put("merchantID", merchantID);
        map.put("state", "0");
        map.put("authCode", authCode);
        strgson = gson.toJson(map);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strgson))
                .build();
        Response response = null;
        try {
            response = mOkHttpClient.newCall(request).execute();
            String info = response.body().string();
            stateCode = new JSONObject(info).optString("statecode");
            // authCodeReply is only set after the reply parses. On failure this returns null and
            // the caller does not read it.
            authCodeReply.set(info);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateCode;
    }

    /**
     * Fetches records on its own thread with state "1". Only a statecode of exactly "200" replaces
     * yz_list and posts message 1; any other code, I/O error or JSON error leaves the list and the
     * adapter as they were.
     */
    private void getListFromInternet(final String merchantID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                final Gson gson = new Gson();
                String strgson;
                Map<String, String> map = new HashMap<>();
                map.put("merchantID", merchantID);
                map.put("state", "1");
                strgson = gson.toJson(map);
                Request request = new Request.Builder()
                        .url(url1)
                        .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strgson))
                        .build();
                Response response = null;
                try {
                    response = mOkHttpClient.newCall(request).execute();
                    String info = response.body().string();
                    Log.i("Logpipip", info);
                    String c = new JSONObject(info).optString("statecode");
                    Log.i("111", "c=====" + c);
                    if (c.equals("200")) {
                        yz_list = getListData(info);
                        Log.i("yz_list----", "1346" + yz_list);
                        h.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads data[0].authCode. Any JSON problem, such as a missing data array, an empty array or a
     * missing authCode, returns null, which the caller treats as a wrong code. For example,
     * {"data":[]} gives null and {"data":[{"authCode":"A1"}]} gives "A1".
     */
    private String getCodeSuccessParseAuthCode(String json) {
        String auth = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONArray data = object.getJSONArray("data");
            JSONObject object1 = data.getJSONObject(0);
            auth = object1.getString("authCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auth;
    }

    /**
     * Builds one YzHistory per data entry, in reply order. A missing field in any entry throws
     * JSONException, which getListFromInternet catches, so the whole fetch is dropped; an empty
     * data array gives an empty list.
     */
    private List<YzHistory> getListData(String data) throws JSONException {
        List<YzHistory> list = new ArrayList<>();
        JSONObject object = new JSONObject(data);
        JSONArray array = object.getJSONArray("data");
        Log.i("111", "array000000000=" + array);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String authCode = obj.getString("authCode");
            String orderID = obj.getString("orderID");
            String totalPrice = obj.getString("totalPrice");
            String endTime = obj.getString("endTime");
            String merchantName = obj.getString("merchantName");
            list.add(new YzHistory(authCode, orderID, totalPrice, endTime, merchantName));
        }
        return list;
    }


    /**
     * Receives only while registered by onCreateView. It does not fetch itself; it posts message
     * 2, so the refetch starts from the handler.
     */
    public class MyBrocast extends BtnClickBroadReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.a.b")) {
                h.sendEmptyMessage(2);
            }
        }
    }
}
