/*
 * Uploads a picture from the library screen, logged in as 13800000001 against a fresh backend. The
 * test goes from DataActivity's add button, through the popup's image entry, into ImageActivity.
 * It then checks that an upload with nothing picked is refused. Next it hands back a generated PNG
 * as the pick result and uploads it with a description. Finally it asserts the success toast and
 * the matching entry on the server.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Picking a picture and uploading it to the library, from DataActivity's upload popup. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    private BackendServer server;
    /**
     * Application context; its cache directory holds the generated picture.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // Logs in before any activity is built, so DataActivity starts with a stored session.
        AppTestSupport.logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPickedPictureIsUploadedWithItsDescription() throws Exception {
        DataActivity library = Robolectric.buildActivity(DataActivity.class).setup().get();
        library.findViewById(R.id.data_imageadd).performClick();
        // The add button opens a popup window, so the image entry is found in the content view of
        // the latest popup rather than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.xuanfu_image).performClick();
        Intent started = shadowOf(library).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
        // Built from the exact intent DataActivity started, so any extras it sent reach
        // ImageActivity.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, started).setup().get();

        activity.findViewById(R.id.image_upload).performClick();
        // With nothing picked, the upload only shows this toast.
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.image_pick).performClick();
        // The intent of the pending for-result request is reused in receiveResult so the result is
        // matched to that request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(context.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 ARGB bitmap compressed as PNG gives a small valid image file whose name,
            // poster.png, is what the server should record.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file URI as the picked data with RESULT_OK, the way a picker result arrives.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) activity.findViewById(R.id.image_content)).setText("新品海报");
        activity.findViewById(R.id.image_upload).performClick();

        // The activity finishing marks the end of the upload; 10000 is the limit given to
        // waitUntil.
        waitUntil(activity::isFinishing, 10000);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The server entry must carry both the file name and the typed description.
        assertTrue(server.libraryFiles().stream().anyMatch(f -> f.name.equals("poster.png") && "新品海报".equals(f.content)));
    }
}
