/*
 * Immutable daily weather entry for a city, passed between Android components as a Parcelable. The
 * public constructor takes a date in seconds since the epoch and Celsius temperatures, and
 * computes the weekday name and the Fahrenheit values once, so the getters only return stored
 * fields. The parcel constructor restores all nine fields in the order writeToParcel writes them,
 * so the two methods must change together.
 */
package com.valvoria.rtmsummit.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Weather implements Parcelable{

	private final String cityName;
	private final long dateNumeric;
	private final String dateString;
	private final int dayCelsius;
	private final int minCelsius;
	private final int maxCelsius;
	private final int dayFarenheit;
	private final int minFarenheit;
	private final int maxFarenheit;
	
	public Weather(String cityName, long dateNumeric, int dayCelsius,
			int minCelsius, int maxCelsius) {
		super();
		this.cityName = cityName;
		this.dateNumeric = dateNumeric;
		// Computes the weekday text once here, so later changes to the default locale or time zone
		// do not alter an existing object.
		this.dateString = getStringDate(dateNumeric);
		this.dayCelsius = dayCelsius;
		this.minCelsius = minCelsius;
		this.maxCelsius = maxCelsius;
		this.dayFarenheit = getFarenheit(dayCelsius);
		this.minFarenheit = getFarenheit(minCelsius);
		this.maxFarenheit = getFarenheit(maxCelsius);
	}

	public int getDayFarenheit() {
		return dayFarenheit;
	}

	public int getMaxFarenheit() {
		return maxFarenheit;
	}

	public int getMinFarenheit() {
		return minFarenheit;
	}

	public int getDayCelsius() {
		return dayCelsius;
	}

	public int getMaxCelsius() {
		return maxCelsius;
	}

	public int getMinCelsius() {
		return minCelsius;
	}

	public String getDateString() {
		return dateString;
	}

	public String getCityName() {
		return cityName;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; the derived weekday and
	 * Fahrenheit values are restored, not recomputed.
	 */
	private Weather(Parcel in){
		this.cityName = in.readString();
		this.dateNumeric = in.readLong();
		this.dateString = in.readString();
		this.dayCelsius = in.readInt();
		this.minCelsius = in.readInt();
		this.maxCelsius = in.readInt();
		this.dayFarenheit = in.readInt();
		this.minFarenheit = in.readInt();
		this.maxFarenheit = in.readInt();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(cityName);
		out.writeLong(dateNumeric);
		out.writeString(dateString);
		out.writeInt(dayCelsius);
		out.writeInt(minCelsius);
		out.writeInt(maxCelsius);
		out.writeInt(dayFarenheit);
		out.writeInt(minFarenheit);
		out.writeInt(maxFarenheit);
	}
	
	public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };
    
    private String getStringDate(long dateNumeric){
    	
    	// Multiplies by 1000 because dateNumeric is in seconds and Date expects milliseconds; the
    	// full weekday name follows the default locale and time zone.
    	long milliseconds = dateNumeric * 1000;
    	Date date = new Date (milliseconds);
    	return new SimpleDateFormat ("EEEE").format (date);
    }
    
    private int getFarenheit(double celsius){
    	
    	// The int cast truncates toward zero: 21 becomes 69.8, stored as 69, and -18 becomes -0.4,
    	// stored as 0.
    	return (int)(celsius*1.8 + 32);
    }
	
}
