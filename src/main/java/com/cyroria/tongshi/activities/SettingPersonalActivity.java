/*
 * Nickname setup screen with two actions: an avatar row that opens the album picker, and a confirm
 * button that opens group creation and closes this screen. Both screens are started with plain
 * startActivity, so neither returns a result here.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.milelix.tongshi.R;

public class SettingPersonalActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_personal_);
        setHomeBackEnable(true);

        setTitle("设置昵称");
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_choose_avatar);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(SettingPersonalActivity.this, AllAlbumActivity.class);
                // Started without a request code, so no pick from the album screen comes back to
                // this activity.
                startActivity(localIntent);
            }
        });

        View confirm = findViewById(R.id.setting_personal_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//创建群
                Intent localIntent = new Intent(SettingPersonalActivity.this, GroupCreateActivity.class);
                startActivity(localIntent);
                // Finishing right after starting group creation removes this screen from the back
                // stack, so pressing back there skips it.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu hidden.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
