/*
 * Shows the code passed in the "code" intent extra, using the same layout as Customer_Activity.
 * The back button sends a broadcast and then closes the screen.
 */
package com.allanor.sxkshops.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allanor.sxkshops.R;

public class Consume_Ok_Activity extends Activity implements View.OnClickListener {
    private Button btn_back;
    private TextView tv_tihuoNum;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_);
        // Read before init so that the text view can be filled as soon as it is found.
        code = getIntent().getStringExtra("code");
        init();
    }

    private void init() {
        tv_tihuoNum = (TextView) findViewById(R.id.custom_tihuoNum);
        btn_back = (Button) findViewById(R.id.custom_btn_back);
        btn_back.setOnClickListener(this);
        tv_tihuoNum.setText(code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_btn_back:
                // The broadcast goes out before finish, so any receiver registered for this action
                // hears of it while the screen is closing.
                Intent intent=new Intent("com.lgkj.action");
                sendBroadcast(intent);
                finish();
                break;
        }
    }

}
