/*
 * Builds image readers for one fixed color mode and bit depth, with the reader itself made by a
 * wrapped factory and its pixel rows handled by a writer that each subclass supplies. Subclasses
 * only pick the mode, depth and writer. createReader asks the factory for a reader, allocates its
 * buffer, and hands it back only after that succeeds.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.core.imaging.engine.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorInfo;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImageReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactoryWithOptions;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.core.imaging.engine.formats.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

abstract class AbstractOperation implements PsdReaderFactoryWithOptions {
    private final ColorInfo descriptor;
    private final PsdReaderFactory factory;

    protected AbstractOperation(short colorMode, int depth, PsdReaderFactory factory) {
        // The wrapped factory's color mode is read once here and stored next to this operation's
        // own mode and depth, so getDecoder always returns the same ColorInfo.
        this.descriptor = new ColorInfo(colorMode, factory.getColorMode(), depth);
        this.factory = factory;
    }

    @Override
    public ColorInfo getDecoder() {
        return this.descriptor;
    }

    @Override
    public PsdImageReader createReader(DataStream stream, long length, PsdHeader header, Palette palette) {
        PsdImageReader reader = this.factory.createReader(stream, length, header, this.createOperation(palette));
        // Stays true until allocateBuffer returns normally. If allocateBuffer throws, the flag is
        // still set, so the finally block disposes the reader before the exception reaches the
        // caller.
        boolean disposeRequested = true;

        try {
            reader.allocateBuffer();
            disposeRequested = false;
        } finally {
            // Release the reader if allocating its buffer failed
            if (disposeRequested) {
                Disposable disposable = TypeHelper.cast(reader, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }

        }

        return reader;
    }

    protected abstract ChannelRowWriter createOperation(Palette palette);
}
