/*
 * Base activity for screens that run loaders returning a Bundle with a status code and show a
 * blocking progress dialog meanwhile. onLoadFinished reads the code, dismisses the dialog and
 * passes the result to one of four abstract handlers with the loader id. Subclasses own the
 * handlers and call showProgressDialog themselves. A code that matches none of the four cases, or
 * null data, leaves the dialog showing and calls no handler.
 */
package com.valvoria.rtmsummit.ui;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.loaders.UploadVisitLoader;

public abstract class AbstractLoadingActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Bundle>{
	
	/**
	 * Set to this in onCreate and returned by getContext, so it is null until onCreate runs.
	 */
	protected Context context;	

	private ProgressDialog mProgressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(R.string.loading);
		// Not cancelable, so Back cannot close it; only dismissProgressDialog or onDestroy removes
		// it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.please_wait));
	}
	
	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
		if(data != null) {
			// A missing key reads as 0.
			int status_code = data.getInt("prefix_status_code", 0);
			// Passed to each handler so one subclass can tell apart several loaders that share
			// these callbacks.
			int loaderId = loader.getId();
			switch (status_code) {
			case UploadVisitLoader.STATUS_SUCCESS:
				dismissProgressDialog();
				onSuccess(data, loaderId);
				break;
			case UploadVisitLoader.STATUS_SERVER_FAILURE:
				dismissProgressDialog();
				onServerFailure(data, loaderId);
				break;
			case UploadVisitLoader.STATUS_NETWORK_FAILURE:
				dismissProgressDialog();
				onNetworkFailure(data, loaderId);
				break;
			case UploadVisitLoader.STATUS_FAILURE:
				dismissProgressDialog();
				onFailure(data, loaderId);
				break;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<Bundle> loader) {
	}
	
	protected void showProgressDialog() {
		// The isShowing check makes repeated calls harmless while the dialog is up.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		// new Handler() binds to the calling thread's looper, so the cancel and its isShowing
		// check run after the current callback returns, not inline.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The dialog's window goes with the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	protected Context getContext() {
		return context;
	}
	
	/**
	 * Each handler gets the whole result bundle as well as the id of the loader that produced it.
	 */
	protected abstract void onServerFailure(Bundle data, int loaderId);
	protected abstract void onNetworkFailure(Bundle data, int loaderId);
	protected abstract void onFailure(Bundle data, int loaderId);
	protected abstract void onSuccess(Bundle data, int loaderId);
}
