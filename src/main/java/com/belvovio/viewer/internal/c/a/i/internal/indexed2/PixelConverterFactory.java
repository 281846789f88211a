/*
 * Picks a pixel decoder for a bitmap from the numeric code of the source pixel format. The bitmap,
 * format and raster data are passed unchanged to the chosen constructor. Two branches also look at
 * the bitmap itself: one checks the color space of its color model, the other checks the data type
 * of its raster's data buffer. A code that is not listed raises an ArgumentException, so a caller
 * always gets either a decoder or an exception, never null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.image.internal.colorspace.ColorTransform;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.imaging.pixelconvert.Abgr32Locker;
import com.belvovio.viewer.internal.imaging.pixelconvert.Argb32Locker;
import com.belvovio.viewer.internal.imaging.core.image.internal.pixelconvert.BitWriter;
import com.belvovio.viewer.internal.imaging.core.image.internal.pixelconvert.ButtonAppearance;
import com.belvovio.viewer.internal.imaging.pixelconvert.ByteCopyConverter;
import com.belvovio.viewer.internal.imaging.core.image.internal.pixelconvert.ConnectionFilter;
import com.belvovio.viewer.internal.imaging.core.image.internal.pixelconvert.ConnectionState;
import com.belvovio.viewer.internal.imaging.pixelconvert.IccColorLocker;
import com.belvovio.viewer.internal.imaging.pixelconvert.PackedBitLocker;
import com.belvovio.viewer.internal.imaging.pixelconvert.PixelDecoder;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgb24Locker;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgb48Converter;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgba64Converter;
import com.belvovio.viewer.internal.imaging.pixelconvert.Rgba64UnpremultiplyConverter;
import com.belvovio.viewer.internal.imaging.pixelconvert.Nibble4Converter;
import com.belvovio.viewer.internal.imaging.pixelconvert.YcckUnlocker;

public class PixelConverterFactory {

    /**
     * Every case returns, so control leaves the switch only when the code matches none of the
     * fifteen listed values.
     */
    public PixelDecoder create(Bitmap2 bitmap, PixelFormat2 sourceFormat, RasterData rasterData) {
        switch (sourceFormat.getFormatCode()) {
            case 8207:
                // For this one code the color space decides the decoder: a ColorTransform color
                // space gets YcckUnlocker, and any other color space gets IccColorLocker.
                if (bitmap.getSupportedFormats().getColorModel().getColorSpace() instanceof ColorTransform)
                    return new YcckUnlocker(bitmap, sourceFormat, rasterData);
                return new IccColorLocker(bitmap, sourceFormat, rasterData);
            case 135173:
                return new BitWriter(bitmap, sourceFormat, rasterData);
            case 135174:
                return new ConnectionFilter(bitmap, sourceFormat, rasterData);
            case 137224:
                return new Rgb24Locker(bitmap, sourceFormat, rasterData);
            // These three codes share one branch, and the decoder chosen depends only on the
            // raster's data type, not on which of the three codes was passed.
            case 139273:
            case 925707:
            case 2498570:
                // Only a data type of 0 selects Abgr32Locker, whose convert casts the data buffer
                // to DataBufferByte; any other value gets Argb32Locker.
                if (bitmap.getSupportedFormats().getRaster().getDataBuffer().getDataType() == 0)
                    return new Abgr32Locker(bitmap, sourceFormat, rasterData);
                return new Argb32Locker(bitmap, sourceFormat, rasterData);
            case 196865:
                return new PackedBitLocker(bitmap, sourceFormat, rasterData);
            case 197634:
                return new Nibble4Converter(bitmap, sourceFormat, rasterData);
            case 198659:
                return new ByteCopyConverter(bitmap, sourceFormat, rasterData);
            case 397319:
                return new ConnectionState(bitmap, sourceFormat, rasterData);
            case 1052676:
                return new ButtonAppearance(bitmap, sourceFormat, rasterData);
            case 1060876:
                return new Rgb48Converter(bitmap, sourceFormat, rasterData);
            case 1851406:
                return new Rgba64UnpremultiplyConverter(bitmap, sourceFormat, rasterData);
            case 3424269:
                return new Rgba64Converter(bitmap, sourceFormat, rasterData);
        }
        // Reached only for a code outside the listed cases, which is treated as an invalid
        // argument.
        throw new ArgumentException("Parameter is not valid");
    }
}
