/*
 * Binds color mode 1 at 32-bit depth to Gray32Writer rows, the widest of the mode 1 operations
 * here.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.Gray32Writer;

public class WordOperation extends AbstractOperation {
    public WordOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 1, 32, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new Gray32Writer();
    }

}
