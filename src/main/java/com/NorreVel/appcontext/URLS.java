/*
 * Builds every server endpoint URL as a public static string by joining a scheme, a host with
 * port, a "/" separator and a path, so callers read a ready-made address from a field. Two bases
 * are used: URL_API_HOST for API calls and WEB_URL_API_HOST for web pages, and each endpoint field
 * copies its base's value once, when it is built. The fields are first built by the static
 * initializers in the order they are declared. setAddress rebuilds them from the current HOST,
 * WEBHOST, HTTP and WEBHTTP values, so callers must change those values first and then call
 * setAddress before reading any endpoint.
 */
package com.NorreVel.appcontext;

import android.os.Environment;

import java.io.File;

public class URLS {
    /**
     * A plain-HTTP address that none of the endpoint fields here are built from.
     */
    public static String LiveAddress="http://live.appcorp.example";
    /**
     * Evaluated once, at class load, from the external storage root. It ends with a separator, so
     * callers can append a file name directly.
     */
    public static String FOLDERPATH = Environment.getExternalStorageDirectory().getPath()+ File.separator+"APPDATA"+ File.separator ;
    public static String APPTYPE = "3";                // 官方第三方渠道app区别
    /**
     * Holds the host and port together. If it changes at runtime, the endpoint fields keep their
     * old values until setAddress runs.
     */
    public static String HOST = "im.appcorp.example:44301";
    public static String WEBHOST = "v.appcorp.example:443";
    public static String HTTP = "https://";
    public static String WEBHTTP = "https://";
    public static String URLHOST = "administrator" +".partnerhost.example";
    private static String HTTPS = "https://";
    private static String URL_SPLITTER = "/";
    //http或https
    private static String URL_API_HOST = HTTP + HOST + URL_SPLITTER;
    public static String WEB_URL_API_HOST = WEBHTTP + WEBHOST + URL_SPLITTER;
    /**
     * The string is copied when the field is initialized, so a later change to URL_API_HOST
     * reaches this field only when setAddress reassigns it.
     */
    public static String URL_HOST = URL_API_HOST; //服务器主地址
    public static String URL_WEB = WEB_URL_API_HOST; //服务器网页地址
    private static String NORMALURL = "api/";
    /**
     * Both this field and appName hold "api/", the same value as NORMALURL, so any path that adds
     * NORMALURL and appName gets that segment twice.
     */
    public static String downUrl = NORMALURL;
    public static String appName = NORMALURL;
    /**
     * Left null here, because nothing in this class assigns it.
     */
    public static String ERROR;
    /**
     * A fixed absolute URL that does not come from HOST, so setAddress leaves it unchanged.
     */
    public static String GET_VERSION = "https://im.appcorp.example/getApp_version_default";

    public static String GETCODE = URL_API_HOST + NORMALURL + "get_phone_code"; //获取验证码
    public static String LOGIN = URL_API_HOST + NORMALURL + "user_code_login";
    public static String ISACTIVED= URL_API_HOST + NORMALURL + "isActived";  // 判断用户是否是首次登录
    public static String PASSWORDLOGIN = URL_API_HOST + NORMALURL + "user_name_login";
    public static String REGISTER = URL_API_HOST + NORMALURL + "user_register";//用户注册
    public static String INSTALLPASS = URL_API_HOST + NORMALURL + "set_user_pwd";
    /**
     * 入驻行业的信息填写
     */
    public static String RULIE = URL_API_HOST + NORMALURL + "apply_team_info";  //入驻信息提交
    public static String SENDCHANNELID = URL_API_HOST + NORMALURL + "set_user_channelId";
    public static String GETGROUPS = URL_API_HOST + NORMALURL + "user_groups";
    public static String PUTPHONEINFO = URL_API_HOST + NORMALURL + "save_phone_info";
    /**
     * 获取版本信息
     */
    public static String GETVERSION = URL_API_HOST + NORMALURL + "get_phone_version_new";
    public static String PUTNUMBERS = URL_API_HOST + NORMALURL + "importPhone";
    public static String GETISNOW = URL_API_HOST + NORMALURL + "isnow"; //获取版本类型
    /**
     * 首页获取置顶设置信息
     */
    public static String GETTOPID = URL_API_HOST + NORMALURL + "getTopid_new";
    public static String GETTOPIDNEW = URL_API_HOST + NORMALURL + "getTopid";
    public static String VIP_GETTOPID = WEB_URL_API_HOST + "homepage/getTopid";
    public static String VIP_SHAREIMG = WEB_URL_API_HOST + "homepage/shareImage";
    /**
     * 获取置顶列表
     */
    public static String GETDESC = URL_API_HOST + NORMALURL + "getDesc";
    /**
     * 个人信息
     */
    public static String WEB_ME = WEB_URL_API_HOST + "myuserinfo/index";
    public static String WEB_WORK = WEB_URL_API_HOST + "zhuoyue/myWork";
    public static String WEB_ZHU = WEB_URL_API_HOST + "assistant";
    /**
     * A fixed URL on a separate host. setAddress assigns the same literal again, so a host switch
     * does not change it.
     */
    public static String WEB_SHANG = "http://portal.otherapp.example/im/manage";

