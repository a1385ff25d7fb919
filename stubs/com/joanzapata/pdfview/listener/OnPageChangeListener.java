// Stand-in for android-pdfview's page listener (com.joanzapata.pdfview.listener.OnPageChangeListener):
// told the shown page (1-based) and the page count. Not the real library.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
