/*
 * Binds color mode 9 at 8-bit depth to ChannelWriter rows; it differs from ExtendedOperation in
 * depth and writer.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.ChannelWriter;

public class ExtendedShortOperation extends AbstractOperation {
    public ExtendedShortOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 9, 8, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette is ignored, and each createReader call gets its own new writer.
        return new ChannelWriter();
    }

}
