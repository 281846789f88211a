/*
 * Maps a target pixel format's integer value to a new PixelReader for the source bitmap. For most
 * values the mapping is fixed. For two branches the choice also depends on the source: the data
 * type of its raster buffer, or the class of its color space. The factory keeps no state and
 * builds a new reader on each call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import java.awt.color.ColorSpace;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.core.api.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.image.internal.colorspace.ColorTransform;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.imaging.pixelconvert.BilevelConverter;
import com.belvovio.viewer.internal.imaging.pixelconvert.CmykConverter;
import com.belvovio.viewer.internal.imaging.pixelconvert.CmykLocker;
import com.belvovio.viewer.internal.imaging.pixelconvert.Gray16AlphaReader;
import com.belvovio.viewer.internal.imaging.pixelconvert.Indexed4Reader;
import com.belvovio.viewer.internal.imaging.pixelconvert.Lab16Locker;
import com.belvovio.viewer.internal.imaging.pixelconvert.PixelReader;
import com.belvovio.viewer.internal.imaging.pixelconvert.RawArgbLocker;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgb16Reader;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgb48Locker;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgb555Reader;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgb565Reader;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgba32Reader;
import com.belvovio.viewer.internal.imaging.pixelconvert.RgbaLocker;
import com.belvovio.viewer.internal.imaging.pixelconvert.RgbConverter;
import com.belvovio.viewer.internal.imaging.pixelconvert.YcckLocker;

public class PixelReaderFactory {

    public PixelReader createReader(Bitmap2 source, PixelFormat2 targetFormat) {
        // The cases test only the integer value, so two PixelFormat2 objects with the same value
        // get the same kind of reader.
        switch (targetFormat.getValue()) {
            case 135173:
                return new Rgb565Reader(source, targetFormat);
            case 135174:
                return new Rgb555Reader(source, targetFormat);
            case 137224:
                return new RgbConverter(source, targetFormat);
            // These three values share one branch. A byte-typed source buffer gets RgbaLocker, and
            // any other data type gets RawArgbLocker.
            case 139273:
            case 925707:
            case 2498570:
                DataBuffer buffer = source.getSupportedFormats().getRaster().getDataBuffer();
                if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
                    return new RgbaLocker(source, targetFormat);
                }

                return new RawArgbLocker(source, targetFormat);
            case 1060876:
                return new Rgb48Locker(source, targetFormat);
            case 1851406:
                return new Lab16Locker(source, targetFormat);
            case 8207:
                // A color space that is a ColorTransform selects YcckLocker. Any other color space
                // selects CmykConverter.
                ColorSpace colorSpace = source.getSupportedFormats().getColorModel().getColorSpace();
                if (colorSpace instanceof ColorTransform) {
                    return new YcckLocker(source, targetFormat);
                }

                return new CmykConverter(source, targetFormat);
            case 3424269:
                return new CmykLocker(source, targetFormat);
            case 1052676:
                return new Gray16AlphaReader(source, targetFormat);
            case 397319:
                return new Rgb16Reader(source, targetFormat);
            case 197634:
                return new Rgba32Reader(source, targetFormat);
            case 196865:
                return new BilevelConverter(source, targetFormat);
            case 198659:
                return new Indexed4Reader(source, targetFormat);
            default:
                // Any value not listed in the switch is rejected with ArgumentException, not given
                // a default reader.
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
