/*
 * Decides how the app starts, and every path ends in startEventsActivity. onCreate counts the
 * stored events. When some exist and the device is online, it starts EventDataLoader and keeps the
 * progress bar until onLoadFinished reports the result. When offline, it shows a toast about older
 * data and opens the events list at once. With no stored events it hides the bar and opens the
 * events list after a fixed delay.
 */
package com.valvoria.rtmsummit.ui;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valvoria.rtmsummit.NoActionBarBaseActivity;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.loaders.BaseDataLoader;
import com.valvoria.rtmsummit.data.loaders.EventDataLoader;
import com.valvoria.rtmsummit.util.Utils;

public class SplashActivity extends NoActionBarBaseActivity implements
        LoaderManager.LoaderCallbacks<BaseDataLoader.Register> {

    /**
     * Delay in milliseconds before the events list opens when no events are stored, so 3000 is
     * three seconds.
     */
    private static final int C_SPLASH_DELAY = 3000;
    private Context mContext;
    private ProgressBar mProgressBar;

    private static final int LOADER_EVENT_DATA = 0;

    private static final String[] COLS = {
            "event._id",
            "event_name",
            "event_code"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Held for toasts and as the loader's context; it is this activity.
        mContext = this;

        final ContentResolver mContentResolver = mContext.getContentResolver();
        final Cursor mEvents = mContentResolver.query(EventtoContract.Event.CONTENT_URI,
                COLS, null, null,
                "event._id ASC");

        // A null cursor counts as zero events and takes the delayed path.
        final int cursorSize = mEvents == null ? 0 : mEvents.getCount();

        if (mEvents != null && cursorSize > 0) {

            if (Utils.isOnline(this)) {
                mEvents.moveToFirst();
                // restartLoader builds a new EventDataLoader through onCreateLoader, and forceLoad
                // starts it now; its result arrives in onLoadFinished.
                getLoaderManager().restartLoader(LOADER_EVENT_DATA, null, this).forceLoad();
            } else {
                Toast.makeText(mContext, R.string.no_internet_old_data, Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                startEventsActivity();
            }

        } else {
            mProgressBar.setVisibility(ProgressBar.INVISIBLE);

            // Created on the main thread, the Handler posts to its looper, so startEventsActivity
            // runs on the UI thread after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startEventsActivity();
                }
            }, C_SPLASH_DELAY);
        }
        if (mEvents != null) {
            // The cursor is used only for its count, so it is closed before onCreate returns on
            // every path.
            mEvents.close();
        }
    }

    private void startEventsActivity() {
        final Intent intent = new Intent(SplashActivity.this, EventsActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back from the events list
        // does not return here.
        finish();
    }

    @Override
    public Loader<BaseDataLoader.Register> onCreateLoader(int id, Bundle bundle) {
        return new EventDataLoader(mContext, this);
    }

    @Override
    public void onLoadFinished(Loader<BaseDataLoader.Register> loader, BaseDataLoader.Register data) {

        // Every result moves on, since the stored events are there. SERVER_ERROR also shows a
        // toast.
        if (data == BaseDataLoader.Register.SUCCESS) {
            // Fills the bar just before the events list opens.
            mProgressBar.setProgress(100);
        } else if (data == BaseDataLoader.Register.SERVER_ERROR) {
            Toast.makeText(mContext, R.string.service_unavailable, Toast.LENGTH_LONG).show();
        }
        startEventsActivity();
    }

    @Override
    public void onLoaderReset(Loader<BaseDataLoader.Register> loader) {

    }
}
