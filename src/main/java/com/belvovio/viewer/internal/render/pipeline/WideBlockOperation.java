/*
 * Binds color mode 4 at 16-bit depth to Channel16Writer rows, the same writer that MarkerOperation
 * pairs with mode 3.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Channel16Writer;

public class WideBlockOperation extends AbstractOperation {
    public WideBlockOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 4, 16, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Channel16Writer();
    }

}
