/*
 * Binds color mode 3 at 32-bit depth to Channel32Writer rows, and leaves building the reader to
 * the injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Channel32Writer;

public class MarkerWideOperation extends AbstractOperation {
    public MarkerWideOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 3, 32, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Channel32Writer();
    }

}
