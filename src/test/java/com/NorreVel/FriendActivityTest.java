/*
 * Robolectric tests of the material-by-category screen: the categories become radio tabs over a
 * ViewPager, and each page is a fragment with a sub-type list and a post list. setUp logs in,
 * builds the screen and waits until the first page lists 3 posts. page() gets each page's fragment
 * view from the pager's adapter, texts() collects one TextView per row, and posts() joins the two.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.NorreVel.utils.Data2Bean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Material by category (FriendActivity tabs, one FriendFragment per category: sub-types and posts). */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    private BackendServer server;
    private FriendActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
        activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> posts(0).size() == 3, 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View page(int index) {
        ViewPager pager = activity.findViewById(R.id.friend_viewpager);
        // The adapter is null until the categories arrive; returning null makes posts() return an
        // empty list, so waitUntil keeps polling.
        if (pager.getAdapter() == null) {
            return null; // the categories are not in yet
        }
        // instantiateItem gives the fragment for that position, and its view holds both lists.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return f.getView();
    }

    private List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(textId);
            // Rows without this TextView, such as the footer, are skipped, so only item texts are
            // collected.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private List<String> posts(int index) {
        View v = page(index);
        return v == null ? new ArrayList<>() : texts(v.findViewById(R.id.friend1_list), R.id.friend3_tv);
    }

    @Test
    public void categoriesBecomeTabsAndTheSelectedSubTypeListsItsPosts() throws Exception {
        // Two categories give two visible radio buttons; the third is hidden.
        assertEquals("共2个栏目、6条素材，挑选后一键转发", ((TextView) activity.findViewById(R.id.friend_toast)).getText().toString());
        RadioButton first = activity.findViewById(R.id.friend_radio1);
        RadioButton second = activity.findViewById(R.id.friend_radio2);
        assertEquals("产品推荐", first.getText().toString());
        assertEquals("每日早安", second.getText().toString());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.friend_radio3).getVisibility());
        // the preselected sub-type 新品 (bsel 1): newest post first
        assertEquals(Arrays.asList("新品", "热销"), texts(page(0).findViewById(R.id.friend1_list1), R.id.friend2_text));
        assertEquals(Arrays.asList("一分钟看懂新品用法。", "新品试用装限量发放，先到先得。", "春季新品到店，补水保湿一整天，欢迎咨询～"), posts(0));

        // Tapping the second tab moves the pager to page 1, and that page's fragment loads its own
        // posts.
        second.performClick();
        ViewPager pager = activity.findViewById(R.id.friend_viewpager);
        assertEquals(1, pager.getCurrentItem());
        AppTestSupport.waitUntil(() -> posts(1).size() == 1, 10000);
        assertEquals("早安！新的一天，从一杯温水开始。", posts(1).get(0));
    }

    @Test
    public void postTapOpensTheVideoOrTheImagePost() {
        ListView rows = page(0).findViewById(R.id.friend1_list);
        // Row 0 is a video post and opens FriendVideoActivity; row 1 is an image post and opens
        // FriendDetailsActivity. Each carries the row's bean under the extra "fragment".
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("新品", ((Data2Bean.ObjBean.ListBean) video.getSerializableExtra("fragment")).getPname());

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendDetailsActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("新品试用装限量发放，先到先得。", ((Data2Bean.ObjBean.ListBean) image.getSerializableExtra("fragment")).getProfiles());

        rows.performItemClick(null, 3, 3);   // the footer, after the 3 posts: opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