    public static String MATCH = URL_API_HOST + NORMALURL + appName + "updateDrives";
    public static String NEW = URL_API_HOST + NORMALURL + appName + "valteDrives";
    /**
     * 进销存相关
     */
    public static String GETNUM = URL_API_HOST + "tool/products";
    public static String GETLIST = URL_API_HOST + "tool/productList";
    public static String GETIMAGE = URL_API_HOST + "tool/proinfo";

    /**
     * The "api/" prefix is written out here as a literal, not taken from NORMALURL, but both give
     * the same string.
     */
    public static String GETMESSAGE = URL_API_HOST + "api/set_user_devtoken";
    public static String GETADDRESSLIST = URL_API_HOST + "information/list";
    public static String GETDELTE = URL_API_HOST + "information/del";
    public static String GETPHONE = WEB_URL_API_HOST + "connectionsmanager/importPhone";

    public static String GETMETTSTYLE = URL_API_HOST + "teammeet/getMeetTempList"; //获取会议类型
    public static String SETUPMETT = URL_API_HOST + "teammeet/saveMeet"; //创立会议
    public static String GETMETTLIST = URL_API_HOST + "teammeet/getList"; //会议列表
    public static String GETMETTINGINFO = URL_API_HOST + "teammeet/getMeetInfoById";  //会议详情
    public static String AMENDMETTING = URL_API_HOST + "teammeet/updateMeet";  //修改会议信息
    public static String GETVALNUM = URL_API_HOST + "teammeet/valNum";         //进入会议的验证
    public static String GETUSERLOG = URL_API_HOST + "teammeet/saveUserLog";   //用户进入会议日志
    public static String GETMATCHPEOPLE = URL_API_HOST + "teammeet/getMeetUserList"; //获取会议嘉宾
    public static String GETMUSIC = URL_API_HOST + "teammeet/getMeetAudioList";  //获取当前会议语音列表
    public static String SAVEGOOUT = URL_API_HOST + "teammeet/saveOutUser";     //管理员踢人
    public static String SAVETHISSPEAK = URL_API_HOST + "teammeet/opSpeakUser"; //管理员禁言
    public static String GETGOOUT = URL_API_HOST + "teammeet/looseMeet";        //退出会议
    public static String GETMETTTARGET = URL_API_HOST + "teammeet/getMeetJY";   //会议评价记录
    public static String GETMETTBG = URL_API_HOST + "teammeet/getMeetBg";       //获取会议背景图
    public static String GETMETTPEOPLE = URL_API_HOST + "teammeet/getUserList"; //获取可见的嘉宾列表
    public static String SAVEMETTINGJY = URL_API_HOST + "teammeet/updateMeetJYAndSend"; //提交会议总结
    public static String SAVEMESSAGEIM = URL_API_HOST + NORMALURL + "isimsave";   //消息设置

    public static String CEWEB = WEB_URL_API_HOST + "aiassistant";
    public static String SERVICE = WEB_URL_API_HOST + "assistant/xy";
    public static String POLICY = WEB_URL_API_HOST + "assistant/policy";

    /**
     * Because appName is "api/", this gives base + "api/im_login". The same holds for
     * AUTOMATICLOGIN and GOARGIN.
     */
    public static String IMAGAIN = URL_API_HOST + appName + "im_login";

