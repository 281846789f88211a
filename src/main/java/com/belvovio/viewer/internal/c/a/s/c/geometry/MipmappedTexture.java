/*
 * Holds a texture as a list of levels, with the original first and half-size copies after it, and
 * samples RGBA colors from one selected level. Callers construct it, call loadLevels to copy each
 * level's pixels into a byte array, choose a level with selectLevel, and then call sample as often
 * as needed. Sample reads the current level's byte array, so loadLevels must run first, and
 * releaseLevels drops the arrays again. The shared field current starts at the original and is
 * moved by selectLevel. Each level's threshold is its image diagonal divided by sqrt(2).
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Texture with a chain of downscaled levels; samples the level chosen by {@link #selectLevel(float)}.
 */
public final class MipmappedTexture implements IPathSink {

    /**
     * Pairs one bitmap with a byte copy of its pixels and the threshold that selectLevel compares
     * against.
     */
    private static class MipLevel {
        public MipLevel(RasterBitmap texture) {
            if (texture == null) {
                throw new ArgumentNullException2("texture");
            }
            setImage(texture);
            // Diagonal over sqrt(2) equals the side for a square image, so 256x256 gives 256,
            // while 512x300 gives about 593.4 / 1.414 ≈ 419.6.
            setThreshold(new Vector2F(texture.getWidth(), texture.getHeight()).length() / (float) MathUtils.sqrt(2.0));
        }

        private RasterBitmap image;
        public final RasterBitmap getImage() {
            return image;
        }
        public final void setImage(RasterBitmap value) {
            image = value;
        }

        private byte[] pixels;
        public final byte[] getPixels() {
            return pixels;
        }
        public final void setPixels(byte[] value) {
            pixels = value;
        }

        private float threshold;
        public final float getThreshold() {
            return threshold;
        }
        public final void setThreshold(float value) {
            threshold = value;
        }

        public final void loadPixels() {
            IntRect bitmapRegion = new IntRect(0, 0, getImage().getWidth(), getImage().getHeight());
            BitmapData2 lockedRegion = getImage().lockPixels(bitmapRegion.copy(), 1, 2498570);
            // The absolute stride also covers a negative stride, and the count spans every row
            // including any row padding.
            int bytesCount = MathUtils.absInt(lockedRegion.getStride()) * getImage().getHeight();
            setPixels(new byte[bytesCount]);
            MemoryCopier.readBytes(lockedRegion.getPixels(), getPixels(), 0, bytesCount);
            // From here on, sample reads the copied array rather than the bitmap.
            getImage().unlockRegion(lockedRegion);
        }
    }


    private ItemList<MipLevel> levels = new ItemList<MipLevel>();
    private int wrapMode;

    /**
     * Level that sample reads from; the constructor sets it to the original, and selectLevel
     * replaces it.
     */
    private MipLevel current;

    public MipmappedTexture(RasterBitmap texture, int wrapMode) {
        // 32 is positive, so this overload always builds the mip chain.
        this(texture, wrapMode, 32);
    }

    public MipmappedTexture(RasterBitmap texture, int wrapMode, int maxMipLevels) {
        if (texture == null) {
            throw new ArgumentNullException2("texture");
        }
        this.wrapMode = wrapMode;
        MipLevel topmostLevel = new MipLevel(texture);
        levels.addItem(topmostLevel);
        current = topmostLevel;

        // Only the sign is checked: any positive value builds the whole chain down to the 64-pixel
        // limit, and zero or less keeps only the original.
        if (maxMipLevels > 0) {
            buildMipChain();
        }
    }

