/*
 * Robolectric tests of the single-post screen, opened either with a category list bean under
 * "fragment" or with a FriendBean under "date". The FriendBean is fetched from the backend the way
 * the app fetches the hour's pick. The backend is started with a logged-in user before every test.
 * The tests check the title, the image grid, the pager a grid tap opens, the link back to the
 * category screen, and save-all, which copies the text and saves the images before opening WeChat.
 */
package com.NorreVel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.entity.FriendBean;
import com.NorreVel.utils.Data2Bean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;

/** One material post with images (FriendDetailsActivity): from a category list or the hour's pick. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailsActivityTest {

    private BackendServer server;
    private FriendDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Four image slots: one served url, the string "null", a url whose download fails in the save
     * test, and an empty string. The grid ends up with 2 images, so "null" and the empty slot are
     * dropped while the failing url stays.
     */
    private Data2Bean.ObjBean.ListBean listed() {
        Data2Bean.ObjBean.ListBean bean = new Data2Bean.ObjBean.ListBean();
        bean.setPname("新品");
        bean.setEname("张晓明");
        bean.setProfiles("春季新品到店");
        bean.setImg1(server.baseUrl() + "/img/post-601-1.png");
        bean.setImg2("null");
        bean.setImg3(server.baseUrl() + "/img/missing-601-3.png");
        bean.setImg4("");
        return bean;
    }

    /** The hour's pick as WorksecActivity.friend() reads it (tool/proinfo, Gson into FriendBean). */
    private FriendBean recommended() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The query is built from the stored uid, tid and authid; the \A delimiter reads the whole
        // body as a single token for Gson.
        String url = URLS.GETIMAGE + "?uid=" + SPUtil.getInstance().getUid(ctx) + "&tid="
                + SPUtil.getInstance().getTid(ctx) + "&authid=" + SPUtil.getInstance().getAuthId(ctx);
        try (InputStream in = new URL(url).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), FriendBean.class);
        }
    }

    private void open(String key, java.io.Serializable extra) {
        // The extra's key picks the mode: "fragment" for a listed post, "date" for the hour's
        // pick.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class).putExtra(key, extra);
        activity = Robolectric.buildActivity(FriendDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void listedPostShowsItsImagesAndOpensThemInThePager() {
        open("fragment", listed());
        assertEquals("新品", text(R.id.friendDetails_tv_title));
        assertEquals("张晓明", text(R.id.friendDetails_name));
        // The link to the category screen is hidden for a listed post; the hour's pick shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.friendDetails_match).getVisibility());
        GridView grid = activity.findViewById(R.id.friendDetails_grideview);
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping image 1 opens the pager with the grid's urls in order and starts it at index 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertArrayEquals(new String[]{server.baseUrl() + "/img/post-601-1.png", server.baseUrl() + "/img/missing-601-3.png"},
                pager.getStringArrayExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));
    }

    @Test
    public void recommendedPostLeadsToTheMaterialScreen() throws Exception {
        FriendBean bean = recommended();
        open("date", bean);
        assertEquals("当前时段推荐", text(R.id.friendDetails_tv_title));
        assertEquals(bean.getObj().getProfiles(), text(R.id.friendDetails_abstance));
        assertEquals(bean.getObj().getImgList().size(),
                ((GridView) activity.findViewById(R.id.friendDetails_grideview)).getAdapter().getCount());
        activity.findViewById(R.id.friendDetails_match).performClick();
        assertEquals(FriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAllCopiesTheTextSavesEveryImageEvenIfOneFailsThenOpensWeChat() throws Exception {
        open("fragment", listed());
        activity.findViewById(R.id.friendDetails_relay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Save-all copies the post text to the clipboard at once, then saves the images in the
        // background.
        popup.getContentView().findViewById(R.id.hand).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("春季新品到店", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The "saved" dialog appears even though one download fails, and the WeChat launcher is
        // started after it.
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "图片已存入手机相册".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000);
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
    }

    @Test
    public void saveAllOnAPostWithoutImagesStillOpensWeChat() throws Exception {
        Data2Bean.ObjBean.ListBean bean = listed();
        // With img1 and img3 null, no image is left ("null" and "" are dropped), yet save-all
        // still starts WeChat.
        bean.setImg1(null);
        bean.setImg3(null);
        open("fragment", bean);
        activity.findViewById(R.id.friendDetails_relay).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hand).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
