/*
 * Saves a rendered page as a JPEG-style image at a chosen quality. saveToStream builds a Painter
 * through createRenderable and hands its clip-path image to DocumentExporter, along with an option
 * carrying the quality. saveToOutputStream renders into a memory buffer first, then copies the
 * bytes to the caller's stream.
 */
package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.DocumentExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.formats.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class JpegSaveOptions extends RasterizationOptions {

    private static final Logger log4 = Diagnostics.getLogger(JpegSaveOptions.class.getName());
    private int quality;

    public JpegSaveOptions() {
        // Quality defaults to 100 whenever a constructor is not given one.
        this.quality = 100;
    }

    public JpegSaveOptions(Resolution resolution) {
        super(resolution);
        this.quality = 100;
    }

    public JpegSaveOptions(int quality) {
        this.quality = 100;
        // Any int is stored. Values above 100 are capped only at save time, and values below zero
        // are not checked here.
        this.quality = quality;
    }

    public JpegSaveOptions(Resolution resolution, int quality) {
        super(resolution);
        this.quality = 100;
        this.quality = quality;
    }

    public JpegSaveOptions(int width, int height) {
        super(width, height);
        this.quality = 100;
    }

    public JpegSaveOptions(int width, int height, Resolution resolution, int quality) {
        super(width, height, resolution);
        this.quality = 100;
        this.quality = quality;
    }

    @Override
    public void saveToStream(Page2 page, Stream stream) {
        // createRenderable throws for a null page, before any export work starts.
        Painter renderable = this.createRenderable(page);
        try {
            // quality is capped at 100
            (new DocumentExporter(renderable.getClipPath())).saveToStream(stream,
                    new List2(1, TypeHelper.castValue(Integer.valueOf(this.quality > 100 ? 100 : this.quality), 9)));
            // The clip path is disposed after a successful export; the renderable itself is
            // disposed in the finally block even when the export throws.
            renderable.getClipPath().dispose();
        } finally {
            if (renderable != null) {
                renderable.dispose();
            }
        }
    }

    @Override
    public void saveToOutputStream(Page2 page, OutputStream outputStream) {
        Stream memoryStream = new MemoryStream2();
        // Rendering runs outside the try, so its exceptions propagate without being logged.
        saveToStream(page, memoryStream);
        try {
            if (memoryStream.canSeek()) {
                memoryStream.seek(0L, 0);
            }
            // The buffer is sized by available() on the rewound stream and filled by a single read
            // before being written out.
            byte[] data = new byte[memoryStream.toInputStream().available()];
            memoryStream.toInputStream().read(data);
            outputStream.write(data);
        } catch (IOException e) {
            // A write failure is logged at INFO and rethrown unchecked, so the caller sees the
            // error.
            log4.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        } finally {
            if (memoryStream != null) {
                // Only the memory stream is closed; the caller's OutputStream is left open and
                // unflushed.
                memoryStream.close();
            }
        }
    }
}
