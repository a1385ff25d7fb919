/*
 * Binds InfoActivity's web view field for ButterKnife. The constructor looks up R.id.webview under
 * the given root view, which defaults to the window's decor view, and unbind clears the field.
 */
package com.NorreVel.pk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.NorreVel.R;
import com.example.test_webview_demo.utils.X5WebView;

public class InfoActivity_ViewBinding implements Unbinder {
	private InfoActivity target;

	public InfoActivity_ViewBinding(InfoActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public InfoActivity_ViewBinding(InfoActivity target, View source) {
		this.target = target;

		target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", X5WebView.class);
	}

	@Override
	public void unbind() {
		InfoActivity target = this.target;
		// A second unbind throws, since the first one set the target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mWebview = null;
	}
}
