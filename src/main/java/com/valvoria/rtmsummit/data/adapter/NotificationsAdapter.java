/*
 * Shows each notification_message row as a line of text with a leading alert icon chosen by its
 * notification_read flag. newView only inflates the item layout, and bindView sets font, text and
 * icon each time a row is bound.
 */
package com.valvoria.rtmsummit.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;

public class NotificationsAdapter extends CursorAdapter  {

	private Typeface arial;
	private LayoutInflater mLayoutInflater;



	public NotificationsAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mLayoutInflater = LayoutInflater.from(context);	
		arial = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");

	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView tvNotification =  (TextView) view.findViewById(R.id.tv_notification);

		int notificationTitleIndex = cursor.getColumnIndexOrThrow("notification_message");
		int notificationReadIndex = cursor.getColumnIndexOrThrow("notification_read");
		
		int icon;
		// A read value of 0 means unread and gets the "on" icon; any other value, such as 1, gets
		// the "off" icon.
		if(cursor.getInt(notificationReadIndex) == 0){
			icon = R.drawable.icono_alerta_on;
		}else{
			icon = R.drawable.icono_alerta_off;
		}

		String notificationTitle = cursor.getString(notificationTitleIndex);

		tvNotification.setTypeface(arial);

		tvNotification.setText(notificationTitle);

		// The icon is set on every bind, so a recycled view never keeps the previous row's icon.
		tvNotification.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		return mLayoutInflater.inflate(R.layout.notification_item, parent,false);
	}

}
