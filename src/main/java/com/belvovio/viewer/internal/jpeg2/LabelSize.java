/*
 * Turns pixel data into bytes for a downstream ScanlineFilter. create picks a concrete converter
 * from the step in EncoderOptions. int pixels are packed by the subclass into a byte buffer, while
 * byte data passes straight through to output. Subclasses must assign output and pixelFormat,
 * which this class reads but never sets, before process is called.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.converters.AdaptiveResampler;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.converters.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.converters.ArchiveException;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.converters.BasicAllocator;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.converters.CellType;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;

/**
 * LabelSize a base class for pixel colorspace conversion.
 */
public abstract class LabelSize implements ColorTransform, ScanlineFilter
{
    protected ScanlineFilter output;
    protected PixelFormat2 pixelFormat;

    public static LabelSize create(ScanlineFilter filter, EncoderOptions options)
    {
        LabelSize encoder;
        // Steps 0 to 4 each pick one converter; any other value throws
        // ArgumentOutOfRangeException2.
        switch (options.getStep())
        {
            case 0:
                encoder = new ArchiveException(filter);
                break;
            case 1:
                encoder = new CellType(filter);
                break;
            case 2:
                encoder = new AdaptiveResampler(filter);
                break;
            case 3:
                // Step 3 needs two profile streams. A missing one is filled with a default and
                // stored back into options. An existing one is sought to offset 0 so the converter
                // reads it from its start, which also covers a later call with the same options.
                if (options.getHeader() == null)
                {
                    options.setHeader(IccProfiles.createSystemProfile());
                }
                else
                {
                    options.getHeader().getStream().seek(0L, 0);
                }

                if (options.getTrailer() == null)
                {
                    options.setTrailer(IccProfiles.createSwopProfile());
                }
                else
                {
                    options.getTrailer().getStream().seek(0L, 0);
                }

                encoder = new BasicAllocator(filter,
                                options.getHeader().getStream(),
                                options.getTrailer().getStream());
                break;
            case 4:
                encoder = new AntiDiagonalPaintContext(filter);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        return encoder;
    }

    @Override
    public void process(ColorModelSource source, int[] pixels, Point2 outputSize, Point2 inputSize)
    {
        // One byte per channel per pixel: a 4 by 2 source with 3 channels needs 24 bytes.
        byte[] bytes = new byte[source.getWidth() * source.getHeight() *
                pixelFormat.getChannelCount()];

        // The subclass fills bytes from pixels before they are forwarded.
        packRow(pixels, bytes);
        // Passes the source's bounds rather than the source itself.
        output.process(source.getBounds(), bytes, outputSize.copy(), inputSize.copy());
    }

    protected abstract void packRow(int[] pixels, byte[] bytes);

    @Override
    public void process(ColorModelSource source, byte[] bytes, Point2 outputSize, Point2 inputSize)
    {
        // Byte input needs no packing and is forwarded the same way.
        output.process(source.getBounds(), bytes, outputSize.copy(), inputSize.copy());
    }
}
