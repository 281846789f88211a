/*
 * Registers TIFF support with the image loading framework: it reports a format id, probes a stream
 * by trying to parse a TIFF header, and hands out a new TiffLoader2 for each load.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageLoadException;

public class TiffFormatHandler implements LoaderFactory
{
    @Override
    public final long getSupportedFormat() {
        return 32L;
    }

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, ImageLoadOptions loadOptions) {
        boolean canLoad = false;
        try
        {
            // Reading the header moves the stream, so the position is saved and put back after a
            // successful probe. A header read that returns null also counts as not loadable.
            long oldPosition = streamContainer.getInnerStream().getPosition();
            if (TiffReader.readTiffHeader(streamContainer, false) != null) {
                canLoad = true;
            }
            streamContainer.getInnerStream().setPosition(oldPosition);
        } catch (ImageLoadException e)
        {
            canLoad = false;
        }
        return canLoad;
    }

    @Override
    public final Loader createInstance() {
        return new TiffLoader2();
    }
}
