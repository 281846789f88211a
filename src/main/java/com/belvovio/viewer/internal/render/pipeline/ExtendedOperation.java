/*
 * Binds color mode 9 at 16-bit depth to a NullWriter, and leaves building the reader to the
 * injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.NullWriter;

public class ExtendedOperation extends AbstractOperation {
    public ExtendedOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 9, 16, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new NullWriter();
    }

}
