/*
 * Checks that URLS.setAddress rebuilds its static endpoint strings from HOST and WEBHOST, with
 * HTTP and WEBHTTP emptied. API endpoints land under HOST and web pages under WEBHOST, appName is
 * reset to "api/", and fully absolute addresses keep their values.
 */
package com.NorreVel.appcontext;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLSTest {

    @Test
    public void setAddressRebuildsEveryEndpointFromTheNewHosts() {
        URLS.HTTP = "";
        URLS.HOST = "http://127.0.0.1:8080";
        URLS.WEBHTTP = "";
        URLS.WEBHOST = "http://127.0.0.1:8081";
        // appName is set to something other than "api/" so that the reset done by setAddress can
        // be seen.
        URLS.appName = "other/";
        // GET_VERSION is read before the call so the test can show that setAddress leaves it as it
        // was.
        String version = URLS.GET_VERSION;

        URLS.setAddress();

        assertEquals("http://127.0.0.1:8080/", URLS.URL_HOST);
        assertEquals("http://127.0.0.1:8081/", URLS.URL_WEB);
        assertEquals("http://127.0.0.1:8080/api/user_code_login", URLS.LOGIN);
        assertEquals("http://127.0.0.1:8080/api/isActived", URLS.ISACTIVED);
        assertEquals("http://127.0.0.1:8080/teammeet/getList", URLS.GETMETTLIST);
        assertEquals("http://127.0.0.1:8081/zhuoyue/myWork", URLS.WEB_WORK);
        assertEquals("http://127.0.0.1:8081/questionnaire/phone_have_added", URLS.SAVEPHONEINTENT);
        // appName is reset to "api/" before the endpoints that read it
        assertEquals("api/", URLS.appName);
        assertEquals("http://127.0.0.1:8080/api/im_login", URLS.IMAGAIN);
        assertEquals("http://127.0.0.1:8080/api/autologin", URLS.AUTOMATICLOGIN);
        // absolute addresses do not follow the hosts
        assertEquals(version, URLS.GET_VERSION);
        assertEquals("http://portal.otherapp.example/im/manage", URLS.WEB_SHANG);
    }
}
