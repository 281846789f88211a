/*
 * Binds color mode 1 at 8-bit depth to Gray8Writer rows, and leaves building the reader to the
 * injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Gray8Writer;

public class ShortOperation extends AbstractOperation {
    public ShortOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 1, 8, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Gray8Writer();
    }

}
