/*
 * Lets the user choose whether the bottom menu hides automatically. The switch starts from the
 * "auto_hide_menu" preference, which counts as on when nothing is saved. Each toggle writes the
 * new value back and then fires an AutoMenuEvent so other parts of the app can react.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cyroria.tongshi.event.AutoMenuEvent;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.milelix.tongshi.R;
import com.zcw.togglebutton.ToggleButton;

public class SettingBottomMenuActivity extends BaseActivity {

    ToggleButton mBotMenuHide;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_botmenu);

        setTitle("菜单设置");
        setHomeBackEnable(true);

        mBotMenuHide = (ToggleButton) findViewById(R.id.bottom_menu_hide);

        // The default of true means the switch shows on until the user first turns it off.
        Boolean autoHideMenu = PreferenceUtils.getBoolean(this, "auto_hide_menu",true);
        if (autoHideMenu ){
            mBotMenuHide.setToggleOn();
        }
        else {
            mBotMenuHide.setToggleOff();
        }



        mBotMenuHide.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    PreferenceUtils.putBoolean(SettingBottomMenuActivity.this, "auto_hide_menu", true);
                } else {
                    PreferenceUtils.putBoolean(SettingBottomMenuActivity.this, "auto_hide_menu", false);
                }

                // The event is fired only after the write, so a handler that reads
                // "auto_hide_menu" on receipt sees the new value; the event is built with no
                // arguments.
                EventManager.fire(new AutoMenuEvent());
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
