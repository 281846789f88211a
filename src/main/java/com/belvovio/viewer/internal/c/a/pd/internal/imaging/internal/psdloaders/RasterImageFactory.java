/*
 * Produces the images that PsdLoaderBase loads. It gives each loader its compression method and
 * wraps the stream, start offset, header and pixel source in a StreamBlockWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamBlockWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;

public class RasterImageFactory implements ImageFactory {

    @Override
    public short getCompressionMethod() {
        // PsdLoaderBase copies this value into the PsdLoaderOptions of every loader built with
        // this factory.
        return 0;
    }

    @Override
    public RasterImage createImage(OffsetStream stream, long startOffset, PsdHeader header, PathSegment4 channelSource) {
        // A new image object is made for each call and reads from the given start offset.
        return new StreamBlockWriter(stream, startOffset, header, channelSource);
    }
}
