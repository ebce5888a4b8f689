/*
 * Shows the circle verification screen. The top-bar back closes it, and the send text opens
 * SectionPostListActivity and then finishes this screen, so pressing back from that list does not
 * return here.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.milelix.tongshi.R;

public class GroupVerifyActivity extends BaseActivity {  
@Override  
protected void onCreate(Bundle savedInstanceState) {  
	super.onCreate(savedInstanceState);  
	setContentView(R.layout.activity_group_verify);  
	
	setTitle("申请验证");
	setHomeBackEnable(true, new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	setRightTextView(R.string.topbar_right_send, new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GroupVerifyActivity.this, SectionPostListActivity.class);
			startActivity(intent);
			// Finishing after starting the list removes this screen from the back stack.
			finish();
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
	if (id == R.id.action_settings) {  
    return true;  
	}  
	return super.onOptionsItemSelected(item);  
}  
}