    @Override
    public final void loadLevels() {
        if (levels == null || levels.size() == 0) {
            throw new InvalidOperationException("texture");
        }
        Iterator<MipLevel> levelsIterator = levels.getIterator();
        try {
            while (levelsIterator.hasNext()) {
                MipLevel level = levelsIterator.next();
                level.loadPixels();
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if a level fails
            // to load.
            if (TypeUtil.isAssignable(levelsIterator, Disposable.class)) {
                ((Disposable) levelsIterator).dispose();
            }
        }
    }

    @Override
    public final void releaseLevels() {
        if (levels == null || levels.size() == 0) {
            throw new InvalidOperationException("texture");
        }
        Iterator<MipLevel> levelsIterator = levels.getIterator();
        try {
            while (levelsIterator.hasNext()) {
                MipLevel level = levelsIterator.next();
                // With the arrays nulled, sample cannot read pixels until loadLevels runs again.
                level.setPixels(null);
            }
        } finally {
            if (TypeUtil.isAssignable(levelsIterator, Disposable.class)) {
                ((Disposable) levelsIterator).dispose();
            }
        }
    }

    /**
     * Samples the current level at the normalized coordinates (x, y) and stores the color in {@code out[0]}.
     */
    @Override
    public final void sample(float x, float y, Vector4[] out) {
        int w = current.getImage().getWidth();
        int h = current.getImage().getHeight();
        switch (wrapMode) {
            // The parity of the integer part from TypeUtil.toInt decides whether the fraction runs
            // forward or backward, so neighbouring tiles are reflections of each other.
            case 1:
                // mirrored tiling
                x = x < 0 ? (TypeUtil.toInt(x, 13) % 2 != 0 ? 1 + x % 1 : -x % 1) : (TypeUtil.toInt(x, 13) % 2 == 0 ? x % 1 : 1 - x % 1);
                y = y < 0 ? (TypeUtil.toInt(y, 13) % 2 != 0 ? 1 + y % 1 : -y % 1) : (TypeUtil.toInt(y, 13) % 2 == 0 ? y % 1 : 1 - y % 1);
                break;
            // For example, -0.3 becomes 0 and 1.7 becomes 1.
            case 2:
                // clamp to the edge
                x = x < 0 ? 0 : x > 1 ? 1 : x;
                y = y < 0 ? 0 : y > 1 ? 1 : y;
                break;
            // For example, -0.25 becomes 1 + (-0.25) = 0.75, and 1.25 becomes 0.25.
            default:
                // repeat
                x = x < 0 ? 1 + x % 1 : x % 1;
                y = y < 0 ? 1 + y % 1 : y % 1;
                break;
        }

        // Four bytes per pixel, with rows assumed to be w pixels wide; for a 5x5 level, x = 0.5
        // and y = 0.25 give column 2 and row 1, so i = 4 * (2 + 1 * 5) = 28.
        int i = 4 * (TypeUtil.toInt(MathUtils.roundHalfEven(x * (w - 1)), 14) + TypeUtil.toInt(MathUtils.roundHalfEven(y * (h - 1)), 14) * w);
        out[0] = new Vector4(
                (current.getPixels()[i] & 0xFF) / 255.0f,
                (current.getPixels()[i + 1] & 0xFF) / 255.0f,
                (current.getPixels()[i + 2] & 0xFF) / 255.0f,
                (current.getPixels()[i + 3] & 0xFF) / 255.0f);
    }

    private void buildMipChain() {
        if (levels == null || levels.size() == 0) {
            throw new InvalidOperationException("texture");
        }
        MipLevel previousLevel = levels.get_Item(0);
        // every level is drawn from the original texture
        RasterBitmap source = previousLevel.getImage();
        // Halves until either side is no longer above 64; for example, 512x300 yields 256x150,
        // 128x75 and 64x37, and then stops.
        while (previousLevel.getImage().getWidth() > 64 && previousLevel.getImage().getHeight() > 64) {
            int w = previousLevel.getImage().getWidth() / 2;
            int h = previousLevel.getImage().getHeight() / 2;
            // Uses the same pixel format value that loadPixels locks with, so every level's bytes
            // share one layout.
            RasterBitmap mipLevel = new RasterBitmap(w, h, 2498570);
            Graphics2 g;
            {
                g = Graphics2.create(mipLevel);
                try {
                    g.setWidth(2);
                    g.setX(7);
                    g.setRenderMode(4);
                    g.setHeight(1);
                    // Draws the full source into a rectangle covering the new bitmap.
                    g.drawImage(source, new IntRect(0, 0, w, h));
                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }
            }
            previousLevel = new MipLevel(mipLevel);
            levels.addItem(previousLevel);
        }
    }

    /**
     * Selects the first level whose threshold does not exceed {@code x}, or the last level.
     */
    @Override
    public final void selectLevel(float x) {
        // Levels are ordered largest first; with thresholds 419.6, 209.8 and smaller, x = 250
        // skips the first and stops on the 256x150 level, and an x below every threshold leaves
        // the last level current.
        current = null;
        Iterator<MipLevel> levelsIterator = levels.getIterator();
        try {
            while (levelsIterator.hasNext()) {
                MipLevel level = levelsIterator.next();
                current = level;
                if (x >= level.getThreshold()) {
                    break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(levelsIterator, Disposable.class)) {
                ((Disposable) levelsIterator).dispose();
            }
        }
    }
}
