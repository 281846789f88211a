/*
 * Base for savers that write a rendered page. Each subclass implements saveToStream for its
 * format. saveToOutputStream renders into an in-memory stream, rewinds it and copies the bytes to
 * a plain OutputStream.
 */
package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StreamImageSaver extends ArchiveException {

    private static final Logger log = Diagnostics.getLogger(StreamImageSaver.class.getName());

    public abstract void saveToStream(Page2 page, Stream stream);

    /**
     * IOException is logged at INFO and rethrown as a RuntimeException; the caller's OutputStream
     * is neither flushed nor closed.
     */
    public void saveToOutputStream(Page2 page, OutputStream outputStream) {
        Stream stream = new MemoryStream2();
        // Rendering runs outside the try, so exceptions from saveToStream propagate without being
        // logged.
        saveToStream(page, stream);
        try {
            if (stream.canSeek()) {
                stream.seek(0L, 0);
            }
            // The byte array is sized by available() on the rewound stream, then filled by a
            // single read before it is written.
            byte[] data = new byte[stream.toInputStream().available()];
            stream.toInputStream().read(data);
            outputStream.write(data);
        } catch (IOException e) {
            log.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
