/*
 * Provides a three-byte-per-pixel bitmap that can be sized and filled, gamma-corrected in place,
 * and drawn onto through a level mask. blendColor and resampleTo clip against the mask and this
 * bitmap, build per-level 16.16 weights, and hand the pixel loops to RasterOps. buildGammaTable
 * keeps the last non-identity table in static state shared by all instances, guarded by a lock.
 */
package com.belvovio.viewer.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * RGB bitmap implementation with gamma correction, color fill, blending, and resampling.
 */
public class RgbBitmap extends AntiDiagonalPaintContext {

    /**
     * Rebuilding assigns a new array, so tables already handed to callers keep their values.
     */
    private static int[] gammaTable = new int[256];
    /**
     * Lies outside the legal gamma range, so the first non-identity request always builds a table.
     */
    private static double lastGamma = -1.0;
    /**
     * Entry i holds 65536 / i from i = 1; entry 0 stays 0.
     */
    private static final int[] INVERSE_TABLE = new int[256];
    private static final byte[] CLAMP_TABLE = new byte[512];
    private static final int[] IDENTITY_TABLE = new int[256];

    static {
        for (int i = 0; i < CLAMP_TABLE.length; i++) {
            CLAMP_TABLE[i] = (byte) (i < 256 ? i : 255);
        }
        for (int i = 1; i < INVERSE_TABLE.length; i++) {
            INVERSE_TABLE[i] = 65536 / i;
        }
        for (int i = 0; i < IDENTITY_TABLE.length; i++) {
            IDENTITY_TABLE[i] = i;
        }
    }

    public RgbBitmap() {
        super(3, 2, 1, 0, false);
    }

    /**
     * Builds or retrieves cached gamma correction lookup table.
     */
    public static int[] buildGammaTable(double gamma) {
        // Gamma outside 0.1..10 throws. Values within 0.001 of 1 return the identity table without
        // touching the cache, which also keeps gamma - 1 away from zero below.
        synchronized (TypeHelper.lockObject(RgbBitmap.class)) {
            if (gamma < 0.1 || gamma > 10.0) {
                throw new com.belvovio.viewer.internal.vendor.bundled.imaging.internal.Exceptions.Exception(
                        StringHelper.concat(new String[]{"Illegal gamma: ", DoubleUtil.format(gamma)}));
            }
            if (gamma < 1.001 && gamma > 0.999) {
                return IDENTITY_TABLE;
            }
            // The curve maps 0 to 0 and 255 to 255, since the root is 1 at i = 0 and equals gamma
            // at i = 255. For gamma 3, i = 85 gives factor about 0.457 and entry 148, so gamma
            // above 1 lifts midtones.
            if (gamma != lastGamma) {
                gammaTable = new int[256];
                for (int i = 0; i < gammaTable.length; i++) {
                    double normalized = i / 255.0;
                    double gammaSquared = gamma * gamma;
                    double gammaSquaredMinusOne = gammaSquared - 1.0;
                    double radicand = 1.0 + gammaSquaredMinusOne * normalized;
                    double root = MathHelper.sqrt(radicand);
                    double rootMinusOne = root - 1.0;
                    double factor = (rootMinusOne / (gamma - 1.0));
                    double twiceGamma = (2.0 * gamma);
                    double term = ((1.0 - gamma) * factor + twiceGamma) * factor;
                    double numerator = gamma + 1.0;
                    double scaled = term / numerator;
                    double value = 255.0 * scaled + 0.5;
                    gammaTable[i] = TypeHelper.castToInt(MathHelper.floor(value));
                }
                lastGamma = gamma;
            }
            return gammaTable;
        }
    }

    /**
     * Blends a solid color onto this bitmap using transparency from source.
     */
    public void blendColor(AdaptiveResampler source, int x, int y, int color) {
        int[] heightHolder = new int[1];
        int[] widthHolder = new int[1];
        // Boxing means clipping is always measured; an empty result means the placed mask misses
        // this bitmap.
        boolean empty = RasterOps.clipToImageWithColor(source, x, y, Integer.valueOf(color),
                heightHolder, widthHolder, this);
        int clipH = heightHolder[0];
        int clipW = widthHolder[0];
        if (empty) {
            return;
        }
        // Weights fall linearly from 65536 at level 0. With levelCount 5, level 1 keeps 49152 of
        // the destination; levels from maxLevel up paint solid, so they need no entry.
        int maxLevel = source.levelCount() - 1;
        int[] alphaWeights = new int[maxLevel];
        for (int wi = 0; wi < maxLevel; wi++) {
            alphaWeights[wi] = 65536 - (wi << 16) / maxLevel;
        }
        int red = (byte) (color >> 16 & 255) & 255;
        int green = (byte) (color >> 8 & 255) & 255;
        int blue = (byte) (255 & color) & 255;
        // Negative x or y skips mask rows or columns left of or above this bitmap, while positive
        // ones move the destination start. For x = -5, y = 3 the mask starts at column 5 of row 0
        // and the destination at row 3, column 0.
        int srcOffset = source.rowOffset(y < 0 ? -y : 0);
        srcOffset -= x < 0 ? x : 0;
        int dstOffset = y > 0 ? rowOffset(y) : 0;
        dstOffset += x > 0 ? x : 0;
        RasterOps.blendPixels(source,
                new Rectangle2(clipH, dstOffset, clipW, srcOffset),
                this,
                new Rectangle2(maxLevel, blue, green, red),
                alphaWeights, CLAMP_TABLE);
    }

