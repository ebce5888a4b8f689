/*
 * Shows the friend-message session list and routes taps. The title-bar text opens
 * SessionRequestActivity, and a row opens EmailDetailActivity with that session's uid as an int
 * "uid" extra. The adapter is filled once in onCreate. It then tracks changes only between
 * onResume and onPause, with an extra refresh on each resume.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyroria.tongshi.adapters.SessionListAdapter;
import com.cyroria.tongshi.entity.Session;
import com.milelix.tongshi.R;

public class SessionListActivity extends BaseActivity {

    SessionListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);

        setTitle("好友消息");
        setHomeBackEnable(true);
        setRightTextView(R.string.activity_session_remaind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(SessionListActivity.this, SessionRequestActivity.class);
                startActivity(localIntent);
            }
        });

        final ListView lv = (ListView) findViewById(R.id.lv_session);
        mAdapter = new SessionListAdapter(this);
        // Data is loaded before the adapter is attached, so the list's first draw already has the
        // rows.
        mAdapter.loadAll();
        lv.setAdapter(mAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent localIntent = new Intent(SessionListActivity.this, EmailDetailActivity.class);
                // getItem returns Object, so this cast relies on the adapter holding only Session
                // items.
                localIntent.putExtra("uid", ((Session) mAdapter.getItem(position)).getUid().intValue());
                startActivity(localIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startTracking here pairs with stopTracking in onPause, so the adapter follows changes
        // only while the screen is visible; refresh then picks up anything that changed while it
        // was paused.
        mAdapter.startTracking();

        mAdapter.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.stopTracking();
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
