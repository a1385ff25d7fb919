/*
 * Keeps app settings and session values in one private SharedPreferences file named by APP_NAME,
 * behind a lazily created singleton. Each setter opens that file, writes one key and commits; each
 * getter reads the key back with its own default when the key is absent. Scalars use fixed keys,
 * while lists of strings, APIBean and Teams are turned into JSON with Gson and parsed back with a
 * TypeToken that keeps the element type. The only state held besides the file is the instance, so
 * each accessor takes a Context and reads the currently stored value.
 */
package com.NorreVel.appcontext;

import android.content.Context;
import android.content.SharedPreferences;

import com.NorreVel.model.Teams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SPUtil {
	//用于缓存app通用参数
	public static String APP_NAME = "TELMETEC";

	/**
	 * Declared volatile so that a thread seeing a non-null reference also sees a fully built
	 * object, which the double-checked lock in getInstance relies on.
	 */
	private volatile static SPUtil instance = null;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private SPUtil() {
	}

	/**
	 * The first null test skips locking once the instance exists. The second test, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static SPUtil getInstance() {
		if (instance == null) {
			// instance为volatile，所以下面的代码能够正常工作
			synchronized (SPUtil.class) {
				if (instance == null) {
					instance = new SPUtil();
				}
			}
		}
		return instance;
	}

	public void setMiniId(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("miniId", content);
		// commit writes to storage synchronously before returning, so a getMiniId call right after
		// sees the new value. The other setters here use commit in the same way.
		editor.commit();
	}

	/**
	 * Until it is set, the fixed default below is returned.
	 */
	public String getMiniId(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("miniId", "gh_xxxxxxxxxxxx");
	}

	public void setDebug(Context ctx, boolean content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("isDebug", content);
		editor.commit();
	}

	/**
	 * Reads as false until setDebug stores a value.
	 */
	public boolean getDebug(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("isDebug", false);
	}

	public void setShare(Context ctx, boolean content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("isShare", content);
		editor.commit();
	}

	/**
	 * Unlike isDebug, an unset isShare reads as true, so it stays true until setShare stores
	 * false.
	 */
	public boolean getShare(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("isShare", true);
	}

	public void setKey(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("key", content);
		editor.commit();
	}

	/**
	 * Returns the empty string, not null, when no key has been stored.
	 */
	public String getKey(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("key", "");
	}

	/**
	 * Stored with putLong, which matches the normal getLong path in getUid.
	 */
	public void setUid(Context ctx, long content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putLong("UID", content);
		editor.commit();
	}

	/**
	 * If UID was stored as an int, getLong throws ClassCastException. The catch then reads the
	 * value with getInt, widens it to long and writes it back with setUid, so later reads take the
	 * getLong path. Example: an int 42 saved under UID is returned as 42L and saved again as a
	 * long. With no UID stored, the result is 0.
	 */
	public long getUid(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		long uid = 0;
		try{
			uid = settings.getLong("UID", 0);
		}catch(Exception e){
			e.printStackTrace();
			uid = settings.getInt("UID", 0);
			setUid(ctx, uid);
		}
		return uid;
	}

	public void setIcon(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("icon", content);
		editor.commit();
	}

	/**
	 * The empty string comes back when no icon has been saved.
	 */
	public String getIcon(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("icon", "");
	}

	public void setHas(Context ctx, boolean content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("has", content);
		editor.commit();
	}

	/**
	 * An unset has flag reads as true, like isShare, while the integer flags below start at 0.
	 */
	public boolean getHas(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("has", true);
	}

	public void setCookie(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("cookie", content);
		editor.commit();
	}

	/**
	 * The cookie is kept as one string under the cookie key; the empty string comes back when none
	 * has been saved.
	 */
	public String getCookie(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("cookie", "");
	}

	public void setFrist(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("FRIST", content);
		editor.commit();
	}

	/**
	 * FRIST, like ISLISTED, APP and LOGIN, reads as 0 until a value is set.
	 */
	public int getFrist(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("FRIST", 0);
	}

	public void setIsListed(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("ISLISTED", content);
		editor.commit();
	}

	public int getIsListed(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("ISLISTED", 0);
	}

	public void setapp(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("APP", content);
		editor.commit();
	}

	public int getapp(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("APP", 0);
	}

	/**
	 * setIsmore, setBendi, setCall and setPlayMedia come before their getters further down. Each
	 * pair shares one key (ISMORE, BenDi, Call, PlayMedia), and the spelling must match exactly
	 * because keys are case sensitive.
	 */
	public void setIsmore(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("ISMORE", content);
		editor.commit();
	}

	public void setBendi(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("BenDi", content);
		editor.commit();
	}

	public void setCall(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("Call", content);
		editor.commit();
	}

	public void setPlayMedia(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("PlayMedia", content);
		editor.commit();
	}


	public int getCall(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("Call", 0);
	}

	public int getPlayMedia(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("PlayMedia", 0);
	}

	public int getBendi(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("BenDi", 0);
	}

	public int getIsmore(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("ISMORE", 0);
	}

	/**
	 * TID is stored as an int and read with getInt. Writing the same key with another type, such
	 * as putLong, would make getTid throw ClassCastException.
	 */
	public void setTid(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("TID", content);
		editor.commit();
	}

	public int getTid(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("TID", 0);
	}

	/**
	 * GID follows the same int-only rule as TID and reads as 0 when unset.
	 */
	public void setGid(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("GID", content);
		editor.commit();
	}

	public int getGid(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("GID", 0);
	}

	/**
	 * VOICE and SOCK are int keys that default to 0.
	 */
	public void setVoice(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("VOICE", content);
		editor.commit();
	}

	public int getVoice(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("VOICE", 0);
	}
	public void setSock(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("SOCK", content);
		editor.commit();
	}

	public int getSock(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("SOCK", 0);
	}

	/**
	 * UNAME is written here, while getUname sits further down after the face and auth accessors.
	 */
	public void setUname(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("UNAME", content);
		editor.commit();
	}

	/**
	 * FACEURL, AUTH and AUTHID use the same file through APP_NAME and read as the empty string
	 * when unset.
	 */
	public String getFaceUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString("FACEURL", "");
	}

	public void setFaceUrl(Context context, String faceurl) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("FACEURL", faceurl);
		editor.commit();
	}

	public String getAuth(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString("AUTH", "");
	}

	public void setAuth(Context context, String auth) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("AUTH", auth);
		editor.commit();
	}

	public String getAuthId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString("AUTHID", "");
	}

	public void setAuthId(Context context, String authId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("AUTHID", authId);
		editor.commit();
	}

	public String getUname(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("UNAME", "");
	}

	/**
	 * TNAME and the other string keys below read back as the empty string when unset, so an empty
	 * value cannot be told apart from a missing one.
	 */
	public void setTname(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("TNAME", content);
		editor.commit();
	}

	public String getTname(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("TNAME", "");
	}
	public void setPlay(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("PLAY", content);
		editor.commit();
	}

	public String getPlay(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("PLAY", "");
	}

	public void setChannelId(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("CHANNELID", content);
		editor.commit();
	}

	public String getChannelId(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("CHANNELID", "");
	}

	public void setPhone(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("PHONE", content);
		editor.commit();
	}

	public String getPhone(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("PHONE", "");
	}
	public void setTicksign(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("TICKSIGN", content);
		editor.commit();
	}

	public String getTicksign(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("TICKSIGN", "");
	}

	public void setVictorycode(Context ctx, String content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("VICTORYCODE", content);
		editor.commit();
	}

	public String getVictorycode(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getString("VICTORYCODE", "");
	}

	/**
	 * LOGIN is an int key that reads as 0 before setlogin is called.
	 */
	public void setlogin(Context ctx, int content){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("LOGIN", content);
		editor.commit();
	}

	public int getlogin(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences (APP_NAME, Context.MODE_PRIVATE);
		return settings.getInt("LOGIN", 0);
	}
	/**
	 * Null or empty lists are ignored, so an earlier stored list stays in place and an empty list
	 * cannot clear blocktool.
	 */
	public void setBlockTool(Context context, List<String> blockTool) {
		if (blockTool != null && blockTool.size() > 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Gson gson = new Gson();
			// Gson writes the list as a JSON array string, which getBlockTool parses back.
			editor.putString("blocktool", gson.toJson(blockTool));
			editor.commit();
		}
	}

	/**
	 * Uses the same skip rule as setBlockTool: null or empty input leaves jumplist unchanged.
	 */
	public void setJumpList(Context context, List<String> jumpList) {
		if (jumpList != null && jumpList.size() > 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Gson gson = new Gson();
			editor.putString("jumplist", gson.toJson(jumpList));
			editor.commit();
		}
	}

	/**
	 * Returns a new empty list when blocktool was never stored; otherwise it parses the JSON into
	 * a fresh list. Example: the stored text ["a","b"] gives a two-element list.
	 */
	public List<String> getBlockTool(Context context) {
		List<String> blockTool = new ArrayList<>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		String blockToolJson = sharedPreferences.getString("blocktool", null);
		if (blockToolJson == null) {
			return blockTool;
		}
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<String> type at run time, which
		// fromJson needs in order to build String elements.
		blockTool = gson.fromJson(blockToolJson, new TypeToken<List<String>>() {
		}.getType());
		return blockTool;
	}

	/**
	 * Follows the same read path as getBlockTool, but under the jumplist key.
	 */
	public List<String> getJumpList(Context context) {
		List<String> jumpList = new ArrayList<>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		String jumpListJson = sharedPreferences.getString("jumplist", null);
		if (jumpListJson == null) {
			return jumpList;
		}
		Gson gson = new Gson();
		jumpList = gson.fromJson(jumpListJson, new TypeToken<List<String>>() {
		}.getType());
		return jumpList;
	}

	/**
	 * Serialises the APIBean list to JSON under the api key; null or empty input writes nothing.
	 */
	public void setApi(Context context, List<APIBean> apiBean) {
		if (apiBean != null && apiBean.size() > 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Gson gson = new Gson();
			editor.putString("api", gson.toJson(apiBean));
			editor.commit();
		}
	}

	public List<APIBean> getApi(Context context) {
		List<APIBean> apiBeanList = new ArrayList<>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		String apiBeanListjson = sharedPreferences.getString("api", null);
		if (apiBeanListjson == null) {
			return apiBeanList;
		}
		Gson gson = new Gson();
		// The TypeToken makes Gson build APIBean objects for each element instead of generic maps.
		apiBeanList = gson.fromJson(apiBeanListjson, new TypeToken<List<APIBean>>() {
		}.getType());
		return apiBeanList;
	}

	/**
	 * Uses the same APIBean type as setApi but its own web key, so the two lists are stored
	 * separately.
	 */
	public void setWeb(Context context, List<APIBean> webBean) {
		if (webBean != null && webBean.size() > 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Gson gson = new Gson();
			editor.putString("web", gson.toJson(webBean));
			editor.commit();
		}
	}

	/**
	 * Returns a new empty list when nothing is stored under web; otherwise it parses the JSON back
	 * into APIBean objects.
	 */
	public List<APIBean> getWeb(Context context) {
		List<APIBean> webBeanList = new ArrayList<>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		String webBeanListjson = sharedPreferences.getString("web", null);
		if (webBeanListjson == null) {
			return webBeanList;
		}
		Gson gson = new Gson();
		webBeanList = gson.fromJson(webBeanListjson, new TypeToken<List<APIBean>>() {
		}.getType());
		return webBeanList;
	}

	/**
	 * Teams are stored as JSON under the teams key. An empty list is skipped, so getTeams keeps
	 * returning the last non-empty list saved.
	 */
	public void setTeams(Context context, List<Teams> teams) {
		if (teams != null && teams.size() > 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Gson gson = new Gson();
			editor.putString("teams", gson.toJson(teams));
			editor.commit();
		}
	}

	/**
	 * Returns an empty list instead of the null default when no teams are stored, so the result
	 * can go straight to TeamAdapter, whose getCount calls size.
	 */
	public List<Teams> getTeams(Context context) {
		List<Teams> teams = new ArrayList<>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		String teamsjson = sharedPreferences.getString("teams", null);
		if (teamsjson == null) {
			return teams;
		}
		Gson gson = new Gson();
		teams = gson.fromJson(teamsjson, new TypeToken<List<Teams>>() {
		}.getType());
		return teams;
	}

	/**
	 * A null host is ignored and leaves the old value in place. An empty string is stored as
	 * given, and getApiHost cannot tell it apart from an unset key because both read as empty.
	 */
	public void setApiHost(Context context, String apiHost) {
		if (apiHost == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("apiHost", apiHost);
		editor.commit();
	}

	public String getApiHost(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		return  sharedPreferences.getString("apiHost", "");
	}

	/**
	 * Uses the same null guard as setApiHost, for the webHost key.
	 */
	public void setWebHost(Context context, String webHost) {
		if (webHost == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("webHost", webHost);
		editor.commit();
	}

	public String getWebHost(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		return  sharedPreferences.getString("webHost", "");
	}

	/**
	 * Null is ignored, so this setter cannot remove a stored passwork; any other string, including
	 * the empty one, replaces it.
	 */
	public void setPasswork(Context context, String passwork) {
		if (passwork == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("passwork", passwork);
		editor.commit();
	}

	/**
	 * Returns the string as stored, or the empty string when it is unset.
	 */
	public String getPasswork(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		return  sharedPreferences.getString("passwork", "");
	}
}
