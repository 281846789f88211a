/*
 * Binds color mode 3 at 8-bit depth to Channel8Writer rows, the same writer that BlockOperation
 * pairs with mode 4.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Channel8Writer;

public class MarkerShortOperation extends AbstractOperation {
    public MarkerShortOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 3, 8, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Channel8Writer();
    }

}
