/*
 * Shows the comment detail layout titled "评论详情" with the home/back action enabled.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;

import com.milelix.tongshi.R;

public class CommentDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_detail);
		setTitle("评论详情");

		setHomeBackEnable(true);
		
	}
	
	
}
