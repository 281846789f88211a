/*
 * Binds color mode 4 at 8-bit depth to Channel8Writer rows, and leaves building the reader to the
 * injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Channel8Writer;

public class BlockOperation extends AbstractOperation {
    public BlockOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 4, 8, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Channel8Writer();
    }

}
