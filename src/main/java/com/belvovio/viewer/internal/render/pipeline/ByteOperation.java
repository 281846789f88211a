/*
 * Binds color mode 1 at 16-bit depth to Gray16Writer rows, and leaves building the reader to the
 * injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Gray16Writer;

public class ByteOperation extends AbstractOperation {
    public ByteOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 1, 16, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Gray16Writer();
    }

}
