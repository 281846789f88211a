/*
 * Chooses and constructs a RasterSourceProvider for a destination RasterImage2 and a source
 * BitmapLock. The choice is keyed on the integer returned by source.getHeight(). Each listed value
 * maps to one provider class, built from the same destination and source pair, and two branches
 * also inspect the destination image. Any value that is not listed ends in ArgumentException2.
 */
package com.belvovio.viewer.internal.graphics.pathitems;

import com.belvovio.viewer.internal.imaging.engine.base.core.colorspace.StandardColorSpace;
import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.engine.base.core.pixelconvert.DefaultState;
import com.belvovio.viewer.internal.pixelconvert.PackedRgbWriter;
import com.belvovio.viewer.internal.pixelconvert.PackedWordWriter;
import com.belvovio.viewer.internal.pixelconvert.Rgb16Converter;
import com.belvovio.viewer.internal.pixelconvert.Rgb24Converter;
import com.belvovio.viewer.internal.pixelconvert.Rgb24ToGrayConverter;
import com.belvovio.viewer.internal.pixelconvert.Rgb32Writer;
import com.belvovio.viewer.internal.pixelconvert.RgbToGrayAverageConverter;
import com.belvovio.viewer.internal.pixelconvert.RasterSourceProvider;
import com.belvovio.viewer.internal.pixelconvert.YcckImageWriter;
import com.belvovio.viewer.internal.pixelconvert.ColorSpaceConverter;
import com.belvovio.viewer.internal.pixelconvert.WebSafeColorMapper;
import com.belvovio.viewer.internal.pixelconvert.ThresholdBilevelConverter;
import com.belvovio.viewer.internal.pixelconvert.BgrPixelWriter;
import com.belvovio.viewer.internal.pixelconvert.ArgbToRgbaDecoder;
import com.belvovio.viewer.internal.pixelconvert.Gray8Converter;

import java.awt.image.DataBuffer;

public class PathItemFactory {

    public RasterSourceProvider createPathItem(RasterImage2 destination, BitmapLock source) {
        // Case values are matched exactly. Supporting another value needs a new case here, or the
        // call falls through to the exception below.
        switch (source.getHeight())
            {
                // These three values share one branch, whose result depends on the element type of
                // the destination buffer.
                case 139273:
                case 925707:
                case 2498570:
                {
                    // A DataBuffer.TYPE_BYTE raster gets ArgbToRgbaDecoder. Any other data type,
                    // such as TYPE_INT, gets Rgb32Writer.
                    if (destination.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                        return new ArgbToRgbaDecoder(destination, source);
                    }

                    return new Rgb32Writer(destination, source);
                }

                // This case and the single-value cases below return their provider
                // unconditionally, without looking at the destination.
                case 135174:
                {
                    return new Rgb16Converter(destination, source);
                }

                case 137224:
                {
                    return new BgrPixelWriter(destination, source);
                }

                case 135173: {
                    return new Rgb24ToGrayConverter(destination, source);
                }

                case 1060876:
                {
                    return new Rgb24Converter(destination, source);
                }

                case 1052676: {
                    return new RgbToGrayAverageConverter(destination, source);
                }

                case 197634:
                {
                    return new DefaultState(destination, source);
                }

                case 198659:
                {
                    return new WebSafeColorMapper(destination, source);
                }

                case 196865:
                {
                    return new ThresholdBilevelConverter(destination, source);
                }

                case 3424269:
                {
                    return new PackedRgbWriter(destination, source);
                }

                case 397319:
                {
                    return new Gray8Converter(destination, source);
                }

                case 1851406:
                {
                    return new PackedWordWriter(destination, source);
                }

                case 8207: {
                    // Only the color space of the destination's color model is checked. A
                    // StandardColorSpace instance gets YcckImageWriter, and any other ColorSpace
                    // gets ColorSpaceConverter.
                    if (destination.getBufferedImage().getColorModel().getColorSpace() instanceof StandardColorSpace) {
                        return new YcckImageWriter(destination, source);
                    } else {
                        return new ColorSpaceConverter(destination, source);
                    }
                }
            }

            // Reached only when no case matched, since every case returns. For example, a value of
            // 0 is not listed and ends here.
            throw new ArgumentException2("Parameter is not valid");
    }
}
