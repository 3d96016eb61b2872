/*
 * Lists an event's points of interest, filtered by a category spinner, and opens a tapped point on
 * the map screen. Two loaders run in a chain. onCreate starts the category loader with the intent
 * extras. When its cursor arrives, it fills the spinner and installs a selection listener, and
 * each selection restarts the points loader with the extras plus the chosen category. Category 0
 * loads every point of the event, and any other id adds a category filter. A tapped row's name,
 * address, latitude and longitude go to MapFragmentActivity under its public keys.
 */
package com.valvoria.rtmsummit.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.PointsInterestAdapter;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

public class PointsInterestActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ItemClickSupport.OnItemClickListener {

    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on, so the two must differ.
     */
    private static final int LOADER_POINT_INTEREST_CATEGORIES = 0;
    private static final int LOADER_POINTS_INTEREST = 1;
    /**
     * Category projection: lugar_interes_tipo_id is read on selection and nombre is shown, and _id
     * is there because SimpleCursorAdapter requires that column.
     */
    private static final String[] COLS_POINT_INTEREST_CATEGORIES = {
            "_id",
            "lugar_interes_tipo_id",
            "nombre"

    };

    /**
     * Point projection; onItemClick reads nombre, direccion, latitud and longitud from it by name.
     */
    private static final String[] COLS_POINT_INTEREST = {
            "_id",
            "direccion",
            "nombre",
            "longitud",
            "latitud"
    };

    private TwoWayView mRecyclerView;
    private PointsInterestAdapter mPointsInterestAdapter;
    private AppCompatSpinner spinnerPointsCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_interest);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_points_interest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = (TwoWayView) findViewById(R.id.recycler_points_interest);
        mRecyclerView.setHasFixedSize(true);
        // Draws the emergency_divider drawable between point rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.emergency_divider)));

        final ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(this);

        spinnerPointsCategories = (AppCompatSpinner)
                findViewById(R.id.spinner_point_interest_categories);

        // The list starts empty, and rows come from the points loader.
        mPointsInterestAdapter = new PointsInterestAdapter(this, null);
        mRecyclerView.setAdapter(mPointsInterestAdapter);

        // The extras carry the event id that the category loader reads as event_id.
        final Bundle extras = getIntent().getExtras();

        // Only the category loader starts here; the points loader waits for the spinner's first
        // selection.
        getLoaderManager().initLoader(
                LOADER_POINT_INTEREST_CATEGORIES, extras, this).forceLoad();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader loader = null;

        switch (id) {
            case LOADER_POINT_INTEREST_CATEGORIES:
                // Falls back to "0" when event_id is absent, but args itself must be non-null,
                // which it is only when the intent carried extras.
                final String eventIdStr = args.getString(
                        "event_id", "0");

                final String whereCategories =
                        "evento_id" +
                                " = ?";

                loader = new CursorLoader(this,
                        EventtoContract.PointInterestCategory.CONTENT_URI,
                        COLS_POINT_INTEREST_CATEGORIES,
                        whereCategories,
                        new String[]{eventIdStr},
                        null);
                break;
            case LOADER_POINTS_INTEREST:
                // getLong yields 0 when the key is absent, which is how the all-categories branch
                // reaches this loader.
                final long pointInterestCategory = args.getLong(
                        "lugar_interes_tipo_id");

                final String eventId = args.getString("event_id");

                String where = "evento_id" +
                        " = ?";

                // A nonzero category is appended as a literal number, so category 4 gives
                // "evento_id = ? AND lugar_interes_tipo_id = 4".
                if (pointInterestCategory != 0) {
                    where +=
                            " AND " + "lugar_interes_tipo_id" +
                                    " = " + pointInterestCategory;
                }

                loader = new CursorLoader(this,
                        EventtoContract.PointInterest.CONTENT_URI,
                        COLS_POINT_INTEREST,
                        where,
                        new String[]{String.valueOf(eventId)},
                        null);
                break;
        }

        // Stays null for any other id.
        return loader;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case LOADER_POINT_INTEREST_CATEGORIES:
                final String[] from = {
                        "nombre",
                };

                final int[] to = {
                        android.R.id.text1
                };

                // Binds each category row's nombre to text1 of the spinner item layout, using the
                // loader's cursor directly.
                SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,
                        R.layout.spinner_points_interest_item,
                        data,
                        from,
                        to);

                mAdapter.setDropDownViewResource(R.layout.points_interest_spinner_dropdown_item);

                spinnerPointsCategories.setAdapter(mAdapter);

                // The listener is set again on every category load, and the spinner also calls it
                // for its first selection, which starts the first points load.
                spinnerPointsCategories.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // For a SimpleCursorAdapter, the item at a position is the
                                // category cursor moved to that row.
                                final Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                                // Read as an int but stored with putLong below, so getLong in
                                // onCreateLoader finds it.
                                final int categoryId = cursor.getInt(
                                        cursor.getColumnIndexOrThrow(
                                                "lugar_interes_tipo_id")
                                );

                                // getExtras returns a new copy on each call, so a category put
                                // here never carries into the next selection, and the else branch
                                // loads all points without removing a key.
                                final Bundle args = getIntent().getExtras();

                                if (categoryId != 0) {

                                    args.putLong(
                                            "lugar_interes_tipo_id",
                                            categoryId);

                                    // restartLoader discards the previous points query so the new
                                    // category takes effect; initLoader would keep the old loader
                                    // and its old args.
                                    getLoaderManager().restartLoader(
                                            LOADER_POINTS_INTEREST, args, PointsInterestActivity.this).forceLoad();

                                } else {
                                    //All categories
                                    getLoaderManager().restartLoader(
                                            LOADER_POINTS_INTEREST, args, PointsInterestActivity.this).forceLoad();
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        }
                );

                break;
            case LOADER_POINTS_INTEREST:
                // The new cursor is swapped in even when empty, so a category without points
                // shows none.
                if (data != null) {
                    mPointsInterestAdapter.swapCursor(data);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Reads the tapped row from the cursor the adapter returns for this position, and ignores
        // the tap when that is null.
        final Cursor cursor = ((PointsInterestAdapter) parent.getAdapter()).getItem(position);
        if (cursor != null) {
            int pointInterestNameIndex =
                    cursor.getColumnIndexOrThrow("nombre");

            int pointInterestAddressIndex =
                    cursor.getColumnIndexOrThrow("direccion");

            int pointInterestLatitudeIndex =
                    cursor.getColumnIndexOrThrow("latitud");

            int pointInterestLongitudeIndex =
                    cursor.getColumnIndexOrThrow("longitud");


            final String pointInterestName = cursor.getString(pointInterestNameIndex);
            final String pointInterestAddress = cursor.getString(pointInterestAddressIndex);
            // Coordinates are read and sent as doubles, matching the getDouble reads in
            // MapFragmentActivity.
            final double latitude = cursor.getDouble(pointInterestLatitudeIndex);
            final double longitude = cursor.getDouble(pointInterestLongitudeIndex);

            final Intent intent = new Intent(this, MapFragmentActivity.class);
            intent.putExtra(MapFragmentActivity.KEY_EVENT_NAME, pointInterestName);
            intent.putExtra(MapFragmentActivity.KEY_EVENT_ADDRESS, pointInterestAddress);
            intent.putExtra(MapFragmentActivity.KEY_EVENT_LATITUDE, latitude);
            intent.putExtra(MapFragmentActivity.KEY_EVENT_LONGITUDE, longitude);
            startActivity(intent);

        }
    }
}
