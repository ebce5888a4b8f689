/*
 * Lists the user's friends and opens SendEmailActivity for the one tapped. onCreate calls
 * MailManager.refreshFriend and then at once reads the Friends rows whose IsFriend flag is not 0
 * from the local database into mList, so the list reflects what the table holds at that moment.
 * The adapter renders from mList and loads each friend's UserInfo for the avatar. A tap passes the
 * friend's uid as the int extra "targetUid" and finishes this screen, so going back from the
 * compose screen does not return here.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendActivity extends BaseActivity {

    List<Friends> mList=new ArrayList<Friends>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        setTitle("选择收件人");
        setLeftImageButton(R.drawable.icon_top_left_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        MailManager.refreshFriend();
        ListView lvChooseFriend=(ListView) findViewById(R.id.lv_choose_friend);
        FriendsDao friendDao=DatabaseManager.getFriendsDao();
        // Any non-zero IsFriend value counts as a friend.
        mList=friendDao.queryBuilder().where(FriendsDao.Properties.IsFriend.notEq(0)).list();
        lvChooseFriend.setAdapter(new mAdapter());
        lvChooseFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplication(), SendEmailActivity.class);
                // The Long uid is narrowed with intValue, so a uid beyond the int range would
                // wrap.
                intent.putExtra("targetUid",mList.get(position).getUid().intValue());
                startActivity(intent);
                finish();
            }
        });
    }

    class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * getItem and getItemId return placeholders; the click listener reads mList by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderF holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_friend, null);
                holder = new ViewHolderF();
                holder.civ = (CircleImageView) convertView.findViewById(R.id.civ_choose_friend_avatar);
                holder.tv_group_job = (TextView) convertView.findViewById(R.id.tv_group_job);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_friend);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderF) convertView.getTag();
            }
            Friends friends = mList.get(position);
            // Loads the friend's UserInfo by uid on every bind to pick the avatar.
            UserInfo userInfo = DatabaseManager.getUserInfoDao().load(friends.getUid());
            UIUtils.setAvatarImage(userInfo,holder.civ);
            String groupname = friends.getGroupname();
            String jobTitle = friends.getJobtitle();
            // Both fields are needed for the long form, e.g. nickname "Nick", job "Engineer",
            // group "Sales" gives "Nick · Engineer · Sales"; otherwise only the nickname shows.
            if (!TextUtils.isEmpty(groupname) && !TextUtils.isEmpty(jobTitle)) {
                holder.tv_name.setText(friends.getNickname() + " · " + jobTitle + " · " + groupname);
            } else {
                holder.tv_name.setText(friends.getNickname());
            }
            // The Long uid is unboxed for the comparison; that uid hides the source line, others
            // show "来自: " followed by the message.
            if (friends.getUid() == 10001) {
                holder.tv_group_job.setVisibility(View.GONE);
            } else {
                holder.tv_group_job.setVisibility(View.VISIBLE);
                holder.tv_group_job.setText("来自: " + friends.getMessage());
            }
            return convertView;
        }

        class ViewHolderF {
            CircleImageView civ;
            TextView tv_name, tv_group_job;
        }
    }
}
