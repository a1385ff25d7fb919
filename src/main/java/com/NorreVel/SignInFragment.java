/*
 * Lazy-loading fragment that inflates R.layout.activity_work; its view setup and its resume, pause
 * and first-visible callbacks from BaseLazyLoadFragment all have empty bodies.
 */
package com.NorreVel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test_webview_demo.utils.X5WebView;

public class SignInFragment  extends BaseLazyLoadFragment {

   private X5WebView wv_me;
   private RelativeLayout loadView;
   private TextView loadText;
   private boolean mBoolean;


   @Override
   protected int getLayoutRes() {
      return R.layout.activity_work;
   }

   @Override
   protected void initView(View view) {

   }

   @Override
   public void onFragmentResume() {

   }

   @Override
   public void onFragmentPause() {

   }

   @Override
   public void onFragmentFirstVisible() {

   }
}
