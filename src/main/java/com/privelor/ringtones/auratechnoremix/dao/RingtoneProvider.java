/*
 * Serves one SQLite table of ringtone rows to other components through content URIs, and fills it
 * with a fixed catalogue of 183 entries when the database is first created. A static UriMatcher
 * maps each incoming URI to one of three codes: the whole table, one row by numeric id, or a
 * name-prefix filter. query, insert, update, delete and getType each switch on that code. All data
 * access goes through the nested open helper made in onCreate, which builds and seeds the table in
 * one transaction and, when the schema version goes up, drops and rebuilds it. Each successful
 * write notifies the content resolver, and each returned cursor watches its URI, so observers
 * reload after changes.
 */
package com.privelor.ringtones.auratechnoremix.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.privelor.ringtones.auratechnoremix.App;
import com.privelor.ringtones.auratechnoremix.R;
import com.privelor.ringtones.auratechnoremix.Ringtone;

import java.util.HashMap;
import java.util.Map;

public class RingtoneProvider extends ContentProvider {

    /**
     * Equals the number of seed rows built in initTable (ids 1 through 183) and sets the starting
     * capacity of soundMap.
     */
    public static final int INITIAL_CAPACITY = 183;

    /**
     * Public static map from Integer keys to Ringtone objects, held at class level rather than per
     * provider instance and sized from INITIAL_CAPACITY.
     */
    public static Map<Integer,Ringtone> soundMap = new HashMap<Integer,Ringtone>(INITIAL_CAPACITY);

    /**
     * Codes returned by sUriMatcher. A method that does not handle a code throws
     * IllegalArgumentException for it: delete and update reject filter URIs, insert accepts only
     * the table URI, and UriMatcher.NO_MATCH is rejected everywhere.
     */
    private static final int RINGTONES = 1;
    private static final int RINGTONE_ID = 2;
    private static final int RINGTONE_FILTER = 3;

    /**
     * Starting flag values for seeded rows: initTable writes INIT_SAVED into is_saved and
     * INIT_FAVORITE into is_favorite, so every row begins neither saved nor favourite.
     */
    private static final int INIT_SAVED = 0;
    private static final int INIT_FAVORITE = 0;
    private static final int INIT_NEW = 0;

    private static final String TAG = "RingtoneProvider";

    /**
     * Created once in onCreate and used by every query and write; the helper opens the database
     * lazily, on the first getReadableDatabase or getWritableDatabase call.
     */
    private RingtonesOpenHelper mOpenHelper;


    private static final UriMatcher sUriMatcher;