    //资料相关
    public static String DATATYPE= URL_API_HOST + "files/getType";
    public static String DATALIST = URL_API_HOST + "files/getList";
    public static String DATASOU = URL_API_HOST + "files/Search";
    public static String DATAXIANG = WEB_URL_API_HOST + "files/content";
    public static String DATACUN = URL_API_HOST + "files/fileLoad";
    public static String DATAMORE = WEB_URL_API_HOST + "jinrubao/content";
    public static String AUTOMATICLOGIN = URL_API_HOST + appName + "autologin";  //自动登录

    public static String GETINFO = URL_API_HOST + "message/getMessage";
    public static String GETINTENTPHONE = WEB_URL_API_HOST + "questionnaire/getTestPhone";
    public static String GETUNIONID = WEB_URL_API_HOST + "saveWeiXinUserInfo";//微信登录

    public static String SAVEPHONEINTENT= WEB_URL_API_HOST + "questionnaire/phone_have_added";
    public static String HOUSEKEEPER = WEB_URL_API_HOST + "connectionsmanager/index";  //客户管家

    /*
    自动选择切换
     */
    public static String GOARGIN = URL_API_HOST + appName + "switchTeamlogin";
    /**
     * Rebuilds both bases and then every derived endpoint from the current HOST, WEBHOST, HTTP and
     * WEBHTTP values. Fields it does not assign keep the values set at class load; these include
     * GET_VERSION, LiveAddress, FOLDERPATH and ERROR. The order of steps matters: each endpoint
     * reads the base values as they stand at that moment.
     */
    public static void setAddress(){
        // The two bases must be rebuilt first, because every assignment below reads them. If they
        // were moved lower, the endpoints above the move would still carry the old host.
        URL_API_HOST = HTTP + HOST + URL_SPLITTER;
        WEB_URL_API_HOST = WEBHTTP + WEBHOST + URL_SPLITTER;
        URL_HOST = URL_API_HOST; //服务器主地址
        URL_WEB = WEB_URL_API_HOST; //服务器网页地址
        // Resets the prefix, and the two fields copied from it, before the endpoint lines read
        // them. Any earlier value of NORMALURL is therefore discarded.
        NORMALURL = "api/";
        downUrl = NORMALURL;
        appName = NORMALURL;
        // Each assignment from here on repeats the matching static initializer, with the same path
        // and the same choice of API or web base. A new endpoint needs to be added both above and
        // here, or it will not follow a host change.
        GETCODE = URL_API_HOST + NORMALURL + "get_phone_code"; //获取验证码
        LOGIN = URL_API_HOST + NORMALURL + "user_code_login";
        ISACTIVED = URL_API_HOST + NORMALURL + "isActived";
        PASSWORDLOGIN = URL_API_HOST + NORMALURL + "user_name_login";
        REGISTER = URL_API_HOST + NORMALURL + "user_register";//用户注册
        INSTALLPASS = URL_API_HOST + NORMALURL + "set_user_pwd";
        RULIE = URL_API_HOST + NORMALURL + "apply_team_info";
        SENDCHANNELID = URL_API_HOST + NORMALURL + "set_user_channelId";
        GETGROUPS = URL_API_HOST + NORMALURL + "user_groups";
        PUTPHONEINFO = URL_API_HOST + NORMALURL + "save_phone_info";
        GETVERSION = URL_API_HOST + NORMALURL + "get_phone_version_new";
        PUTNUMBERS = URL_API_HOST + NORMALURL + "importPhone";
        GETISNOW = URL_API_HOST + NORMALURL + "isnow"; //获取版本类型
        GETTOPID = URL_API_HOST + NORMALURL + "getTopid_new";
        GETTOPIDNEW = URL_API_HOST + NORMALURL + "getTopid";
        VIP_GETTOPID = WEB_URL_API_HOST + "homepage/getTopid";
        VIP_SHAREIMG = WEB_URL_API_HOST + "homepage/shareImage";
        GETDESC = URL_API_HOST + NORMALURL + "getDesc";
        WEB_ME = WEB_URL_API_HOST + "myuserinfo/index";
        WEB_WORK = WEB_URL_API_HOST + "zhuoyue/myWork";
        WEB_ZHU = WEB_URL_API_HOST + "assistant";
        WEB_SHANG = "http://portal.otherapp.example/im/manage";
        // Like the initializer, this joins NORMALURL and appName. With both equal to "api/", the
        // path again holds the segment twice.
        MATCH = URL_API_HOST + NORMALURL + appName + "updateDrives";
        NEW = URL_API_HOST + NORMALURL + appName + "valteDrives";
        GETNUM = URL_API_HOST + "tool/products";
        GETLIST = URL_API_HOST + "tool/productList";
        GETIMAGE = URL_API_HOST + "tool/proinfo";
        // Uses the literal "api/" prefix, as its initializer does. It still gives the same URL as
        // the NORMALURL-based endpoints.
        GETMESSAGE = URL_API_HOST + "api/set_user_devtoken";
        GETADDRESSLIST = URL_API_HOST + "information/list";
        GETDELTE = URL_API_HOST + "information/del";
        GETPHONE = WEB_URL_API_HOST + "connectionsmanager/importPhone";
        GETMETTSTYLE = URL_API_HOST + "teammeet/getMeetTempList"; //获取会议类型
        SETUPMETT = URL_API_HOST + "teammeet/saveMeet"; //创立会议
        GETMETTLIST = URL_API_HOST + "teammeet/getList"; //会议列表
        GETMETTINGINFO = URL_API_HOST + "teammeet/getMeetInfoById";  //会议详情
        AMENDMETTING = URL_API_HOST + "teammeet/updateMeet";  //修改会议信息
        GETVALNUM = URL_API_HOST + "teammeet/valNum";         //进入会议的验证
        GETUSERLOG = URL_API_HOST + "teammeet/saveUserLog";   //用户进入会议日志
        GETMATCHPEOPLE = URL_API_HOST + "teammeet/getMeetUserList"; //获取会议嘉宾
        GETMUSIC = URL_API_HOST + "teammeet/getMeetAudioList";  //获取当前会议语音列表
        SAVEGOOUT = URL_API_HOST + "teammeet/saveOutUser";     //管理员踢人
        SAVETHISSPEAK = URL_API_HOST + "teammeet/opSpeakUser"; //管理员禁言
        GETGOOUT = URL_API_HOST + "teammeet/looseMeet";        //退出会议
        GETMETTTARGET = URL_API_HOST + "teammeet/getMeetJY";   //获取会议评价
        GETMETTBG = URL_API_HOST + "teammeet/getMeetBg";       //获取会议背景图
        GETMETTPEOPLE = URL_API_HOST + "teammeet/getUserList"; //获取可见的嘉宾列表
        SAVEMETTINGJY = URL_API_HOST + "teammeet/updateMeetJYAndSend"; //提交会议总结
        SAVEMESSAGEIM = URL_API_HOST + NORMALURL + "isimsave";   //消息设置

        CEWEB = WEB_URL_API_HOST + "aiassistant";
        GETINFO = URL_API_HOST + "message/getMessage";
        SERVICE = WEB_URL_API_HOST + "assistant/xy";
        POLICY = WEB_URL_API_HOST + "assistant/policy";

        //资料相关
        DATATYPE= URL_API_HOST + "files/getType";
        DATALIST = URL_API_HOST + "files/getList";
        DATASOU = URL_API_HOST + "files/Search";
        DATAXIANG = WEB_URL_API_HOST + "files/content";
        DATACUN = URL_API_HOST + "files/fileLoad";
        DATAMORE = WEB_URL_API_HOST + "jinrubao/content";
        // Built from appName, so it is base + "api/autologin".
        AUTOMATICLOGIN = URL_API_HOST + appName + "autologin";  //自动登录
        SAVEPHONEINTENT = URL_API_HOST + "questionnaire/phone_have_added";
        SAVEPHONEINTENT = WEB_URL_API_HOST + "questionnaire/phone_have_added";
        GETINTENTPHONE = WEB_URL_API_HOST + "questionnaire/getTestPhone";
        //微信登录
        GETUNIONID = WEB_URL_API_HOST + "saveWeiXinUserInfo";
        // IMAGAIN and GOARGIN both come from appName. They therefore have one "api/" segment, for
        // example base + "api/switchTeamlogin".
        IMAGAIN = URL_API_HOST + appName + "im_login";
        GOARGIN = URL_API_HOST + appName + "switchTeamlogin";
        HOUSEKEEPER = WEB_URL_API_HOST + "connectionsmanager/index";

    }
}
