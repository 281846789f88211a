/*
 * Binds color mode 3 at 16-bit depth to Channel16Writer rows, the same writer that
 * WideBlockOperation pairs with mode 4.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Channel16Writer;

public class MarkerOperation extends AbstractOperation {
    public MarkerOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 3, 16, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Channel16Writer();
    }

}
