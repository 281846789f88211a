/*
 * Singleton entry point that turns an input stream into a PresentationLoadResult. load wraps the
 * InputStream as an AsyncStream. loadFrom then tries to learn whether the stream is backed by a
 * file, and builds a PresentationLoadInfo holding the stream and either that file or null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.LocalFile;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.io.InputStream;

public class DocumentLoader {

    private static final DocumentLoader instance = new DocumentLoader();

    public static DocumentLoader getInstance() {
        return instance;
    }

    public final PresentationLoadResult load(InputStream stream) {
        return this.loadFrom(AsyncStream.fromInputStream(stream));
    }

    PresentationLoadResult loadFrom(AsyncStream stream) {
        // One-element array used as an out parameter, so findHeader can return both a flag and the
        // file it found.
        LocalFile[] file = new LocalFile[]{null};
        boolean hasFile = this.findHeader(stream, file);
        LocalFile found = file[0];

        return hasFile ? this.newDocument(stream, found) : this.newDocument(stream, (LocalFile) null);
    }

    private PresentationLoadResult newDocument(AsyncStream stream, LocalFile file) {
        return new PresentationLoadInfo(stream, file);
    }

    private boolean findHeader(AsyncStream stream, LocalFile[] file) {
        // Cleared first so callers see null whenever false is returned, including after an
        // exception.
        file[0] = null;

        try {
            FileStream2 fileStream = TypeUtil.cast(stream, FileStream2.class);
            if (fileStream == null) {
                return false;
            } else {
                file[0] = new LocalFile(fileStream.getPath());
                return true;
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

}
