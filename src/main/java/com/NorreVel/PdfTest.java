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
                + "383473b4-b5e0-4bdf-861f-d61534ea7eb3.pdf");
    }
}
