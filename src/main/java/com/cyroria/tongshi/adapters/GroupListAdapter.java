/*
 * Builds the rows of a group list screen: headings, the user's own groups and recommended groups.
 * All three row kinds are Group objects, and each is shown by one of three static binder classes.
 * Each binder names a row layout, lists the view ids to look up in it, and fills those views from
 * a Group. The Group's type code picks what gets filled: 3 for a heading, 1 for an own group, 2
 * for a recommended group. The constructor seeds the adapter with just the two heading rows; group
 * rows reach it only through further add calls paired with the matching binder.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.activities.GroupVerifyActivity;
import com.cyroria.tongshi.entity.Group;
import com.cyroria.tongshi.views.BadgeView;
import com.milelix.tongshi.R;

/**
 * 圈子列表
 */
public class GroupListAdapter extends BaseDataViewAdapter<Group> {
	GroupBinderTitle mGroupBinderTitle = new GroupBinderTitle();

	GroupBinderMine mGroupBinderMine = new GroupBinderMine();

	/**
	 * Unlike the other two binders, this one is built in the constructor because it needs the
	 * Activity to launch screens.
	 */
	GroupBinderRecommand mGroupBinderRecommand;

	public GroupListAdapter(Activity context) {
		super(context);
		mGroupBinderTitle = new GroupBinderTitle();
		mGroupBinderMine = new GroupBinderMine();
		mGroupBinderRecommand = new GroupBinderRecommand(context);
		// Heading rows are plain Group objects marked with type 3, which is the only value
		// GroupBinderTitle will print. Their order of addition fixes the heading order: "my
		// groups" first, then "recommended groups".
		Group titleMine = new Group();
		titleMine.setType(3);
		titleMine.setTitle("我的圈子");
		Group titleRecommand = new Group();
		titleRecommand.setType(3);
		titleRecommand.setTitle("推荐圈子");

		this.add(titleMine, mGroupBinderTitle);
		this.add(titleRecommand, mGroupBinderTitle);
	}

	/**
	 * Binds heading rows. Only the subtitle view is looked up.
	 */
	static class GroupBinderTitle implements ViewDataBinder<Group> {

		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_square_subtitle;
		}

		@Override
		public int[] getViewIds() {
			int[] ids = { R.id.tv_square_subtitle };
			return ids;
		}

		@Override
		public void prepareView(SparseArray<View> views) {

		}

		@Override
		public boolean setViewValue(int index, SparseArray<View> views, Group data) {
			TextView tv_square_subtitle = (TextView) views.get(R.id.tv_square_subtitle);
			// Rows of any other type leave the subtitle text as it was.
			if (data.getType() == 3) {
				tv_square_subtitle.setText(data.getTitle());
			}
			return true;
		}

	}

	/**
	 * Binds recommended-group rows. It shows a join button or a status icon and label depending on
	 * the group's state.
	 */
	static class GroupBinderRecommand implements ViewDataBinder<Group> {
		Activity mActivity;

		public GroupBinderRecommand(Activity context) {
			mActivity = context;
		}

		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_square_recommend;
		}

		@Override
		public int[] getViewIds() {
			int[] ids = { R.id.iv_grpup, R.id.tv_group_title, R.id.tv_group_content, R.id.btn_join_group,
					R.id.iv_grpup_state, R.id.tv_group_state };
			return ids;
		}

		@Override
		public void prepareView(SparseArray<View> views) {

		}

		@Override
		public boolean setViewValue(int index, SparseArray<View> views, Group data) {
			ImageView iv_grpup = (ImageView) views.get(R.id.iv_grpup);

			TextView tv_group_title = (TextView) views.get(R.id.tv_group_title);
			TextView tv_group_content = (TextView) views.get(R.id.tv_group_content);

			Button btn_join_group = (Button) views.get(R.id.btn_join_group);

			ImageView iv_grpup_state = (ImageView) views.get(R.id.iv_grpup_state);
			TextView tv_group_state = (TextView) views.get(R.id.tv_group_state);
			// State codes: 1 means applied (check icon, "applied"); 2 means no access (lock icon,
			// "no permission"); 3 shows only the join button; 4 shows the join button plus a
			// "rejected" label. Any other state leaves the button, icon and label visibility
			// exactly as they were.
			if (data.getState() == 1) {
				btn_join_group.setVisibility(View.GONE);
				iv_grpup_state.setVisibility(View.VISIBLE);
				iv_grpup_state.setImageResource(R.drawable.icon_check);
				tv_group_state.setVisibility(View.VISIBLE);
				tv_group_state.setText("已申请");
			} else if (data.getState() == 2) {
				btn_join_group.setVisibility(View.GONE);
				iv_grpup_state.setVisibility(View.VISIBLE);
				iv_grpup_state.setImageResource(R.drawable.icon_lock);
				tv_group_state.setVisibility(View.VISIBLE);
				tv_group_state.setText("无权限");
			} else if (data.getState() == 3) {
				btn_join_group.setVisibility(View.VISIBLE);
				iv_grpup_state.setVisibility(View.GONE);
				tv_group_state.setVisibility(View.GONE);
			} else if (data.getState() == 4) {
				btn_join_group.setVisibility(View.VISIBLE);
				iv_grpup_state.setVisibility(View.GONE);
				tv_group_state.setVisibility(View.VISIBLE);
				tv_group_state.setText("已被拒绝");
			}
			// The listener is replaced on every bind. It opens GroupVerifyActivity with no extras,
			// so the tapped group is not passed on.
			btn_join_group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent localIntent = new Intent(mActivity, GroupVerifyActivity.class);
					mActivity.startActivity(localIntent);
				}
			});
			// Image, title and content are filled only for type-2 rows. The state handling above
			// runs for every row.
			if (data.getType() == 2) {
				iv_grpup.setImageResource(data.getGroupResourceId());
				tv_group_title.setText(data.getTitle());
				tv_group_content.setText(data.getContent());
			}

			return false;
		}

	}

	/**
	 * Binds the user's own group rows, including a badge for new items.
	 */
	static class GroupBinderMine implements ViewDataBinder<Group> {

		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_square_mine;
		}

		@Override
		public int[] getViewIds() {
			int[] ids = { R.id.iv_grpup, R.id.tv_group_title, R.id.tv_group_content, R.id.bv_group_redpoint };
			return ids;
		}

		@Override
		public void prepareView(SparseArray<View> views) {

		}

		@Override
		public boolean setViewValue(int index, SparseArray<View> views, Group data) {
			ImageView iv_grpup = (ImageView) views.get(R.id.iv_grpup);
			TextView tv_group_title = (TextView) views.get(R.id.tv_group_title);
			TextView tv_group_content = (TextView) views.get(R.id.tv_group_content);
			BadgeView bv_group_redpoint = (BadgeView) views.get(R.id.bv_group_redpoint);
			if (data.getType() == 1) {
				iv_grpup.setImageResource(data.getGroupResourceId());
				tv_group_title.setText(data.getTitle());
				tv_group_content.setText(data.getContent());
				// The count becomes text by string concatenation, so for example 5 shows as "5",
				// and 0 shows as "0" rather than hiding the badge.
				bv_group_redpoint.setText("" + data.getNewCount());
			}
			return true;
		}

	}

}
