/*
 * Lets the user edit the live server address. The field is prefilled with a default when the
 * screen opens, and onClick writes the entered text to both URLSAddress.live and URLS.LiveAddress
 * before closing.
 */
package com.NorreVel;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.NorreVel.appcontext.URLS;
import com.telmetec.net.common.URLSAddress;

public class ModificationActivity extends AppCompatActivity {

    @BindView(R.id.edit)
    AppCompatEditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification);
        // Must follow setContentView so that edit is found in the inflated layout.
        ButterKnife.bind(this);
        edit.setText("http://live.server.example:9007");
    }

    public void onClick(View v) {
        URLSAddress.live = URLS.LiveAddress = edit.getText().toString();
        finish();
    }
}
