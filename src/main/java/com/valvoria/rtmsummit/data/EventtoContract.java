/*
 * Builds the content URIs that callers pass to the content resolver for EventtoProvider. Every
 * nested class appends its own path to BASE_CONTENT_URI to get CONTENT_URI, and buildItemUri adds
 * a numeric id after it. Where getItemId exists, it reads that id back as the last path segment.
 * The class only builds URIs; which paths the provider accepts, and what they return, is decided
 * by the provider.
 */
package com.valvoria.rtmsummit.data;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Content URIs of EventtoProvider: one nested class per provider path, each with the collection
 * URI, the URI of one item ("path/#") and, where the provider reads it, the number read back
 * from an item URI.
 */
public final class EventtoContract {

    /**
     * Taken from the provider, so the authority in these URIs and the authority passed to
     * applyBatch stay the same.
     */
    public static final String CONTENT_AUTHORITY = EventtoProvider.AUTHORITY_PART;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Private, so the class holds only constants and static helpers.
     */
    private EventtoContract() {
    }

    /**
     * buildUpon copies the base URI, so BASE_CONTENT_URI itself is never changed.
     */
    private static Uri contentUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    public static final class Event {
        public static final Uri CONTENT_URI = contentUri("event");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Returns the id as a String, such as "7" for .../event/7; on the bare collection URI it
         * returns "event", so callers must pass an item URI.
         */
        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * Inside this file the name refers to this class; code that also imports
     * android.location.Location has to qualify one of them.
     */
    public static final class Location {
        public static final Uri CONTENT_URI = contentUri("location");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * Session rows are under "session"; the comments of a session have their own class,
     * SessionComment, under "comment".
     */
    public static final class Session {
        public static final Uri CONTENT_URI = contentUri("session");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * Same pattern: buildItemUri(12) gives .../speaker/12, and getItemId of that URI gives "12".
     */
    public static final class Speaker {
        public static final Uri CONTENT_URI = contentUri("speaker");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * Questions and answers have separate paths, so an answer URI never matches the question path.
     */
    public static final class Question {
        public static final Uri CONTENT_URI = contentUri("question");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    public static final class Answer {
        public static final Uri CONTENT_URI = contentUri("answer");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    public static final class Document {
        public static final Uri CONTENT_URI = contentUri("document");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * The path uses an underscore, "session_type", while the class name is CamelCase; a URI typed
     * by hand must use the path.
     */
    public static final class SessionType {
        public static final Uri CONTENT_URI = contentUri("session_type");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * The loaders replace rows here by fk_event_id, one user row per event.
     */
    public static final class User {
        public static final Uri CONTENT_URI = contentUri("user");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * The name matches android.app.Notification, so code that uses both must qualify one.
     */
    public static final class Notification {
        public static final Uri CONTENT_URI = contentUri("notification");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * Unlike the classes above, this class has no getItemId; callers that need the id can read the
     * last path segment themselves.
     */
    public static final class PointInterestCategory {
        public static final Uri CONTENT_URI = contentUri("point_interest_category");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class PointInterest {
        public static final Uri CONTENT_URI = contentUri("point_interest");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Emergency numbers are stored per event; the adapter reads the columns nombre, descripcion
     * and telefono from rows of this path.
     */
    public static final class EmergencyNumber {
        public static final Uri CONTENT_URI = contentUri("emergency_number");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Client visits keep getItemId, while VisitGroup, VisitMerger and the customer classes that
     * follow only build URIs.
     */
    public static final class ClientVisit {
        public static final Uri CONTENT_URI = contentUri("client_visit");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * Rows at this path are shown by MarketVisitGroupAdapter through the column group_name.
     */
    public static final class VisitGroup {
        public static final Uri CONTENT_URI = contentUri("visit_group");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class VisitMerger {
        public static final Uri CONTENT_URI = contentUri("visit_merger");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The developments are listed by DevelopmentAdapter through the column
     * customer_development_name.
     */
    public static final class CustomerDevelopment {
        public static final Uri CONTENT_URI = contentUri("customer_development");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The path is the class name in snake case, "customer_development_images", plural like the
     * class.
     */
    public static final class CustomerDevelopmentImages {
        public static final Uri CONTENT_URI = contentUri("customer_development_images");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class CustomerInfo {
        public static final Uri CONTENT_URI = contentUri("customer_info");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class SuccessImage {
        public static final Uri CONTENT_URI = contentUri("success_image");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class VisitCheck {
        public static final Uri CONTENT_URI = contentUri("visit_check");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The class name and its path differ: the path is just "comment".
     */
    public static final class SessionComment {
        public static final Uri CONTENT_URI = contentUri("comment");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The Pending classes use paths that begin with "upload_", such as "upload_session_rate", kept
     * apart from the tables of data already received.
     */
    public static final class PendingSessionRate {
        public static final Uri CONTENT_URI = contentUri("upload_session_rate");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    public static final class PendingSessionComment {
        public static final Uri CONTENT_URI = contentUri("upload_session_comment");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    public static final class PendingSessionQuestion {
        public static final Uri CONTENT_URI = contentUri("upload_session_question");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * The path leaves out "session": it is "upload_poll".
     */
    public static final class PendingSessionPoll {
        public static final Uri CONTENT_URI = contentUri("upload_poll");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * As with the other Pending classes, getItemId reads back the id that buildItemUri appended.
     */
    public static final class PendingVisitUser {
        public static final Uri CONTENT_URI = contentUri("upload_user_visit");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    public static final class PendingVisitImage {
        public static final Uri CONTENT_URI = contentUri("upload_visit_image");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }

    /**
     * The class name is plural, but the path is singular, "upload_visit_check".
     */
    public static final class PendingVisitChecks {
        public static final Uri CONTENT_URI = contentUri("upload_visit_check");

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getItemId(Uri uri) {
            return uri.getLastPathSegment();
        }
    }
}
