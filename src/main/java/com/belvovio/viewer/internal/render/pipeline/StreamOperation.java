/*
 * Binds color mode 2 at 8-bit depth to PaletteWriter rows, and leaves building the reader to the
 * injected factory.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.pixelwriters.PaletteWriter;

public class StreamOperation extends AbstractOperation {
    public StreamOperation(PsdReaderFactory psdReaderFactory) {
        super((short) 2, 8, psdReaderFactory);
    }

    @Override
    protected ChannelRowWriter createOperation(Palette palette) {
        // The palette passed to createReader goes straight into the writer's constructor.
        return new PaletteWriter(palette);
    }

}
