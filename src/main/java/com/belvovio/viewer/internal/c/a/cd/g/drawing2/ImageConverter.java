/*
 * Turns a raster image drawable into an image element placed at its shifted corners. Raw
 * three-byte-per-pixel data (type 6) is copied into a bitmap and saved as PNG. The data for types
 * 8, 12, 13 and 0 is read directly as an encoded image stream. Either stream is then opened,
 * processed and saved again, and the saved bytes become the element's buffer. Type 3 and any
 * RuntimeException both return null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.ArrayBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.RenderState;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ImageConverter implements DrawableConverter {
    @Override
    public final Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        DwfWhipImageBase imageBase = (DwfWhipImageBase) drawable;
        Vector3 minCorner = new Vector3(imageBase.getMinCorner().getX(), imageBase.getMinCorner().getY());
        Vector3 maxCorner = new Vector3(imageBase.getMaxCorner().getX(), imageBase.getMaxCorner().getY());
        // Both steps move the two corners on an axis by the same amount, so the size equals the
        // raw corner differences.
        normalizeCorners(minCorner, maxCorner, renderer.offset);
        FloatDimension size = new FloatDimension((float) (maxCorner.getX() - minCorner.getX()), (float) (maxCorner.getY() - minCorner.getY()));

        // Type 3 returns before any decoding.
        if (imageBase.getImageType() == 3) {
            return null;
        }

        try {
            ByteStream pngStream = new ByteStream();
            if (imageBase.getImageType() == 6) {
                int width = imageBase.getColumns();
                int height = imageBase.getRows();
                byte[] binaryData = imageBase.getBinaryData();
                // A row of w pixels needs w*3 bytes; for example, 4x2 pixels need 24 bytes. The
                // product is computed as long so that large dimensions cannot overflow int.
                if (width <= 0 || height <= 0 || binaryData == null
                        || (long) width * height * 3L > binaryData.length) {
                    return null;
                }
                // 137224 is the 24 bits per pixel RGB pixel format
                RasterBitmap raster = new RasterBitmap(width, height, 137224);
                try {
                    BitmapData2 data = raster.lockRegion(new IntRectangle(0, 0, width, height).copy(), 3, raster.getPixelFormat());
                    RenderState scan0 = data.getData();
                    // This is the padding per row, not the full stride; for example, width 5 uses
                    // 15 bytes, so a bitmap stride of 16 leaves 1 byte of padding.
                    int stride = data.getStride() - (width * 3);

                    // Swap the red and blue bytes of each pixel
                    for (int i = 0; i + 2 < imageBase.getBinaryData().length; i += 3) {
                        byte t = imageBase.getBinaryData()[i];
                        imageBase.getBinaryData()[i] = imageBase.getBinaryData()[i + 2];
                        imageBase.getBinaryData()[i + 2] = t;
                    }

                    // Copy each row into the padded row layout of the bitmap
                    byte[] data1 = new byte[((width * 3) + stride) * height];
                    for (int i = 0; i < height; i++) {
                        ArrayCopier.copy(ArrayBase.wrap(imageBase.getBinaryData()), i * width * 3, ArrayBase.wrap(data1), i * ((width * 3) + stride), width * 3);
                    }

                    // The pixels are written and the region unlocked before saveAs, so the encoder
                    // sees the filled bitmap.
                    MemoryAccess.writeBytes(data1, 0, scan0, data1.length);
                    raster.unlockRegion(data);
                    raster.saveAs(pngStream, ImageFormat2.getPng());
                } finally {
                    if (raster != null) {
                        raster.dispose();
                    }
                }
            }

            // This replaces the stream; type 6 is not in this list, so its PNG is kept, and any
            // unlisted type leaves the stream empty.
            if (imageBase.getImageType() == 8
                    || imageBase.getImageType() == 12
                    || imageBase.getImageType() == 13
                    || imageBase.getImageType() == 0) {
                pngStream = new ByteStream(imageBase.getBinaryData());
            }

            // Rewinds the stream so that opening reads from its first byte.
            pngStream.seek(0L, 0);
            RasterImage2 image = RasterImage2.openStream(pngStream.toInputStream());
            byte[] buffer;
            try {
                image.processWith(6);
                // The processed image is saved into a fresh stream, whose bytes become the
                // element's buffer.
                ByteStream pngToWrite = new ByteStream();
                try {
                    image.saveTo(pngToWrite);
                    buffer = pngToWrite.toArray();
                } finally {
                    if (pngToWrite != null) {
                        pngToWrite.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }

            return new ImageElement(minCorner, size.copy(), buffer);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Shifts both corners by the renderer offset. When both coordinates on an axis exceed
     * 100000000, the smaller one is subtracted from both; for example, x values 100000005 and
     * 100000015 become 0 and 10.
     */
    private static void normalizeCorners(Vector3 min, Vector3 max, Vector3 offset) {
        offsetBy(min, offset);
        offsetBy(max, offset);

        if (min.getX() > 100000000d && max.getX() > 100000000d) {
            double minX = MathOps.min(min.getX(), max.getX());
            min.setX(min.getX() - minX);
            max.setX(max.getX() - minX);
        }

        if (min.getY() > 100000000d && max.getY() > 100000000d) {
            double minY = MathOps.min(min.getY(), max.getY());
            min.setY(min.getY() - minY);
            max.setY(max.getY() - minY);
        }
    }

    /**
     * Only X and Y are shifted; Z stays as it is.
     */
    private static void offsetBy(Vector3 point, Vector3 offset) {
        point.setX(point.getX() - offset.getX());
        point.setY(point.getY() - offset.getY());
    }
}
