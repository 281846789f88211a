/*
 * Supplies a single plane to the planar writer base: the rectangle's pixels encoded as grayscale
 * bytes. The base then runs that plane through PlaneEncoder and writes it after a block table
 * whose plane count is 1.
 */
package com.belvovio.viewer.internal.c.a.i.internal.planarwriter;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PlainPixelWriter extends PlanarWriterBase {
    public PlainPixelWriter(Stream2 stream, RasterImage3 image, DicomOptions options) {
        super(stream, image, options);
    }

    @Override
    protected ObjectList<byte[]> getPlanes(Rectangle2 area) {
        ObjectList<byte[]> planes = new ObjectList<byte[]>();
        planes.addItem(encodeImage(area, PixelFormat2.grayscale));
        return planes;
    }
}
