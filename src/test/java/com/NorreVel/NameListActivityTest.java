/*
 * Tests for the customer list against a local backend holding 11 customers for team 301, shown 10
 * per page. setUp logs in and waits for the first page. The helpers lay the list out at a fixed
 * size so that real child views exist. They then deliver scroll-state changes by hand and advance
 * the main looper past the delayed page request. names() counts only customer rows, which keeps
 * the footer out of the size checks.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.NorreVel.appcontext.URLS;
import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** The customer list (NameListActivity): pages, search, sort, row actions, delete and import reload. */
@RunWith(RobolectricTestRunner.class)
public class NameListActivityTest {

    private BackendServer server;
    private NameListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // URLS.ERROR is static, so it is cleared here to keep an earlier test's value from
        // affecting this one.
        URLS.ERROR = null;
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
        ActivityController<NameListActivity> c = Robolectric.buildActivity(NameListActivity.class).setup();
        activity = c.get();
        list = activity.findViewById(R.id.name_list);
        // The first page holds 10 of the 11 customers. Setup waits for it before any test runs.
        AppTestSupport.waitUntil(() -> names().size() == 10, 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Rows are rebuilt from the adapter. The footer has no namelist_name view, so it is
        // skipped and only customers are counted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.namelist_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    private View row(int position) {
        // A ListView creates its child views only after measure and layout. The height of 4000
        // fits every row, footer included.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Children are indexed from the first visible position, so that offset is taken away from
        // the adapter position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void scrollToBottom() throws InterruptedException {
        // Lays the list out first, so that getLastVisiblePosition reaches the footer when the idle
        // state arrives.
        row(0);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // the footer shows for 1.5 s before the next page is asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    private void search(String text) {
        activity.findViewById(R.id.name_sousuo).performClick();
        EditText edit = activity.findViewById(R.id.name_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void firstPageShowsHintAndScrollingLoadsTheRest() throws Exception {
        // The hint counts all 11 customers, not just the 10 loaded on the first page.
        assertEquals("共有11位客户，6位已沟通", ((TextView) activity.findViewById(R.id.name_toast)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.namelist_add).getVisibility());
        // newest first: 何平 (today) leads, 陈静 (20 days ago) is on page 2
        assertEquals("何平", names().get(0));
        scrollToBottom();
        AppTestSupport.waitUntil(() -> names().size() == 11, 10000);
        // Index 10 is the single customer on page 2, added after the first 10.
        assertEquals("陈静", names().get(10));
        // the last page is in: the footer says so and nothing more is asked for
        row(0);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多数据了...", ((TextView) activity.loadmoreView.findViewById(R.id.match_tv)).getText().toString());
        assertEquals(11, names().size());
    }

    @Test
    public void searchShowsTheMatchesEvenAfterPaging() throws Exception {
        scrollToBottom();
        AppTestSupport.waitUntil(() -> names().size() == 11, 10000);
        search("陈");
        // The results replace the 11 paged rows rather than being added to them, so only the one
        // match is left.
        AppTestSupport.waitUntil(() -> names().equals(Collections.singletonList("陈静")), 10000);
    }

    @Test
    public void sortButtonsFlipDirectionOnEachTap() throws Exception {
        long dispatchers = volleyThreads();
        activity.findViewById(R.id.name_paixu1).performClick();
        // The first tap on sort 1 reloads page 1 in one direction.
        AppTestSupport.waitUntil(() -> names().size() == 10 && "孙丽".equals(names().get(0)), 10000);
        activity.findViewById(R.id.name_paixu1).performClick();
        // The second tap on the same button reverses the order, so a different customer comes
        // first.
        AppTestSupport.waitUntil(() -> "沈冰".equals(names().get(0)), 10000);
        assertEquals("吴芳", names().get(1));
        // both requests went through the app's one queue: no new dispatcher threads
        assertEquals(dispatchers, volleyThreads());
    }

    @Test
    public void theFourthSortOrdersByFollowUps() throws Exception {
        activity.findViewById(R.id.name_paixu4).performClick();
        AppTestSupport.waitUntil(() -> "孙丽".equals(names().get(0)), 10000);
        assertEquals("蒋文", names().get(1));
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads. A new request queue would start more of
        // them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void rowIconsDialAndOpenTheFollowUpPage() {
        View first = row(0);
        // The dial intent carries the first customer's phone number as a tel: URI.
        first.findViewById(R.id.namelist_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000019", dial.getDataString());

        // 何平 has not been contacted (changenum 0) -> status=0
        first.findViewById(R.id.namelist_goutong).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorksecActivity.class.getName(), web.getComponent().getClassName());
        // id 709 is the first customer, status 0 follows from its changenum of 0, tid 301 is the
        // team and uid 10001 is the logged-in user.
        assertEquals(URLS.URL_WEB + "information/Situation?id=709&status=0&tid=301&uid=10001", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("action", 0));
        // Opening the follow-up page also finishes the list screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeDeleteAsksThenRemovesTheCustomer() throws Exception {
        // The delete button belongs to the row's swipe menu, so it is found among the laid-out
        // row's views without swiping.
        View delete = findText((ViewGroup) row(0), "删除");
        assertNotNull(delete);
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the delete the list reloads. The 10 customers left now fit on one page, and the
        // deleted one is gone.
        AppTestSupport.waitUntil(() -> names().size() == 10 && !names().contains("何平"), 10000);
        // The backend confirms the removal: team 301 drops from 11 customers to 10.
        assertEquals(10, server.customers(301).size());
    }

    @Test
    public void importNeedsContactsPermissionAndItsResultReloadsTheList() throws Exception {
        activity.findViewById(R.id.name_friends).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要开启通讯录权限才能使用此功能", shadowOf(dialog).getMessage().toString());
        // Without the contacts permission only the dialog appears and no screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.name_friends).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), open.getComponent().getClassName());

        // after paging, the contacts screen answers 200: the list starts again from page 1
        scrollToBottom();
        AppTestSupport.waitUntil(() -> names().size() == 11, 10000);
        // Result code 200 from AddressListActivity triggers the reload. Other codes are not
        // exercised here.
        shadowOf(activity).receiveResult(open, 200, null);
        // The size goes from 11 back to 10 and the newest customer leads again, which shows the
        // list restarted at page 1.
        AppTestSupport.waitUntil(() -> names().size() == 10, 10000);
        assertEquals("何平", names().get(0));
    }

    private static View findText(ViewGroup group, String text) {
        // Unlike MeetingTestSupport.find, only descendants are searched, never the group itself.
        // The first match in depth-first order is returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
