package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.exceptions.imaging.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Holds a decoded image's components and replaces their sYCC sample data with RGB. status becomes
 * 2 when there are too few components and 1 after a conversion completes.
 */
public class ConverterFactory {
    // Rectangle: l, t, r, b
    private long left, top, right, bottom;
    private long componentCount;
    private int status;
    private NodeWriter[] components;
    private byte[] profile;
    private long profileSize;

    // region Properties

    public final long getLeft() {
        return left;
    }

    public final void setLeft(long value) {
        left = value;
    }

    public final long getTop() {
        return top;
    }

    public final void setTop(long value) {
        top = value;
    }

    public final long getRight() {
        return right;
    }

    public final void setRight(long value) {
        right = value;
    }

    public final long getBottom() {
        return bottom;
    }

    public final void setBottom(long value) {
        bottom = value;
    }

    public final long getComponentCount() {
        return componentCount;
    }

    public final void setComponentCount(long value) {
        componentCount = value;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int value) {
        status = value;
    }

    public final NodeWriter[] getComponents() {
        return components;
    }

    public final void setComponents(NodeWriter[] value) {
        components = value;
    }

    public final byte[] getProfile() {
        return profile;
    }

    public final void setProfile(byte[] value) {
        profile = value;
    }

    public final long getProfileSize() {
        return profileSize;
    }

    public final void setProfileSize(long value) {
        profileSize = value;
    }
    // endregion

    // Converts one YCbCr sample to RGB, clamping each channel to [0, maxValue].
    private static void convertPixel(int offset, int maxValue, int y, int cb, int cr, int[] r, int[] g, int[] b) {
        // offset is the chroma bias, half the sample range. At 8-bit precision (offset 128,
        // maxValue 255), y=100, cb=128, cr=228 gives cr=100, r=100+140=240, g=100-71=29 and
        // b=100+0=100. Results are returned through the one-element arrays.
        cb = cb - offset;
        cr = cr - offset;
        r[0] = y + TypeHelper.round(1.402 * cr);
        // Clamping keeps each channel in range, since large chroma values push it below 0 or above
        // maxValue.
        if (r[0] < 0)
            r[0] = 0;
        else if (r[0] > maxValue)
            r[0] = maxValue;

        g[0] = y - TypeHelper.round(0.344 * cb + 0.714 * cr);
        if (g[0] < 0)
            g[0] = 0;
        else if (g[0] > maxValue)
            g[0] = maxValue;

        b[0] = y + TypeHelper.round(1.772 * cb);
        if (b[0] < 0)
            b[0] = 0;
        else if (b[0] > maxValue)
            b[0] = maxValue;
    }

    /**
     * Chooses the upsampling path from the sampling factors of the first three components. Luma
     * 1x1 with chroma 2x2 upsamples both axes, and luma 1x1 with chroma 2x1 upsamples only
     * horizontally. All 1x1 needs no upsampling, and any other combination throws without changing
     * status.
     */
    public final void convertSyccToRgb(MemoryManager memory) {
        // Fewer than three components cannot be converted, so status 2 is set and the data is left
        // untouched.
        if ((componentCount & 0xFFFFFFFFL) < 3) {
            status = 2;
            return;
        }

        if ((components[0].getSamplingX() & 0xFFFFFFFFL) == 1
                && (components[1].getSamplingX() & 0xFFFFFFFFL) == 2
                && (components[2].getSamplingX() & 0xFFFFFFFFL) == 2
                && (components[0].getSamplingY() & 0xFFFFFFFFL) == 1
                && (components[1].getSamplingY() & 0xFFFFFFFFL) == 2
                && (components[2].getSamplingY() & 0xFFFFFFFFL) == 2) {
            convertToRgb(AdaptiveResampler.BOTH, memory);
        } else if ((components[0].getSamplingX() & 0xFFFFFFFFL) == 1
                && (components[1].getSamplingX() & 0xFFFFFFFFL) == 2
                && (components[2].getSamplingX() & 0xFFFFFFFFL) == 2
                && (components[0].getSamplingY() & 0xFFFFFFFFL) == 1
                && (components[1].getSamplingY() & 0xFFFFFFFFL) == 1
                && (components[2].getSamplingY() & 0xFFFFFFFFL) == 1) {
            convertToRgb(AdaptiveResampler.HORIZONTAL, memory);
        } else {
            if ((components[0].getSamplingX() & 0xFFFFFFFFL) != 1
                    || (components[1].getSamplingX() & 0xFFFFFFFFL) != 1
                    || (components[2].getSamplingX() & 0xFFFFFFFFL) != 1
                    || (components[0].getSamplingY() & 0xFFFFFFFFL) != 1
                    || (components[1].getSamplingY() & 0xFFFFFFFFL) != 1
                    || (components[2].getSamplingY() & 0xFFFFFFFFL) != 1) {
                throw new ImagingException("Colors from sycc to rgb convertion error");
            }

            convertToRgb(AdaptiveResampler.NONE, memory);
        }
        // Reached only after a conversion finished without throwing.
        status = 1;
    }

