/*
 * Defines the app's local SQLite schema and creates it through Android's SQLiteOpenHelper. Public
 * constants name each table, private strings hold one CREATE statement per table, and onCreate
 * runs them. The framework calls onCreate when the database file is first opened, and onUpgrade
 * when DB_VERSION is above the stored version; onUpgrade drops every named table and calls
 * onCreate again, so an upgrade discards all stored rows. Link columns such as fk_event_id are
 * plain numeric columns with no FOREIGN KEY or UNIQUE clause, so SQLite enforces no relation or
 * uniqueness between tables.
 */
package com.valvoria.rtmsummit.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventtoDatabase extends SQLiteOpenHelper {

    /**
     * File name the helper opens; changing it makes the helper build a fresh, empty database under
     * the new name, and nothing here removes the old file.
     */
    public static final String DATABASE_NAME = "rtmsummit.db";
    /**
     * Raising this makes the framework call onUpgrade on existing installs, which wipes every
     * table, the pending_ ones included, before recreating them.
     */
    private static final int DB_VERSION = 1;

    /**
     * Table names are public so other classes query with the same strings used in the CREATE and
     * DROP statements here; renaming a value without raising DB_VERSION leaves existing installs
     * with the table under its old name.
     */
    public static final String TABLE_USER = "user";
    public static final String TABLE_EVENT = "event";
    public static final String TABLE_LOCATION = "location";
    public static final String TABLE_SESSION = "session";
    public static final String TABLE_SPEAKER = "speaker";
    public static final String TABLE_QUESTION = "question";
    public static final String TABLE_ANSWER = "answer";
    public static final String TABLE_DOCUMENT = "document";
    public static final String TABLE_SPONSOR_CATEGORY = "sponsor_category";
    public static final String TABLE_SESSION_TYPE = "session_type";
    public static final String TABLE_TRANSPORTATION = "transportation";
    public static final String TABLE_NOTIFICATION = "notification";
    public static final String TABLE_POINTS_INTEREST = "points_interest";
    public static final String TABLE_POINTS_INTEREST_CATEGORY = "points_interest_category";
    public static final String TABLE_EMERGENCY_NUMBERS = "emergency_numbers";
    public static final String TABLE_CLIENT_VISIT = "client_visits";
    public static final String TABLE_CUSTOMER_DEVELOPMENT = "customer_developments";
    public static final String TABLE_CUSTOMER_DEVELOPMENT_IMAGES = "customer_development_images";
    public static final String TABLE_CUSTOMER_INFO = "customer_info";
    public static final String TABLE_SUCCESS_IMAGES = "success_images";
    public static final String TABLE_VISIT_CHECKS = "visit_checks";
    public static final String TABLE_VISIT_MERGER = "visit_merger";
    public static final String TABLE_VISIT_GROUP = "visit_group";
    public static final String TABLE_SESSION_COMMENTS = "comments";
    /**
     * Unlike most tables above, the pending_ tables have no event id column, so this schema does
     * not scope their rows to an event.
     */
    public static final String TABLE_PENDING_VISIT_CHECK = "pending_visit_check";
    public static final String TABLE_PENDING_VISIT_IMAGE = "pending_visit_image";
    public static final String TABLE_PENDING_SESSION_COMMENT = "pending_session_comment";
    public static final String TABLE_PENDING_SESSION_RATE = "pending_session_rate";
    public static final String TABLE_PENDING_USER_VISIT = "pending_visit";
    public static final String TABLE_PENDING_SESSION_POLL = "pending_poll";
    public static final String TABLE_PENDING_SESSION_QUESTION = "pending_question";


    //SQL Statements
    private static final String CREATE_TABLE_USERS = "create table " + TABLE_USER + " (_id integer primary key autoincrement, "
            + "fk_event_id numeric not null, id_user integer not null, user_name text, user_last_name text, user_email text, user_company text, user_phone text, " +
            "user_phone_prefix text, user_country numeric, user_position text);";


    /**
     * Every column except _id is NOT NULL, so an insert that omits any of them, even
     * images_downloaded, fails with a constraint error. Declared types such as numeric or integer
     * are SQLite affinities, not checks, so text that does not look like a number is still stored
     * as text.
     */
    private static final String CREATE_TABLE_EVENTS = "create table " + TABLE_EVENT + " (_id integer primary key autoincrement, " +
            "event_id integer not null, event_code text not null, event_name text not null, event_start_date text not null, event_end_date text not null," +
            " event_description text not null, event_image_url text not null, event_imagen_thumb text not null, location_id "
            + "numeric not null, event_active numeric not null, images_downloaded numeric not null);" + " ";

    /**
     * Only the two weather columns may be null; numeric affinity keeps a decimal coordinate such
     * as 19.43 as a REAL value.
     */
    private static final String CREATE_TABLE_LOCATION = "create table " + TABLE_LOCATION + " (_id integer primary key autoincrement, "
            + "fk_event_id numeric not null, location_id integer not null, location_name text not null, location_address text not null, "
            + "location_latitude numeric not null, location_longitude numeric not null, location_weather_current text, " +
            "location_weather_forecast text, location_active numeric not null);";

    /**
     * Each row holds a single fk_speaker_id, so it points at one speaker. Dates and start and end
     * times are text, so sorting by them compares strings, not time values.
     */
    private static final String CREATE_TABLE_SESSIONS = "create table " + TABLE_SESSION + " (_id integer primary key autoincrement, " +
            "session_id integer not null, fk_event_id numeric not null, fk_session_type numeric not null, fk_speaker_id numeric not null," +
            " session_date text not null, session_name text not null, session_description text, session_start text not null, session_end text not null, session_room text not null" +
            ", session_pdf text, session_notes text, session_rate numeric not null, session_active numeric not null);" + " ";

    private static final String CREATE_TABLE_SPEAKERS = "create table " + TABLE_SPEAKER + " (_id integer primary key autoincrement, " +
            "fk_event_id numeric not null, speaker_id integer not null, speaker_name text not null, " +
            "speaker_position text, speaker_company text, speaker_cv text, speaker_email text, speaker_twitter text, speaker_linkedin text, speaker_picture text, speaker_active numeric not null);" + " ";

    /**
     * No constraint ties question_session_id to a session row or answer_question_id in the answer
     * table to a question row, so deleting a question leaves its answers in place.
     */
    private static final String CREATE_TABLE_QUESTIONS = "create table " + TABLE_QUESTION + " (_id integer primary key autoincrement, " +
            "fk_event_id numeric not null, question_session_id integer not null, question_id integer not null, " +
            "question_description text);" + " ";

    /**
     * fk_event_id comes before _id here, which matters only to code that reads columns by index
     * after SELECT *.
     */
    private static final String CREATE_TABLE_ANSWERS = "create table " + TABLE_ANSWER + " (fk_event_id numeric not null, _id integer primary key autoincrement, answer_question_id integer not null, answer_id integer not null, " +
            "answer_description text);" + " ";

    /**
     * nombre is declared integer, but integer affinity only converts values that look like
     * numbers, so text inserted there is kept as text.
     */
    private static final String CREATE_TABLE_DOCUMENTS = "create table " + TABLE_DOCUMENT + " (_id integer primary key autoincrement, " +
            "id_arc integer not null, fk_event_id numeric not null, nombre integer not null, desc text not null, archivo text not null);" + " ";

    private static final String CREATE_TABLE_SESSION_TYPES = "create table " + TABLE_SESSION_TYPE + " (_id integer primary key autoincrement, " +
            "fk_event_id numeric not null, sessiontype_id integer not null, sessiontype_name text not null, sessiontype_active numeric not null);" + " ";

    /**
     * notification_time_ago and notification_read are nullable, so a row inserted without them
     * reads back null, not 0.
     */
    private static final String CREATE_TABLE_NOTIFICATIONS = "create table " + TABLE_NOTIFICATION + " (_id integer primary key autoincrement, " +
            "fk_event_id numeric not null, notification_id integer not null, notification_message text not null, notification_description text, notification_time_ago numeric, notification_read numeric);" + " ";

    /**
     * This table and the next three name their event column evento_id rather than fk_event_id, so
     * queries must use each table's own column name.
     */
    private static final String CREATE_TABLE_POINTS_INTEREST = "create table " + TABLE_POINTS_INTEREST + " (_id integer primary key autoincrement, " +
            "lugar_interes_id numeric not null, lugar_interes_tipo_id integer not null, evento_id numeric not null, nombre text not null, " +
            "direccion text, latitud numeric not null, longitud numeric not null, estatus numeric not null);" + " ";

    private static final String CREATE_TABLE_POINTS_INTEREST_CATEGORIES = "create table " + TABLE_POINTS_INTEREST_CATEGORY + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, lugar_interes_tipo_id numeric not null, nombre text not null);" + " ";

    private static final String CREATE_TABLE_EMERGENCY_NUMBERS = "create table " + TABLE_EMERGENCY_NUMBERS + " (_id integer primary key autoincrement, " +
            "contacto_emergencia_id numeric not null, evento_id integer not null, nombre text not null, descripcion text, telefono text not null, estatus numeric not null);" + " ";

    /**
     * Every column except name, description and address is NOT NULL, so the image uuid, image
     * name, creation value and both status flags must be supplied on insert.
     */
    private static final String CREATE_TABLE_CLIENT_VISIT = "create table " + TABLE_CLIENT_VISIT + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, client_visit_id numeric not null, client_visit_name text, client_visit_description text, client_visit_address text, " +
            "client_visit_latitude numeric not null, client_visit_longitude numeric not null, client_visit_image_uuid text not null, client_visit_image text not null, " +
            "client_visit_image_created numeric not null, client_visit_status numeric not null, client_visit_visit_info_sent_status numeric not null);" + " ";

    /**
     * Rows belong to a visit through fk_client_visit_id, and the event column here is
     * fk_evento_id, a third spelling after fk_event_id and evento_id.
     */
    private static final String CREATE_TABLE_CUSTOMER_DEVELOPMENT = "create table " + TABLE_CUSTOMER_DEVELOPMENT + " (_id integer primary key autoincrement, " +
            "fk_evento_id numeric not null, customer_development_id numeric not null, fk_client_visit_id numeric not null, customer_development_name text, " +
            "customer_development_description text, customer_development_order numeric not null);";

    /**
     * Child rows of a customer development, linked by fk_customer_development_id. The uuid column
     * is spelled customer_development_image_uudi, and the customer info and success image tables
     * use the same uudi spelling, so queries must match it exactly.
     */
    private static final String CREATE_TABLE_CUSTOMER_DEVELOPMENT_IMAGES = "create table " + TABLE_CUSTOMER_DEVELOPMENT_IMAGES + " (_id integer primary key autoincrement, " +
            "fk_customer_development_id numeric not null, customer_development_image_id numeric not null, customer_development_image_uudi text not null, " +
            "customer_development_image_name text not null, customer_development_image_created numeric not null, fk_evento_id numeric not null);";


    private static final String CREATE_TABLE_CUSTOMER_INFO = "create table " + TABLE_CUSTOMER_INFO + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, customer_info_image_id numeric not null, fk_client_visit_id numeric not null, customer_info_image_uudi text not null, " +
            "customer_info_image_name text not null, customer_info_image_created numeric not null);" + " ";

    private static final String CREATE_TABLE_SUCCESS_IMAGES = "create table " + TABLE_SUCCESS_IMAGES + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, success_image_id numeric not null, fk_client_visit_id numeric not null, success_image_uudi text not null, " +
            "success_image_name text not null, success_image_created numeric not null);" + " ";

    /**
     * check_order has numeric affinity, so integer values sort numerically in ORDER BY, with 10
     * after 9.
     */
    private static final String CREATE_TABLE_VISIT_CHECKS = "create table " + TABLE_VISIT_CHECKS + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, check_id numeric not null, fk_client_visit_id numeric not null, " +
            "check_name text not null, check_order numeric not null);" + " ";

    /**
     * Comments are keyed by fk_session_id alone and carry no event column; comment_id is not
     * unique, so storing the same comment twice yields two rows.
     */
    private static final String CREATE_TABLE_SESSION_COMMENTS = "create table " + TABLE_SESSION_COMMENTS + " (_id integer primary key autoincrement, " +
            "fk_session_id numeric not null, comment_id numeric not null, comment_description text not null, " +
            "comment_name text, comment_last_name text, comment_email text, comment_date text);" + " ";


    private static final String CREATE_TABLE_VISIT_GROUPS = "create table " + TABLE_VISIT_GROUP + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, group_id numeric not null, group_name text not null);" + " ";

    /**
     * Each row pairs fk_group_id with fk_client_visit_id and places it by orden, so one visit can
     * appear in several groups and a group holds many visits.
     */
    private static final String CREATE_TABLE_VISIT_MERGER = "create table " + TABLE_VISIT_MERGER + " (_id integer primary key autoincrement, " +
            "evento_id numeric not null, fk_group_id numeric not null, fk_client_visit_id numeric not null, orden numeric not null);" + " ";


    /**
     * client_visit_success_ids is a single text column, so several ids are stored together in one
     * string whose format the writing code decides.
     */
    private static final String CREATE_TABLE_PENDING_VISIT_CHECK = "create table " + TABLE_PENDING_VISIT_CHECK + " (_id integer primary key autoincrement, " +
            "client_visit_success_ids text not null, client_visit_poll_id numeric not null);" + " ";

    private static final String CREATE_TABLE_PENDING_VISIT_IMAGE = "create table " + TABLE_PENDING_VISIT_IMAGE + " (_id integer primary key autoincrement, " +
            "client_visit_image_file_uri text not null, client_image_comment text, fk_client_visit_id numeric not null);" + " ";

    private static final String CREATE_TABLE_PENDING_SESSION_COMMENT = "create table " + TABLE_PENDING_SESSION_COMMENT + " (_id integer primary key autoincrement, " +
            "session_comment text not null, user_email text not null, session_id numeric not null);" + " ";

    /**
     * Nothing stops two rows with the same session_id and id_user_event, so repeated ratings are
     * kept as separate rows.
     */
    private static final String CREATE_TABLE_PENDING_SESSION_RATE = "create table " + TABLE_PENDING_SESSION_RATE + " (_id integer primary key autoincrement, " +
            "session_id numeric not null, session_rate numeric not null, id_user_event numeric not null);" + " ";

    private static final String CREATE_TABLE_PENDING_USER_VISIT = "create table " + TABLE_PENDING_USER_VISIT + " (_id integer primary key autoincrement, " +
            "visit_event_id numeric not null, visit_client_id numeric not null, visit_client_user_id numeric not null, " +
            "visit_client_comment text not null, visit_client_rate numeric not null);" + " ";

    private static final String CREATE_TABLE_PENDING_SESSION_POLL = "create table " + TABLE_PENDING_SESSION_POLL + " (_id integer primary key autoincrement, " +
            "fk_session_id numeric not null, poll_answer text not null);" + " ";

    private static final String CREATE_TABLE_PENDING_SESSION_QUESTION = "create table " + TABLE_PENDING_SESSION_QUESTION + " (_id integer primary key autoincrement, " +
            "question_session_id numeric not null, question_user_id numeric not null, question_content text not null);" + " ";

    /**
     * A null cursor factory makes queries return the default cursor type. The helper opens or
     * creates the file only when a readable or writable database is first requested, and that is
     * when onCreate or onUpgrade runs.
     */
    public EventtoDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All CREATE statements share one transaction: if any throws, setTransactionSuccessful is
        // skipped and endTransaction does not commit the tables created before it. No table
        // declares a foreign key, so the order of the statements does not matter to SQLite.
        db.beginTransaction();
        try {
            db.execSQL("PRAGMA automatic_index=off;");
            db.execSQL(CREATE_TABLE_USERS);
            db.execSQL(CREATE_TABLE_EVENTS);
            db.execSQL(CREATE_TABLE_LOCATION);
            db.execSQL(CREATE_TABLE_SESSIONS);
            db.execSQL(CREATE_TABLE_SPEAKERS);
            db.execSQL(CREATE_TABLE_QUESTIONS);
            db.execSQL(CREATE_TABLE_ANSWERS);
            db.execSQL(CREATE_TABLE_DOCUMENTS);
            db.execSQL(CREATE_TABLE_SESSION_TYPES);
            db.execSQL(CREATE_TABLE_NOTIFICATIONS);
            db.execSQL(CREATE_TABLE_POINTS_INTEREST);
            db.execSQL(CREATE_TABLE_POINTS_INTEREST_CATEGORIES);
            db.execSQL(CREATE_TABLE_EMERGENCY_NUMBERS);
            db.execSQL(CREATE_TABLE_CLIENT_VISIT);
            db.execSQL(CREATE_TABLE_CUSTOMER_DEVELOPMENT);
            db.execSQL(CREATE_TABLE_CUSTOMER_DEVELOPMENT_IMAGES);
            db.execSQL(CREATE_TABLE_CUSTOMER_INFO);
            db.execSQL(CREATE_TABLE_SUCCESS_IMAGES);
            db.execSQL(CREATE_TABLE_VISIT_CHECKS);
            db.execSQL(CREATE_TABLE_SESSION_COMMENTS);
            db.execSQL(CREATE_TABLE_VISIT_GROUPS);
            db.execSQL(CREATE_TABLE_VISIT_MERGER);
            db.execSQL(CREATE_TABLE_PENDING_VISIT_CHECK);
            db.execSQL(CREATE_TABLE_PENDING_VISIT_IMAGE);
            db.execSQL(CREATE_TABLE_PENDING_SESSION_COMMENT);
            db.execSQL(CREATE_TABLE_PENDING_SESSION_RATE);
            db.execSQL(CREATE_TABLE_PENDING_USER_VISIT);
            db.execSQL(CREATE_TABLE_PENDING_SESSION_POLL);
            db.execSQL(CREATE_TABLE_PENDING_SESSION_QUESTION);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // The exception is printed and not rethrown, so onCreate returns normally to the
            // framework even when the schema was not committed.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped by name whatever oldVersion and newVersion are, so every upgrade path
        // loses all rows; IF EXISTS keeps a table that was never created on this install from
        // raising an error.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPEAKER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANSWER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCUMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPONSOR_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_TYPE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSPORTATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS_INTEREST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS_INTEREST_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMERGENCY_NUMBERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIENT_VISIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISIT_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISIT_MERGER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER_DEVELOPMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER_DEVELOPMENT_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUCCESS_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISIT_CHECKS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_COMMENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_VISIT_CHECK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_VISIT_IMAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_SESSION_COMMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_SESSION_RATE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_USER_VISIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_SESSION_POLL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_SESSION_QUESTION);

        // Recreates every table from the current CREATE statements and sets automatic_index off
        // again for this connection.
        onCreate(db);
    }
}
