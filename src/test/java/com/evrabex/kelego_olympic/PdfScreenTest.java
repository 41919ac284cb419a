/*
 * Checks PDFDatabaseActivity when given a remote URL in its FILEPATH extra: the first open
 * downloads the file into the app's files directory under the URL's file name, and later opens
 * read that file without the progress view. A failed download shows a retry toast, hides the
 * progress view and leaves no file behind. progressShown reports whether the progress container is
 * visible.
 */
package com.evrabex.kelego_olympic;

import android.content.Intent;
import android.view.View;

import com.evrabex.kelego_olympic.activity.PDFDatabaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** PDF screen: remote PDFs (the bundled asset PDF is opened in StartScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class PdfScreenTest extends TestSupport {

    private PDFDatabaseActivity open(String url) {
        return launch(PDFDatabaseActivity.class, new Intent().putExtra(PDFDatabaseActivity.FILEPATH, url));
    }

    private static boolean progressShown(PDFDatabaseActivity screen) {
        return screen.findViewById(R.id.progress_container).getVisibility() == View.VISIBLE;
    }

    @Test
    public void remotePdfIsDownloadedOnceThenReadFromTheFile() throws Exception {
        String url = server.baseUrl() + "/files/guide.pdf";
        // The cached copy is named after the last path segment of the URL.
        File cached = new File(app.getFilesDir(), "guide.pdf");
        PDFDatabaseActivity screen = open(url);
        // Waits for both the file and the hidden progress view, so the download has finished
        // before its bytes are compared.
        waitUntil(() -> cached.exists() && !progressShown(screen));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(cached.toPath()));
        }
        // A successful load shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // the next open reads the cached file, not the server's copy
        Files.write(cached.toPath(), "not a pdf".getBytes(StandardCharsets.UTF_8));
        // Garbage in the cache is opened straight away with no progress view and fails to load,
        // which shows the server was not asked again.
        assertFalse(progressShown(open(url)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PDF加载失败："));
        // Deleted so the cached file does not leak into other tests.
        cached.delete();
    }

    @Test
    public void failedDownloadAsksToRetryAndLeavesNoFile() {
        PDFDatabaseActivity screen = open(server.baseUrl() + "/files/missing.pdf");
        waitForToast("下载失败，请重试！");
        assertFalse(progressShown(screen));
        assertFalse(new File(app.getFilesDir(), "missing.pdf").exists());
    }
}
