/*
 * Tests the picture viewer. It is opened with a /img link on the backend, the test waits until the
 * image view has a drawable, then taps the more button and reads the message of the dialog that
 * confirms the save to the gallery.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Viewing a picture from a /tool/img link and saving it to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ShowImgActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePictureAndSavesItToTheGallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImgActivity.class)
                .putExtra("url", URLS.HOST + "/img/file-951.png");
        ShowImgActivity activity = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.iv_img);
        // The picture is loaded in the background, so a non-null drawable is the sign that the
        // download finished.
        waitUntil(() -> image.getDrawable() != null, 10000);

        activity.findViewById(R.id.iv_more).performClick();

        // android.R.id.message is the message view of the latest dialog, which confirms the save.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("已保存到系统相册中", message.getText().toString());
    }
}
