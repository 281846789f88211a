/*
 * Abstract base for pixel converters. configure stores the geometry, the input and output pixel
 * formats, the palettes and helper objects, and checks that source and destination line sizes can
 * hold their rows. It precomputes bit and byte positions, calls onInitialized and only then marks
 * the instance ready. convert and convertPlanar refuse to run before that. They clip the stored
 * bounds against the caller's image bounds, find the first source byte and the output row size,
 * then hand off to the subclass's convertLine or to convertPlanarRows. Subclasses read the public
 * fields set by configure, above all srcLineSize as the source row stride.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.colors.BlockCopier;
import com.belvovio.viewer.internal.c.a.s.c.colors.FilterApplier;
import com.belvovio.viewer.internal.c.a.s.c.colors.ImageSource;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.ColorPalette2;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntegerExtensions;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringExtensions;

public abstract class ColorConverter2
{
    /**
     * Byte index of the last bit of the bounds' right-most pixel, counted in input bits from
     * column zero; countRowBytes compares a span's end against it.
     */
    private int lastSrcByte;
    public int width;
    public int height;
    public int srcLineSize;
    public int srcPadding;
    /**
     * startBit, endBit, firstByte and lastByte place the bounds' left and right edges in output
     * bits and bytes; configure uses them to find the minimum destLineSize.
     */
    public int startBit;
    public int endBit;
    public int lastByte;
    public int firstByte;
    public PixelFormat2 inputColorModel;
    public PixelFormat2 outputColorModel;
    public int inBitsPerSample;
    public int outBitsPerSample;
    /**
     * Full destination stride, which countRowBytes returns when a span covers whole rows.
     */
    public int destLineSize;
    public int destPadding;
    public ImageSource srcPalette;
    public ImageSource destPalette;
    public FilterApplier indexedConverter;
    public BlockCopier colorTransform;
    /**
     * Integer division, so 4 output bits give 2 and anything over 8 bits gives 0.
     */
    public int pixelsPerByte;
    public IntRect bounds;
    /**
     * Byte index of the last bit of a full-width output row, based on the width given to configure
     * rather than on the bounds.
     */
    public int lastDestByte;
    protected Object userData;
    /**
     * Set last in configure, after onInitialized, so a check or hook that throws leaves a fresh
     * converter unusable.
     */
    private boolean initialized;

    public ColorConverter2()
    {
        // configure writes into this instance through copyTo rather than replacing it, so it must
        // exist beforehand.
        bounds = new IntRect();
    }

    public final void configure(int width, int height, int srcLineSize, ImageSource srcPalette, PixelFormat2 inputColorModel, IntRect bounds, ImageSource destPalette, PixelFormat2 outputColorModel, int destLineSize, int destPadding, FilterApplier indexedConverter, BlockCopier colorTransform, int srcPadding, Object userData)
    {
        this.width = width;
        this.height = height;
        this.srcLineSize = srcLineSize;
        this.inputColorModel = inputColorModel;
        bounds.copyTo(this.bounds);
        this.destLineSize = destLineSize;
        this.outputColorModel = outputColorModel;
        outBitsPerSample = outputColorModel.getTotalBits();
        // Example: bounds left 2, right 5 with 24 output bits give startBit 48, endBit 119,
        // firstByte 6 and lastByte 14, so destLineSize must be at least 9.
        startBit = this.bounds.getLeft() * outBitsPerSample;
        endBit = this.bounds.getRight() * outBitsPerSample - 1;
        firstByte = startBit / 8;
        lastByte = endBit / 8;
        int min = lastByte - firstByte + 1;
        this.userData = userData;
        // A failed check throws after some fields have already been overwritten; initialized is
        // not changed here.
        if (destLineSize < min)
        {
            throw new ArgumentOutOfRangeException2("destinationLineSize", StringExtensions.concat("Expected at least ", IntegerExtensions.toStringInvariant(min), " bytes for the line size, otherwise the destination data does not fit."));
        }

        inBitsPerSample = inputColorModel.getTotalBits();
        // Source rows must hold width whole pixels rounded up to bytes: width 10 at 12 bits needs
        // (120 + 7) / 8 = 15 bytes.
        min = (inBitsPerSample * this.width + 7) / 8;
        if (srcLineSize < min)
        {
            throw new ArgumentOutOfRangeException2("lineSize", StringExtensions.concat("Expected at least ", IntegerExtensions.toStringInvariant(min), " bytes for the line size, otherwise the source data does not fit."));
        }

        lastDestByte = (width * outBitsPerSample - 1) / 8;
        lastSrcByte = (this.bounds.getRight() * inBitsPerSample - 1) / 8;
        pixelsPerByte = 8 / outBitsPerSample;
        this.srcPalette = srcPalette;
        this.destPalette = destPalette;
        this.destPadding = destPadding;
        this.indexedConverter = indexedConverter;
        this.srcPadding = srcPadding;
        this.colorTransform = colorTransform;
        // The hook runs before initialized is set, so it already sees every configured field.
        onInitialized();
        initialized = true;
    }

    public final int convert(IntRect imageBounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
    {
        if (!initialized)
        {
            throw new XmpRuntimeException("The color converter is not initialized.");
        }

        if (data == null)
        {
            throw new ArgumentNullException3("data");
        }

        // Accepts dataOffset from 0 to data.length - 1. A negative offset makes the difference
        // exceed the length, and an offset at or past the end makes it zero or less; either case
        // falls through to the exception at the end.
        if (data.length - dataOffset > 0 && data.length - dataOffset <= data.length)
        {
            if (outputData == null)
            {
                throw new ArgumentNullException3("outputData");
            }

            // Unlike the source, the output offset may equal the array length, which leaves zero
            // free bytes.
            if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            {
                throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
            }

            int result = 0;
            // An empty intersection leaves result 0, so nothing is written and 0 is returned.
            IntRect destBounds = IntRect.intersect(bounds.copy(), imageBounds.copy()).copy();
            int destWidth = destBounds.getWidth();
            int destHeight = destBounds.getHeight();
            int destLeft = destBounds.getLeft();
            int offsetLeft = imageBounds.getLeft();
            if (destWidth > 0 && destHeight > 0)
            {
                int srcStartBit = destLeft * inBitsPerSample;
                int srcLineOffset = (destBounds.getTop() - imageBounds.getTop()) * srcLineSize;
                // The first source byte is the clipped left edge in bytes, minus the image's own
                // left edge in bytes, plus the skipped rows and the caller's offset. Example: 24
                // input bits, image left 0 and top 0, clipped left 4 and top 2, srcLineSize 40 and
                // dataOffset 0 give 12 + 80 = 92.
                int min = srcStartBit / 8 - offsetLeft * inBitsPerSample / 8 + srcLineOffset + dataOffset;
                int rowSize = countRowBytes(srcStartBit, destWidth, destHeight);
                // Returned to the caller as the number of output bytes the clipped region
                // occupies.
                result = rowSize * destHeight;
                if (outputData.length - outputDataOffset < result)
                {
                    String message = StringExtensions.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", Integer.valueOf(result), Integer.valueOf(outputData.length - outputDataOffset));
                    throw new ArgumentOutOfRangeException2("outputData", message);
                }

                // rowSize is passed as the destination stride, so output rows are packed to
                // rowSize, which equals destLineSize only when countRowBytes chose it.
                convertLine(data, min, srcStartBit, destWidth, destHeight, outputData, outputDataOffset, rowSize);
            }

            return result;
        }

        throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
    }

    public final int convertPlanar(IntRect imageBounds, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int rowPitch)
    {
        if (!initialized)
        {
            throw new XmpRuntimeException("The color converter is not initialized.");
        }

        if (data == null)
        {
            throw new ArgumentNullException3("data");
        }

        // Here data.length counts planes, so dataOffset must lie from 0 to the plane count minus
        // one.
        if (data.length - dataOffset > 0 && data.length - dataOffset <= data.length)
        {
            if (outputData == null)
            {
                throw new ArgumentNullException3("outputData");
            }

            if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            {
                throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
            }

            int result = 0;
            IntRect destBounds = IntRect.intersect(bounds.copy(), imageBounds.copy()).copy();
            int destWidth = destBounds.getWidth();
            int destHeight = destBounds.getHeight();
            int destLeft = destBounds.getLeft();
            int offsetLeft = imageBounds.getLeft();
            if (destWidth > 0 && destHeight > 0)
            {
                int srcStartBit = destLeft * inBitsPerSample;
                int srcLineOffset = (destBounds.getTop() - imageBounds.getTop()) * srcLineSize;
                int min = srcStartBit / 8 - offsetLeft * inBitsPerSample / 8 + srcLineOffset + dataOffset;
                int rowSize = countRowBytes(srcStartBit, destWidth, destHeight);
                result = rowSize * destHeight;
                // A copy of the clipped bounds goes along, and the overrides index planes by its
                // absolute columns.
                convertPlanarRows(destBounds.copy(), data, min, srcStartBit, destWidth, destHeight, outputData, outputDataOffset, rowSize, rowPitch);
            }

            return result;
        }

        throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
    }

    /**
     * dataOffset points at the first source byte of the first row, with rows srcLineSize apart;
     * implementations write height rows of width pixels from outputDataOffset with
     * destinationLineSize between rows.
     */
    protected abstract void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize);

    /**
     * Called at the end of configure, before the converter is marked ready; the default does
     * nothing.
     */
    protected void onInitialized()
    {
    }

    /**
     * Pads a palette to 2^bits entries: a 5-entry palette with bits 4 becomes 16 entries, the
     * first five copied and the rest 0. A palette already that large is returned as is.
     */
    protected static ImageSource expandPalette(ImageSource srcPalette, int bits)
    {
        int val = TypeUtil.toInt(MathUtils.pow(2.0, bits), 14);
        ImageSource result = srcPalette;
        if (srcPalette.getSampleCount() < val)
        {
            int[] inputPalette = srcPalette.getPalette();
            int[] array = new int[val];
            System.arraycopy(inputPalette, 0, array, 0, inputPalette.length);
            result = new ColorPalette2(array);
        }

        return result;
    }

    /**
     * Allocates a zero-filled map of length bytes and lets indexedConverter fill it. Any entry
     * whose unsigned value is paletteLength or more is rejected; with paletteLength 16, an entry
     * of 240 throws. A negative length throws before the null check.
     */
    protected final byte[] convertIndices(FilterApplier indexedConverter, PixelFormat2 initialColorModel, PixelFormat2 finialColorModel, int length, int paletteLength)
    {
        byte[] array = new byte[length];
        if (indexedConverter == null)
        {
            throw new ArgumentNullException3("indexedConverter");
        }

        indexedConverter.applyFilter(array, initialColorModel, finialColorModel);
        for (int i = 0; i < length; i++)
        {
            if ((array[i] & 255) >= paletteLength)
            {
                throw new ArgumentOutOfRangeException2("indexedConverter", StringExtensions.concat("The converted value at map index ", IntegerExtensions.toStringInvariant(i), " is not valid since it goes out of destination entries range."));
            }
        }

        return array;
    }

    // Number of destination bytes produced for one row of the given source span.
    protected final int countRowBytes(int srcStartBit, int width, int height)
    {
        // Snaps the start to whole source pixels, then to output bits: srcStartBit 96 with 24
        // input and 8 output bits gives pixel 4, output bit 32.
        int i = srcStartBit / inBitsPerSample * outBitsPerSample;
        int firstDestByte = i / 8;
        // Continuing the example with width 5: lastDestByte is 71 / 8 = 8 and firstDestByte is 4,
        // so rowBytes is 5.
        int lastDestByte = (i + width * outBitsPerSample - 1) / 8;
        int rowBytes = lastDestByte - firstDestByte + 1;
        // A span that starts at byte 0, ends at the configured last destination byte and has
        // several rows uses destLineSize, so the stride includes the destination padding.
        if (firstDestByte == 0 && lastDestByte == this.lastDestByte && height > 1)
        {
            rowBytes = destLineSize;
        }
        else
        {
            // When one input sample is several output samples wide, a span that stops partway
            // through such a group, and not at the bounds' last source byte, loses one byte unless
            // the row would then be shorter than its pixels need.
            int bytesPerSource = inBitsPerSample / outBitsPerSample;
            // Example for a single row with 8 input and 4 output bits, srcStartBit 8 and width 2:
            // rowBytes starts at 2, the packed minimum is 1, lastSourceByte is 2 and 2 % 2 = 0, so
            // unless the bounds end at source byte 2 the result is 1.
            if (bytesPerSource > 1)
            {
                int lastSourceByte = (srcStartBit + width * inBitsPerSample - 1) / 8;
                if (lastSourceByte % bytesPerSource < bytesPerSource - 1 && lastSourceByte != lastSrcByte
                    && rowBytes > (width * outBitsPerSample + 7) / 8)
                {
                    rowBytes--;
                }
            }
        }

        return rowBytes;
    }

    // Interleaves the planar channels into one buffer and converts it as chunky data.
    protected void convertPlanarRows(IntRect bounds, byte[][] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize, int rowPitch)
    {
        int numComps = inputColorModel.getChannelCount();
        // This is a temporary interleaved buffer of dataOffset bytes and height rows, srcLineSize
        // bytes each; every row receives width times numComps bytes.
        byte[] array = new byte[dataOffset + srcLineSize * height];
        // Plane reads begin at dataOffset plus the bounds' top times rowPitch, then take width
        // consecutive bytes per row.
        int dataIndex = dataOffset + bounds.getTop() * rowPitch;
        int k = dataOffset;
        for (int i = 0; i < height; i++)
        {
            int position = k;
            for (int j = 0; j < width; j++)
            {
                for (int chan = 0; chan < numComps; chan++)
                {
                    array[position++] = data[chan][dataIndex + j];
                }
            }

            dataIndex += rowPitch;
            k += srcLineSize;
        }

        // convertLine reads the temporary buffer from the same dataOffset with the srcLineSize
        // stride it was filled with.
        convertLine(array, dataOffset, firstBit, width, height, outputData, outputDataOffset, destinationLineSize);
    }
}
