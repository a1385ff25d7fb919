/*
 * Test screen whose PdfWebView loads ShowfileActivity.TEST_FILE from the samplepdf folder at the
 * root of external storage.
 */
package com.NorreVel;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.NorreVel.widget.PdfWebView;

public class PdfTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdftest);
        ((PdfWebView)findViewById(R.id.webview)).loadFilePath(Environment.getExternalStorageDirectory()
                + "/samplepdf/"
                + ShowfileActivity.TEST_FILE);
    }
}
