/*
 * Provides a single plane for the planar pipeline: the requested rectangle encoded as 8-bit
 * grayscale through encodeBytes. The base class then compresses that plane, writes the plane table
 * and appends the plane's bytes.
 */
package com.belvovio.viewer.internal.imaging.planar;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PlanarEncoder extends PlanarEncoderBase {
    public PlanarEncoder(OutputSink output, RasterImageBase image, ColorSettings settings) {
        super(output, image, settings);
    }

    @Override
    protected ItemList<byte[]> getPlanes(Rectangle2 rect) {
        ItemList<byte[]> planes = new ItemList<byte[]>();
        // The list holds exactly one plane, so the header written later has a count of 1 and one
        // nonzero offset.
        planes.addItem(encodeBytes(rect.copy(), ColorSpace2.getGrayscale8Bpp()));
        return planes;
    }
}
