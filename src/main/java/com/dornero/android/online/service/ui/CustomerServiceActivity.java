/*
 * Hosts the customer service panel, which is built in code and set as the whole content view.
 */
package com.dornero.android.online.service.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 客服页面的宿主。关闭按钮只结束这个 Activity，对话框和消息接收方以它为 Context。
 */
public class CustomerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CustomerServiceView(this));
    }
}
