/*
 * Checks whether a URL matches an ad list or a jump list, extracts the host part of a URL, and
 * stores lists and server entries taken from a JSON reply. setNet saves the lists through SPUtil.
 * hasAd and hasCream read those stored lists back and use the bundled resource arrays only while a
 * stored list is empty, so their results change once setNet has run.
 */
package com.NorreVel.utils;

import android.content.Context;

import com.NorreVel.R;
import com.NorreVel.appcontext.APIBean;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdTool {
   /**
    * Returns true when any entry occurs as a substring of url. A non-empty stored list replaces
    * the resource array rather than adding to it.
    */
   public static boolean hasAd(Context context, String url){
       String[] adblockTool=context.getResources().getStringArray(R.array.adBlockTool);
       List<String> tools=SPUtil.getInstance().getBlockTool(context);
       if(tools.size()==0){
           for(String a:adblockTool){
               if(url.contains(a)){
                   return true;
               }
           }
       }else{
           for(String a:tools){
               if(url.contains(a)){
                   return true;
               }
           }
       }
       return false;
   }
   /**
    * Runs the same substring test as hasAd, against the stored jump list, or against creamTool
    * when that list is empty.
    */
   public static boolean hasCream(Context context, String url){
       String[] creamTool=context.getResources().getStringArray(R.array.creamTool);
       List<String> jumps=SPUtil.getInstance().getJumpList(context);
       if(jumps.size()==0){
           for(String a:creamTool){
               if(url.contains(a)){
                   return true;
               }
           }
       }else{
           for(String a:jumps){
               if(url.contains(a)){
                   return true;
               }
           }
       }
       return false;
   }
   public static String getDomain(String u){
       int start = -1;
       int end=u.length();
       int length=0;
       for(int i=0;i<u.length();i++){
           if(u.charAt(i)=='/'){
               length++;
               if(length==2)start=i;
               if(length==3){
                   //记录第三个出现/的位置
                   end=i;
               }
           }
       }
       start++;
       String host = u.substring(start, end);
       return host;
   }
   /**
    * Each list is saved as soon as it is parsed. A missing key, or a missing "map" (which gives
    * null), jumps to the catch block, and any lists already written stay updated.
    */
   public static void setNet(String res){
       try {
           JSONObject reply = new JSONObject(res);
           JSONObject map = reply.optJSONObject("map");
           JSONArray whites = map.getJSONArray("whitelist");
           List<String> whiteList=new ArrayList<>();
           for (int i = 0; i < whites.length(); i++) {
               String s = whites.getString(i);
               whiteList.add(s);
           }
           SPUtil.getInstance().setBlockTool(MyApplication.getContext(),whiteList);
           JSONArray jumplist = map.getJSONArray("jumplist");
           List<String> jumps=new ArrayList<>();
           for (int i = 0; i < jumplist.length(); i++) {
               String s = jumplist.getString(i);
               jumps.add(s);
           }
           SPUtil.getInstance().setJumpList(MyApplication.getContext(),jumps);
           //更新保存server列表
           JSONArray serverList = map.getJSONArray("serverlist");
           List<APIBean> apis=new ArrayList<>();
           for(int i=0;i<serverList.length();i++){
               JSONObject server = serverList.getJSONObject(i);
               APIBean api=new APIBean();
               // optString gives an empty string for an absent field, so a server entry with
               // missing fields is still stored.
               api.web_url = server.optString("web_url");
               api.web_port = server.optString("web_port");
               api.api_url = server.optString("api_url");
               api.api_port = server.optString("api_port");
               apis.add(api);
           }
           SPUtil.getInstance().setApi(MyApplication.getContext(),apis);
       } catch (Exception e1) {
           e1.printStackTrace();
       }
   }
}
