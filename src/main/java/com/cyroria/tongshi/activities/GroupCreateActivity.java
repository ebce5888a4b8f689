/*
 * Shows the new-circle form. The top-bar apply text shows a toast and closes without sending
 * anything, and the add-company row opens ChooseCompanyActivity.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.milelix.tongshi.R;

public class GroupCreateActivity extends BaseActivity {  
@Override  
protected void onCreate(Bundle savedInstanceState) {  
	super.onCreate(savedInstanceState);  
	setContentView(R.layout.activity_group_create);  
	
	setTitle("新建圈子");
	setHomeBackEnable(true);
	// Apply closes the screen right after the toast, with no request made here.
	setRightTextView(R.string.topbar_right_apply, new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showToastLong("提交申请test");
			finish();
		}
	});
	
	View addCompany = findViewById(R.id.ll_add_company);
	addCompany.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GroupCreateActivity.this, ChooseCompanyActivity.class);
			startActivity(intent);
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
	// action_settings is reported as handled with no action; any other item goes to the
	// superclass.
	if (id == R.id.action_settings) {  
    return true;  
	}  
	return super.onOptionsItemSelected(item);  
}  
}
