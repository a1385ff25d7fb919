/*
 * Robolectric tests for importing phone contacts as customers. Each test starts the backend, logs
 * in a seeded user, registers Contacts under the contacts authority and grants READ_CONTACTS. It
 * then opens AddressListActivity, taps rows, and checks the backend's customer phones, the local
 * potential_user table, toasts and the result code. tearDown resets the static flag and the
 * database singleton so that tests do not share state.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.pk.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Importing phone contacts as customers (AddressListActivity), read from ContactsContract. */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    /** The phone's contacts: one row per number, as Phone.CONTENT_URI answers. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it is reset in tearDown; when true every query returns no rows.
         */
        static boolean none;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            // Prefix match, so any Uri under Phone.CONTENT_URI gets the rows; other Uris get an
            // empty cursor with the same columns.
            if (!none && uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                // The rows are not in display order, so the first test checks that the activity
                // sorts them by initial.
                c.addRow(new Object[]{"张三", "13700000001"});
                c.addRow(new Object[]{"Bob", "13700000003"});
                c.addRow(new Object[]{"李四", "13700000002"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private BackendServer server;
    private AddressListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
        // Registers the fake provider under the contacts authority, so the activity's queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() throws Exception {
        Contacts.none = false;
        server.stop();
        // DatabaseManager keeps its database for the process; the next test gets a fresh one
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void open() {
        // setup() runs create, start and resume, so the list is filled before any assertion.
        activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_contacts);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int position) {
        // performItemClick needs a row view, so a fresh one is built from the adapter; the id
        // passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private List<String> phones() {
        List<String> out = new ArrayList<>();
        // Asks the backend which customers it now holds under 301, so the tests check what the
        // import actually sent.
        for (BackendServer.Customer c : server.customers(301)) {
            out.add(c.phone);
        }
        return out;
    }

    @Test
    public void contactsAreListedByInitialAndChosenOnesBecomeCustomers() throws Exception {
        open();
        // The count shown equals the three provider rows.
        assertEquals("3", text(R.id.addresslist_match));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("B", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        assertEquals("李四", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());

        // Importing with nothing chosen only shows a toast and keeps the screen open.
        activity.findViewById(R.id.addresslist_checkedlayout).performClick();
        assertEquals("请选择你要导入的名单", ShadowToast.getTextOfLatestToast());

        tap(1);
        tap(2);
        assertEquals("2", text(R.id.addresslist_checknum));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addresslist_done).getVisibility());
        // A second tap on a chosen row unselects it, so only position 1 (number ...0002) stays
        // chosen.
        tap(2);
        assertEquals("1", text(R.id.addresslist_checknum));

        activity.findViewById(R.id.addresslist_checkedlayout).performClick();
        AppTestSupport.waitUntil(activity::isFinishing, 10000);
        assertEquals("选择名单成功", ShadowToast.getTextOfLatestToast());
        // A successful import finishes the screen with result code 200.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertTrue(phones().contains("13700000002"));
        assertFalse(phones().contains("13700000001"));
        // A chosen contact is also stored in the local potential_user table.
        Cursor stored = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select name from potential_user where phone = ?", new String[]{"13700000002"});
        assertTrue(stored.moveToFirst());
        assertEquals("李四", stored.getString(0));
        stored.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void selectAllSkipsPhonesAlreadyStoredOnThePhone() throws Exception {
        // Pre-stores number ...0001 locally, so select-all should send only the other two.
        ContentValues known = new ContentValues();
        known.put("id", 1);
        known.put("phone", "13700000001");
        known.put("name", "张三");
        DatabaseManager.getInstance().openDatabase().insert("potential_user", null, known);
        DatabaseManager.getInstance().closeDatabase();

        open();
        activity.findViewById(R.id.check_all).performClick();
        // Select-all still counts and ticks all three rows; the filtering happens when sending.
        assertEquals("3", text(R.id.addresslist_checknum));
        assertEquals("全不选", text(R.id.check_all));
        activity.findViewById(R.id.addresslist_checkedlayout).performClick();
        AppTestSupport.waitUntil(activity::isFinishing, 10000);
        assertTrue(phones().contains("13700000002"));
        assertTrue(phones().contains("13700000003"));
        assertFalse(phones().contains("13700000001"));
    }

    @Test
    public void afterAFailedImportOnlyTheCurrentChoiceIsSent() throws Exception {
        open();
        String authId = SPUtil.getInstance().getAuthId(activity);
        tap(1);
        // A stale auth id makes the backend reject the import, so the failure toast appears.
        SPUtil.getInstance().setAuthId(activity, "stale");
        activity.findViewById(R.id.addresslist_checkedlayout).performClick();
        AppTestSupport.waitUntil(() -> "选择名单失败，请查看".equals(ShadowToast.getTextOfLatestToast()), 10000);

        SPUtil.getInstance().setAuthId(activity, authId);
        // The selection from the failed attempt is still in place, so this tap unselects position
        // 1 and the next one selects position 2 (number ...0001).
        tap(1);
        tap(2);
        activity.findViewById(R.id.addresslist_checkedlayout).performClick();
        AppTestSupport.waitUntil(activity::isFinishing, 10000);
        // Only the current choice reaches the backend, not the one from the failed attempt.
        assertTrue(phones().contains("13700000001"));
        assertFalse(phones().contains("13700000002"));
    }

    @Test
    public void onlyADeniedPermissionAsksForTheSettings() {
        Contacts.none = true;
        open();
        // With permission granted but no contacts the list is empty and no settings dialog
        // appears.
        assertEquals("0", text(R.id.addresslist_match));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Robolectric grants an app every permission it requests: this one it no longer requests
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[0];
        open();
        assertEquals("app需要开启读取联系人权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
