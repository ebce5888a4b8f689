package com.cyroria.tongshi.event.spannable;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;

/**
 * Span名字点击监听类
 *
 */
public class NameClickListener implements ISpanClick {

    private Context mContext;
    private SpannableString userName;
    private UserInfo mUserInfo;
    private String mPostId;

    public NameClickListener(Context context, SpannableString name, UserInfo userInfo, String postId) {
        this.mContext = context;
        this.userName = name;
        this.mUserInfo = userInfo;
        this.mPostId = postId;
    }

    @Override
    public void onClick(int position) {

        // Clicking your own name does nothing. For anyone else, the profile opens unless that user
        // is the post's sender and the post is anonymous, so an anonymous author is not revealed.
        // The post lookup result is used without a null check.
        if(mUserInfo.getUid().longValue()!=UserInfoManager.getUid()) {
            Post post = PostManager.getPostById(mPostId);
            if((post.getSender().intValue() != mUserInfo.getUid().intValue()) || !post.isPostAnonymous()){
                Intent intent = new Intent(mContext, PersonalDataActivity.class);
                // PersonalDataActivity receives both the user and the post id, so it can tell
                // which post the click came from.
                intent.putExtra("userInfo", mUserInfo);
                intent.putExtra("postId", mPostId);
                mContext.startActivity(intent);
            }
        }
    }
}
