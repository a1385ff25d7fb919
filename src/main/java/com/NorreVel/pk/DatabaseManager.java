/*
 * Gives every caller the same SQLite database through a lazily created singleton. Opens are
 * counted so that one user's close doesn't shut the database under another. query wraps one
 * open/close pair around a single raw statement on the shared thread pool and turns the cursor
 * into a JSON string through toJson, so callers never hold the cursor or the count.
 */
package com.NorreVel.pk;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.NorreVel.appcontext.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one local database (SQLiteDbHelper's database.db), shared by every screen. It is
 * opened on first use and counted: each openDatabase is paired with a closeDatabase, and the
 * database closes when the last user closes it.
 */
public class DatabaseManager {

    public interface QueryCallBack {
        void onResult(String result);
    }

    private static DatabaseManager instance;

    private final SQLiteDbHelper mHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the database stays open while
     * this is above zero.
     */
    private int mOpenCounter;

    private DatabaseManager() {
        mHelper = new SQLiteDbHelper(MyApplication.getContext());
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Counts even when the database is already open; a database closed earlier is reopened by
     * asking the helper again.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // A close without a matching open is ignored, so the counter never goes negative.
        if (mOpenCounter == 0) {
            return;
        }
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }

    /**
     * Runs sql with params as its ? arguments on the pool thread and hands the rows to callBack
     * there, as a JSON array of objects (column name → value), e.g. [{"id":1,"name":"Li"}].
     * A failing statement hands {"error":"<message>"} instead.
     */
    public static void query(final String sql, final QueryCallBack callBack, final String... params) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager manager = getInstance();
                String result;
                try {
                    // openDatabase is inside the try, so the finally pairs it with closeDatabase
                    // even when rawQuery fails.
                    Cursor cursor = manager.openDatabase().rawQuery(sql, params);
                    try {
                        result = toJson(cursor).toString();
                    } finally {
                        cursor.close();
                    }
                } catch (SQLException | JSONException e) {
                    // Only SQLException and JSONException become an error object; String.valueOf
                    // turns a missing message into the text null. Any other exception is not
                    // caught and leaves without calling back.
                    JSONObject error = new JSONObject();
                    try {
                        error.put("error", String.valueOf(e.getMessage()));
                    } catch (JSONException ignored) {
                    }
                    result = error.toString();
                } finally {
                    manager.closeDatabase();
                }
                // The callback runs after the count is released, still on the pool thread.
                callBack.onResult(result);
            }
        });
    }

    private static JSONArray toJson(Cursor cursor) throws JSONException {
        JSONArray rows = new JSONArray();
        String[] columns = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < columns.length; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        row.put(columns[i], JSONObject.NULL);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        // SQLite integers come out as long, so JSON numbers keep their full 64-bit
                        // value.
                        row.put(columns[i], cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(columns[i], cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        // Blobs become one-line Base64 text, since JSON can't hold raw bytes.
                        row.put(columns[i], Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                        break;
                    default:
                        row.put(columns[i], cursor.getString(i));
                }
            }
            rows.put(row);
        }
        return rows;
    }
}
