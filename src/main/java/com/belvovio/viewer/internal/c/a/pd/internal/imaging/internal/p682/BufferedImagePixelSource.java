/*
 * Supplies a TYPE_4BYTE_ABGR BufferedImage to the PNG encoder as RGBA pixel data. The constructor
 * builds the PixelData from the PNG header and an RGBA format, and getPixelData exposes it.
 * writePixels reorders the image's raster bytes and pushes them through the given writer in one
 * call. selectPixelFormat maps a PNG color type and bit depth to a pixel format and throws on
 * anything it does not list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p682;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.PngInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p729.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p729.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p729.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngColorType2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BufferedImagePixelSource implements ImageSource {

    private final BufferedImage image;

    private final PixelData pixelData;


    public BufferedImagePixelSource(BufferedImage image, PngInfo info) {
        this.image = image;
        pixelData = new PixelData();
        pixelData.setHeader(info.getHeader());
        // The format is fixed to RGBA here whatever the header says, matching the byte order
        // writePixels produces.
        pixelData.setPixelFormat(ArcSegment2.rgba32());
    }

    /**
     * Alpha takes precedence over color type: hasAlpha true gives RGBA even for a grayscale or
     * palette type. Types 0, 3 and 4 accept only bit depths 1, 2, 4 or 8. For example, type 3 at
     * depth 4 gives rgbIndexed4, while depth 16 throws ArgumentException.
     */
    private ArcSegment2 selectPixelFormat(PngInfo info, boolean hasAlpha) {
        if (hasAlpha)
            return ArcSegment2.rgba32();

        switch (info.getColorType()) {
            case 0:
            case 3:
            case 4: {
                // Masking with 0xFF reads the byte depth as unsigned, so a stored (byte) 0x80
                // becomes 128 rather than -128.
                int bitDepth = info.getBitDepth() & 0xFF;
                if (bitDepth == 1) {
                    return ArcSegment2.rgbIndexed1();
                }

                if (bitDepth == 2) {
                    return ArcSegment2.rgbIndexed2();
                }

                if (bitDepth == 4) {
                    return ArcSegment2.rgbIndexed4();
                }

                if (bitDepth == 8) {
                    return ArcSegment2.rgbIndexed8();
                }

                throw new ArgumentException("Unexpected Png.BitDepth: " + String.valueOf(bitDepth));
            }

            case 2:
                return ArcSegment2.bgr32();
            case 6:
                return ArcSegment2.rgba32();
            default:
                throw new ArgumentException("Unexpected PngColorType: " + EnumBase.getName(PngColorType2.class, info.getColorType()));
        }
    }

    @Override
    public void loadPixels(Rectangle2 rectangle, FrameWriteCallback frameWriteCallback) {
        throw new NotImplementedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean hasAlpha() {
        return true;


    }

    @Override
    public PixelData getPixelData() {
        return pixelData;
    }


    @Override
    public void writePixels(Rectangle2 rectangle, PixelData pixelData, PixelDataWriter pixelDataWriter) {
        // Casting to DataBufferByte assumes a byte-backed raster, which the TYPE_4BYTE_ABGR check
        // in the caller provides.
        byte[] src = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] dst = new byte[src.length];
        // Each 4-byte pixel is reversed: raster bytes A,B,G,R become R,G,B,A, which fits the RGBA
        // format set in the constructor. The loop assumes the array length is a multiple of 4;
        // otherwise src[i + 3] overruns.
        for (int i = 0; i < src.length; i += 4) {
            dst[i] = src[i + 3];
            dst[i + 1] = src[i + 2];
            dst[i + 2] = src[i + 1];
            dst[i + 3] = src[i];
        }
        // The whole buffer is written for the given rectangle with both offsets at the origin.
        pixelDataWriter.write(rectangle, dst, new Point2(), new Point2());
    }
}
