/*
 * Saves a rendered page through DocumentExporter with export option List2(0), using the clip-path
 * image of the Painter from createRenderable. There is no explicit constructor, so the superclass
 * defaults apply, including a resolution of 150. saveToOutputStream buffers in a MemoryStream2 and
 * copies its whole array to the caller's stream.
 */
package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.DocumentExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.formats.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TiffSaveOptions extends RasterizationOptions {

    private static final Logger log3 = Diagnostics.getLogger(TiffSaveOptions.class.getName());

    @Override
    public void saveToStream(Page2 page, Stream stream) {
        Painter renderable = createRenderable(page);
        try {
            (new DocumentExporter(renderable.getClipPath())).saveToStream(stream, new List2(0));
            // The clip path is disposed after a successful export, and the renderable is disposed
            // in the finally block even when the export throws.
            renderable.getClipPath().dispose();
        } finally {
            if (renderable != null) {
                renderable.dispose();
            }
        }
    }

    @Override
    public void saveToOutputStream(Page2 page, OutputStream outputStream) {
        // The concrete MemoryStream2 type is used here so that toArray is available for the copy
        // below.
        MemoryStream2 stream = new MemoryStream2();
        // This call is outside the try, so rendering exceptions propagate; IOException from
        // the write is logged at INFO and rethrown unchecked.
        saveToStream(page, stream);
        try {
            if (stream.canSeek()) {
                stream.seek(0L, 0);
            }
            // toArray supplies the buffered bytes in one array, so no available() sizing or
            // separate read is needed.
            outputStream.write(stream.toArray());
        } catch (IOException e) {
            log3.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                // Only the memory buffer is closed; the caller's OutputStream stays open.
                stream.close();
            }
        }
    }
}
