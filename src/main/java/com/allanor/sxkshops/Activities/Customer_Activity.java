/*
 * Only shows the activity_customer_ layout; Consume_Ok_Activity fills that same layout.
 */
package com.allanor.sxkshops.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.allanor.sxkshops.R;

public class Customer_Activity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_);
    }
}
