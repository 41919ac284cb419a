// Stand-in for AndroidPdfViewer's OnErrorListener: a small replacement written from this app's callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
