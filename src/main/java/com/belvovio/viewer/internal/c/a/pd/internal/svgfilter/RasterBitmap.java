/*
 * Stores a rectangular block of pixels as packed ints, red in the top byte down to alpha in the
 * low byte, indexed as (x - minX) + (y - minY) * width with maxX and maxY exclusive. Pixels come
 * from a BitmapImage2 through loadFromImage or start zeroed. They are read through the
 * ImageSampler in processor and written by setPixelColor or setPixelFloats, which clamp to 0..1
 * and drop points outside the bounds. gammaEnabled makes reads decode sRGB through LINEAR_TABLE
 * and makes writes re-encode it. resize resamples bilinearly and rescales the bounds;
 * renderResampled copies the pixels into a new BitmapImage2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class RasterBitmap {

    /**
     * Bounds of the stored pixels; every check and loop treats maxX and maxY as exclusive.
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private int width;
    private int height;

    private boolean gammaEnabled;
    /**
     * Sampler that getPixelColor uses to decode packed values; ConvolutionFilter replaces it
     * through setProcessor.
     */
    private ImageSampler processor = new ArgbPixelReader();

    /**
     * Linear value for each 8-bit sRGB level, indexed by the channel bytes the sampler returns
     * when gamma is on.
     */
    private static float[] LINEAR_TABLE = new float[256];
    private static float GAMMA_EXPONENT = 2.4f;
    /**
     * Reciprocal of 12.92, the slope of the linear segment of the sRGB curve.
     */
    private static float LINEAR_SLOPE = 0.07739938F;

    /**
     * One packed int per pixel, length width * height.
     */
    private int[] pixels;

    private RasterBitmap() {
    }

    // Precomputed sRGB-to-linear values for every 8-bit level.
    static {
        // For example entry 255 is toLinear(1.0) = 1.0, and entry 1 is (1/255) * LINEAR_SLOPE,
        // about 0.0003, because 1/255 falls under the linear threshold.
        float alpha = (float)(1.0 / 255.0);
        for (int i = 0; i < 256; i++) {
            LINEAR_TABLE[i] = toLinear(i * alpha);
        }
    }

    /**
     * Inputs up to 0.003928 use the straight segment; above it the curve is ((v + 0.055) / 1.055)
     * raised to 2.4, so 0.5 maps to about 0.214.
     */
    public static float toLinear(float arg) {
        if (arg <= 0.00392800)
            return arg * LINEAR_SLOPE;
        return (float) MathHelper.pow((arg + 0.055f) / (1.0f + 0.055f), GAMMA_EXPONENT);
    }

    /**
     * Pixels of the bitmap outside imageBounds stay 0, that is transparent black.
     */
    public RasterBitmap(IntRect bounds, IntRect imageBounds, BitmapImage2 image, boolean grayscale) {
        setBounds(bounds.copy());
        loadFromImage(imageBounds.copy(), image, grayscale);
    }

    public RasterBitmap(IntRect bounds) {
        setBounds(bounds.copy());
        // Zero-filled, so every pixel starts transparent black.
        pixels = new int[bounds.getWidth() * bounds.getHeight()];
    }

    // Source bytes come in B, G, R[, A] order; the result is packed as RGBA.
    private static int readPixel(int x, int y, int stride, int bitsPerPixel, int[] pixelData) {
        // Bytes per pixel is bitsPerPixel / 8 after the multiply; for example 24 bits at x = 3, y
        // = 2 with stride 12 gives offset 24 + 9 = 33. Depths other than 32, 24 and 8 return 0.
        int offset = y * stride + x * bitsPerPixel / 8;
        int pixel = 0;
        switch (bitsPerPixel) {
            case 32:
                pixel = (pixelData[offset + 2] << 24) | (pixelData[offset + 1] << 16) | (pixelData[offset] << 8)
                        | pixelData[offset + 3];
                break;
            case 24:
                pixel = (pixelData[offset + 2] << 24) | (pixelData[offset + 1] << 16) | (pixelData[offset] << 8) | 255;
                break;
            case 8:
                int value = pixelData[offset];
                // A single grey byte fills red, green and blue, with alpha fully opaque.
                pixel = (value << 24) | (value << 16) | (value << 8) | 255;
                break;
        }
        return pixel;
    }

    public int getMinX() {
        return this.minX;
    }

    public int getMinY() {
        return this.minY;
    }

    public int getMaxX() {
        return this.maxX;
    }

    public int getMaxY() {
        return this.maxY;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isGammaEnabled() {
        return this.gammaEnabled;
    }

    public void setGammaEnabled(boolean value) {
        this.gammaEnabled = value;
    }

    public ImageSampler getProcessor() {
        return this.processor;
    }

    public void setProcessor(ImageSampler value) {
        this.processor = value;
    }

    /**
     * Only the bounds change; the pixel array is not resized, so it must be refilled or already
     * match the new size.
     */
    public void setBounds(IntRect bounds) {
        this.minX = bounds.getLeft();
        this.minY = bounds.getTop();
        this.maxX = bounds.getRight();
        this.maxY = bounds.getBottom();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
    }

    public void loadFromImage(IntRect imageBounds, BitmapImage2 image, boolean grayscale) {
        BitmapData2 imageData = image.lockRegion(new Rectangle3(0, 0, image.getWidth(), image.getHeight()).cloneRect(), 3,
                image.getPixelFormat());
        // The lock covers the whole image, and stride * height bytes are copied out before
        // unlocking, so decoding runs on a copied array.
        int byteSize = imageData.getStride() * imageData.getHeight();
        byte[] imageBytes = new byte[byteSize];
        Marshal.copyBytesFromMemory(imageData.getPixelData(), imageBytes, 0, byteSize);

        image.unlockRegion(imageData);
        int bitsPerPixel = ImageReader2.getPixelFormatSize(image.getPixelFormat());

        // Widens each byte to 0..255, since Java bytes are signed and would otherwise shift in
        // sign bits.
        int[] intBytes = new int[imageBytes.length];
        for (int i = 0; i < intBytes.length; i++) {
            intBytes[i] = imageBytes[i] & 0xFF;
        }

        fillFromBytes(imageBounds.copy(), imageData.getStride(), bitsPerPixel, intBytes, grayscale);
    }

    public void scaleAlpha(final float coef) {
        // A factor of 1 leaves the pixels untouched, skipping the read and rewrite that would
        // otherwise re-encode every colour.
        if (coef == 1.0f) {
            return;
        }
        applyPerChannel(new IntRect(this.minX, this.minY, this.getWidth(), this.getHeight()), new AsyncFunc2<Integer, Float, Float>() {
            @Override
            public Float invoke(Integer i, Float v) {
                // Only channel 3, alpha, is scaled; for example, on a gamma-enabled bitmap an
                // alpha byte of 200 with factor 0.5 becomes 0.784 * 0.5 * 255, about 100.
                switch (i) {
                    case 3:
                        return v * coef;
                }
                return v;
            }
        });
    }

    private void fillFromBytes(IntRect imageBounds, int stride, int bitsPerPixel, int[] imageData, boolean grayscale) {
        // Reallocates the array, so any earlier pixels are discarded and pixels outside
        // imageBounds end up 0.
        this.pixels = new int[getWidth() * getHeight()];

        for (int x = this.minX, x1 = 0; x < this.maxX; x++, x1++) {
            for (int y = this.minY, y1 = 0; y < this.maxY; y++, y1++) {
                if (x >= imageBounds.getLeft() && x < imageBounds.getRight() && y >= imageBounds.getTop()
                        && y < imageBounds.getBottom()) {
                    // Source coordinates are relative to the top-left corner of imageBounds.
                    int color = readPixel(x - imageBounds.getLeft(), y - imageBounds.getTop(), stride,
                            bitsPerPixel, imageData);
                    if (grayscale) {
                        // Keeps only the low byte, so 0xFF8040C0 becomes 0x000000C0: colour is
                        // dropped and only alpha remains.
                        color = color & 255;
                    }
                    this.pixels[x1 + y1 * width] = color;
                }
            }
        }
    }

    public BitmapImage2 renderResampled(IntRect resized, float scaleX, float scaleY) {
        // Four bytes per pixel are written below, so the byte layout expects a 32-bit format.
        BitmapImage2 result = new BitmapImage2(resized.getWidth(), resized.getHeight(), 2498570);
        result.setResolution(scaleX, scaleY);

        BitmapData2 imageData = result.lockRegion(
                new Rectangle3(0, 0, resized.getWidth(), resized.getHeight()), 3,
                result.getPixelFormat());

        int stride = imageData.getStride();
        int byteSize = stride * imageData.getHeight();

        byte[] resizedBytes = new byte[byteSize];
        // The locked buffer is copied out first, so stride padding keeps its values when the array
        // is written back.
        Marshal.copyBytesFromMemory(imageData.getPixelData(), resizedBytes, 0, byteSize);

        for (int x = resized.getLeft(); x < resized.getRight(); x++) {
            for (int y = resized.getTop(); y < resized.getBottom(); y++) {
                int newColor = 0;
                // Points of resized outside this bitmap's bounds become 0.
                if (x >= minX && x < maxX && y >= minY && y < maxY) {
                    newColor = pixels[(x - minX) + (y - minY) * width];
                }

                int index = 4 * (x - resized.getLeft()) + (y - resized.getTop()) * stride;
                // Bytes go out in B, G, R, A order, the reverse of how readPixel assembles 32-bit
                // pixels.
                resizedBytes[index] = (byte) (newColor >> 8);
                resizedBytes[index + 1] = (byte) (newColor >> 16);
                resizedBytes[index + 2] = (byte) (newColor >> 24);
                resizedBytes[index + 3] = (byte) (newColor);
            }
        }

        Marshal.copyBytesToMemory(resizedBytes, 0, imageData.getPixelData(), byteSize);
        result.unlockRegion(imageData);

        return result;
    }

    public void getPixelColor(int x, int y, /* out */ float[] r, /* out */ float[] g, /* out */ float[] b,
                              /* out */ float[] a) {
        // With gamma, the sampler returns 0..255 integers; colour goes through LINEAR_TABLE and
        // alpha is divided by 255 without decoding. Without gamma, the sampler writes floats
        // directly.
        if (gammaEnabled) {
            int ri = 0, gi = 0, bi = 0, ai = 0;
            int[] genericri = new int[]{ri};
            int[] genericgi = new int[]{gi};
            int[] genericbi = new int[]{bi};
            int[] genericai = new int[]{ai};
            processor.readComponents(x, y, minX, minY, maxX, maxY, width, pixels, genericri, genericgi,
                    genericbi, genericai);
            ri = genericri[0];
            gi = genericgi[0];
            bi = genericbi[0];
            ai = genericai[0];
            r[0] = LINEAR_TABLE[ri];
            g[0] = LINEAR_TABLE[gi];
            b[0] = LINEAR_TABLE[bi];
            a[0] = ai / 255f;
        } else {
            processor.readColor(x, y, minX, minY, maxX, maxY, width, pixels, r, g, b, a);
        }
    }

    // Colour channels are sRGB-encoded when gamma is enabled; alpha is stored as is.
    public void setPixelColor(int x, int y, float r, float g, float b, float a) {
        if (x < minX || y < minY || x >= maxX || y >= maxY) {
            return;
        }
        // Clamping comes before encoding, so anything below 0 writes 0 and anything above 1 writes
        // 255. With gamma, 0.5 encodes as 1.055 * 0.5^(1/2.4) - 0.055, about 0.735, and then
        // scales to about 187.5 before conversion.
        int ri = r < 0f ? 0 : r > 1.0f ? 255
                : TypeHelper.convertToInt32(Float.valueOf((gammaEnabled
                ? r <= 0.0031308f ? r * 12.92f
                : (float) (1.0549999475479126 * MathHelper.pow(r, 0.4166666567325592)) - 0.055f
                : r) * 255.0f), 13);
        int gi = g < 0f ? 0 : g > 1.0f ? 255
                : TypeHelper.convertToInt32(Float.valueOf((gammaEnabled
                ? g <= 0.0031308f ? g * 12.92f
                : (float) (1.0549999475479126 * MathHelper.pow(g, 0.4166666567325592)) - 0.055f
                : g) * 255.0f), 13);
        int bi = b < 0f ? 0 : b > 1.0f ? 255
                : TypeHelper.convertToInt32(Float.valueOf((gammaEnabled
                ? b <= 0.0031308f ? b * 12.92f
                : (float) (1.0549999475479126 * MathHelper.pow(b, 0.4166666567325592)) - 0.055f
                : b) * 255.0f), 13);
        int ai = a < 0f ? 0 : a > 1.0f ? 255
                : TypeHelper.convertToInt32(Float.valueOf(a * 255.0f), 13);
        // Packs red into the top byte and alpha into the low byte, the layout readPixel produces.
        pixels[(x - minX) + (y - minY) * width] = (ri << 24) | (gi << 16) | (bi << 8) | ai;
    }

    /**
     * Same encoding as setPixelColor, but the four components are clamped to 0..1 first and read
     * from comps[0] to comps[3].
     */
    public void setPixelFloats(int x, int y, float[] comps) {
        if (x < minX || y < minY || x >= maxX || y >= maxY) {
            return;
        }
        float r = comps[0];
        r = r < 0 ? 0 : r > 1.0f ? 1.0f : r;
        float g = comps[1];
        g = g < 0 ? 0 : g > 1.0f ? 1.0f : g;
        float b = comps[2];
        b = b < 0 ? 0 : b > 1.0f ? 1.0f : b;
        float a = comps[3];
        a = a < 0 ? 0 : a > 1.0f ? 1.0f : a;
        int ri = TypeHelper.castToInt32((gammaEnabled
                ? r <= 0.0031308f ? r * 12.92f
                : (float) (1.0549999475479126 * MathHelper.pow(r, 0.4166666567325592)) - 0.055f
                : r) * 255, 13);
        int gi = TypeHelper.castToInt32((gammaEnabled
                ? g <= 0.0031308f ? g * 12.92f
                : (float) (1.0549999475479126 * MathHelper.pow(g, 0.4166666567325592)) - 0.055f
                : g) * 255, 13);
        int bi = TypeHelper.castToInt32((gammaEnabled
                ? b <= 0.0031308f ? b * 12.92f
                : (float) (1.0549999475479126 * MathHelper.pow(b, 0.4166666567325592)) - 0.055f
                : b) * 255, 13);
        int ai = TypeHelper.castToInt32(a * 255, 13);
        pixels[(x - minX) + (y - minY) * width] = (ri << 24) | (gi << 16) | (bi << 8) | ai;
    }

    public void applyPerChannel(IntRect rect,
                                AsyncFunc2<Integer, Float, Float> colorPerChannelApply) {
        // Both loops stop before the rectangle's right and bottom edges.
        int startx = rect.getLeft();
        int endx = rect.getRight();
        int starty = rect.getTop();
        int endy = rect.getBottom();
        float[] comps = new float[4];
        for (int x = startx; x < endx; x++) {
            for (int y = starty; y < endy; y++) {
                float[] getorig_comps0 = new float[]{comps[0]};
                float[] getorig_comps1 = new float[]{comps[1]};
                float[] getorig_comps2 = new float[]{comps[2]};
                float[] getorig_comps3 = new float[]{comps[3]};
                // Reads in linear space when gamma is on, so the callback sees linear colour and
                // setPixelFloats re-encodes it.
                getPixelColor(x, y, getorig_comps0, getorig_comps1, getorig_comps2,
                        getorig_comps3);
                comps[0] = getorig_comps0[0];
                comps[1] = getorig_comps1[0];
                comps[2] = getorig_comps2[0];
                comps[3] = getorig_comps3[0];
                float[] processed = new float[4];
                for (int i = 0; i < processed.length; i++) {
                    // Channel indices 0 to 3 are red, green, blue and alpha, the order
                    // getPixelColor fills.
                    processed[i] = colorPerChannelApply.invoke(i, comps[i]);
                }
                // setPixelFloats clamps the callback's results and skips pixels outside this
                // bitmap.
                setPixelFloats(x, y, processed);
            }
        }
    }

    private int[] resampleBilinear(int[] sourcePixels, int sourceWidth, int sourceHeight, int targetWidth,
                                   int targetHeight) {
        int[] result = new int[targetWidth * targetHeight];

        // Using size minus 1 keeps every sample below the last source row and column, so the +1
        // neighbours stay inside. For example a source 101 wide resampled to 50 gives scale 2, and
        // x = 49 reads columns 98 and 99.
        float scaleX = (float) (sourceWidth - 1) / targetWidth;
        float scaleY = (float) (sourceHeight - 1) / targetHeight;

        for (int y = 0, targetIdx = 0; y < targetHeight; y++) {
            for (int x = 0; x < targetWidth; x++, targetIdx++) {
                int left = TypeHelper.castToInt32(scaleX * x, 13);
                int top = TypeHelper.castToInt32(scaleY * y, 13);

                // The fractional part weights the right and bottom neighbours; a position of 2.5
                // gives left 2 and weight 0.5, an even blend.
                float weightRight = scaleX * x - left;
                float weightBottom = scaleY * y - top;

                int startIdx = top * sourceWidth + left;

                int topLeft = sourcePixels[startIdx];
                int topRight = sourcePixels[startIdx + 1];
                int bottomLeft = sourcePixels[startIdx + sourceWidth];
                int bottomRight = sourcePixels[startIdx + sourceWidth + 1];

                // Each channel is blended separately from its own byte; masking after the shift
                // stops the sign of red from spreading.
                int resA = TypeHelper.castToInt32((topLeft & 0xFF) * (1 - weightRight) * (1 - weightBottom)
                        + (topRight & 0xFF) * (weightRight) * (1 - weightBottom) + (bottomLeft & 0xFF) * (weightBottom) * (1 - weightRight)
                        + (bottomRight & 0xFF) * (weightRight * weightBottom), 13);

                int resR = TypeHelper.castToInt32(((topLeft >> 24) & 0xFF) * (1 - weightRight) * (1 - weightBottom)
                        + ((topRight >> 24) & 0xFF) * (weightRight) * (1 - weightBottom)
                        + ((bottomLeft >> 24) & 0xFF) * (weightBottom) * (1 - weightRight)
                        + ((bottomRight >> 24) & 0xFF) * (weightRight * weightBottom), 13);

                int resG = TypeHelper.castToInt32(((topLeft >> 16) & 0xFF) * (1 - weightRight) * (1 - weightBottom)
                        + ((topRight >> 16) & 0xFF) * (weightRight) * (1 - weightBottom)
                        + ((bottomLeft >> 16) & 0xFF) * (weightBottom) * (1 - weightRight)
                        + ((bottomRight >> 16) & 0xFF) * (weightRight * weightBottom), 13);

                int resB = TypeHelper.castToInt32(((topLeft >> 8) & 0xFF) * (1 - weightRight) * (1 - weightBottom)
                        + ((topRight >> 8) & 0xFF) * (weightRight) * (1 - weightBottom)
                        + ((bottomLeft >> 8) & 0xFF) * (weightBottom) * (1 - weightRight)
                        + ((bottomRight >> 8) & 0xFF) * (weightRight * weightBottom), 13);

                result[targetIdx] = (resR << 24) | (resG << 16) | (resB << 8) | resA;
            }
        }

        return result;
    }

    public void resize(float scaleDeltaX, float scaleDeltaY) {
        // Size and origin are divided by the factors; for example width 200, minX 40 and factor 2
        // give width 100, minX 20 and maxX 120.
        int newWidth = TypeHelper.castToInt32(getWidth() / scaleDeltaX, 13);
        int newHeight = TypeHelper.castToInt32(getHeight() / scaleDeltaY, 13);
        int[] newPixels = resampleBilinear(this.pixels, width, height, newWidth, newHeight);

        this.minX = TypeHelper.castToInt32(this.minX / scaleDeltaX, 13);
        this.minY = TypeHelper.castToInt32(this.minY / scaleDeltaY, 13);
        this.maxX = this.minX + newWidth;
        this.maxY = this.minY + newHeight;
        this.width = newWidth;
        this.height = newHeight;
        this.pixels = newPixels;
    }

    /**
     * Moves the bounds only; the pixel array is unchanged, so each pixel now reports at
     * coordinates shifted by x and y.
     */
    public void translate(int x, int y) {
        minX += x;
        maxX += x;
        minY += y;
        maxY += y;
    }

}
