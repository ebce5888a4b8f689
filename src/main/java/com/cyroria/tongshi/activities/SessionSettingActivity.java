/*
 * Settings page for one conversation partner, identified by the int "uid" extra, or 0 if absent.
 * It offers three actions that each go through an HTTP task: turning message push on or off for
 * that user, reporting the user with one of four reasons, and deleting the friend after a
 * confirmation dialog. The push state lives in a per-user boolean preference, and when the push
 * request ends the switch is redrawn from either the sent state or that preference. A successful
 * delete also removes the friend row and that user's messages from the local database, then
 * finishes with result code 9903.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.httptask.DelFriendHttpTask;
import com.cyroria.tongshi.httptask.ReportUserHttpTask;
import com.cyroria.tongshi.httptask.UpdateMessagePushSettingHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.zcw.togglebutton.ToggleButton;

public class SessionSettingActivity extends BaseActivity {

    ToggleButton mMessagePushSwitch;
    TextView mReportTextView;
    TextView mDeleteFriendTextView;
    /**
     * Read once from the intent; this uid keys the push preference, every request and the local
     * deletes.
     */
    int mTargetUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_setting);
        setHomeBackEnable(true);

        mTargetUid = getIntent().getIntExtra("uid", 0);

        mMessagePushSwitch = (ToggleButton) findViewById(R.id.switch_message_push);
        mReportTextView = (TextView) findViewById(R.id.tv_report);
        mDeleteFriendTextView = (TextView) findViewById(R.id.tv_delete_friend);

        // For uids in the inclusive range 10000 to 10100 the report and delete rows are hidden;
        // for example 10050 hides both, while 9999 or 10101 shows them.
        if (mTargetUid >= 10000 && mTargetUid <= 10100) {
            mReportTextView.setVisibility(View.GONE);
            mDeleteFriendTextView.setVisibility(View.GONE);
        } else {
            mReportTextView.setVisibility(View.VISIBLE);
            mDeleteFriendTextView.setVisibility(View.VISIBLE);
        }

        // The preference key joins a fixed prefix with the uid, so uid 42 uses
        // "isMessagePushOpen42"; with nothing saved the switch starts on.
        Boolean isMessagePushOpen = PrefUtils.getBoolean("isMessagePushOpen" + mTargetUid, true, this);
        if (isMessagePushOpen) {
            mMessagePushSwitch.setToggleOn();
        } else {
            mMessagePushSwitch.setToggleOff();
        }

        mMessagePushSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The switch has already flipped when onToggle runs; the request sends the new
                // state as 1 for on and 0 for off, and the callbacks below settle what the switch
                // finally shows.
                new UpdateMessagePushSettingHttpTask() {
                    @Override
                    public void onError(UpdateMessagePushSettingHttpTask task, int error_code, String error_desc) {
                        super.onError(task, error_code, error_desc);
                        if (PrefUtils.getBoolean("isMessagePushOpen" + mTargetUid, true, getApplication())) {
                            mMessagePushSwitch.setToggleOn();
                        } else {
                            mMessagePushSwitch.setToggleOff();
                        }
                    }

                    @Override
                    public void onSuccess(UpdateMessagePushSettingHttpTask task) {
                        // On success the switch and the saved preference are both set from the
                        // state that was sent (0 means off). On error the preference keeps its old
                        // value and the switch is set back to match it.
                        if (task.getReqState() == 0) {
                            mMessagePushSwitch.setToggleOff();
                            PrefUtils.putBoolean("isMessagePushOpen" + mTargetUid, false, getApplication());
                        } else {
                            mMessagePushSwitch.setToggleOn();
                            PrefUtils.putBoolean("isMessagePushOpen" + mTargetUid, true, getApplication());
                        }
                    }
                }.setReqTargetUid(mTargetUid)
                        .setReqState(on ? 1 : 0)
                        .execute();
            }
        });

        mReportTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(mTargetUid);
            }
        });

        mDeleteFriendTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setCancelable(false) means the dialog closes only through one of its two
                // buttons, not by back or by touching outside.
                AlertDialog.Builder builder = new AlertDialog.Builder(SessionSettingActivity.this)
                        .setCancelable(false).setTitle("提示").setMessage("将删除此人并清除记录")
                        .setPositiveButton(getResources().getString(R.string.home_back_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The request also asks for messages to be deleted; the local
                                // cleanup runs only in onSuccess, so a failed request leaves the
                                // friend and the messages in the local database.
                                new DelFriendHttpTask() {
                                    @Override
                                    public void onSuccess(DelFriendHttpTask task) {
                                        Toast.makeText(SessionSettingActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                        FriendsDao friendsDao = DatabaseManager.getFriendsDao();
                                        // deleteByKey takes a long key, so the int uid is widened
                                        // here.
                                        friendsDao.deleteByKey((long) mTargetUid);

                                        // With uid 0, the default when no extra was passed, the
                                        // message delete is skipped, so it cannot match messages
                                        // whose sender or receiver is 0.
                                        if (mTargetUid != 0) {
                                            MessageDao messageDao = DatabaseManager.getMessageDao();
                                            // One SQL delete removes every message the user sent
                                            // or received; without detaching, entities the DAO
                                            // already holds in memory are left as they are.
                                            messageDao.queryBuilder().whereOr(MessageDao.Properties.Sender.eq(mTargetUid), MessageDao.Properties.Receiver.eq(mTargetUid))
                                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                                        }

                                        // The result code is set before finish so the calling
                                        // activity receives it in onActivityResult.
                                        setResult(9903);
                                        finish();
                                    }
                                }.setReqTargetUid(mTargetUid)
                                        .setReqDelMessage(true)
                                        .execute();

                            }
                        }).setNegativeButton(getResources().getString(R.string.home_back_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Shows four reasons and maps the chosen index to a reason code (0 to 105, 1 to 106, 2 to 107,
     * 3 to 108), then sends it with the uid in a ReportUserHttpTask that shows a toast on success.
     */
    void reportUser(final int uid) {
        new AlertDialog.Builder(this).setItems(new String[]{"该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int type = -1;
                switch (which) {
                    case 0:
                        type = 105;
                        break;
                    case 1:
                        type = 106;
                        break;
                    case 2:
                        type = 107;
                        break;
                    case 3:
                        type = 108;
                        break;
                }

                // Any index outside 0 to 3 leaves type at -1, so no report is sent.
                if (type >= 0) {
                    new ReportUserHttpTask() {
                        @Override
                        public void onSuccess(ReportUserHttpTask task) {
                            ToastUtil.showToast("举报成功");
                        }
                    }.setReqTargetUid(uid)
                            .setReqReason(type)
                            .execute();
                }
            }
        }).show();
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
