/*
 * Answers whether a stream holds records that a RecordReader can parse and, if so, supplies an
 * EmfLoader to read it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.drawing3.LoaderDescriptor;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.emfplus.writer.RecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/// <summary>
/// EMF loader Descriptor.
/// </summary>
public class EmfLoaderDescriptor implements LoaderDescriptor {
    @Override
    public long getSupportedFormat() {
        return 4096L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, Binding options) {
        boolean result = false;
        // A RuntimeException from the probe is logged and leaves the answer false instead of
        // propagating.
        try {
            stream.seekBegin();
            RecordReader reader = new RecordReader(stream);
            result = reader.isParsable(options);
        } catch (RuntimeException e) {
            Debug2.writeMessage(StringHelper.join(new String[]{"Exception on EmfLoaderDescriptor.CanLoad: ", e.toString()}));
        }
        // Rewinds after both a normal probe and a caught exception, so the next reader starts at
        // the beginning.
        stream.seekBegin();

        return result;
    }

    @Override
    public ImageLoader createInstance() {
        return new EmfLoader();
    }
}
