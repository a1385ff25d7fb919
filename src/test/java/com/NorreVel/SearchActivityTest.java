/*
 * Tests library search. The query is typed into search_edit and confirmed with the IME done
 * action. The list holds a footer row after the results, so rows() subtracts one from the adapter
 * count. scrollToEnd moves the selection to that footer and delivers the idle scroll state to the
 * list's own listener. The second test uploads files through FileHttpUtils so a query has more
 * than one page of matches.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.utils.FileHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import backend.BackendServer;

/** Searching the library: results, opening one, loading more, a new query. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListView list() {
        return activity.findViewById(R.id.search_list);
    }

    private int rows() {
        // The adapter count includes the footer row, so one is taken away. No adapter yet means no
        // results.
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount() - 1;
    }

    private String name(int position) {
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.datalist_tv)).getText().toString();
    }

    private void search(String text) {
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Scrolls so the footer shows and lets the list come to rest, as the user's fling would. */
    private void scrollToEnd() {
        list().setSelection(list().getCount() - 1);
        // Runs pending main-looper work so the new selection is laid out before the idle state is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Advances the main looper 500 ms so any delayed reaction to the idle state takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void searchListsMatchesAndARowOpensItsPageButTheFooterNothing() throws Exception {
        search("说明");
        waitUntil(() -> rows() == 4, 10000);
        assertEquals("成分说明", name(0));
        scrollToEnd();
        // With only 4 matches there is no second page, so the footer shows the end-of-data text.
        assertEquals("没有更多数据了...", ((TextView) list().findViewById(R.id.match_tv)).getText().toString());
        // Position 4 is the footer, just after rows 0 to 3. Clicking it must not start anything.
        list().performItemClick(null, 4, 4);   // the footer
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        list().performItemClick(null, 0, 0);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorksecActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL uses the same AddString call with the stored auth id, so only the base
        // address and its parameters are checked.
        assertEquals(AddString.AddString(URLS.DATAXIANG + "?id=958&tp=4&uid=10001&tid=301",
                SPUtil.getInstance().getAuthId(context)), page.getStringExtra("url"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndANewQueryStartsAtPageOne() throws Exception {
        // Upload address for user 10001 in team 301, with empty content and the stored auth id.
        String upload = URLS.DATACUN + "?uid=10001&tid=301&content=&authid=" + SPUtil.getInstance().getAuthId(context);
        for (int i = 0; i < 7; i++) {
            File file = new File(context.getCacheDir(), "说明" + i + ".pdf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file holds only the four-byte PDF header.
                out.write(new byte[]{'%', 'P', 'D', 'F'});
            }
            // Seven more files whose names contain the query, on top of the 4 existing matches,
            // make 11 matches: one full page of 10 and one more row.
            FileHttpUtils.post(upload, new HashMap<>(Collections.singletonMap("id", "")), Collections.singletonMap("file", file));
        }
        search("说明");
        waitUntil(() -> rows() == 10, 10000);

        scrollToEnd();
        // Scrolling to the footer fetches page 2, which adds the eleventh match.
        waitUntil(() -> rows() == 11, 10000);
        assertEquals("产品手册2024", name(10));

        search("售后");
        // The new query replaces the list rather than adding to it, so only its single match is
        // left.
        waitUntil(() -> rows() == 1, 10000);
        assertEquals("售后政策", name(0));
    }
}
