// Stand-in for AndroidPdfViewer's PDFView: a small replacement written from this app's callers.
// It renders nothing: load() opens the source and checks it is a PDF.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(final String assetName) {
        return new Configurator("asset:" + assetName) {
            @Override
            InputStream open() throws IOException {
                return getContext().getAssets().open(assetName);
            }
        };
    }

    public Configurator fromFile(final File file) {
        return new Configurator(file.getAbsolutePath()) {
            @Override
            InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        };
    }

    public abstract class Configurator {
        private final String name;
        private OnErrorListener onErrorListener;

        Configurator(String name) {
            this.name = name;
        }

        abstract InputStream open() throws IOException;

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /** Errors go to the onError listener, if one was given. */
        public void load() {
            // Runs on the calling thread and reads only the first four bytes, unlike
            // AndroidPdfViewer, which decodes the whole document in a background task before
            // rendering it.
            try (InputStream in = open()) {
                byte[] head = new byte[4];
                int n = 0;
                for (int r; n < head.length && (r = in.read(head, n, head.length - n)) != -1; ) {
                    n += r;
                }
                if (n < head.length || !"%PDF".equals(new String(head, StandardCharsets.US_ASCII))) {
                    throw new IOException(name + " is not a PDF document");
                }
            } catch (IOException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
