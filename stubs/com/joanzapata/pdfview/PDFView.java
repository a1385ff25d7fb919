// Stand-in for android-pdfview's view (com.joanzapata.pdfview.PDFView): opens a PDF file with
// Android's own PdfRenderer, shows one page at a time (tap the right half for the next page, the
// left half for the previous one) and reports each shown page to the OnPageChangeListener.
// Not the real library.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {
    private static final String TAG = "PDFView";

    private ParcelFileDescriptor mFile;
    private PdfRenderer mRenderer;
    private OnPageChangeListener mOnPageChangeListener;
    private int mPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** What fromFile(...) returns: the options of one load. */
    public class Configurator {
        private final File mPdf;
        private int mDefaultPage = 1;
        private OnPageChangeListener mListener;

        private Configurator(File file) {
            mPdf = file;
        }

        /** The page shown first, 1-based. */
        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mListener = listener;
            return this;
        }

        public void load() {
            open(mPdf, mDefaultPage, mListener);
        }
    }

    private void open(File file, int page, OnPageChangeListener listener) {
        close();
        mOnPageChangeListener = listener;
        try {
            mFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFile);
        } catch (IOException | RuntimeException | LinkageError e) {
            // Not a readable PDF, or an Android build without a working PdfRenderer (Robolectric):
            // nothing is shown and no page is reported.
            Log.e(TAG, "cannot open " + file, e);
            close();
            return;
        }
        showPage(page);
    }

    private void showPage(int page) {
        int count = mRenderer.getPageCount();
        mPage = Math.max(1, Math.min(page, count));
        PdfRenderer.Page pdfPage = mRenderer.openPage(mPage - 1);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        pdfPage.close();
        setImageBitmap(bitmap);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChanged(mPage, count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int next = event.getX() < getWidth() / 2f ? mPage - 1 : mPage + 1;
            if (next >= 1 && next <= mRenderer.getPageCount()) {
                showPage(next);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void close() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            mFile = null;
        }
    }
}
