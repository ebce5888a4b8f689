/*
 * Shows pending session requests in a list backed by SessionRequestAdapter. The adapter is created
 * and loaded once in onCreate, and it tracks changes only while the screen is in the foreground,
 * between onResume and onPause.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.cyroria.tongshi.adapters.SessionRequestAdapter;
import com.milelix.tongshi.R;

public class SessionRequestActivity extends BaseActivity {

    SessionRequestAdapter mAdapter;
    ListView mListView;


    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter is set in onCreate, which Android always runs before onResume, so it is not
        // null here.
        mAdapter.startTracking();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.stopTracking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_request);
        setHomeBackEnable(true);

        mListView = (ListView) this.findViewById(R.id.lv_session_request);
        mAdapter = new SessionRequestAdapter(this);
        mListView.setAdapter(mAdapter);

        mAdapter.loadAll();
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
