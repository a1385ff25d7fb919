/*
 * Drives MainActivity after a helper log-in, against a backend that each test starts. The tests
 * cover the notice badge and the version prompt, including a prompt raised by a direct call into
 * the Me page's script interface. They also switch teams from the title popup. A switch can
 * succeed and reload both web pages, get no answer and keep the old team, hit an unpaid team and
 * open its pay page, or be refused and send the user back to log-in. Helpers read the badge
 * drawable, pick a team row and read a page's last loaded URL.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The main shell: notice badge (GETISNOW) and the team switch from the title popup (GOARGIN). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;
    private MainActivity main;
    private final SPUtil sp = SPUtil.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The log-in helper stores a session first, so MainActivity starts as that user.
     */
    private void start(String phone) throws Exception {
        AppTestSupport.logIn(phone, "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int badge() {
        // The badge state is the resource id its background drawable was created from: ying_isshow
        // while a notice is unread, ying_noshow after it is opened.
        return shadowOf(main.findViewById(R.id.tv_gg).getBackground()).getCreatedFromResId();
    }

    /** Opens the team popup from the title and picks a row. */
    private void pickTeam(int row) {
        main.findViewById(R.id.tv_title).performClick();
        // The team ListView is the private field lv_team, reached by reflection; row is passed as
        // both position and id.
        ListView teams = ReflectionHelpers.getField(main, "lv_team");
        teams.performItemClick(null, row, row);
    }

    /**
     * Returns the last URL loaded by the web view of the first fragment of the given class,
     * unwrapping the wrapper WebView to a platform WebView so its shadow can be read; null if no
     * such fragment exists.
     */
    private String lastUrl(Class<?> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                View web = ((com.tencent.smtt.sdk.WebView) f.getView().findViewById(R.id.web_work)).getView();
                return shadowOf((android.webkit.WebView) web).getLastLoadedUrl();
            }
        }
        return null;
    }

    @Test
    public void newNoticeRaisesTheBadgeAndOpeningItMarksItRead() throws Exception {
        start("13800000001");
        assertEquals("星光团队", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        AppTestSupport.waitUntil(() -> badge() == R.drawable.ying_isshow, 10000);
        main.findViewById(R.id.tv_gg).performClick();
        // Opening the notice stores its id, 12, which the notice page then shows as its number.
        assertEquals(12, sp.getGid(main));
        assertEquals(R.drawable.ying_noshow, badge());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
        TextView notice = Robolectric.buildActivity(NoticeActivity.class, open).setup().get().findViewById(R.id.notice_content);
        AppTestSupport.waitUntil(() -> "新品上架培训资料已更新\n公告编号：12".equals(notice.getText().toString()), 10000);
    }

    @Test
    public void newerPublishedVersionOpensTheUpdatePrompt() throws Exception {
        // Published before start so the version check made at launch sees 3.2.0.
        server.publishVersion("3.2.0", "修复会议室断线", 0);
        start("13800000001");
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("修复会议室断线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void silentReloginOfTheMePageOffersANewerPublishedVersion() throws Exception {
        server.publishVersion("3.2.0", "修复会议室断线", 0);
        sp.setapp(RuntimeEnvironment.getApplication(), 1); // the Work tab doesn't check
        start("13800000001");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                View web = ((com.tencent.smtt.sdk.WebView) f.getView().findViewById(R.id.web_work)).getView();
                ((MeFragment.JavascriptData) shadowOf((android.webkit.WebView) web).getJavascriptInterface("app"))
                        .getJsAuthoritative("{\"m\":\"again\"}");
            }
        }
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("修复会议室断线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void switchingTeamStoresTheNewSessionAndReloadsBothPages() throws Exception {
        start("13800000002");
        // Taken before the switch; a changed auth id is the sign that the new session was stored.
        String authid = sp.getAuthId(main);
        // Row 1 is the user's second team, 302.
        pickTeam(1);
        AppTestSupport.waitUntil(() -> !authid.equals(sp.getAuthId(main)), 10000);
        assertEquals(302, sp.getTid(main));
        assertEquals("晨曦工作室", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("gh_7a8b9c0d1e2f", sp.getMiniId(main));
        // Both pages reload for the new team and session.
        String page = "?uid=10002&tid=302&authid=" + sp.getAuthId(main);
        AppTestSupport.waitUntil(() -> (URLS.WEB_WORK + page).equals(lastUrl(WorkFragment.class))
                && (URLS.WEB_ME + page).equals(lastUrl(MeFragment.class)), 10000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                assertTrue(AppTestSupport.blocksMixedContent(f.getView().findViewById(R.id.web_work)));
            }
        }
    }

    @Test
    public void switchingTeamWithoutAnAnswerKeepsTheOldTeam() throws Exception {
        start("13800000002");
        int tid = sp.getTid(main);
        String name = sp.getTname(main);
        // Nothing answers on port 1 of the loopback address, so the switch request fails and the
        // network toast appears, leaving the stored team and name as they were.
        URLS.GOARGIN = "http://127.0.0.1:1/api/goagin";
        pickTeam(1);
        AppTestSupport.waitUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(tid, sp.getTid(main));
        assertEquals(name, sp.getTname(main));
    }

    @Test
    public void unpaidTeamOpensItsPayPageAndARefusedSwitchAsksForLogIn() throws Exception {
        start("13800000002");
        // Row 2 is team 303, which is unpaid; the pay page opens instead of a switch and the main
        // screen finishes.
        pickTeam(2);
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(WorksecActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").contains("pay/paymoney?tid=303"));
        assertEquals(1, pay.getIntExtra("frist", 0));
        assertTrue(main.isFinishing());

        // A new MainActivity is built because the old one is finishing; the stored session is
        // still in place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The backend now refuses this session's auth, so the next switch is answered with a
        // refusal, which clears the uid to 0 and opens log-in.
        server.revokeAuth(sp.getAuth(main));
        pickTeam(1);
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, sp.getUid(main));
    }
}
