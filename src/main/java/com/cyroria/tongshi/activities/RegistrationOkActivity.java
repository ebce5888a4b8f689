/*
 * Shows the registration-success page with the company name and email passed as intent extras. Its
 * back button closes the page through BaseActivity's scrollToFinishActivity.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelix.tongshi.R;

/**
 * class name：注册成功页面
 *
 */
public class RegistrationOkActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrationok);

        getActionBar().hide();

        // Both values come from the extras set by the starting screen.
        String email = getIntent().getStringExtra("email");
        String companyName = getIntent().getStringExtra("companyName");
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        TextView tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        TextView tv_email = (TextView) findViewById(R.id.tv_email);
        tv_company_name.setText(companyName);
        tv_email.setText(email);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }


}
