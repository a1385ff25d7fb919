/*
 * Robolectric tests of how AdTool takes in the "map" part of an autologin answer and how its URL
 * checks use it. Each test feeds AUTOLOGIN_ANSWER to AdTool.setNet and then reads the result back
 * through SPUtil or through AdTool.hasAd and hasCream. The hasAd and hasCream tests check before
 * and after setNet, so the checks before it rely on each test starting with no stored answer.
 */
package com.NorreVel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.NorreVel.R;
import com.NorreVel.appcontext.APIBean;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AdToolTest {

    /**
     * Shaped like the autologin answer. The web and api ports differ (8081 and 8080) so that the
     * assertions can tell which fields a getter reads.
     */
    private static final String AUTOLOGIN_ANSWER = "{\"success\":true,\"map\":{"
            + "\"whitelist\":[\"good.example\",\"better.example\"],"
            + "\"jumplist\":[\"shop.example\"],"
            + "\"serverlist\":[{\"web_url\":\"http://127.0.0.1\",\"web_port\":\"8081\","
            + "\"api_url\":\"http://127.0.0.1\",\"api_port\":\"8080\"}]}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setNetStoresTheServersListsForSPUtil() {
        AdTool.setNet(AUTOLOGIN_ANSWER);

        SPUtil sp = SPUtil.getInstance();
        // The whitelist comes back in the order it was sent.
        assertEquals(Arrays.asList("good.example", "better.example"), sp.getBlockTool(context));
        assertEquals(Arrays.asList("shop.example"), sp.getJumpList(context));
        List<APIBean> apis = sp.getApi(context);
        assertEquals(1, apis.size());
        assertEquals("http://127.0.0.1", apis.get(0).api_url);
        assertEquals("8080", apis.get(0).api_port);
        // getUrl and getPort are expected to return the web_url and web_port values, while the
        // api_url and api_port fields hold the api values.
        assertEquals("http://127.0.0.1", apis.get(0).getUrl());
        assertEquals("8081", apis.get(0).getPort());
    }

    @Test
    public void hasAdPassesOnlyListedSitesFromTheBuiltInListUntilTheServerSendsOne() {
        // Before setNet, only hosts on the app's built-in list pass.
        assertTrue(AdTool.hasAd(context, "https://appcorp.example/page"));
        assertFalse(AdTool.hasAd(context, "https://unknown.example/page"));

        AdTool.setNet(AUTOLOGIN_ANSWER);

        assertTrue(AdTool.hasAd(context, "https://good.example/page"));
        // The server's whitelist replaces the built-in list rather than adding to it, so a host
        // that passed before now fails.
        assertFalse(AdTool.hasAd(context, "https://appcorp.example/page"));
    }

    @Test
    public void getDomainGivesTheHostOfAUrl() {
        // The port is kept, and the path and query are dropped. Input with no scheme comes back
        // unchanged.
        assertEquals("good.example:8080", AdTool.getDomain("https://good.example:8080/a/b?c=1"));
        assertEquals("good.example", AdTool.getDomain("https://good.example"));
        assertEquals("good.example", AdTool.getDomain("good.example"));
    }

    @Test
    public void hasCreamUsesTheBuiltInListUntilTheServerSendsOne() {
        // Reads the first built-in entry from resources instead of repeating it here. The "m."
        // prefix below shows that a subdomain of that entry still matches.
        String builtIn = context.getResources().getStringArray(R.array.creamTool)[0];
        assertTrue(AdTool.hasCream(context, "https://m." + builtIn + "/item?id=1"));
        assertFalse(AdTool.hasCream(context, "https://shop.example/item?id=1"));

        AdTool.setNet(AUTOLOGIN_ANSWER);

        assertTrue(AdTool.hasCream(context, "https://shop.example/item?id=1"));
        // The jumplist from setNet replaces the built-in creamTool list.
        assertFalse(AdTool.hasCream(context, "https://m." + builtIn + "/item?id=1"));
    }
}
