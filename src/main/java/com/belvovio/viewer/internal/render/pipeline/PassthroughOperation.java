/*
 * Binds color mode 0 at 1-bit depth to ThresholdBitWriter rows, and leaves building the reader to
 * the injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.ThresholdBitWriter;

public class PassthroughOperation extends AbstractOperation {
    public PassthroughOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 0, 1, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette activePalette) {
        // The active palette is ignored, and each createReader call gets its own new writer.
        return new ThresholdBitWriter();
    }

}
