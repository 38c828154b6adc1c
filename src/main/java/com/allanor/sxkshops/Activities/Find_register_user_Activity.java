/*
 * Collects a phone number, a verification code and a new password, and checks them on the device,
 * reporting any problem in a toast. The link text goes back to LoginActivity. init must run before
 * listenser, because the listeners attach to views that init looks up.
 */
package com.allanor.sxkshops.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allanor.sxkshops.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Find_register_user_Activity extends Activity implements View.OnClickListener {
    private EditText et_phoneNum, et_yanZhengNum, et_passWord;
    private Button btn_getYzNum, btn_complate;
    private TextView tv_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_register_user_);
        init();
        listenser();

    }

    private void init() {
        et_phoneNum = (EditText) findViewById(R.id.Find_Register_num);
        et_yanZhengNum = (EditText) findViewById(R.id.Find_Register_CAPTCHA);
        et_passWord = (EditText) findViewById(R.id.Find_Register_password);
        btn_getYzNum = (Button) findViewById(R.id.Find_Register_captcha_btn);
        btn_complate = (Button) findViewById(R.id.Find_Register_complete_btn);
        tv_login = (TextView) findViewById(R.id.Find_Password_login_tv);
    }

    private void listenser() {
        btn_getYzNum.setOnClickListener(this);
        btn_complate.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed on every click, whichever view was tapped, so
        // input made only of spaces counts as empty.
        String phoneNum = et_phoneNum.getText().toString().trim();
        String yanzhengNum = et_yanZhengNum.getText().toString().trim();
        String pwd = et_passWord.getText().toString().trim();
        switch (v.getId()) {
            case R.id.Find_Register_captcha_btn:
                // An empty number gives the cannot-be-empty toast, and a non-empty number that
                // fails the pattern gives the wrong-number toast.
                if (!phoneNum.equals("")) {
                    if (!isCorrectPhoneNum(phoneNum)) {
                        Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Find_Register_complete_btn:
                // The number format is checked only once all three fields are non-empty.
                if (!phoneNum.equals("") && !yanzhengNum.equals("") && !pwd.equals("")) {
                    if (!isCorrectPhoneNum(phoneNum)) {
                        Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请将以上信息填写完整！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Find_Password_login_tv:
                Intent intent = new Intent(Find_register_user_Activity.this, LoginActivity.class);
                startActivity(intent);
                // Closing here keeps this screen from staying under the login screen in the back
                // stack.
                finish();
                break;

        }
    }

    /**
     * 判断手机号码格式是否正确
     *
     * @param phoneNum 输入的手机号码
     * @return
     */
    public boolean isCorrectPhoneNum(String phoneNum) {
        // Accepts 11 digits that begin 13, 14, 17 or 18 followed by any digit, or 15 followed by a
        // digit other than 4, then eight more digits. For example, 13812345678 matches and
        // 15412345678 does not. The anchors make find() test the whole string.
        String regExp = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNum);
        boolean b = m.find();
        return b;
    }
}