    /**
     * Applies gamma correction to all pixels in-place.
     */
    public void applyGamma(double gamma) {
        if (gamma > 0.999 && gamma < 1.001) {
            return;
        }
        int[] gamma8 = buildGammaTable(gamma);
        // Every byte, taken unsigned, is replaced by its table entry, with no distinction between
        // channels.
        for (int i = 0; i < data().length; i++) {
            data()[i] = (byte) gamma8[data()[i] & 0xFF];
        }
    }

    /**
     * Resizes the bitmap when the size changes and fills it with a solid color when one is given.
     */
    public RgbBitmap fillColor(int height, int width, Integer color) {
        // An unchanged size reuses the old buffer; a size change drops it so a new one is
        // allocated below.
        byte[] arr = data();
        if (height != height() || width != width()) {
            setData((byte[]) null);
            setHeight(height);
            setWidth(width);
        }
        // rowOffset(height()) counts the pixels in all rows; a zero total allocates and fills
        // nothing.
        int total = rowOffset(height());
        if (total > 0) {
            if (data() == null) {
                arr = new byte[total * 3];
                setData(arr);
            }
            // Pixels are written blue, green, red. With a null color a fresh buffer stays zero and
            // a reused one keeps its contents.
            if (color != null) {
                byte red = (byte) (color.intValue() >> 16 & 0xFF);
                byte green = (byte) (color.intValue() >> 8 & 0xFF);
                byte blue = (byte) (color.intValue() & 0xFF);
                for (int i = 0; i < arr.length; i += 3) {
                    arr[i] = blue;
                    arr[i + 1] = green;
                    arr[i + 2] = red;
                }
            }
        }
        return this;
    }

    /**
     * Scales the given image by numerator/denominator and blends it into this bitmap
     * through the levels of the source mask.
     */
    public void resampleTo(AdaptiveResampler source, RgbBitmap image,
                           int numerator, int denominator, DiagonalPaintContext rect, double gamma) {
        // Scaled bounds round up: width 5 at 3/2 gives (15 + 1) / 2 = 8. A null rect uses these
        // whole bounds.
        DiagonalPaintContext intersected = RasterOps.intersectRect(rect,
                new DiagonalPaintContext(0, 0,
                        (image.width() * numerator + denominator - 1) / denominator,
                        (image.height() * numerator + denominator - 1) / denominator));
        int[] pixelWidthHolder = new int[]{0};
        int pixelHeight = RasterOps.intersectSize(source, intersected, pixelWidthHolder, this);
        int pixelWidth = pixelWidthHolder[0];
        // Level i blends i / filterLength of the gamma-mapped source. Index 0 stays 0 because
        // level 0 is skipped.
        int filterLength = source.levelCount() - 1;
        int[] alphaWeights = new int[filterLength];
        for (int alphaIdx = 1; alphaIdx < filterLength; alphaIdx++) {
            alphaWeights[alphaIdx] = 65536 * alphaIdx / filterLength;
        }
        int[] gammaMap = buildGammaTable(gamma);
        double scaleFactor = numerator / (double) denominator;
        // At scale 2 with top 5, targetY = 2 and fracY = 1, so destination row 5 is the second
        // copy of source row 2. A negative fraction steps back one source row and adds one scale
        // step.
        int targetY = intersected.top() * denominator / numerator;
        double fracY = intersected.top() - scaleFactor * targetY;
        if (fracY < 0.0) {
            targetY--;
            fracY += scaleFactor;
        }
        int targetX = (intersected.left() * denominator) / numerator;
        double fracX = intersected.left() - scaleFactor * targetX;
        if (fracX < 0.0) {
            targetX--;
            fracX += scaleFactor;
        }
        int srcOffset = image.rowOffset(targetY);
        RgbBitmap imageItem = image, targetItem = this;
        // resampleInto reads item 0 as the image to copy and item 1 as the bitmap to write, so the
        // order matters.
        ObjectList<AntiDiagonalPaintContext> container = new ObjectList<>();
        container.addItem(imageItem);
        container.addItem(targetItem);
        RasterOps.resampleInto(source, image,
                new Rectangle2(pixelHeight, srcOffset, targetX, pixelWidth),
                container,
                new RectangleF2((float) fracX, (float) scaleFactor, (float) fracY, filterLength),
                gammaMap, alphaWeights);
    }

    /**
     * Initializes this bitmap from a pre-existing buffer.
     */
    public RgbBitmap initFromBuffer(byte[] data, int height, int width) {
        // Returns this for chaining, as fillColor does.
        setHeight(height);
        setWidth(width);
        setData(data);
        return this;
    }
}
