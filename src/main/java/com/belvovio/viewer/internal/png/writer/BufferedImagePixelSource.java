/*
 * Hands the pixels of an in-memory image to the PNG encoder through the ScanDecoder interface and
 * declares 32-bit RGBA as its output format. PngImageWriter uses it only for TYPE_4BYTE_ABGR
 * images. prepare reorders each pixel's bytes and passes the whole image to the row writer in one
 * call; decodeScan is not supported.
 */
package com.belvovio.viewer.internal.png.writer;

import com.belvovio.viewer.internal.shared.lib.graphics.array.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.tiff.options2.PngOptions2;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BufferedImagePixelSource implements ScanDecoder {
    private final BufferedImage image;
    private final RawDataSettings2 imageData;

    /**
     * The output settings take their source model from the options' info and use 32-bit RGBA as
     * the colour model, which is the byte order prepare produces.
     */
    public BufferedImagePixelSource(BufferedImage image, PngOptions2 options) {
        this.image = image;

        this.imageData = new RawDataSettings2();
        imageData.setSourceModel(options.getInfo());
        imageData.setColorModel(PixelFormat2.rgba32Bpp());
    }

    @Override
    public void decodeScan(Rectangle2 scanArea, RowDecoder rowDecoder) {
        throw new NotSupportedException2("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean isReady() {
        // The pixels are already in memory, so no work has to come first.
        return true;
    }

    @Override
    public RawDataSettings2 getOutput() {
        return imageData;
    }

    @Override
    public void prepare(Rectangle2 scanArea, RawDataSettings2 rawDataSettings, RowWriter rowWriter) {
        // The raster must be backed by a DataBufferByte; any other buffer type fails this cast.
        byte[] bytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] argb = new byte[bytes.length];

        // Reverses each 4-byte group, so stored A,B,G,R becomes R,G,B,A. For example, 255,10,20,30
        // becomes 30,20,10,255. The array length must be a multiple of 4.
        for (int i = 0; i < bytes.length; i += 4) {
            argb[i] = bytes[i + 3];
            argb[i + 1] = bytes[i + 2];
            argb[i + 2] = bytes[i + 1];
            argb[i + 3] = bytes[i];
        }

        // The whole image goes out in a single writeRow call for scanArea, with both offsets at
        // the origin.
        rowWriter.writeRow(scanArea, argb, new Point2(), new Point2());
    }
}
