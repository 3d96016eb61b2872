/*
 * Exposes the app's local SQLite tables through a content provider. A static UriMatcher maps each
 * content URI under one authority to an integer code, and every method switches on that code to
 * pick a table, a join or a row. A bare path such as "event" addresses a whole table, and a path
 * ending in a number addresses one row or a filtered set. Inserts are accepted only on bare paths,
 * updates only on numbered paths, and deletes on both. Reads are built with SQLiteQueryBuilder,
 * adding joins, active-flag filters and grouping that depend on the code and on whether the
 * caller's selection is null, empty or set. Writes notify content observers, and applyBatch sends
 * a list of operations back through these same methods inside one database transaction.
 */
package com.valvoria.rtmsummit.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Each provider instance holds one database helper, created in onCreate and used by every read and
 * write. The routing table, URI_MATCHER together with the codes, is static and shared by all
 * instances.
 */
public class EventtoProvider extends ContentProvider
{
    /**
     * Prefix of every IllegalArgumentException message thrown when a URI maps to no case. The
     * offending URI is appended after it, and insert also adds " for insert ".
     */
    private static final String INVALID_URI_MESSAGE = "Invalid Uri: ";
    /**
     * Placed between a column name and a value to build the fixed where clauses, so "event_id" +
     * EQUALS + "7" becomes "event_id = 7".
     */
    private static final String EQUALS = " = ";

    /**
     * Authority under which every pattern below is registered. A URI with a different authority
     * matches nothing and falls through to NO_MATCH.
     */
    public static final String AUTHORITY_PART = "com.valvoria.rtmsummit.data.EventtoProvider";
    /**
     * Built with NO_MATCH (-1) as the result for unknown URIs. Such URIs reach the default branch
     * of each switch, which throws, or get a null type in getType.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Helper assigned in onCreate. getReadableDatabase or getWritableDatabase is called on it for
     * each request; no open database is kept in a field here.
     */
    private EventtoDatabase mEventtoDatabase;

    /**
     * Match codes returned by URI_MATCHER. Each must be distinct, because two patterns sharing a
     * value could not be told apart, and two equal labels in one of the switches below would not
     * compile.
     */
    public static final int CODE_ALL_EVENTS = 100;
    public static final int CODE_SINGLE_EVENT = 110;
    public static final int CODE_ALL_LOCATION = 200;
    public static final int CODE_SINGLE_LOCATION = 210;
    public static final int CODE_ALL_SESSION = 300;
    public static final int CODE_SINGLE_SESSION = 310;
    public static final int CODE_ALL_SPEAKER = 400;
    public static final int CODE_SINGLE_SPEAKER = 410;
    public static final int CODE_ALL_QUESTION = 500;
    public static final int CODE_SINGLE_QUESTION = 510;
    public static final int CODE_ALL_ANSWER = 600;
    /**
     * Code for "answer/#". Query reads the number as a question id and returns that question's
     * answers, while delete and update read it as an answer_id.
     */
    public static final int CODE_ALL_ANSWER_FILTERED = 610;
    public static final int CODE_ALL_SESSION_TYPE = 800;
    public static final int CODE_SINGLE_SESSION_TYPE = 810;
    /**
     * User and notification put the item code below the collection code, the reverse of most other
     * tables, so the codes cannot be assumed to follow one layout.
     */
    public static final int CODE_SINGLE_USER = 900;
    public static final int CODE_ALL_USER = 910;
    public static final int CODE_ALL_NOTIFICATION = 1010;
    public static final int CODE_SINGLE_NOTIFICATION = 1000;
    public static final int CODE_ALL_POINT_INTEREST_CATEGORY = 1200;
    public static final int CODE_SINGLE_POINT_INTEREST_CATEGORY = 1210;
    public static final int CODE_ALL_POINT_INTEREST = 1100;
    public static final int CODE_SINGLE_POINT_INTEREST = 1110;
    public static final int CODE_ALL_EMERGENCY_NUMBERS = 1300;
    public static final int CODE_SINGLE_EMERGENCY_NUMBER = 1310;
    public static final int CODE_ALL_CLIENT_VISIT = 1400;
    public static final int CODE_SINGLE_CLIENT_VISIT = 1410;
    public static final int CODE_ALL_VISIT_GROUP = 1500;
    public static final int CODE_SINGLE_VISIT_GROUP = 1510;
    public static final int CODE_ALL_CUSTOMER_DEVELOPMENT = 1700;
    public static final int CODE_SINGLE_CUSTOMER_DEVELOPMENT = 1710;
    public static final int CODE_ALL_CUSTOMER_DEVELOPMENT_IMAGES = 1800;
    public static final int CODE_SINGLE_CUSTOMER_DEVELOPMENT_IMAGES = 1810;
    public static final int CODE_ALL_CUSTOMER_INFO = 1900;
    public static final int CODE_SINGLE_CUSTOMER_INFO = 1910;
    public static final int CODE_ALL_SUCCESS_IMAGE = 2000;
    public static final int CODE_SINGLE_SUCCESS_IMAGE = 2010;
    public static final int CODE_ALL_VISIT_CHECKS = 2100;
    public static final int CODE_SINGLE_VISIT_CHECKS = 2110;
    public static final int CODE_ALL_DOCUMENTS = 700;
    /**
     * Code for "document/#". Query reads the number as fk_event_id and returns that event's
     * documents, while delete and update match it against id_arc.
     */
    public static final int CODE_ALL_DOCUMENTS_FILTERED = 710;
    public static final int CODE_ALL_PENDING_SESSION_COMMENTS = 2700;
    public static final int CODE_SINGLE_PENDING_SESSION_COMMENTS = 2710;
    public static final int CODE_ALL_SESSION_COMMENTS = 2200;
    public static final int CODE_SINGLE_SESSION_COMMENT = 2210;
    public static final int CODE_ALL_PENDING_SESSION_QUESTION = 2900;
    public static final int CODE_SINGLE_PENDING_SESSION_QUESTION = 2910;
    public static final int CODE_ALL_PENDING_SESSION_POLL = 2800;
    public static final int CODE_SINGLE_PENDING_SESSION_POLL = 2810;
    public static final int CODE_ALL_PENDING_SESSION_RATE = 2600;
    public static final int CODE_SINGLE_PENDING_SESSION_RATE = 2610;
    public static final int CODE_ALL_VISIT_MERGER = 1600;
    public static final int CODE_SINGLE_VISIT_MERGER = 1610;
    public static final int CODE_ALL_PENDING_VISIT_USER = 2300;
    public static final int CODE_SINGLE_PENDING_VISIT_USER = 2310;
    public static final int CODE_ALL_PENDING_VISIT_IMAGES = 2400;
    public static final int CODE_SINGLE_PENDING_VISIT_IMAGES = 2410;
    public static final int CODE_ALL_PENDING_VISIT_CHECKS = 2500;
    public static final int CODE_SINGLE_PENDING_VISIT_CHECKS = 2510;