    private void convertToRgb(int factoryMode, MemoryManager memory) {
        long precisionValue = components[0].getPrecision() & 0xFFFFFFFFL;
        long widthValue = components[0].getWidth() & 0xFFFFFFFFL;
        long heightValue = components[0].getHeight() & 0xFFFFFFFFL;
        // Precision 1..31 keeps the int shifts below from reaching 1 << 32. width times height
        // must fit in an int because it sizes the output buffers and bounds the loops. A zero
        // height skips the division.
        if (precisionValue < 1 || precisionValue > 31
                || (heightValue != 0 && widthValue > Integer.MAX_VALUE / heightValue)) {
            throw new ImagingException("Colors from sycc to rgb convertion error");
        }

        // Chroma dimensions round up, so an odd luma width of 5 needs 3 chroma columns.
        long chromaWidth = factoryMode == AdaptiveResampler.NONE ? widthValue : (widthValue + 1) / 2;
        long chromaHeight = factoryMode == AdaptiveResampler.BOTH ? (heightValue + 1) / 2 : heightValue;
        // Chroma planes smaller than this would be read past their end during conversion.
        for (int i = 1; i < 3; i++) {
            if ((components[i].getWidth() & 0xFFFFFFFFL) < chromaWidth
                    || (components[i].getHeight() & 0xFFFFFFFFL) < chromaHeight) {
                throw new ImagingException("Colors from sycc to rgb convertion error");
            }
        }

        int precision = (int) components[0].getPrecision();
        int bias = 1 << (precision - 1);
        int maxValue = (1 << precision) - 1;
        int width = (int) components[0].getWidth();
        int height = (int) components[0].getHeight();
        int pixelCount = width * height;

        IntBufferView p0 = components[0].getData();
        IntBufferView p1 = components[1].getData();
        IntBufferView p2 = components[2].getData();

        // The output planes are allocated before the sources are disposed because the conversion
        // reads the sources while writing these.
        IntBufferView rChannel = memory.createIntBuffer(pixelCount);
        IntBufferView gChannel = memory.createIntBuffer(pixelCount);
        IntBufferView bChannel = memory.createIntBuffer(pixelCount);

        if (factoryMode == AdaptiveResampler.BOTH) {
            convertBoth(height, width, bias, maxValue, p0, p1, p2, rChannel, gChannel, bChannel);
        } else if (factoryMode == AdaptiveResampler.HORIZONTAL) {
            convertHorizontal(height, width, bias, maxValue, p0, p1, p2, rChannel, gChannel, bChannel);
        } else {
            convertNone(pixelCount, bias, maxValue, p0, p1, p2, rChannel, gChannel, bChannel);
        }

        // From here on the components hold R, G and B instead of Y, Cb and Cr.
        for (int i = 0; i < 3; i++) {
            components[i].getData().dispose();
        }

        components[0].setData(rChannel);
        components[1].setData(gChannel);
        components[2].setData(bChannel);

        if (factoryMode != AdaptiveResampler.NONE) {
            // Upsampled chroma planes take the luma plane's dimensions. In the NONE mode their
            // sizes stay as they were.
            components[1].setWidth(width & 0xFFFFFFFFL);
            components[1].setHeight(height & 0xFFFFFFFFL);
            components[2].setWidth(width & 0xFFFFFFFFL);
            components[2].setHeight(height & 0xFFFFFFFFL);

            // In the first two branches (both and horizontal) the decoder is upsampling the chroma components to match the resolution of the luma one
            // so update the corresponding sampling factors to 1.
            components[1].setSamplingX(components[0].getSamplingX());
            components[2].setSamplingX(components[0].getSamplingX());
            components[1].setSamplingY(components[0].getSamplingY());
            components[2].setSamplingY(components[0].getSamplingY());
        }
    }

