package com.NorreVel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A web view that shows a local PDF file: each page is rendered to an image, and the images are
 * shown one below the other in a page of their own.
 */
public class PdfWebView extends WebView {

    public PdfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setAllowFileAccess(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }

    /**
     * Renders the PDF at path on a worker thread, then shows its pages.
     */
    public void loadFilePath(final String path) {
        final int width = getResources().getDisplayMetrics().widthPixels;
        final File pageDir = new File(getContext().getCacheDir(), "pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String html = render(new File(path), pageDir, width);
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);
                    }
                });
            }
        }).start();
    }

    private static String render(File pdf, File pageDir, int width) {
        StringBuilder html = new StringBuilder(
                "<html><body style=\"margin:0;background:#d0d0d0\">");
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageDir.mkdirs();
            String name = Integer.toHexString(pdf.getAbsolutePath().hashCode());
            for (int i = 0; i < renderer.getPageCount(); i++) {
                File png = new File(pageDir, name + "_" + i + ".png");
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = width * page.getHeight() / page.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // PDF pages are transparent where nothing is printed.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    try (OutputStream out = new FileOutputStream(png)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    bitmap.recycle();
                }
                html.append("<img src=\"").append(png.toURI())
                        .append("\" style=\"display:block;width:100%;margin-bottom:6px\"/>");
            }
        } catch (Exception | LinkageError e) {
            // LinkageError: a platform without the native PDF renderer.
            html.append("<p style=\"padding:16px\">无法打开文件：").append(pdf.getName()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
