/*
 * Seeds twelve customer rows into the local database, opens SqlActivity and walks its table picker
 * and paged list. Page loads run on a shared one-thread pool and their results reach the
 * XRecyclerView later. Tests therefore poll the row count and drain the pool before changing
 * tables or tearing down. The DatabaseManager singleton is cleared before and after each test, so
 * every test builds a new manager.
 */
package com.NorreVel.pk;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorreVel.AppTestSupport;
import com.NorreVel.R;
import com.rmondjone.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** SqlActivity: the tables of the local database, ten rows a page, and the end of the rows. */
@RunWith(RobolectricTestRunner.class)
public class SqlActivityTest {

    private SqlActivity activity;
    private Spinner spinner;

    @Before
    public void setUp() throws Exception {
        resetDatabaseManager();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Twelve rows give a first page of ten and a second of two, which the paging test follows.
        for (int i = 1; i <= 12; i++) {
            db.execSQL("insert into potential_user (id, name) values (?, ?)", new Object[]{i, "客户" + i});
        }
        // Closed before the activity opens the database again through the same manager.
        DatabaseManager.getInstance().closeDatabase();
        activity = Robolectric.buildActivity(SqlActivity.class).setup().get();
        spinner = activity.findViewById(R.id.spinner);
    }

    @After
    public void tearDown() throws Exception {
        drain();
        resetDatabaseManager();
    }

    /** Waits for the page loads already handed to the (shared, one-thread) pool. */
    private static void drain() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // The marker task queues behind earlier loads. The wait's result is ignored, so after 10
        // seconds it returns even if those loads are still running.
        ThreadPoolManager.getInstance().execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
    }

    private static void resetDatabaseManager() throws Exception {
        // Clears the private static instance so the next getInstance builds a new manager.
        Field f = DatabaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private XRecyclerView table() {
        return find(activity.findViewById(R.id.contentView), XRecyclerView.class);
    }

    /**
     * Searches depth-first, so the first match in child order wins; returns null when no view of
     * that type is below v.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int rows() {
        XRecyclerView t = table();
        // The adapter holds two items besides the rows, so 12 rows read as 12; -1 means the table
        // is not in the layout yet.
        return t == null ? -1 : t.getAdapter().getItemCount() - 2;
    }

    /** Lays the table out tall enough to show every row and the footer. */
    private XRecyclerView laidOut() {
        XRecyclerView t = table();
        // An exact size 8000 pixels tall lets every row and the footer be laid out at once, so the
        // list sits at its end.
        t.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        t.layout(0, 0, 1080, 8000);
        return t;
    }

    /** Scrolls to the bottom as a user would, which asks for the next page. */
    private void scrollToEnd() {
        laidOut().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private String footer() {
        XRecyclerView t = laidOut();
        // The footer is the last laid-out child, and its first TextView carries the status.
        return find(t.getChildAt(t.getChildCount() - 1), TextView.class).getText().toString();
    }

    @Test
    public void listsTheTablesAndPagesThroughOneUntilNoMore() throws Exception {
        // The picker lists every table, the system table included, in this order.
        List<String> names = Arrays.asList("android_metadata", "communication_record", "potential_user");
        assertEquals(names.size(), spinner.getAdapter().getCount());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), spinner.getAdapter().getItem(i));
        }

        // android_metadata holds one row, so one row shows that the first table has loaded.
        AppTestSupport.waitUntil(() -> rows() == 1, 10000); // the first table shows first
        // Draining here keeps the first table's load from landing after the switch.
        drain();
        spinner.setSelection(2);
        // Index 2 is potential_user; its first page holds ten of the twelve rows.
        AppTestSupport.waitUntil(() -> rows() == 10, 10000);
        scrollToEnd();
        // The second page adds the remaining two rows.
        AppTestSupport.waitUntil(() -> rows() == 12, 10000);
        scrollToEnd();
        // A further scroll finds nothing left, the footer says so, and the count stays 12.
        AppTestSupport.waitUntil(() -> "没有更多了".equals(footer()), 10000);
        assertEquals(12, rows());
    }

    @Test
    public void anEmptyTableSaysSo() throws Exception {
        AppTestSupport.waitUntil(() -> rows() == 1, 10000);
        // Index 1 is communication_record, which setUp leaves empty, so a toast reports no data.
        spinner.setSelection(1);
        AppTestSupport.waitUntil(() -> "当前无数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
