/*
 * Saves a rendered page through DocumentExporter with export option List2(3). Lossless mode
 * switches the source image: when it is on and the Painter from createRenderable is a
 * PageRenderer, the renderer's lossless image is exported. Otherwise the clip-path image is
 * exported. saveToOutputStream buffers the result in memory, then copies it to the caller's
 * stream.
 */
package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.DocumentExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.formats.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PngSaveOptions extends RasterizationOptions {

    /**
     * This logger is created under StreamImageSaver's name, so its messages appear under the base
     * class's logger.
     */
    private static final Logger log5 = Diagnostics.getLogger(StreamImageSaver.class.getName());
    /**
     * Lossless mode is false unless setLosslessMode is called.
     */
    private boolean losslessMode;

    public final boolean isLosslessMode() {
        return this.losslessMode;
    }

    public final void setLosslessMode(boolean losslessMode) {
        this.losslessMode = losslessMode;
    }

    public PngSaveOptions() {
    }

    public PngSaveOptions(Resolution resolution) {
        super(resolution);
    }

    public PngSaveOptions(int width, int height, Resolution resolution) {
        super(width, height, resolution);
    }

    @Override
    public void saveToStream(Page2 page, Stream stream) {
        Painter renderable = this.createRenderable(page);

        try {
            // Both conditions must hold; a renderable that is not a PageRenderer uses the
            // clip-path image even in lossless mode.
            if (this.isLosslessMode() && TypeHelper.is(renderable, PageRenderer.class)) {
                DocumentExporter exporter = new DocumentExporter(((PageRenderer) renderable).getLosslessImage());
                exporter.saveToStream(stream, new List2(3));
                renderable.dispose();
            } else {
                // The exporter takes the clip path before the renderable is disposed, and only
                // then writes to the stream.
                DocumentExporter exporter = new DocumentExporter(renderable.getClipPath());
                renderable.dispose();
                exporter.saveToStream(stream, new List2(3));
            }
        } finally {
            // The finally block calls release and dispose on the renderable whichever branch ran.
            if (renderable != null) {
                ((PageRenderer) renderable).release();
                renderable.dispose();
            }

        }

    }

    @Override
    public void saveToOutputStream(Page2 page, OutputStream outputStream) {
        Stream stream = new MemoryStream2();
        // Called outside the try; only IOException from the copy is caught, logged at INFO and
        // rethrown.
        saveToStream(page, stream);
        try {
            if (stream.canSeek()) {
                stream.seek(0L, 0);
            }
            // The buffer is sized by available() on the rewound stream and filled in one read, as
            // in the base class.
            byte[] data = new byte[stream.toInputStream().available()];
            stream.toInputStream().read(data);
            outputStream.write(data);
        } catch (IOException e) {
            log5.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public PngSaveOptions(int width, int height) {
        // Width and height are passed on, and the superclass supplies the default 150 resolution.
        super(width, height);
    }
}
