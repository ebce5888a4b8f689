/*
 * Shows another user's profile from the "userInfo" and optional "postId" intent extras, and offers
 * a report flow and an add-friend flow. The top-bar more button calls showRightButtonPopup. Its
 * report item opens reportUser, which sends a ReportExtHttpTask for the chosen reason. The
 * add-friend button looks the user up in the local FriendsDao. It opens AddFriendActivity for
 * non-friends and SendEmailActivity for existing friends. When no user info arrived, the name and
 * group stay unset, the report item is hidden and the add-friend button does nothing.
 */
package com.cyroria.tongshi.oldversion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.activities.AddFriendActivity;
import com.cyroria.tongshi.activities.BaseActivity;
import com.cyroria.tongshi.activities.SendEmailActivity;
import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.lang.reflect.Method;

public class PersonalDataActivityBackUp extends BaseActivity {

    private UserInfo mCurrentUserInfo = null;
    private String mPostId;

    /**
     * Builds the popup for the top-bar more button. The reflective call to
     * MenuBuilder.setOptionalIconsVisible makes menu icons appear in the popup. If the lookup or
     * invoke throws, the stack trace is printed and the popup still shows, just without icons.
     */
    void showRightButtonPopup(View v){
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_personal_data);
        try {
            Class<?> clazz = Class
                    .forName("com.android.internal.view.menu.MenuBuilder");
            Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(popup.getMenu(), true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The report item is hidden whenever no user was passed in, so the null check in the click
        // handler is a second guard.
        popup.getMenu().findItem(R.id.action_report).setVisible(mCurrentUserInfo != null);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean isHandled = false;
                switch (menuItem.getItemId()) {
                    case R.id.action_report:
                        if (mCurrentUserInfo != null) {
                            // The uid is turned into a string by concatenation, and 2 is forwarded
                            // unchanged as the report target type.
                            reportUser(mCurrentUserInfo.getUid() + "", 2);
                        }
                        isHandled = true;
                        break;
                    default:
                        break;
                }
                // Other items return false, so they are left to default handling.
                return isHandled;
            }
        });
        popup.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_data);

        // Either extra may be missing; a null mCurrentUserInfo skips the text setup below and
        // disables the button's action.
        mCurrentUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        mPostId = getIntent().getStringExtra("postId");

        setTitle("资料");
        setHomeBackEnable(true);
        setRightImageButton(R.drawable.icon_topbar_more, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightButtonPopup(v);
            }
        });

        CircleImageView view = (CircleImageView)findViewById(R.id.iv_head);
        TextView tvNameJob = (TextView)findViewById(R.id.tv_name_job);
        TextView tvGroup = (TextView)findViewById(R.id.tv_group);
        Button btnAddFriend = (Button)findViewById(R.id.btn_add_friend);

        if (mCurrentUserInfo != null){
            tvNameJob.setText(mCurrentUserInfo.getNickname() + " · " + mCurrentUserInfo.getTitleName());
            tvGroup.setText(mCurrentUserInfo.getGroupName());
        }

        btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentUserInfo != null){
                    FriendsDao friendsDao = DatabaseManager.getFriendsDao();
                    // Loads the cached friend row by uid. A missing row and an isFriend value of 0
                    // both count as not yet a friend.
                    Friends friend = friendsDao.load(mCurrentUserInfo.getUid());
                    if (friend == null || friend.getIsFriend() == 0){
                        Intent intent = new Intent(PersonalDataActivityBackUp.this, AddFriendActivity.class);
                        intent.putExtra("targetUserInfo", mCurrentUserInfo);
                        intent.putExtra("postid", mPostId);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(PersonalDataActivityBackUp.this, SendEmailActivity.class);
                        // Only the uid, unboxed to int, is sent to the messaging screen.
                        intent.putExtra("targetUid", friend.getUid().intValue());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shows a list of four reasons and maps the tapped index to a reason code: 0→105, 1→106,
     * 2→107, 3→108. For example, tapping the third item sends 107 with the given id and target
     * type. Any other index leaves reportValue at -1, and then no request is made.
     */
    void reportUser(final String id, final int reportTargetType){
        final String itemList[] = { "该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"};
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(itemList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int reportValue = -1;
                switch (i) {
                    case 0:
                        reportValue = 105;
                        break;
                    case 1:
                        reportValue = 106;
                        break;
                    case 2:
                        reportValue = 107;
                        break;
                    case 3:
                        reportValue = 108;
                        break;
                }

                if (reportValue >=0)
                new ReportExtHttpTask(){
                    @Override
                    public void onSuccess(ReportExtHttpTask httpTask) {
                        // Only success gives feedback; this subclass adds no failure handling.
                        ToastUtil.showToast("举报成功");
                    }
                }.setReqTargetId(id).setReqTargetType(reportTargetType).setReqReason(reportValue).execute();
            }
        }).show();
    }

}
