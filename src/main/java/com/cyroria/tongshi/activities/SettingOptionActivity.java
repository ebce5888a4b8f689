/*
 * Settings hub screen that opens the personal info, message and system settings screens and shows
 * a new-message label. While in the foreground it listens on EventManager and blanks that label
 * when a NewMessagesEvent carries no message. A 9901 result from the system settings screen is
 * passed on to this screen's caller, and this screen then closes too.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MailManager;
import com.milelix.tongshi.R;

public class SettingOptionActivity extends BaseActivity implements EventListenerInterface{
	TextView mSettingNickname;
	View mSettingMessage;
	View mSettingPersional;
	View mSettingSystem;
	TextView mSettingNewMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_option);
        setHomeBackEnable(true);

		mSettingNickname = (TextView)findViewById(R.id.tv_nickname);
		mSettingPersional = findViewById(R.id.setting_personal);
		mSettingMessage = findViewById(R.id.setting_message);
		mSettingSystem = findViewById(R.id.setting_system);
		mSettingNewMessage = (TextView) findViewById(R.id.tv_new_message);


		// Blanks the new-message label only when MailManager reports no pending message; a
		// non-null message leaves the layout's text as it is.
		Message message = MailManager.getNewMessage();
		if (message==null){
			mSettingNewMessage.setText("");
		}
		mSettingNickname.setText("个人信息");

		mSettingPersional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingOptionActivity.this,SettingPersonalInfoActivity.class);
				// Request code 8008 has no case in onActivityResult, so whatever the personal info
				// screen returns is ignored here.
				startActivityForResult(intent,8008);
			}
		});

	  mSettingMessage.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  Intent intent = new Intent(SettingOptionActivity.this,MessageAndFriendReqActivity.class);
			  startActivity(intent);
		  }
	  });

		mSettingSystem .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingOptionActivity.this,SettingSystemActivity.class);
				// Request code 8804 is the only one matched in onActivityResult, so only this
				// screen's result can close the hub.
				startActivityForResult(intent,8804);
			}
		});

    }

	/**
	 * Reached through EventManager only while registered between onResume and onPause; repeats the
	 * null check from onCreate.
	 */
	public void onEvent(NewMessagesEvent event){
		Message message = event.getNewMessage();
		if (message==null){
			mSettingNewMessage.setText("");
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with removeListener in onPause, so events stop arriving once the screen leaves
		// the foreground.
		EventManager.addListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		EventManager.removeListener(this);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			case 8804:
				// Forwards result code 9901 and its data intent unchanged to this screen's caller,
				// then finishes, so one exit from system settings closes both screens; any other
				// result code leaves this screen open.
				if (resultCode==9901){
					setResult(9901,data);
					finish();
				}
				break;
		}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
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
