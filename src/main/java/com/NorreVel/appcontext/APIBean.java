package com.NorreVel.appcontext;

/**
 * One server entry of the autologin answer's map.serverlist (AdTool.setNet), stored by SPUtil
 * through Gson under the JSON names below.
 */
public class APIBean {
    public String web_url;
    public String web_port;
    public String api_url;
    public String api_port;

    /**
     * The web host of this entry (BaseFragment rotates the web host with it).
     */
    public String getUrl() {
        return web_url;
    }

    public String getPort() {
        return web_port;
    }
}