    /**
     * Registers two patterns per table: the bare path for the whole table, and the path plus "#".
     * UriMatcher matches "#" only when that segment is all digits, so "event/12" yields
     * CODE_SINGLE_EVENT while "event/abc" yields NO_MATCH.
     */
    static
    {
        URI_MATCHER.addURI(AUTHORITY_PART, "event", CODE_ALL_EVENTS);
        URI_MATCHER.addURI(AUTHORITY_PART, "event/#", CODE_SINGLE_EVENT);

        URI_MATCHER.addURI(AUTHORITY_PART, "location", CODE_ALL_LOCATION);
        URI_MATCHER.addURI(AUTHORITY_PART, "location/#", CODE_SINGLE_LOCATION);

        URI_MATCHER.addURI(AUTHORITY_PART, "session", CODE_ALL_SESSION);
        URI_MATCHER.addURI(AUTHORITY_PART, "session/#", CODE_SINGLE_SESSION);

        URI_MATCHER.addURI(AUTHORITY_PART, "speaker", CODE_ALL_SPEAKER);
        URI_MATCHER.addURI(AUTHORITY_PART, "speaker/#", CODE_SINGLE_SPEAKER);

        URI_MATCHER.addURI(AUTHORITY_PART, "question", CODE_ALL_QUESTION);
        URI_MATCHER.addURI(AUTHORITY_PART, "question/#", CODE_SINGLE_QUESTION);

        URI_MATCHER.addURI(AUTHORITY_PART, "answer", CODE_ALL_ANSWER);
        URI_MATCHER.addURI(AUTHORITY_PART, "answer/#", CODE_ALL_ANSWER_FILTERED);

        URI_MATCHER.addURI(AUTHORITY_PART, "document", CODE_ALL_DOCUMENTS);
        URI_MATCHER.addURI(AUTHORITY_PART, "document/#", CODE_ALL_DOCUMENTS_FILTERED);

        URI_MATCHER.addURI(AUTHORITY_PART, "session_type", CODE_ALL_SESSION_TYPE);
        URI_MATCHER.addURI(AUTHORITY_PART, "session_type/#", CODE_SINGLE_SESSION_TYPE);

        URI_MATCHER.addURI(AUTHORITY_PART, "user", CODE_ALL_USER);
        URI_MATCHER.addURI(AUTHORITY_PART, "user/#", CODE_SINGLE_USER);

        URI_MATCHER.addURI(AUTHORITY_PART, "notification", CODE_ALL_NOTIFICATION);
        URI_MATCHER.addURI(AUTHORITY_PART, "notification/#", CODE_SINGLE_NOTIFICATION);

        URI_MATCHER.addURI(AUTHORITY_PART, "point_interest_category", CODE_ALL_POINT_INTEREST_CATEGORY);
        URI_MATCHER.addURI(AUTHORITY_PART, "point_interest_category/#", CODE_SINGLE_POINT_INTEREST_CATEGORY);

        URI_MATCHER.addURI(AUTHORITY_PART, "point_interest", CODE_ALL_POINT_INTEREST);
        URI_MATCHER.addURI(AUTHORITY_PART, "point_interest/#", CODE_SINGLE_POINT_INTEREST);

        URI_MATCHER.addURI(AUTHORITY_PART, "emergency_number", CODE_ALL_EMERGENCY_NUMBERS);
        URI_MATCHER.addURI(AUTHORITY_PART, "emergency_number/#", CODE_SINGLE_EMERGENCY_NUMBER);

        URI_MATCHER.addURI(AUTHORITY_PART, "client_visit", CODE_ALL_CLIENT_VISIT);
        URI_MATCHER.addURI(AUTHORITY_PART, "client_visit/#", CODE_SINGLE_CLIENT_VISIT);

        URI_MATCHER.addURI(AUTHORITY_PART, "visit_group", CODE_ALL_VISIT_GROUP);
        URI_MATCHER.addURI(AUTHORITY_PART, "visit_group/#", CODE_SINGLE_VISIT_GROUP);

        URI_MATCHER.addURI(AUTHORITY_PART, "visit_merger", CODE_ALL_VISIT_MERGER);
        URI_MATCHER.addURI(AUTHORITY_PART, "visit_merger/#", CODE_SINGLE_VISIT_MERGER);

        URI_MATCHER.addURI(AUTHORITY_PART, "customer_development", CODE_ALL_CUSTOMER_DEVELOPMENT);
        URI_MATCHER.addURI(AUTHORITY_PART, "customer_development/#", CODE_SINGLE_CUSTOMER_DEVELOPMENT);

        URI_MATCHER.addURI(AUTHORITY_PART, "customer_development_images", CODE_ALL_CUSTOMER_DEVELOPMENT_IMAGES);
        URI_MATCHER.addURI(AUTHORITY_PART, "customer_development_images/#", CODE_SINGLE_CUSTOMER_DEVELOPMENT_IMAGES);

        URI_MATCHER.addURI(AUTHORITY_PART, "customer_info", CODE_ALL_CUSTOMER_INFO);
        URI_MATCHER.addURI(AUTHORITY_PART, "customer_info/#", CODE_SINGLE_CUSTOMER_INFO);

        URI_MATCHER.addURI(AUTHORITY_PART, "success_image", CODE_ALL_SUCCESS_IMAGE);
        URI_MATCHER.addURI(AUTHORITY_PART, "success_image/#", CODE_SINGLE_SUCCESS_IMAGE);

        URI_MATCHER.addURI(AUTHORITY_PART, "visit_check", CODE_ALL_VISIT_CHECKS);
        URI_MATCHER.addURI(AUTHORITY_PART, "visit_check/#", CODE_SINGLE_VISIT_CHECKS);

        // From here on the path names differ from the table names: "comment" serves the comments
        // table, and each "upload_..." path serves a pending_* table (for example
        // "upload_user_visit" maps to pending_visit). Insert, query and delete each hold that
        // mapping.
        URI_MATCHER.addURI(AUTHORITY_PART, "comment", CODE_ALL_SESSION_COMMENTS);
        URI_MATCHER.addURI(AUTHORITY_PART, "comment/#", CODE_SINGLE_SESSION_COMMENT);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_session_rate", CODE_ALL_PENDING_SESSION_RATE);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_session_rate/#", CODE_SINGLE_PENDING_SESSION_RATE);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_session_comment", CODE_ALL_PENDING_SESSION_COMMENTS);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_session_comment/#", CODE_SINGLE_PENDING_SESSION_COMMENTS);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_session_question", CODE_ALL_PENDING_SESSION_QUESTION);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_session_question/#", CODE_SINGLE_PENDING_SESSION_QUESTION);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_poll", CODE_ALL_PENDING_SESSION_POLL);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_poll/#", CODE_SINGLE_PENDING_SESSION_POLL);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_user_visit", CODE_ALL_PENDING_VISIT_USER);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_user_visit/#", CODE_SINGLE_PENDING_VISIT_USER);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_visit_image", CODE_ALL_PENDING_VISIT_IMAGES);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_visit_image/#", CODE_SINGLE_PENDING_VISIT_IMAGES);

        URI_MATCHER.addURI(AUTHORITY_PART, "upload_visit_check", CODE_ALL_PENDING_VISIT_CHECKS);
        URI_MATCHER.addURI(AUTHORITY_PART, "upload_visit_check/#", CODE_SINGLE_PENDING_VISIT_CHECKS);
    }

    /**
     * Constructs the helper with the provider's context and returns true without opening the
     * database, so any open or create work happens on the first read or write. The framework calls
     * onCreate once the provider is attached, so getContext() is set here.
     */
    @Override
    public boolean onCreate()
    {
        mEventtoDatabase = new EventtoDatabase(getContext());
        return true;
    }

    /**
     * Frees SQLite's spare memory without closing the database, which batches and cursors of other
     * threads may still be using.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Builds a MIME type whose "dir" or "item" prefix follows the match code and whose subtype is
     * the path name; for example, "speaker/4" gives "vnd.android.cursor.item/speaker". A code with
     * no case below, including an unmatched URI, leaves returnedType null, and null is what the
     * method returns.
     */
    @Override
    public String getType(Uri uri)
    {
        int uriType = URI_MATCHER.match(uri);
        String returnedType=null;
        switch (uriType)
        {
            case CODE_ALL_EVENTS:
                returnedType = "vnd.android.cursor.dir/event";
                break;
            case CODE_SINGLE_EVENT:
                returnedType = "vnd.android.cursor.item/event";
                break;
            case CODE_ALL_LOCATION:
                returnedType = "vnd.android.cursor.dir/location";
                break;
            case CODE_SINGLE_LOCATION:
                returnedType = "vnd.android.cursor.item/location";
                break;
            case CODE_ALL_SESSION:
                returnedType = "vnd.android.cursor.dir/session";
                break;
            case CODE_ALL_SPEAKER:
                returnedType = "vnd.android.cursor.dir/speaker";
                break;
            case CODE_SINGLE_SPEAKER:
                returnedType = "vnd.android.cursor.item/speaker";
                break;
            case CODE_ALL_QUESTION:
                returnedType = "vnd.android.cursor.dir/question";
                break;
            case CODE_SINGLE_QUESTION:
                returnedType = "vnd.android.cursor.item/question";
                break;
            // Both answer patterns report the directory type, because in query the numbered one
            // selects a set of answers rather than a single row.
            case CODE_ALL_ANSWER:
            case CODE_ALL_ANSWER_FILTERED:
                returnedType = "vnd.android.cursor.dir/answer";
                break;
            // Likewise, both document patterns report a directory, since in query "document/#"
            // lists every document of one event.
            case CODE_ALL_DOCUMENTS:
            case CODE_ALL_DOCUMENTS_FILTERED:
                returnedType = "vnd.android.cursor.dir/document";
                break;
            case CODE_ALL_SESSION_TYPE:
                returnedType = "vnd.android.cursor.dir/session_type";
                break;
            case CODE_SINGLE_SESSION_TYPE:
                returnedType = "vnd.android.cursor.item/session_type";
                break;
            case CODE_SINGLE_USER:
                returnedType = "vnd.android.cursor.item/user";
                break;
            case CODE_ALL_USER:
                returnedType = "vnd.android.cursor.dir/user";
                break;
            case CODE_SINGLE_NOTIFICATION:
                returnedType = "vnd.android.cursor.item/notification";
                break;
            case CODE_ALL_NOTIFICATION:
                returnedType = "vnd.android.cursor.dir/notification";
                break;
            case CODE_SINGLE_POINT_INTEREST_CATEGORY:
                returnedType = "vnd.android.cursor.item/point_interest_category";
                break;
            case CODE_ALL_POINT_INTEREST_CATEGORY:
                returnedType = "vnd.android.cursor.dir/point_interest_category";
                break;
            case CODE_SINGLE_POINT_INTEREST:
                returnedType = "vnd.android.cursor.item/point_interest";
                break;
            case CODE_ALL_POINT_INTEREST:
                returnedType = "vnd.android.cursor.dir/point_interest";
                break;
            case CODE_SINGLE_EMERGENCY_NUMBER:
                returnedType = "vnd.android.cursor.item/emergency_number";
                break;
            case CODE_ALL_EMERGENCY_NUMBERS:
                returnedType = "vnd.android.cursor.dir/emergency_number";
                break;
            case CODE_SINGLE_CLIENT_VISIT:
                returnedType = "vnd.android.cursor.item/client_visit";
                break;
            case CODE_ALL_CLIENT_VISIT:
                returnedType = "vnd.android.cursor.dir/client_visit";
                break;
            case CODE_SINGLE_VISIT_GROUP:
                returnedType = "vnd.android.cursor.item/visit_group";
                break;
            case CODE_ALL_VISIT_GROUP:
                returnedType = "vnd.android.cursor.dir/visit_group";
                break;
            case CODE_SINGLE_VISIT_MERGER:
                returnedType = "vnd.android.cursor.item/visit_merger";
                break;
            case CODE_ALL_VISIT_MERGER:
                returnedType = "vnd.android.cursor.dir/visit_merger";
                break;
            case CODE_SINGLE_CUSTOMER_DEVELOPMENT:
                returnedType = "vnd.android.cursor.item/customer_development";
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT:
                returnedType = "vnd.android.cursor.dir/customer_development";
                break;
            case CODE_SINGLE_CUSTOMER_DEVELOPMENT_IMAGES:
                returnedType = "vnd.android.cursor.item/customer_development_images";
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT_IMAGES:
                returnedType = "vnd.android.cursor.dir/customer_development_images";
                break;
            case CODE_SINGLE_CUSTOMER_INFO:
                returnedType = "vnd.android.cursor.item/customer_info";
                break;
            case CODE_ALL_CUSTOMER_INFO:
                returnedType = "vnd.android.cursor.dir/customer_info";
                break;
            case CODE_SINGLE_SUCCESS_IMAGE:
                returnedType = "vnd.android.cursor.item/success_image";
                break;
            case CODE_ALL_SUCCESS_IMAGE:
                returnedType = "vnd.android.cursor.dir/success_image";
                break;
            case CODE_SINGLE_VISIT_CHECKS:
                returnedType = "vnd.android.cursor.item/visit_check";
                break;
            case CODE_ALL_VISIT_CHECKS:
                returnedType = "vnd.android.cursor.dir/visit_check";
                break;
            case CODE_SINGLE_SESSION_COMMENT:
                returnedType = "vnd.android.cursor.item/comment";
                break;
            case CODE_ALL_SESSION_COMMENTS:
                returnedType = "vnd.android.cursor.dir/comment";
                break;
            case CODE_ALL_PENDING_SESSION_RATE:
                returnedType = "vnd.android.cursor.dir/upload_session_rate";
                break;
            case CODE_ALL_PENDING_SESSION_COMMENTS:
                returnedType = "vnd.android.cursor.dir/upload_session_comment";
                break;
            case CODE_ALL_PENDING_SESSION_QUESTION:
                returnedType = "vnd.android.cursor.dir/upload_session_question";
                break;
            case CODE_ALL_PENDING_SESSION_POLL:
                returnedType = "vnd.android.cursor.dir/upload_poll";
                break;
            case CODE_ALL_PENDING_VISIT_USER:
                returnedType = "vnd.android.cursor.dir/upload_user_visit";
                break;
            case CODE_ALL_PENDING_VISIT_IMAGES:
                returnedType = "vnd.android.cursor.dir/upload_visit_image";
                break;
            case CODE_ALL_PENDING_VISIT_CHECKS:
                returnedType = "vnd.android.cursor.dir/upload_visit_check";
                break;
        }
        return returnedType;
    }

    /**
     * Accepts only bare collection paths. The table is chosen per code and its name can differ
     * from the path; "point_interest", for example, writes to points_interest. The values are
     * written as given, the new row id is turned into an item URI by the matching EventtoContract
     * type, and that URI is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        long id;
        Uri returnUri;

        int match = URI_MATCHER.match(uri);
        SQLiteDatabase database = mEventtoDatabase.getWritableDatabase();
        switch(match)
        {
            case CODE_ALL_EVENTS:
                // SQLiteDatabase.insert returns the new rowid, or -1 when the row could not be
                // written; it reports that failure through the return value rather than by
                // throwing.
                id = database.insert("event", null, values);
                returnUri = EventtoContract.Event.buildItemUri(id);
                break;
            case CODE_ALL_LOCATION:
                id = database.insert("location", null, values);
                returnUri = EventtoContract.Location.buildItemUri(id);
                break;
            case CODE_ALL_SESSION:
                id = database.insert("session", null, values);
                returnUri = EventtoContract.Session.buildItemUri(id);
                break;
            case CODE_ALL_SPEAKER:
                id = database.insert("speaker", null, values);
                returnUri = EventtoContract.Speaker.buildItemUri(id);
                break;
            case CODE_ALL_QUESTION:
                id = database.insert("question", null, values);
                returnUri = EventtoContract.Question.buildItemUri(id);
                break;
            case CODE_ALL_ANSWER:
                id = database.insert("answer", null, values);
                returnUri = EventtoContract.Answer.buildItemUri(id);
                break;
            case CODE_ALL_DOCUMENTS:
                id = database.insert("document", null, values);
                returnUri = EventtoContract.Document.buildItemUri(id);
                break;
            case CODE_ALL_SESSION_TYPE:
                id = database.insert("session_type", null, values);
                returnUri = EventtoContract.SessionType.buildItemUri(id);
                break;
            case CODE_ALL_USER:
                id = database.insert("user", null, values);
                returnUri = EventtoContract.User.buildItemUri(id);
                break;
            case CODE_ALL_NOTIFICATION:
                id = database.insert("notification", null, values);
                returnUri = EventtoContract.Notification.buildItemUri(id);
                break;
            case CODE_ALL_POINT_INTEREST:
                // Several tables have names that differ from their paths: points_interest,
                // points_interest_category, emergency_numbers, client_visits,
                // customer_developments, success_images, comments, and the pending_* tables below.
                id = database.insert("points_interest", null, values);
                returnUri = EventtoContract.PointInterest.buildItemUri(id);
                break;
            case CODE_ALL_POINT_INTEREST_CATEGORY:
                id = database.insert("points_interest_category", null, values);
                returnUri = EventtoContract.PointInterestCategory.buildItemUri(id);
                break;
            case CODE_ALL_EMERGENCY_NUMBERS:
                id = database.insert("emergency_numbers", null, values);
                returnUri = EventtoContract.EmergencyNumber.buildItemUri(id);
                break;
            case CODE_ALL_CLIENT_VISIT:
                id = database.insert("client_visits", null, values);
                returnUri = EventtoContract.ClientVisit.buildItemUri(id);
                break;
            case CODE_ALL_VISIT_GROUP:
                id = database.insert("visit_group", null, values);
                returnUri = EventtoContract.VisitGroup.buildItemUri(id);
                break;
            case CODE_ALL_VISIT_MERGER:
                id = database.insert("visit_merger", null, values);
                returnUri = EventtoContract.VisitMerger.buildItemUri(id);
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT:
                id = database.insert("customer_developments", null, values);
                returnUri = EventtoContract.CustomerDevelopment.buildItemUri(id);
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT_IMAGES:
                id = database.insert("customer_development_images", null, values);
                returnUri = EventtoContract.CustomerDevelopmentImages.buildItemUri(id);
                break;
            case CODE_ALL_CUSTOMER_INFO:
                id = database.insert("customer_info", null, values);
                returnUri = EventtoContract.CustomerInfo.buildItemUri(id);
                break;
            case CODE_ALL_SUCCESS_IMAGE:
                id = database.insert("success_images", null, values);
                returnUri = EventtoContract.SuccessImage.buildItemUri(id);
                break;
            case CODE_ALL_VISIT_CHECKS:
                id = database.insert("visit_checks", null, values);
                returnUri = EventtoContract.VisitCheck.buildItemUri(id);
                break;
            case CODE_ALL_SESSION_COMMENTS:
                id = database.insert("comments", null, values);
                returnUri = EventtoContract.SessionComment.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_SESSION_COMMENTS:
                id = database.insert("pending_session_comment", null, values);
                returnUri = EventtoContract.PendingSessionComment.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_SESSION_RATE:
                id = database.insert("pending_session_rate", null, values);
                returnUri = EventtoContract.PendingSessionRate.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_SESSION_QUESTION:
                id = database.insert("pending_question", null, values);
                returnUri = EventtoContract.PendingSessionQuestion.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_SESSION_POLL:
                id = database.insert("pending_poll", null, values);
                returnUri = EventtoContract.PendingSessionPoll.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_VISIT_USER:
                id = database.insert("pending_visit", null, values);
                returnUri = EventtoContract.PendingVisitUser.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_VISIT_IMAGES:
                id = database.insert("pending_visit_image", null, values);
                returnUri = EventtoContract.PendingVisitImage.buildItemUri(id);
                break;
            case CODE_ALL_PENDING_VISIT_CHECKS:
                id = database.insert("pending_visit_check", null, values);
                returnUri = EventtoContract.PendingVisitChecks.buildItemUri(id);
                break;
            // Numbered paths such as "event/5", and any unmatched URI, land here, since this
            // method has a case only for bare collection paths.
            default:
                throw new IllegalArgumentException(INVALID_URI_MESSAGE + uri + " for insert ");
        }
        // Reached only after a supported code, because the default branch throws. A -1 id means
        // SQLite rejected the row, so the caller gets an SQLException instead of an item URI built
        // from -1.
        if (id == -1)
        {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // Observers are notified on the new item's URI, as built by the contract type, rather than
        // on the collection URI the caller passed in.
        getContext().getContentResolver().notifyChange(returnUri, null);
        return returnUri;
    }

    /**
     * Sets the FROM clause and any fixed WHERE terms for the code, then passes the caller's
     * projection, selection, arguments and sort order to SQLiteQueryBuilder. Terms added with
     * appendWhere are ANDed with the caller's selection, so a caller can narrow them but not widen
     * them. A grouping is set only for the event and speaker lists.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(uri);
        // Stays null unless a case below sets it. While null, every joined row is returned rather
        // than one row per group.
        String groupBy=null;
        // An empty (non-null) selection queries the bare table without joins or active filters.
        switch(match)
        {
            // The event list has three outcomes. Selection "" returns every row of the event table
            // alone. Null returns the event–location join limited to event_active = 1. Any other
            // selection returns the same join filtered only by the caller's terms. In both joined
            // forms, rows sharing an event_code come back as a single row.
            case CODE_ALL_EVENTS:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("event");
                }
                else
                {
                    // The active filter is added only when selection is null. A caller that passes
                    // its own selection gets inactive events too, unless it adds event_active to
                    // that selection itself.
                    if (selection == null)
                        queryBuilder.appendWhere("event_active" + EQUALS + "1");
                    groupBy = "event_code";
                    // INNER JOIN leaves out events whose location_id has no row in location. Both
                    // tables have a location_id column, so a projection naming it must qualify it
                    // as event.location_id or location.location_id, or SQLite rejects it as
                    // ambiguous.
                    queryBuilder.setTables("event INNER JOIN location ON event.location_id = location.location_id");
                }
                break;
            case CODE_SINGLE_EVENT:
                // The item read keeps both the join and the active filter, so an inactive event,
                // or one whose location is missing, returns an empty cursor rather than its row.
                queryBuilder.setTables("event INNER JOIN location ON event.location_id = location.location_id");
                String event_id = uri.getLastPathSegment();
                // The id comes from the last path segment, which the "#" pattern has limited to
                // digits. For example, "event/42" yields the term event_id = 42 AND event_active =
                // 1.
                queryBuilder.appendWhere("event_id" + EQUALS + event_id + " AND event_active" + EQUALS + "1");
                break;
            case CODE_ALL_LOCATION:
                queryBuilder.setTables("location");
                break;
            case CODE_SINGLE_LOCATION:
                queryBuilder.setTables("location");
                String location_id = uri.getLastPathSegment();
                // The location list has no filter at all, but the single location also requires
                // location_active = 1.
                queryBuilder.appendWhere("location_id" + EQUALS + location_id + " AND location_active" + EQUALS + "1");
                break;
            case CODE_ALL_SESSION:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("session");
                }
                else
                {
                    // For a null or non-empty selection, each session is joined to its speaker
                    // through fk_speaker_id, so sessions without a matching speaker are left out.
                    // Only rows with session_active = 1 are kept, ANDed with any caller filter.
                    queryBuilder.setTables("session INNER JOIN speaker ON session.fk_speaker_id = speaker.speaker_id");
                    queryBuilder.appendWhere("session_active" + EQUALS + "1");
                }
                break;
            case CODE_SINGLE_SESSION:
                queryBuilder.setTables("session INNER JOIN speaker ON session.fk_speaker_id = speaker.speaker_id");
                String session_id = uri.getLastPathSegment();
                // The single session keeps the speaker join but, unlike the list, adds no
                // session_active term, so an inactive session is still returned by its id.
                queryBuilder.appendWhere("session_id" + EQUALS + session_id);
                break;
            case CODE_ALL_SPEAKER:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("speaker");
                }
                else
                {
                    // Each speaker is joined to all of its sessions and their events, so a speaker
                    // with no session, or whose sessions match no event, is left out. Grouping by
                    // speaker_name then collapses the one-row-per-session result, and speakers who
                    // share a name come back as one row.
                    queryBuilder.setTables("speaker INNER JOIN session ON session.fk_speaker_id = speaker.speaker_id" +
                                                   " INNER JOIN event ON session.fk_event_id = event.event_id");
                    groupBy = "speaker_name";
                    queryBuilder.appendWhere("speaker_active" + EQUALS + "1");
                }
                break;
            case CODE_SINGLE_SPEAKER:
                // The single speaker reads the speaker table alone, without the session and event
                // joins used by the list, and requires speaker_active = 1.
                queryBuilder.setTables("speaker");
                String speaker_id = uri.getLastPathSegment();
                queryBuilder.appendWhere("speaker_id" + EQUALS + speaker_id + " AND speaker_active" + EQUALS + "1");
                break;
            case CODE_ALL_QUESTION:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("question");
                }
                else
                {
                    // Unless selection is empty, each question is paired with every answer whose
                    // answer_question_id matches, giving one row per question–answer pair.
                    // Questions that have no answers do not appear.
                    queryBuilder.setTables("question INNER JOIN answer ON question.question_id = answer.answer_question_id");
                }
                break;
            case CODE_SINGLE_QUESTION:
                queryBuilder.setTables("question INNER JOIN answer ON question.question_id = answer.answer_question_id");
                String session_idq = uri.getLastPathSegment();
                // Here the number in "question/#" is a session id, so "question/3" returns every
                // question of session 3 together with its answers. Delete and update read the same
                // number as question_id.
                queryBuilder.appendWhere("question_session_id" + EQUALS + session_idq);
                break;
            case CODE_ALL_ANSWER:
                queryBuilder.setTables("answer");
                break;
            case CODE_ALL_ANSWER_FILTERED:
                queryBuilder.setTables("answer");
                String question_id = uri.getLastPathSegment();
                // Here the number is a question id: "answer/8" returns every answer with
                // answer_question_id = 8.
                queryBuilder.appendWhere("answer_question_id" + EQUALS + question_id);
                break;
            case CODE_ALL_DOCUMENTS:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("document");
                }
                else
                {
                    // The joined form starts from event, so only documents whose fk_event_id
                    // matches an event are returned, each with that event's columns alongside.
                    queryBuilder.setTables("event INNER JOIN document ON document.fk_event_id = event.event_id");
                }
                break;
            case CODE_ALL_DOCUMENTS_FILTERED:
                queryBuilder.setTables("document");
                String event_id_doc = uri.getLastPathSegment();
                // The number is an event id, giving every document of that event from the document
                // table alone.
                queryBuilder.appendWhere("fk_event_id" + EQUALS + event_id_doc);
                break;
            // Both branches read the same table. The only difference is the sessiontype_active = 1
            // term, which is added unless selection is empty.
            case CODE_ALL_SESSION_TYPE:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("session_type");
                }
                else
                {
                    queryBuilder.setTables("session_type");
                    queryBuilder.appendWhere("sessiontype_active" + EQUALS + "1");
                }
                break;
            case CODE_SINGLE_SESSION_TYPE:
                // The number here is an event id, not a session type id. The query walks from
                // session types to their sessions and speakers, and keeps rows whose session
                // belongs to that event and whose type is active, one row per session.
                queryBuilder.setTables("session_type INNER JOIN session ON session_type.sessiontype_id = session.fk_session_type" +
                                               " INNER JOIN speaker ON session.fk_speaker_id = speaker.speaker_id");
                String session_type_event_id = uri.getLastPathSegment();
                queryBuilder.appendWhere("session.fk_event_id" + EQUALS + session_type_event_id + " AND sessiontype_active" + EQUALS + "1");
                break;

            case CODE_SINGLE_USER:
                queryBuilder.setTables("user");
                String user_id = uri.getLastPathSegment();
                // Users are read by the id_user column with no active flag, and update matches the
                // same column.
                queryBuilder.appendWhere("id_user" + EQUALS + user_id);
                break;

            case CODE_ALL_USER:
                queryBuilder.setTables("user");
                break;
            case CODE_SINGLE_NOTIFICATION:
                queryBuilder.setTables("notification");
                String notification_id = uri.getLastPathSegment();
                // Reads by notification_id, while update on the same path matches the _id column
                // instead.
                queryBuilder.appendWhere("notification_id" + EQUALS + notification_id);
                break;
            case CODE_ALL_NOTIFICATION:
                queryBuilder.setTables("notification");
                break;
            // Only the whole category table can be read. "point_interest_category/#" has no case
            // here and is rejected by the default branch.
            case CODE_ALL_POINT_INTEREST_CATEGORY:
                queryBuilder.setTables("points_interest_category");
                break;
            case CODE_SINGLE_POINT_INTEREST:
                // Each point of interest is joined to its category. Both tables hold
                // lugar_interes_tipo_id, so a projection must qualify that column with a table
                // name.
                queryBuilder.setTables("points_interest INNER JOIN points_interest_category ON " +
                                               "points_interest.lugar_interes_tipo_id = points_interest_category.lugar_interes_tipo_id");

                String point_interest_id = uri.getLastPathSegment();
                // No estatus term is added for the single item, unlike the collection read below.
                queryBuilder.appendWhere("lugar_interes_id" + EQUALS + point_interest_id);
                break;
            // Same table either way. A null or non-empty selection adds estatus = 1, while an
            // empty selection returns every row.
            case CODE_ALL_POINT_INTEREST:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("points_interest");
                }
                else
                {
                    queryBuilder.setTables("points_interest");
                    queryBuilder.appendWhere("estatus" + EQUALS + "1");
                }
                break;
            case CODE_SINGLE_EMERGENCY_NUMBER:
                queryBuilder.setTables("emergency_numbers");
                String emergency_number_id = uri.getLastPathSegment();
                // The single emergency number also requires estatus = 1, so a row with any other
                // estatus reads as absent.
                queryBuilder.appendWhere("contacto_emergencia_id" + EQUALS + emergency_number_id + " AND estatus" + EQUALS + "1");
                break;
            case CODE_ALL_EMERGENCY_NUMBERS:
                if (selection != null && selection.equals(""))
                {
                    queryBuilder.setTables("emergency_numbers");
                }
                else
                {
                    queryBuilder.setTables("emergency_numbers");
                    queryBuilder.appendWhere("estatus" + EQUALS + "1");
                }
                break;
            case CODE_ALL_CLIENT_VISIT:
                // The LEFT JOINs keep visits that belong to no group, with their visit_merger and
                // visit_group columns null. A visit linked through several visit_merger rows
                // appears once per link, since no grouping is applied.
                queryBuilder.setTables("client_visits" +
                                               " LEFT JOIN visit_merger ON visit_merger.fk_client_visit_id = client_visits.client_visit_id" +
                                               " LEFT JOIN visit_group ON visit_group.group_id = visit_merger.fk_group_id");
                break;
            // The remaining tables are read as stored, with no joins or fixed filters, so the
            // caller's selection alone decides which rows come back.
            case CODE_ALL_VISIT_GROUP:
                queryBuilder.setTables("visit_group");
                break;
            case CODE_ALL_VISIT_MERGER:
                queryBuilder.setTables("visit_merger");
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT:
                queryBuilder.setTables("customer_developments");
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT_IMAGES:
                queryBuilder.setTables("customer_development_images");
                break;
            case CODE_ALL_CUSTOMER_INFO:
                queryBuilder.setTables("customer_info");
                break;
            case CODE_ALL_SUCCESS_IMAGE:
                queryBuilder.setTables("success_images");
                break;
            case CODE_ALL_VISIT_CHECKS:
                queryBuilder.setTables("visit_checks");
                break;
            case CODE_ALL_SESSION_COMMENTS:
                queryBuilder.setTables("comments");
                break;
            case CODE_ALL_PENDING_SESSION_COMMENTS:
                queryBuilder.setTables("pending_session_comment");
                break;
            case CODE_ALL_PENDING_SESSION_RATE:
                queryBuilder.setTables("pending_session_rate");
                break;
            case CODE_ALL_PENDING_SESSION_QUESTION:
                queryBuilder.setTables("pending_question");
                break;
            case CODE_ALL_PENDING_SESSION_POLL:
                queryBuilder.setTables("pending_poll");
                break;
            case CODE_ALL_PENDING_VISIT_USER:
                queryBuilder.setTables("pending_visit");
                break;
            case CODE_ALL_PENDING_VISIT_IMAGES:
                queryBuilder.setTables("pending_visit_image");
                break;
            case CODE_ALL_PENDING_VISIT_CHECKS:
                queryBuilder.setTables("pending_visit_check");
                break;
            // Reached by unmatched URIs and by registered codes this method has no case for, such
            // as "client_visit/#" or any "upload_.../#" path.
            default:
                throw new IllegalArgumentException(INVALID_URI_MESSAGE + uri);
        }
        // A readable handle is enough here, because the query does not change any row.
        SQLiteDatabase db = mEventtoDatabase.getReadableDatabase();
        // The having clause is always null. The builder places the appended terms in parentheses
        // and ANDs the caller's selection after them, with selectionArgs bound to the ?
        // placeholders of that selection.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);
        // Registers the requested URI on the cursor, so a later notifyChange on that URI from
        // insert, delete or update tells its observers and loaders to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Runs the operations in list order on the writable database. Each operation calls back into
     * this provider's insert, update or delete and receives the results filled so far, so it can
     * take a value from an earlier result by index. If any operation throws, the exception
     * propagates, no results are returned, and all earlier work is rolled back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
    {
        final SQLiteDatabase db = mEventtoDatabase.getWritableDatabase();
        // The transaction starts before the loop, so every operation runs inside it, including
        // inserts and updates that begin no transaction of their own.
        db.beginTransaction();
        try
        {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++)
            {
                // Passing i as the count limits back-references to results 0 through i - 1, which
                // are already filled. The transactions that delete begins become nested in this
                // one, so their work commits only when this one does.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Success is marked only after the last operation has returned; the commit itself
            // happens in endTransaction.
            db.setTransactionSuccessful();
            return results;
        }
        finally
        {
            // Runs whether the loop finished or threw. It commits if setTransactionSuccessful was
            // reached and otherwise rolls back everything the batch wrote.
            db.endTransaction();
        }
    }

    /**
     * Bare collection paths delete with the caller's selection and arguments, each inside its own
     * transaction. A null selection there removes every row of the table. Numbered paths build the
     * where clause from the id that the EventtoContract type reads from the URI, and do not use
     * the caller's selection. The deleted row count is returned.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase sqLiteDatabase = mEventtoDatabase.getWritableDatabase();
        int rows;
        switch(match)
        {
            case CODE_ALL_EVENTS:
                // setTransactionSuccessful is reached only if delete returns, and endTransaction
                // in finally then commits, or rolls back after an exception. Inside applyBatch
                // this becomes a nested transaction of the batch.
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("event", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_EVENT:
                sqLiteDatabase.beginTransaction();
                try
                {
                    String delete_id = EventtoContract.Event.getItemId(uri);
                    // The where clause comes only from the URI id. Deleting "event/3" removes the
                    // row with event_id = 3, whatever the caller passed as selection.
                    rows = sqLiteDatabase.delete("event", "event_id" + EQUALS + delete_id, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_LOCATION:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("location", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_SESSION:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("session", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_SESSION:
                String delete_id = EventtoContract.Session.getItemId(uri);
                // Numbered deletes such as this one open no transaction of their own; each is a
                // single DELETE statement, which SQLite applies as a whole or not at all.
                rows = sqLiteDatabase.delete("session", "session_id" + EQUALS + delete_id, selectionArgs);
                break;
            case CODE_ALL_SPEAKER:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("speaker", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_QUESTION:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("question", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_QUESTION:
                String delete_idq = EventtoContract.Question.getItemId(uri);
                // Deletes by question_id, whereas query reads "question/#" as a session id.
                rows = sqLiteDatabase.delete("question", "question_id" + EQUALS + delete_idq, selectionArgs);
                break;
            case CODE_ALL_ANSWER:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("answer", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_ANSWER_FILTERED:
                String delete_ida = EventtoContract.Answer.getItemId(uri);
                // For "answer/#" the number is an answer_id here, unlike query, where the same
                // path filters by question id.
                rows = sqLiteDatabase.delete("answer", "answer_id" + EQUALS + delete_ida, selectionArgs);
                break;
            case CODE_ALL_DOCUMENTS:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("document", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_DOCUMENTS_FILTERED:
                String delete_idd = EventtoContract.Document.getItemId(uri);
                // For "document/#" the number is matched against id_arc here, while query matches
                // it against fk_event_id.
                rows = sqLiteDatabase.delete("document", "id_arc" + EQUALS + delete_idd, selectionArgs);
                break;
            case CODE_ALL_SESSION_TYPE:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("session_type", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_USER:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("user", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_NOTIFICATION:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("notification", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_POINT_INTEREST:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("points_interest", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_POINT_INTEREST_CATEGORY:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("points_interest_category", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_EMERGENCY_NUMBERS:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("emergency_numbers", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_CLIENT_VISIT:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("client_visits", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_VISIT_GROUP:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("visit_group", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_VISIT_MERGER:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("visit_merger", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("customer_developments", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_CUSTOMER_DEVELOPMENT_IMAGES:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("customer_development_images", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_CUSTOMER_INFO:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("customer_info", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_SUCCESS_IMAGE:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("success_images", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_VISIT_CHECKS:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("visit_checks", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_SESSION_COMMENTS:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("comments", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_ALL_PENDING_VISIT_USER:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_visit", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_VISIT_USER:
                String delete_pending_visit_user_id = EventtoContract.PendingVisitUser.getItemId(uri);
                // The pending tables are keyed by _id for single deletes, so "upload_user_visit/9"
                // removes the pending_visit row with _id = 9.
                rows = sqLiteDatabase.delete("pending_visit", "_id" + EQUALS + delete_pending_visit_user_id, selectionArgs);
                break;
            case CODE_ALL_PENDING_VISIT_IMAGES:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_visit_image", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_VISIT_IMAGES:
                String delete_pending_visit_image_id = EventtoContract.PendingVisitImage.getItemId(uri);
                rows = sqLiteDatabase.delete("pending_visit_image", "_id" + EQUALS + delete_pending_visit_image_id, selectionArgs);
                break;
            case CODE_ALL_PENDING_VISIT_CHECKS:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_visit_check", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_VISIT_CHECKS:
                String delete_pending_visit_checks_id = EventtoContract.PendingVisitChecks.getItemId(uri);
                rows = sqLiteDatabase.delete("pending_visit_check", "_id" + EQUALS + delete_pending_visit_checks_id, selectionArgs);
                break;
            case CODE_ALL_PENDING_SESSION_RATE:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_session_rate", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_SESSION_RATE:
                String delete_pending_session_rate_id = EventtoContract.PendingSessionRate.getItemId(uri);
                rows = sqLiteDatabase.delete("pending_session_rate", "_id" + EQUALS + delete_pending_session_rate_id, selectionArgs);
                break;
            case CODE_ALL_PENDING_SESSION_COMMENTS:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_session_comment", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_SESSION_COMMENTS:
                String pending_session_comment_id = EventtoContract.PendingSessionComment.getItemId(uri);
                rows = sqLiteDatabase.delete("pending_session_comment", "_id" + EQUALS + pending_session_comment_id, selectionArgs);
                break;
            case CODE_ALL_PENDING_SESSION_QUESTION:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_question", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_SESSION_QUESTION:
                String pending_session_question_id = EventtoContract.PendingSessionQuestion.getItemId(uri);
                rows = sqLiteDatabase.delete("pending_question", "_id" + EQUALS + pending_session_question_id, selectionArgs);
                break;
            case CODE_ALL_PENDING_SESSION_POLL:
                sqLiteDatabase.beginTransaction();
                try
                {
                    rows = sqLiteDatabase.delete("pending_poll", selection, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally
                {
                    sqLiteDatabase.endTransaction();
                }
                break;
            case CODE_SINGLE_PENDING_SESSION_POLL:
                String pending_session_poll_id = EventtoContract.PendingSessionPoll.getItemId(uri);
                rows = sqLiteDatabase.delete("pending_poll", "_id" + EQUALS + pending_session_poll_id, selectionArgs);
                break;
            // Any code without a case is rejected here before anything is deleted. That includes
            // "location/#", "speaker/#" and "user/#", as well as every unmatched URI.
            default:
                throw new IllegalArgumentException(INVALID_URI_MESSAGE + uri);
        }
        // Observers of the requested URI are notified even when rows is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * Accepts numbered paths only. It updates the row whose key column equals the id from the URI,
     * does not use the caller's selection, and throws for collection paths. Returns the changed
     * row count, which is 0 when no row has that id. SQLiteDatabase.update throws
     * IllegalArgumentException when values is null or empty, so callers must supply at least one
     * column.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase sqLiteDatabase = mEventtoDatabase.getWritableDatabase();
        int rows;
        switch(match)
        {
            case CODE_SINGLE_EVENT:
                String event_id = EventtoContract.Event.getItemId(uri);
                // Each table is keyed by its own column, so the same number targets event_id here,
                // session_id for sessions, id_user for users, and so on. For example, updating
                // "event/4" with event_active set to 0 changes only event_id = 4, after which
                // query's active filters hide it from the item read and the null-selection list.
                rows = sqLiteDatabase.update("event", values, "event_id" + EQUALS + event_id, selectionArgs);
                break;
            case CODE_SINGLE_LOCATION:
                String location_id = EventtoContract.Location.getItemId(uri);
                rows = sqLiteDatabase.update("location", values, "location_id" + EQUALS + location_id, selectionArgs);
                break;
            case CODE_SINGLE_SESSION:
                String session_id = EventtoContract.Session.getItemId(uri);
                rows = sqLiteDatabase.update("session", values, "session_id" + EQUALS + session_id, selectionArgs);
                break;
            case CODE_SINGLE_SPEAKER:
                String speaker_id = EventtoContract.Speaker.getItemId(uri);
                rows = sqLiteDatabase.update("speaker", values, "speaker_id" + EQUALS + speaker_id, selectionArgs);
                break;
            case CODE_SINGLE_QUESTION:
                String question_id = EventtoContract.Question.getItemId(uri);
                rows = sqLiteDatabase.update("question", values, "question_id" + EQUALS + question_id, selectionArgs);
                break;
            case CODE_ALL_ANSWER_FILTERED:
                String answer_id = EventtoContract.Answer.getItemId(uri);
                rows = sqLiteDatabase.update("answer", values, "answer_id" + EQUALS + answer_id, selectionArgs);
                break;
            case CODE_ALL_DOCUMENTS_FILTERED:
                String document_id = EventtoContract.Document.getItemId(uri);
                // Documents are updated by id_arc, the same column delete uses, rather than the
                // fk_event_id that query reads from this path.
                rows = sqLiteDatabase.update("document", values, "id_arc" + EQUALS + document_id, selectionArgs);
                break;
            case CODE_SINGLE_SESSION_TYPE:
                String session_type_id = EventtoContract.SessionType.getItemId(uri);
                rows = sqLiteDatabase.update("session_type", values, "sessiontype_id" + EQUALS + session_type_id, selectionArgs);
                break;
            case CODE_SINGLE_USER:
                String user_id = EventtoContract.User.getItemId(uri);
                rows = sqLiteDatabase.update("user", values, "id_user" + EQUALS + user_id, selectionArgs);
                break;
            case CODE_SINGLE_NOTIFICATION:
                String notification_id = EventtoContract.Notification.getItemId(uri);
                // Notifications are updated by _id, while query's single-notification read filters
                // on notification_id.
                rows = sqLiteDatabase.update("notification", values, "_id" + EQUALS + notification_id, selectionArgs);
                break;
            case CODE_SINGLE_CLIENT_VISIT:
                String client_visit_id = EventtoContract.ClientVisit.getItemId(uri);
                rows = sqLiteDatabase.update("client_visits", values, "client_visit_id" + EQUALS + client_visit_id, selectionArgs);
                break;
            // Collection paths, and numbered paths not listed above such as "point_interest/#" or
            // the "upload_.../#" paths, are rejected without changing any row.
            default:
                throw new IllegalArgumentException(INVALID_URI_MESSAGE + uri);
        }
        // As in delete, the notification goes to the request URI even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }


}
