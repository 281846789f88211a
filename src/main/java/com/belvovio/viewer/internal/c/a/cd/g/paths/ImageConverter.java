/*
 * Encodes a raster image, or a rectangle of it, as BMP bytes inside a ByteBuffers. convertImage
 * passes the whole bounds to convertImageRegion, and ColorConverter2 calls convertImageRegion
 * directly for texture brushes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paths;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.imageio.ImageStreams;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class ImageConverter {
    /**
     * The integer bounds are turned into a float rectangle so that the region overload can do all
     * the work.
     */
    public static ByteBuffers convertImage(final RasterImageBase image) {
        final RectangleF2 boundsF = RectangleF2.fromRectangle(image.getBounds());
        return convertImageRegion(image, boundsF);
    }

    public static ByteBuffers convertImageRegion(final RasterImage2 source, final RectangleF2 regionF) {
        // Any source that is not a RasterImageBase yields null here and is rejected with
        // NotSupportedException2.
        final RasterImageBase image = TypeHelper.castOrNull(source, RasterImageBase.class);
        if (image == null) {
            throw new NotSupportedException2("Support only raster images.");
        }
        // Each float coordinate goes through TypeHelper.toInt before the integer region is built.
        final Rectangle2 region = new Rectangle2(TypeHelper.toInt(regionF.getX()), TypeHelper.toInt(regionF.getY()), TypeHelper.toInt(regionF.getWidth()), TypeHelper.toInt(regionF.getHeight()));
        final ByteBuffers data = new ByteBuffers();
        data.setStream(new ByteStream());
        final ByteStream stream = ImageStreams.saveRegion(image, region, ImageFormat2.getBmp());
        try {
            // The saved stream is rewound to position 0 so the copy reads the BMP from its first
            // byte.
            stream.setPosition(0L);
            ImageStreams.copy(stream, data.getEncoder(), 137224);
        }
        finally {
            // The temporary stream is disposed in finally, so it is released even when the copy
            // throws.
            stream.dispose();
        }
        return data;
    }
}
