/*
 * Lists conference sessions from a cursor grouped by session_date. A date header appears above the
 * first session of each day, and sessions are numbered from 1 within their day. Whenever a cursor
 * arrives, through the constructor or swapCursor, setSectionPositions records where each day
 * starts and setDates parses each row's date and start time; bindView, getDayPosition and
 * getHeaderDates read those lists. Clicks on a session or speaker area re-read their row by the
 * position stored in the view's tag and pass it to the hosting Context, which must implement both
 * listener interfaces.
 */
package com.valvoria.rtmsummit.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.fragment.list.SpeakersListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class SessionCursorAdapter extends CursorAdapter implements View.OnClickListener {

	private Typeface arial,arialBold;
	private LayoutInflater mInflater;
	/**
	 * C_ES is compared with the default locale's language to pick the header format; the rest are
	 * English ordinal suffixes.
	 */
	private static final String C_ND = "nd", C_RD = "rd", C_TH = "th", C_ST = "st", C_ES = "es";

	/**
	 * Rewritten on each bind from the current row and then reformatted in place, so its value only
	 * matters within one bindView call.
	 */
	private String headerDate;
	/**
	 * Cursor positions where each day begins, ascending; mHeaderDates holds the trimmed
	 * session_date at the same index.
	 */
	private ArrayList<Integer> mHeaders = new ArrayList<Integer>();
	private ArrayList<String> mHeaderDates = new ArrayList<String>();
	/**
	 * One parsed start date-time per row that parses; failed rows are skipped, so indexes match
	 * cursor positions only while every row parses.
	 */
	private ArrayList<Date> mDates = new ArrayList<Date>();
	private Date date;
	private SpeakersListFragment.OnSpeakerSelectedListener onSpeakerSelected;
	private OnSessionSelectedListener onSessionClickListener;

	/**
	 * Receives the session's 1-based position in the whole cursor, as a string, and its
	 * session_id.
	 */
	public interface OnSessionSelectedListener {
		public void onSessionSelected(String sessionOrder, long sessionId);
	}

	public SessionCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = LayoutInflater.from(context);	

		arial = Typeface.createFromAsset(mContext.getAssets(), "fonts/Arial.ttf");
		arialBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/ArialBold.ttf");

		// Casting both listeners up front makes a host that lacks either fail at construction with
		// a message naming the interface, rather than later on a click.
		try {
			onSessionClickListener = (OnSessionSelectedListener) mContext;
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext
					+ " must implement OnSessionSelectedListener!");
		}
		try {
			onSpeakerSelected = (SpeakersListFragment.OnSpeakerSelectedListener) mContext;
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext
					+ " must implement OnSpeakerSelectedListener!");
		}

		// Builds both lists from the initial cursor so bindView and getDayPosition have data
		// before any swap.
		setSectionPositions(c);
		setDates(c);

	}

	//Convierte strings a fecha e ingresa a array list mDates
	private void setDates(Cursor c) {
		mDates.clear();
		// Expects session_date as year-month-day and session_start as hours:minutes:seconds,
		// joined by one space.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		if(c != null){
			c.moveToFirst();
			while(!c.isAfterLast()){
				int sessionStartIndex = c.getColumnIndexOrThrow("session_start");
				String sessionStart = c.getString(sessionStartIndex);
				int dateIndex = c.getColumnIndexOrThrow("session_date");
				String sessionDate = c.getString(dateIndex);
				String dateInString = sessionDate + " " + sessionStart;

				try {
					Date date = formatter.parse(dateInString);
					mDates.add(date);

				} catch (ParseException e) {
					e.printStackTrace();
				}


				c.moveToNext();
			}
		}
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		setSectionPositions(newCursor);
		setDates(newCursor);
		return super.swapCursor(newCursor);
	}

	private void setSectionPositions(Cursor newCursor) {
		mHeaderDates.clear();
		mHeaders.clear();
		// Starts empty so the first row opens a header.
		String mHeader = "";

		if (newCursor != null) {
			newCursor.moveToFirst();
			while (!newCursor.isAfterLast()) {
				int position = newCursor.getPosition();
				int headerDateIndex = newCursor.getColumnIndexOrThrow("session_date");
				String headerDate = newCursor.getString(headerDateIndex).trim();
				// A header is recorded whenever the trimmed date differs from the previous row's,
				// so rows of one day must be adjacent; dates A, A, B, A give headers at 0, 2 and
				// 3.
				if (!mHeader.equals(headerDate)) {
					mHeaders.add(position);
					mHeaderDates.add(headerDate);
					mHeader = headerDate;
				}

				newCursor.moveToNext();
			}

		}

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView tvSessionName =  (TextView) view.findViewById(R.id.tv_session_name);
		TextView tvSessionRoom =  (TextView) view.findViewById(R.id.tv_session_room);
		TextView tvSessionHour =  (TextView) view.findViewById(R.id.tv_session_hour);
		TextView tvSessionNumber =  (TextView) view.findViewById(R.id.tv_session_number);
		RelativeLayout rlSessionWrapper = (RelativeLayout)view.findViewById(R.id.rl_session_wrapper);
		RelativeLayout rlSpeakerWrapper = (RelativeLayout)view.findViewById(R.id.rl_speaker_wrapper);
		TextView tvSpeakerName = (TextView)view.findViewById(R.id.tv_speaker_name);
		TextView tvSpeakerPosition = (TextView)view.findViewById(R.id.tv_speaker_position);
		TextView tvHeader = (TextView) view.findViewById(R.id.tv_date_header);
		int cursorPosition = cursor.getPosition();
		// The position goes into the tag so onClick can return to this row later, when the cursor
		// may point elsewhere.
		rlSessionWrapper.setTag(cursorPosition);
		rlSpeakerWrapper.setTag(cursorPosition);
		rlSessionWrapper.setOnClickListener(this);

		tvSessionName.setTypeface(arialBold);
		tvSessionRoom.setTypeface(arial);
		tvSessionHour.setTypeface(arial);
		tvSpeakerName.setTypeface(arialBold);
		tvSpeakerPosition.setTypeface(arial);
		tvSessionNumber.setTypeface(arialBold);
		tvHeader.setTypeface(arialBold);

		int sessionNameIndex = cursor.getColumnIndexOrThrow("session_name");
		int sessionStartIndex = cursor.getColumnIndexOrThrow("session_start");
		int sessionEndIndex = cursor.getColumnIndexOrThrow("session_end");
		int sessionRoomIndex = cursor.getColumnIndexOrThrow("session_room");
		int speakerNameIndex= cursor.getColumnIndexOrThrow("speaker_name");
		int positionSpeakerIndex = cursor.getColumnIndexOrThrow("speaker_position");
		int headerDateIndex = cursor.getColumnIndexOrThrow("session_date");

		String sessionName= cursor.getString(sessionNameIndex);
		String sessionRoom = cursor.getString(sessionRoomIndex);
		String speakerName = cursor.getString(speakerNameIndex);
		String speakPosition = cursor.getString(positionSpeakerIndex);
		headerDate = cursor.getString(headerDateIndex).trim();
		String sessionEnd = cursor.getString(sessionEndIndex);
		String sessionStart = cursor.getString(sessionStartIndex);

		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("h:mm a",Locale.getDefault());

		// The speaker row is only clickable, and shows its arrow, when speaker_name has more than
		// one character. Both are set either way, since the view may be recycled.
		ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow_speaker);
		// The speaker row is clickable and shows its arrow only when speaker_name has more than
		// one character; both states are set every time because the view may be recycled.
		if(speakerName.length()> 1){
			rlSpeakerWrapper.setOnClickListener(this);
			ivArrow.setImageResource(R.drawable.btn_flecha_abajo);
		}else{
			rlSpeakerWrapper.setOnClickListener(null);
			ivArrow.setImageResource(android.R.color.transparent);
		}

		// Turns 24-hour text into the locale's 12-hour form, e.g. "14:05:00" becomes "2:05 PM" in
		// English. Whatever isn't converted before a parse failure is shown as the raw string.
		try {
			Date dateSessionStart = formatoDelTexto.parse(sessionStart);
			sessionStart = outputDateFormat.format(dateSessionStart);

			Date dateSessionEnd = formatoDelTexto.parse(sessionEnd);
			sessionEnd = outputDateFormat.format(dateSessionEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

		String lang = Locale.getDefault().getLanguage();

		String sessionHour = sessionStart  + mContext.getString(R.string.to_hour) + sessionEnd;

		int position = cursor.getPosition();
		// getLastPosition makes the number per day: the header row is 1, the next 2, and so on.
		int lastPosition = getLastPosition(position);

		String sessionNumber = mContext.getString(R.string.session_number,lastPosition);

		// Only a day's first row shows the header; other rows hide it with GONE.
		if(mHeaders.contains(position)){

			// Spanish headers use day, full month name and year, and WordUtils capitalises the
			// first letter of each word.
			if(lang.equals(C_ES)){
				SimpleDateFormat formatHeader = new SimpleDateFormat("dd MMMM yyyy",Locale.getDefault());

				try {
					date = formatter.parse(headerDate);
					headerDate = formatHeader.format(date);

					headerDate = WordUtils.capitalize(headerDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{
				// Other languages get month, day with an ordinal suffix, a comma and the year; day
				// 22 gives "<Month> 22nd, <year>".
				try {
					date = formatter.parse(headerDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat outputDateFormatMonth = new SimpleDateFormat("MMMM",Locale.getDefault());
				SimpleDateFormat outputDateFormatDay = new SimpleDateFormat("d",Locale.getDefault());
				SimpleDateFormat outputDateFormatYear = new SimpleDateFormat("yyyy", Locale.getDefault());

				String year = outputDateFormatYear.format(date);	
				String month = outputDateFormatMonth.format(date);
				String suffix;
				String day = outputDateFormatDay.format(date);
				int dayOfMonth = Integer.parseInt(day);
				suffix = getDayOfMonthSuffix(dayOfMonth); 
				month = month + " " + day + suffix ;
				headerDate = month +", "+year;

				headerDate = WordUtils.capitalize(headerDate);

			}
			tvHeader.setVisibility(View.VISIBLE);

		}else{
			tvHeader.setVisibility(View.GONE);
		}

		tvHeader.setText(headerDate);
		tvSessionNumber.setText(sessionNumber);
		tvSessionName.setText(sessionName.toUpperCase(Locale.getDefault()));
		tvSessionRoom.setText(sessionRoom);
		tvSessionHour.setText(sessionHour);
		tvSpeakerName.setText(speakerName.toUpperCase(Locale.getDefault()));
		tvSpeakerPosition.setText(speakPosition);

	}

	/**
	 * Keeps the distance from the last header at or before position, plus one, relying on mHeaders
	 * being ascending. With headers [0, 4], position 6 gives 6 - 4 + 1 = 3. It returns 0 if no
	 * header qualifies.
	 */
	private int getLastPosition(int position) {
		int lastPosition = 0;
		int headersSize = mHeaders.size();
		for (int i = 0; i < headersSize; i++) {
			int headerItem = mHeaders.get(i);
			if(headerItem <= position){				
				lastPosition = (position - headerItem) + 1; 				
			}
		}
		return lastPosition;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.session_item,parent,false);
	}

	@Override
	public void onClick(View v) {		

		try{
			// Reads back the cursor position that bindView stored in the tag.
			int position = (Integer) v.getTag();
			Cursor cursor = getCursor();
			cursor.moveToPosition(position);
			int speakNameIndex= cursor.getColumnIndexOrThrow("speaker_name");
			int speakerImageIndex = cursor.getColumnIndexOrThrow("speaker_picture");
			int speakerPositionIndex= cursor.getColumnIndexOrThrow("speaker_position");
			int speakerCompanyIndex= cursor.getColumnIndexOrThrow("speaker_company");
			int speakerCVIndex= cursor.getColumnIndexOrThrow("speaker_cv");
			int speakerTwitterIndex = cursor.getColumnIndexOrThrow("speaker_twitter");
			int speakerEmailIndex = cursor.getColumnIndexOrThrow("speaker_email");
			int speakerLinkedInIndex = cursor.getColumnIndexOrThrow("speaker_linkedin");

			String speakerName = cursor.getString(speakNameIndex);
			String speakerImageUrl= cursor.getString(speakerImageIndex);
			String speakerPosition = cursor.getString(speakerPositionIndex);
			String speakerCompany= cursor.getString(speakerCompanyIndex);
			String speakerCV = cursor.getString(speakerCVIndex);
			String speakerTwitter = cursor.getString(speakerTwitterIndex);
			String speakerEmail = cursor.getString(speakerEmailIndex);
			String speakerLinkedIn = cursor.getString(speakerLinkedInIndex);

			switch (v.getId()) {
			case R.id.rl_speaker_wrapper:
				onSpeakerSelected.onSpeakerSelected(speakerName,speakerPosition,speakerCompany,speakerCV,
						speakerImageUrl,speakerTwitter,speakerEmail,speakerLinkedIn);
				break;

			case R.id.rl_session_wrapper:
				int sessionIdIndex = cursor.getColumnIndexOrThrow("session_id");
				long sessionId = cursor.getLong(sessionIdIndex);
				// The order passed on is the 1-based position in the whole cursor, not the per-day
				// number shown in the row.
				onSessionClickListener.onSessionSelected(String.valueOf(position + 1), sessionId);
				break;
			}
		}catch(IllegalStateException | StaleDataException e){
			e.printStackTrace();
		}

	}

	/**
	 * Returns the English ordinal suffix; 11, 12 and 13 fall to the default and get "th".
	 */
	String getDayOfMonthSuffix(int day) {
		String s;
		switch (day)
		{
		case 1:
		case 21:
		case 31:
			s = C_ST;
			break;
		case 2:
		case 22:
			s = C_ND;
			break;
		case 3:
		case 23:
			s = C_RD;
			break;
		default:
			s = C_TH;
			break;
		}
		return s;
	}

	/**
	 * Maps a day index to the cursor position of that day's header, clamping to the last day: with
	 * 3 days, dayToGo 5 returns the third header's position. A negative index or an empty header
	 * list makes get throw.
	 */
	public int getDayPosition(int dayToGo) {
		return dayToGo > mHeaders.size()-1 ? 
				mHeaders.get(mHeaders.size()-1) 
				: mHeaders.get(dayToGo);
	}

	//position se inicializa en -1 ya que si no recorre el array o si no entra a compareTo
	//se da por hecho que la fecha buscada es menor a todas las del array de fechas y debe
	//retornarse al primer día.
	public int getDayPosition(Date dateCurrent) {

		int position = -1;

		// Keeps the last index whose date is at or before dateCurrent, which assumes mDates is
		// ascending. Starts of 9:00, 11:00 and 14:00 with a current time of 12:00 give 1. The
		// result indexes mDates, not mHeaders.
		for (int i = 0; i < mDates.size(); i++) {

			Date arrDate = mDates.get(i);

			if(dateCurrent.compareTo(arrDate) >= 0){
				position = i;
			}
		}

		if(position == -1){
			position = 0;
		}

		return position;
	}

	/**
	 * Returns the adapter's own list, one trimmed session_date per day in cursor order. Each
	 * swapCursor clears and refills it.
	 */
	public ArrayList<String> getHeaderDates() {
		return mHeaderDates;
	}

}
