/*
 * Shows the activity_details layout and nothing more: it reads no extras and wires no views.
 */
package com.NorreVel.pk;

import android.os.Bundle;

import com.NorreVel.BaseActivity;
import com.NorreVel.R;

public class DetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
	}
}