    static {
        // Built once when the class loads. The '#' wildcard matches only a numeric segment, so
        // ringtones/abc falls to NO_MATCH rather than RINGTONE_ID. The '*' in the filter pattern
        // matches any single text segment.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.privelor.ringtones.auratechnoremix.provider.ringtone", "ringtones", RINGTONES);
        sUriMatcher.addURI("com.privelor.ringtones.auratechnoremix.provider.ringtone", "ringtones/#", RINGTONE_ID);
        sUriMatcher.addURI("com.privelor.ringtones.auratechnoremix.provider.ringtone", "ringtones/filter/*", RINGTONE_FILTER);
    }


    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Opening the writable database here also runs the helper's onCreate or onUpgrade if the
        // file is new or its version is behind.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                // As with SQLiteDatabase.delete, a null where removes every row; count is the
                // number of rows deleted.
                count = db.delete("ringtones", where, whereArgs);
                break;
            case RINGTONE_ID:
                // For a URI ending in ringtones/5 the path segments are [ringtones, 5], so index 1
                // is the id, which the matcher has already checked is all digits.
                String ringtoneId = uri.getPathSegments().get(1);
                // The id condition is always applied, and any caller selection is ANDed in
                // parentheses: id 5 with where is_saved=1 gives _id=5 AND (is_saved=1). whereArgs
                // bind only to placeholders in the caller's where; with a null or empty where,
                // only the id restricts the delete.
                count = db.delete("ringtones", "_id=" + ringtoneId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies observers of the URI that was passed in, not of each deleted row, and does so
        // even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public String getType(Uri uri) {
        // Table and filter URIs get the directory MIME type because both can return many rows; a
        // single-id URI gets the item type.
        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                return "vnd.android.cursor.dir/vnd.aura.ringtone";
            case RINGTONE_FILTER:
                return "vnd.android.cursor.dir/vnd.aura.ringtone";
            case RINGTONE_ID:
                return "vnd.android.cursor.item/vnd.aura.ringtone";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table URI accepts inserts, so posting to ringtones/5 or to a filter URI throws
        // before the database is touched.
        if (sUriMatcher.match(uri) != RINGTONES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // No row id is generated here: callers must supply _id explicitly.
        if (values.containsKey("_id") == false) {
            throw new SQLException("Failed to insert row because Ringtone ID is needed " + uri);
        }

        // Logs the full values at error level when the row being inserted has id 1.
        if(values.getAsInteger("_id") == 1) {
            Log.e("provider", values.toString());
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, including a
        // clash with an existing _id under the primary key, which is why the result is tested
        // below.
        long rowId = db.insert("ringtones", "_id", values);
        // A positive row id means success: the new row's URI is the table content URI plus that
        // id, observers of that row URI are notified, and the URI is returned. Otherwise control
        // falls through to the exception.
        if (rowId > 0) {
            Uri ringtoneUri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(ringtoneUri, null);
            return ringtoneUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public boolean onCreate() {
        Log.d(TAG, "Creating SQLite Open Helper.");
        // Only constructs the helper; the database file is not opened or created until the first
        // read or write.
        mOpenHelper = new RingtonesOpenHelper(getContext());

        // A constructor call never yields null, so this returns true whenever construction
        // completes.
        return (mOpenHelper == null) ? false : true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The builder gathers the table and any condition taken from the URI; the caller's
        // selection is combined with the appendWhere text when the query is built.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                qb.setTables("ringtones");
                break;
            case RINGTONE_ID:
                qb.setTables("ringtones");
                // Restricts to the numeric id in segment 1: ringtones/42 adds _id=42 alongside any
                // caller selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case RINGTONE_FILTER:
                qb.setTables("ringtones");
                // The filter text is quoted and escaped as a literal prefix pattern
                qb.appendWhere("name like ");
                // Segment 2 of ringtones/filter/<text> is the search text, and the appended %
                // makes it a prefix match. ringtones/filter/Club becomes name like 'Club%', which
                // matches Club Night, Club Soul and Clubbix but not Night Club. SQLite's LIKE
                // ignores ASCII letter case by default.
                qb.appendWhereEscapeString(uri.getPathSegments().get(2) + "%");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Group-by, having and limit are all null, so every matching row is returned, ordered by
        // sortOrder or by SQLite's default order when sortOrder is null.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);

        // The caller still gets the empty cursor; an empty result only causes the built SQL to be
        // logged for diagnosis.
        if(c.getCount() == 0 ) {
            Log.e(TAG, "The query returned no results: " + qb.buildQuery(projection, selection, selectionArgs, null, null, sortOrder, null));
        }

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }


    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // URI handling matches delete. The table URI updates rows matching where, or every row
        // when where is null. ringtones/<id> always limits the update to that id and ANDs any
        // caller condition, so setting is_favorite=1 on ringtones/12 changes at most one row,
        // since _id is the primary key.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                count = db.update("ringtones", values, where, whereArgs);
                break;
            case RINGTONE_ID:
                String ringtoneId = uri.getPathSegments().get(1);
                count = db.update("ringtones", values, "_id=" + ringtoneId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the request URI are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    /**
     * Manages the database file's lifecycle: creates and seeds the ringtones table on first open
     * and rebuilds it when the version goes up.
     */
    private static class RingtonesOpenHelper extends SQLiteOpenHelper {

        private static final String TAG = "RingtonesOpenHelper";

        /**
         * _id is the primary key, so each seeded or inserted row needs a distinct id; the separate
         * UNIQUE on the same column adds no further restriction.
         */
        private static final String RINGTONES_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS ringtones (_id INTEGER NOT NULL,raw_id INTEGER,image_id INTEGER,is_saved INTEGER,name TEXT,is_favorite INTEGER,is_playing INTEGER,is_new INTEGER, PRIMARY KEY ( _id ), UNIQUE ( _id ))";
        private static final String DROP_RINGTONES_TABLE = " DROP TABLE IF EXISTS ringtones";

        /**
         * Static, so it holds the context of the most recently constructed helper and is shared by
         * all instances.
         */
        private static Context context;

        public RingtonesOpenHelper(Context context) {
            // The database is App.DB_NAME at schema version App.DB_VERSION. Raising the version
            // makes the next open run onUpgrade, which drops and reseeds the table.
            super(context, App.DB_NAME, null, App.DB_VERSION);
            RingtonesOpenHelper.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs when the database has no schema yet, and again from onUpgrade after the table
            // is dropped; seeding follows at once, so a freshly created table is empty only if
            // seeding fails.
            Log.i(TAG, "Creating new tables: " + RINGTONES_TABLE_CREATE);
            db.execSQL(RINGTONES_TABLE_CREATE);
            initTable(db);
        }

        private void initTable(SQLiteDatabase db) {
            // Seed catalogue with ids 1 to 183 in order. Names and images repeat across entries
            // (Techno appears more than once, and several rows share a drawable), so only _id
            // identifies a row. Entries 180 to 183 pass a trailing true to a five-argument
            // Ringtone constructor; the rest use the four-argument form.
            Ringtone[] protoSounds = new Ringtone[] {
                    new Ringtone(1, R.raw.a1, R.drawable.a70, "Club Night"),
                    new Ringtone(2, R.raw.a2, R.drawable.a2, "Dj Disco"),
                    new Ringtone(3, R.raw.a3, R.drawable.a3, "Feel Energy"),
                    new Ringtone(4, R.raw.a4, R.drawable.a4, "Hip Hop House"),
                    new Ringtone(5, R.raw.a5, R.drawable.a5, "Trance Music"),
                    new Ringtone(6, R.raw.a6, R.drawable.a6, "Twilight Remix"),
                    new Ringtone(7, R.raw.a7, R.drawable.a7, "Soft Techno"),
                    new Ringtone(8, R.raw.a8, R.drawable.a8, "Remix Dance"),
                    new Ringtone(9, R.raw.a9, R.drawable.a9, "Braveheart Techno"),
                    new Ringtone(10, R.raw.a10, R.drawable.a10, "Bass Techno"),
                    new Ringtone(11, R.raw.a11, R.drawable.a11, "Club Soul"),
                    new Ringtone(12, R.raw.a12, R.drawable.a12, "Cool Nokia"),
                    new Ringtone(13, R.raw.a13, R.drawable.a13, "Feel Techno"),
                    new Ringtone(14, R.raw.a14, R.drawable.a14, "House Techno"),
                    new Ringtone(15, R.raw.a15, R.drawable.a15, "NFS Remix"),
                    new Ringtone(16, R.raw.a16, R.drawable.a16, "Remix Bass"),
                    new Ringtone(17, R.raw.a17, R.drawable.a17, "Techno House"),
                    new Ringtone(18, R.raw.a18, R.drawable.a18, "Titanic Remix"),
                    new Ringtone(19, R.raw.a19, R.drawable.a19, "Short Club"),
                    new Ringtone(20, R.raw.a20, R.drawable.a20, "Club"),
                    new Ringtone(21, R.raw.a21, R.drawable.a21, "Cool Music"),
                    new Ringtone(22, R.raw.a22, R.drawable.a22, "Hard Bass"),
                    new Ringtone(23, R.raw.a23, R.drawable.a23, "Mix Club"),
                    new Ringtone(24, R.raw.a24, R.drawable.a24, "Night Club"),
                    new Ringtone(25, R.raw.a25, R.drawable.a25, "Cool Bass"),
                    new Ringtone(26, R.raw.a26, R.drawable.a26, "Bass Beats"),
                    new Ringtone(27, R.raw.a27, R.drawable.a27, "Techno Bass"),
                    new Ringtone(28, R.raw.a28, R.drawable.a28, "Too Late Remix"),
                    new Ringtone(29, R.raw.a29, R.drawable.a29, "Electro Balls"),
                    new Ringtone(30, R.raw.a30, R.drawable.a30, "Bass Hard"),
                    new Ringtone(31, R.raw.a31, R.drawable.a31, "Godfather Remix"),
                    new Ringtone(32, R.raw.a32, R.drawable.a32, "House Mix"),
                    new Ringtone(33, R.raw.a33, R.drawable.a33, "Heavy Techno"),
                    new Ringtone(34, R.raw.a34, R.drawable.a34, "Techno Soul"),
                    new Ringtone(35, R.raw.a35, R.drawable.a35, "Techno Dance"),
                    new Ringtone(36, R.raw.a36, R.drawable.a36, "Techno Airtel"),
                    new Ringtone(37, R.raw.a37, R.drawable.a37, "Club Energy"),
                    new Ringtone(38, R.raw.a38, R.drawable.a38, "Cool Beats"),
                    new Ringtone(39, R.raw.a39, R.drawable.a39, "Cool Techno"),
                    new Ringtone(40, R.raw.a40, R.drawable.a40, "Titanic Techno"),
                    new Ringtone(41, R.raw.a41, R.drawable.a41, "Club Soft"),
                    new Ringtone(42, R.raw.a42, R.drawable.a42, "Techno Rhythm"),
                    new Ringtone(43, R.raw.a43, R.drawable.a43, "Beach Club"),
                    new Ringtone(44, R.raw.a44, R.drawable.a44, "Feel Night"),
                    new Ringtone(45, R.raw.a45, R.drawable.a45, "Summer Night"),
                    new Ringtone(46, R.raw.a46, R.drawable.a46, "Cool Techno"),
                    new Ringtone(47, R.raw.a47, R.drawable.a47, "Lovely Tune"),
                    new Ringtone(48, R.raw.a48, R.drawable.a48, "Police Club"),
                    new Ringtone(49, R.raw.a49, R.drawable.a49, "Cool Techn Soul"),
                    new Ringtone(50, R.raw.a50, R.drawable.a50, "House Techno"),
                    new Ringtone(51, R.raw.a51, R.drawable.a51, "Techno Birthday"),
                    new Ringtone(52, R.raw.a52, R.drawable.a52, "Techno Christmas"),
                    new Ringtone(53, R.raw.a53, R.drawable.a53, "Techno Mix"),
                    new Ringtone(54, R.raw.a54, R.drawable.a54, "Beats For Techno"),
                    new Ringtone(55, R.raw.a55, R.drawable.a55, "Club Techno"),
                    new Ringtone(56, R.raw.a56, R.drawable.a56, "Cool Rhythm"),
                    new Ringtone(57, R.raw.a57, R.drawable.a57, "Cool Tone"),
                    new Ringtone(58, R.raw.a58, R.drawable.a58, "Electric Effect"),
                    new Ringtone(59, R.raw.a59, R.drawable.a59, "Forever Techno"),
                    new Ringtone(60, R.raw.a60, R.drawable.a60, "Soul and Music"),
                    new Ringtone(61, R.raw.a61, R.drawable.a61, "Techno Fever"),
                    new Ringtone(62, R.raw.a62, R.drawable.a62, "Techno"),
                    new Ringtone(63, R.raw.a63, R.drawable.a63, "Trance"),
                    new Ringtone(64, R.raw.a64, R.drawable.a64, "Catch My Energy"),
                    new Ringtone(65, R.raw.a65, R.drawable.a65, "Club Wind"),
                    new Ringtone(66, R.raw.a66, R.drawable.a66, "Race with Notas"),
                    new Ringtone(67, R.raw.a67, R.drawable.a67, "Techno Atmosphere"),
                    new Ringtone(68, R.raw.a68, R.drawable.a68, "Techno"),
                    new Ringtone(69, R.raw.a69, R.drawable.a69, "Trance Music"),
                    new Ringtone(70, R.raw.a70, R.drawable.a70, "Cool Techno"),
                    new Ringtone(71, R.raw.a71, R.drawable.a71, "Dance"),
                    new Ringtone(72, R.raw.a72, R.drawable.a72, "Digital Techno"),
                    new Ringtone(73, R.raw.a73, R.drawable.a73, "Dj"),
                    new Ringtone(74, R.raw.a74, R.drawable.a74, "Keep Your Energy"),
                    new Ringtone(75, R.raw.a75, R.drawable.a75, "Move"),
                    new Ringtone(76, R.raw.a76, R.drawable.a76, "Party Time"),
                    new Ringtone(77, R.raw.a77, R.drawable.a77, "Slow Down"),
                    new Ringtone(78, R.raw.a78, R.drawable.a78, "Techno Trance"),
                    new Ringtone(79, R.raw.a79, R.drawable.a79, "Trance Transform"),
                    new Ringtone(80, R.raw.a80, R.drawable.a80, "Beats Remix"),
                    new Ringtone(81, R.raw.a81, R.drawable.a81, "Calm Techno"),
                    new Ringtone(82, R.raw.a82, R.drawable.a82, "Just Dance"),
                    new Ringtone(83, R.raw.a83, R.drawable.a83, "Latin Club"),
                    new Ringtone(84, R.raw.a84, R.drawable.a84, "Mixed Beats"),
                    new Ringtone(85, R.raw.a85, R.drawable.a85, "Remix Techno"),
                    new Ringtone(86, R.raw.a86, R.drawable.a86, "Summer Mix"),
                    new Ringtone(87, R.raw.a87, R.drawable.a87, "Club and Dance"),
                    new Ringtone(88, R.raw.a88, R.drawable.a88, "Clubbix"),
                    new Ringtone(89, R.raw.a89, R.drawable.a89, "Electro Remix"),
                    new Ringtone(90, R.raw.a90, R.drawable.a90, "Slow Remix"),
                    new Ringtone(91, R.raw.a91, R.drawable.a91, "Techno Trance"),
                    new Ringtone(92, R.raw.a92, R.drawable.a37, "Beats At The Club"),
                    new Ringtone(93, R.raw.a93, R.drawable.a18, "Cool"),
                    new Ringtone(94, R.raw.a94, R.drawable.a6, "Feel It"),
                    new Ringtone(95, R.raw.a95, R.drawable.a55, "Feel The Best"),
                    new Ringtone(96, R.raw.a96, R.drawable.a60, "High Rythim"),
                    new Ringtone(97, R.raw.a97, R.drawable.a43, "Life Style"),
                    new Ringtone(98, R.raw.a98, R.drawable.a52, "Techno"),
                    new Ringtone(99, R.raw.a99, R.drawable.a50, "Its Summer"),
                    new Ringtone(100, R.raw.a100, R.drawable.a46, "Lounge"),
                    new Ringtone(101, R.raw.a101, R.drawable.a26, "Power"),
                    new Ringtone(102, R.raw.a102, R.drawable.a72, "Slow Techno"),
                    new Ringtone(103, R.raw.a103, R.drawable.a65, "Spiral"),
                    new Ringtone(104, R.raw.a104, R.drawable.a16, "Techo Techno"),
                    new Ringtone(105, R.raw.a105, R.drawable.a80, "Whisper"),
                    new Ringtone(106, R.raw.a106, R.drawable.a30, "Bliss"),
                    new Ringtone(107, R.raw.a107, R.drawable.a55, "Cool Down"),
                    new Ringtone(108, R.raw.a108, R.drawable.a67, "Cool Sound"),
                    new Ringtone(109, R.raw.a109, R.drawable.a48, "Digital"),
                    new Ringtone(110, R.raw.a110, R.drawable.a41, "Energizer"),
                    new Ringtone(111, R.raw.a111, R.drawable.a39, "Escape"),
                    new Ringtone(112, R.raw.a112, R.drawable.a11, "No Balance"),
                    new Ringtone(113, R.raw.a113, R.drawable.a21, "Sound"),
                    new Ringtone(114, R.raw.a114, R.drawable.a60, "Techno Steps"),
                    new Ringtone(115, R.raw.a115, R.drawable.a52, "Beat"),
                    new Ringtone(116, R.raw.a116, R.drawable.a50, "Christmas Techno"),
                    new Ringtone(117, R.raw.a117, R.drawable.a15, "Crunch"),
                    new Ringtone(118, R.raw.a118, R.drawable.a5, "Current"),
                    new Ringtone(119, R.raw.a119, R.drawable.a30, "Minimal"),
                    new Ringtone(120, R.raw.a120, R.drawable.a34, "Purest"),
                    new Ringtone(121, R.raw.a121, R.drawable.a47, "Waves"),
                    new Ringtone(122, R.raw.a122, R.drawable.a70, "Aggressive"),
                    new Ringtone(123, R.raw.a123, R.drawable.a81, "Hold It"),
                    new Ringtone(124, R.raw.a124, R.drawable.a80, "Ready"),
                    new Ringtone(125, R.raw.a125, R.drawable.a88, "Techno Ring"),
                    new Ringtone(126, R.raw.a126, R.drawable.a72, "The One"),
                    new Ringtone(127, R.raw.a127, R.drawable.a75, "Venus"),
                    new Ringtone(128, R.raw.a128, R.drawable.a78, "Enlight"),
                    new Ringtone(129, R.raw.a129, R.drawable.a63, "Exotic"),
                    new Ringtone(130, R.raw.a130, R.drawable.a59, "Hold It"),
                    new Ringtone(131, R.raw.a131, R.drawable.a58, "Tunnel"),
                    new Ringtone(132, R.raw.a132, R.drawable.a27, "Bass"),
                    new Ringtone(133, R.raw.a133, R.drawable.a23, "Clubix"),
                    new Ringtone(134, R.raw.a134, R.drawable.a54, "Leave It"),
                    new Ringtone(135, R.raw.a135, R.drawable.a50, "Love It"),
                    new Ringtone(136, R.raw.a136, R.drawable.a89, "Clubbix"),
                    new Ringtone(137, R.raw.a137, R.drawable.a71, "Reflection"),
                    new Ringtone(138, R.raw.a138, R.drawable.a74, "Round"),
                    new Ringtone(139, R.raw.a139, R.drawable.a58, "Techno Trance"),
                    new Ringtone(140, R.raw.a140, R.drawable.a80, "Zen"),
                    new Ringtone(141, R.raw.a141, R.drawable.a81, "Club"),
                    new Ringtone(142, R.raw.a142, R.drawable.a47, "Country"),
                    new Ringtone(143, R.raw.a143, R.drawable.a27, "Euphoria"),
                    new Ringtone(144, R.raw.a144, R.drawable.a30, "Exotic Club"),
                    new Ringtone(145, R.raw.a145, R.drawable.a50, "Techno Remix"),
                    new Ringtone(146, R.raw.a146, R.drawable.a69, "Techno Remix"),
                    new Ringtone(147, R.raw.a147, R.drawable.a79, "Techno Remix"),
                    new Ringtone(148, R.raw.a148, R.drawable.a67, "Loose"),
                    new Ringtone(149, R.raw.a149, R.drawable.a59, "Summer Fun"),
                    new Ringtone(150, R.raw.a150, R.drawable.a58, "Touch"),
                    new Ringtone(151, R.raw.a151, R.drawable.a57, "Up"),
                    new Ringtone(152, R.raw.a152, R.drawable.a90, "Clubix"),
                    new Ringtone(153, R.raw.a153, R.drawable.a91, "Deep Down"),
                    new Ringtone(154, R.raw.a154, R.drawable.a92, "Doubt"),
                    new Ringtone(155, R.raw.a155, R.drawable.a93, "Fly"),
                    new Ringtone(156, R.raw.a156, R.drawable.a94, "High Power"),
                    new Ringtone(157, R.raw.a157, R.drawable.a95, "House Music"),
                    new Ringtone(158, R.raw.a158, R.drawable.a96, "Jelly"),
                    new Ringtone(159, R.raw.a159, R.drawable.a97, "Quantum"),
                    new Ringtone(160, R.raw.a160, R.drawable.a98, "Shake"),
                    new Ringtone(161, R.raw.a161, R.drawable.a99, "Techno Violin"),
                    new Ringtone(162, R.raw.a162, R.drawable.a57, "Cool House"),
                    new Ringtone(163, R.raw.a163, R.drawable.a43, "Hard Core"),
                    new Ringtone(164, R.raw.a164, R.drawable.a52, "Juicy"),
                    new Ringtone(165, R.raw.a165, R.drawable.a80, "Samba Soul"),
                    new Ringtone(166, R.raw.a166, R.drawable.a53, "Jello"),
                    new Ringtone(167, R.raw.a167, R.drawable.a43, "Loud"),
                    new Ringtone(168, R.raw.a168, R.drawable.a33, "Party Zone"),
                    new Ringtone(169, R.raw.a169, R.drawable.a63, "Hard Mix"),
                    new Ringtone(170, R.raw.a170, R.drawable.a49, "Soundwave"),
                    new Ringtone(171, R.raw.a171, R.drawable.a29, "Summer"),
                    new Ringtone(172, R.raw.a172, R.drawable.a28, "Bounce"),
                    new Ringtone(173, R.raw.a173, R.drawable.a13, "Clubbing"),
                    new Ringtone(174, R.raw.a174, R.drawable.a5, "Electra"),
                    new Ringtone(175, R.raw.a175, R.drawable.a45, "Summer Mix"),
                    new Ringtone(176, R.raw.a176, R.drawable.a42, "Ecotic"),
                    new Ringtone(177, R.raw.a177, R.drawable.a79, "Lava"),
                    new Ringtone(178, R.raw.a178, R.drawable.a3, "Sunset Mix"),
                    new Ringtone(179, R.raw.a179, R.drawable.a88, "Work Mix"),
                    new Ringtone(180, R.raw.a180, R.drawable.a44, "Beat",true),
                    new Ringtone(181, R.raw.a181, R.drawable.a27, "Electro",true),
                    new Ringtone(182, R.raw.a182, R.drawable.a26, "Rising",true),
                    new Ringtone(183, R.raw.a183, R.drawable.a11, "Sizzling",true),

            };

            ContentValues values;

            // All 183 inserts run in one transaction and are written in a single commit. If an
            // SQLException escapes before setTransactionSuccessful, endTransaction rolls back
            // every seeded row and the table is left empty.
            try {
                // One ContentValues object is reused for every row and cleared after each insert,
                // so no key from one ringtone carries over into the next.
                values = new ContentValues(RingtoneProviderMetaData.RingtoneTableMetaData.PROJECTION.length);

                // Begin a transaction in exclusive mode
                db.beginTransaction();

                for (Ringtone music: protoSounds) {
                    // is_playing is never supplied, and the column has no default, so seeded rows
                    // leave it NULL.
                    values.put("_id", music.getId());
                    values.put("raw_id", music.getRingtoneId());
                    values.put("image_id", music.getImageId());
                    values.put("is_saved", INIT_SAVED);
                    values.put("name", music.getTitle());
                    values.put("is_favorite", INIT_FAVORITE);
                    // Unlike is_saved and is_favorite, is_new is set per row from the Ringtone
                    // object rather than from a constant.
                    values.put("is_new", music.isNewId());

                    // The _id null-column hack matters only for an empty ContentValues, which
                    // never happens here because each pass puts seven keys.
                    db.insert("ringtones", "_id", values);
                    // Logs the first seeded ringtone's string form at error level.
                    if(music.getId() == 1) {
                        Log.e("1111", music.toString());
                    }
                    // Clear values for the next pass
                    values.clear();
                }

                // Set the transaction as successful
                db.setTransactionSuccessful();

            } catch (SQLException e) {
                // The exception is logged and not rethrown, so database creation goes on with
                // whatever the rollback leaves.
                Log.e(TAG, "Cannot initialize the ringtones table.");
            } finally {
                // Commits the batch if setTransactionSuccessful was reached and rolls it back
                // otherwise; placing it in finally closes the transaction on every path.
                db.endTransaction();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase discards every row, including is_saved and is_favorite values
            // changed through update; onCreate then recreates and reseeds the table from the fixed
            // catalogue. oldVersion and newVersion are only logged.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL(DROP_RINGTONES_TABLE);
            onCreate(db);
        }
    }
}