    /**
     * Walks the luma plane in 2x2 blocks that share one chroma sample, and offset12 advances once
     * per block. For width 4, the first block writes pixels 0, 4, 1 and 5. An odd width or height
     * leaves out the right or bottom part of the last block.
     */
    private static void convertBoth(int height, int width, int bias, int maxValue, Argb32Raster p0, Argb32Raster p1, Argb32Raster p2, Argb32Raster rChannel, Argb32Raster gChannel, Argb32Raster bChannel) {
        int offset0 = 0;
        int offset12 = 0;
        int[] r = new int[]{0};
        int[] g = new int[]{0};
        int[] b = new int[]{0};

        for (int row = 0; row < height; row += 2) {
            for (int col = 0; col < width; col += 2) {
                int y = p0.getInt(offset0);
                int cb = p1.getInt(offset12);
                int cr = p2.getInt(offset12);

                convertPixel(bias, maxValue, y, cb, cr, r, g, b);

                rChannel.setInt(offset0, r[0]);
                gChannel.setInt(offset0, g[0]);
                bChannel.setInt(offset0, b[0]);

                // Pixel below
                if (row < height - 1) {
                    // Same column, one row down.
                    int below = offset0 + width;
                    y = p0.getInt(below);
                    cb = p1.getInt(offset12);
                    cr = p2.getInt(offset12);

                    convertPixel(bias, maxValue, y, cb, cr, r, g, b);
                    rChannel.setInt(below, r[0]);
                    gChannel.setInt(below, g[0]);
                    bChannel.setInt(below, b[0]);
                }

                // This always advances, so at an odd width the last block still leaves offset0 at
                // the start of the next row.
                offset0++;

                // Pixel to the right
                if (col < width - 1) {
                    y = p0.getInt(offset0);
                    cb = p1.getInt(offset12);
                    cr = p2.getInt(offset12);

                    convertPixel(bias, maxValue, y, cb, cr, r, g, b);
                    rChannel.setInt(offset0, r[0]);
                    gChannel.setInt(offset0, g[0]);
                    bChannel.setInt(offset0, b[0]);

                    // Pixel below and to the right
                    if (row < height - 1) {
                        int below = offset0 + width;
                        y = p0.getInt(below);
                        cb = p1.getInt(offset12);
                        cr = p2.getInt(offset12);

                        convertPixel(bias, maxValue, y, cb, cr, r, g, b);
                        rChannel.setInt(below, r[0]);
                        gChannel.setInt(below, g[0]);
                        bChannel.setInt(below, b[0]);
                    }

                    offset0++;
                }

                offset12++;
            }

            // Skip the row that was filled together with this one.
            offset0 += width;
        }
    }

    /**
     * Pairs of horizontally adjacent pixels share one chroma sample. Every row is processed, and
     * an odd width leaves the last pair with one pixel.
     */
    private static void convertHorizontal(int height, int width, int bias, int maxValue, Argb32Raster p0, Argb32Raster p1, Argb32Raster p2, Argb32Raster rChannel, Argb32Raster gChannel, Argb32Raster bChannel) {
        int offset0 = 0;
        int offset12 = 0;
        int[] r = new int[]{0};
        int[] g = new int[]{0};
        int[] b = new int[]{0};

        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; col += 2) {
                int y = p0.getInt(offset0);
                int cb = p1.getInt(offset12);
                int cr = p2.getInt(offset12);
                convertPixel(bias, maxValue, y, cb, cr, r, g, b);

                rChannel.setInt(offset0, r[0]);
                gChannel.setInt(offset0, g[0]);
                bChannel.setInt(offset0++, b[0]);

                if (col < width - 1) {
                    y = p0.getInt(offset0);
                    cb = p1.getInt(offset12);
                    cr = p2.getInt(offset12);
                    convertPixel(bias, maxValue, y, cb, cr, r, g, b);

                    rChannel.setInt(offset0, r[0]);
                    gChannel.setInt(offset0, g[0]);
                    bChannel.setInt(offset0++, b[0]);
                }

                offset12++;
            }
        }
    }

    /**
     * Full-resolution chroma has one chroma sample per pixel, so both offsets advance together.
     */
    private static void convertNone(int pixelCount, int bias, int maxValue, Argb32Raster p0, Argb32Raster p1, Argb32Raster p2, Argb32Raster rChannel, Argb32Raster gChannel, Argb32Raster bChannel) {
        int offset0 = 0;
        int offset12 = 0;
        int[] r = new int[]{0};
        int[] g = new int[]{0};
        int[] b = new int[]{0};

        for (int i = 0; i < pixelCount; ++i) {
            int y = p0.getInt(offset0);
            int cb = p1.getInt(offset12);
            int cr = p2.getInt(offset12);
            convertPixel(bias, maxValue, y, cb, cr, r, g, b);
            rChannel.setInt(offset0, r[0]);
            gChannel.setInt(offset0, g[0]);
            bChannel.setInt(offset0++, b[0]);
            offset12++;
        }
    }

    /**
     * Selects the upsampling path in convertToRgb. The int constants are registered with EnumBase
     * under the names Both, Horizontal and None.
     */
    private static final class AdaptiveResampler extends EnumBase {
        public static final int BOTH = 0;
        public static final int HORIZONTAL = 1;
        public static final int NONE = 2;

        static {
            EnumBase.register(new DisposableIterator());
        }

        private static final class DisposableIterator extends PlainEnumInfo {
            DisposableIterator() {
                super(AdaptiveResampler.class, Integer.class);
                addConstant("Both", BOTH);
                addConstant("Horizontal", HORIZONTAL);
                addConstant("None", NONE);
            }
        }
    }
}
