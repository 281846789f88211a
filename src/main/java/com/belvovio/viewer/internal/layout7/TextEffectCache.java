/*
 * Renders per-character text effects as bitmaps and lays them out along a glyph run: type 6
 * dilates, type 5 blurs and type 1 spreads a rendered glyph, each sized by a value taken from a
 * border, a fill effect or a placement. renderEffect places one ImageItem per character with
 * positive width, advancing by the character width and padding each image by a margin on all
 * sides. Bitmaps are cached in nested maps keyed by font face, effect size in pixels, code point
 * and ARGB colour, in two sets chosen by the font size. cacheSize and reverse are set at the start
 * of renderEffect and then read by the cache lookups and glyph rendering, so those private methods
 * rely on being reached from it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.engine.document.layout.internal.CodePoints;
import com.belvovio.viewer.internal.engine.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.engine.document.layout.internal.DrawingColor;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.engine.document.layout.internal.FontFace;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.engine.document.layout.internal.GlyphRun;
import com.belvovio.viewer.internal.engine.document.layout.internal.ImageItem;
import com.belvovio.viewer.internal.engine.document.layout.internal.KeyedCache;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;
import com.belvovio.viewer.internal.engine.document.layout.internal.StateRestore;

final class TextEffectCache {
    /**
     * Base glyph bitmaps for types 5 and 6 while cacheSize is 26, keyed by face key and then code
     * point.
     */
    private KeyedCache<PrCache<byte[]>> texture26 = new KeyedCache<>();
    /**
     * Effect caches nest face key, pixel size, code point and ARGB colour, down to the bitmap
     * bytes.
     */
    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> typeSixCache26 = new KeyedCache<>();
    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> typeFiveCache26 = new KeyedCache<>();
    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> typeOneCache26 = new KeyedCache<>();
    private KeyedCache<PrCache<byte[]>> texture70 = new KeyedCache<>();
    private KeyedCache<PrCache<byte[]>> spreadTexture26 = new KeyedCache<>();
    private KeyedCache<PrCache<byte[]>> spreadTexture70 = new KeyedCache<>();
    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> typeSixCache70 = new KeyedCache<>();
    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> typeFiveCache70 = new KeyedCache<>();
    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> typeOneCache70 = new KeyedCache<>();
    /**
     * Either 26 or 70, reset from the run's font size on each renderEffect call and used to pick
     * both the cache set and the texture size.
     */
    private int cacheSize = 26;
    /**
     * True when the run's fill colour is empty, in which case base glyphs are drawn with an empty
     * foreground on a black background.
     */
    private boolean reverse;
    private ResourceCache fontProvider;

    TextEffectCache(ResourceCache fontProvider) {
        this.fontProvider = fontProvider;
    }

    /**
     * Dilates each glyph by the border width in the border's first colour, then adds the border's
     * transform over bounds built from the run position, the run width and the font height. The
     * run's own transform, when present, goes first at index 0 and the border transform follows at
     * index 1.
     */
    final DrawingShape renderTextEffect(GlyphRun run, BorderFormat border, ResourceTable resources) throws Exception {
        ShapeTransform transform = new ShapeTransform(border, resources);
        DrawingColor color = transform.getColor(0);
        float width = (float)border.getWidth();
        DrawingShape shape = this.renderEffect(run, color, width, 6);
        // The low 32 bits of the packed run size hold the width as float bits.
        BoundsRect bounds = new BoundsRect(run.getPosition(), FloatBits.toSize(Float.intBitsToFloat((int)run.getSize()), run.getFont().getHeight()));
        if (run.getTransform() != null) {
            shape.getTransforms().insert(run.getTransform(), 0);
        }

        shape.getTransforms().insert(transform.buildTransform(bounds), run.getTransform() != null ? 1 : 0);
        return shape;
    }

    final DrawingShape renderPlacementEffect(GlyphRun run, PlacementState placement, ResourceTable resources) throws Exception {
        DrawingColor color = placement.getTransform().resolve(resources, null);
        // The placement's angle value serves as the spread size for a type 1 effect.
        float angle = (float)placement.getAngle();
        return this.renderEffect(run, color, angle, 1);
    }

    final DrawingShape renderFillEffect(GlyphRun run, FillEffect effect, ResourceTable resources) throws Exception {
        DrawingColor color = effect.getColor().resolve(resources, null);
        float radius = (float)effect.getRadius();
        return this.renderEffect(run, color, radius, 5);
    }

    private DrawingShape renderEffect(GlyphRun run, DrawingColor color, float size, int effectType) throws Exception {
        // Only types 1, 5 and 6 have caches and bitmap builders; anything else is rejected before
        // any state changes.
        if (effectType != 5 && effectType != 6 && effectType != 1) {
            throw new IllegalArgumentException("Unexpected effect type");
        } else {
            this.reverse = run.getFillColor().isEmpty();
            this.cacheSize = computeCacheSize(run.getFont().getSize());
            // Spread renders its base glyph at twice the texture size: a font of size 12 gives
            // cacheSize 26, so 52 for type 1 and 26 otherwise, giving a scale of 12 / 52 or 12 /
            // 26.
            int textureSize = effectType == 1 ? this.cacheSize << 1 : this.cacheSize;
            float scale = run.getFont().getSize() / textureSize;
            float height = run.getFont().getHeight();
            DrawingShape shape = new DrawingShape();
            // The effect size becomes whole pixels for the bitmap operation, while the margin uses
            // the size scaled to the texture, rounded to whole pixels and converted back to
            // points.
            int pixelSize = DoubleComparer.round(ArchiveUtil.pointToPixel(size));
            float margin = (float)ArchiveUtil.pixelToPoint(DoubleComparer.round(ArchiveUtil.pointToPixel(size * scale)));
            // The first image starts one margin left of and above the run origin.
            long position = GeometryMath.toPoint(run.getX() - margin, run.getY() - margin);
            CodePoints codePoints = new CodePoints(run.getText());

            try {
                for (Integer codePoint : codePoints) {
                    int ch = codePoint;
                    float charWidth;
                    // Characters of zero width get no image but still advance the position by
                    // their width.
                    if ((charWidth = run.getFont().getCharWidth(ch)) > 0.0F) {
                        byte[] bytes = this.getEffectBytes(run.getFont(), ch, pixelSize, color, effectType);
                        long itemSize = FloatBits.toSize(charWidth + margin * 2.0F, height + margin * 2.0F);
                        shape.add(new ImageItem(position, itemSize, bytes));
                    }

                    position = GeometryMath.add(position, FloatBits.toSize(charWidth, 0.0F));
                }
            } catch (Throwable e) {
                throw e;
            }

            shape.add(new StateRestore());
            return shape;
        }
    }

    private byte[] getEffectBytes(ClipPath font, int ch, int pixelSize, DrawingColor color, int effectType) throws Exception {
        KeyedCache cache;
        switch(effectType) {
            case 1:
                cache = this.getTypeOneCache();
                break;
            case 2:
            case 3:
            case 4:
            default:
                throw new IllegalArgumentException("Unexpected effect type");
            case 5:
                cache = this.getTypeFiveCache();
                break;
            case 6:
                cache = this.getTypeSixCache();
        }

        FontFace face = font.getFace();
        PrCache sizeCache;
        // Each missing level is created and stored before descending, so later calls follow the
        // same path.
        if ((sizeCache = (PrCache)cache.get(face.getKey())) == null) {
            sizeCache = new PrCache<>();
            cache.set(face.getKey(), sizeCache);
        }

        PrCache charCache;
        if ((charCache = (PrCache)sizeCache.get(pixelSize)) == null) {
            charCache = new PrCache<>();
            sizeCache.set(pixelSize, charCache);
        }

        PrCache colorCache;
        if ((colorCache = (PrCache)charCache.get(ch)) == null) {
            colorCache = new PrCache<>();
            charCache.set(ch, colorCache);
        }

        // A colour missing from the cache is made by colourising a black master, built once per
        // face, size and code point and stored under black's ARGB; a black request then overwrites
        // that entry with the colourised master.
        int argb = color.toArgb();
        if (colorCache.get(argb) == null) {
            int blackArgb = DrawingColor.BLACK.toArgb();
            byte[] bytes;
            if ((bytes = (byte[])colorCache.get(blackArgb)) == null) {
                bytes = this.buildEffectBytes(font, ch, pixelSize, effectType);
                colorCache.set(blackArgb, bytes);
            }

            colorCache.set(argb, TextMath.colorize(bytes, color));
        }

        return (byte[])colorCache.get(argb);
    }

    private byte[] buildEffectBytes(ClipPath font, int ch, int pixelSize, int effectType) throws Exception {
        byte[] bytes = this.getBaseBytes(font, ch, effectType);
        switch(effectType) {
            case 1:
                bytes = TextMath.spread(bytes, pixelSize, true);
                break;
            case 2:
            case 3:
            case 4:
            default:
                throw new IllegalArgumentException("Unexpected effect type");
            case 5:
                // A pixel size of 0 returns the base glyph without blurring; spread has no such
                // shortcut.
                if (pixelSize == 0) {
                    return bytes;
                }

                bytes = TextMath.blur(bytes, pixelSize, true, true);
                break;
            case 6:
                if (pixelSize == 0) {
                    return bytes;
                }

                bytes = TextMath.dilate(bytes, pixelSize, true);
        }

        return bytes;
    }

    /**
     * The base glyph bitmap is cached per face and code point, within the current texture-size
     * set. Spread (type 1) uses its own set because it renders at double texture size.
     */
    private byte[] getBaseBytes(ClipPath font, int ch, int effectType) throws Exception {
        FontFace face;
        PrCache charCache;
        // Keys omit pixel size and colour, so one base glyph serves every effect size and colour
        // within its set.
        KeyedCache<PrCache<byte[]>> baseCache = effectType == 1
                ? (this.cacheSize == 26 ? this.spreadTexture26 : this.spreadTexture70) : this.getTexture26Cache();
        if ((charCache = (PrCache)baseCache.get((face = font.getFace()).getKey())) == null) {
            charCache = new PrCache<>();
            baseCache.set(face.getKey(), charCache);
        }

        if (charCache.get(ch) == null) {
            charCache.set(ch, this.renderBaseBytes(face, ch, effectType));
        }

        return (byte[])charCache.get(ch);
    }

    static int computeCacheSize(float fontSize) {
        // Font sizes up to and including 26 use 26, larger ones 70: 26.0 gives 26 and 26.5 gives
        // 70.
        if (DoubleComparer.lessThanOrEqual(fontSize, 26.0F)) {
            return 26;
        } else {
            return 70;
        }
    }

    private byte[] renderBaseBytes(FontFace face, int ch, int effectType) throws Exception {
        // Type 1 doubles the texture size here too, matching the scale used in renderEffect.
        int textureSize = effectType == 1 ? this.cacheSize << 1 : this.cacheSize;
        ClipPath font = new ClipPath(textureSize, face.getStyle(), face);
        String text = ArchiveUtil.codePointToString(ch);
        DrawingShape shape = new DrawingShape();
        DrawingColor foreground = this.reverse ? DrawingColor.EMPTY : DrawingColor.BLACK;
        DrawingColor background = this.reverse ? DrawingColor.BLACK : DrawingColor.EMPTY;
        // The baseline sits at the font ascent so the glyph's top starts at y 0 of the rendered
        // area, which spans the measured text size at 96 dpi.
        shape.add(new GlyphRun(font, foreground, background, GeometryMath.toPoint(0.0F, font.getAscentPoints()), text, 0.0F));
        long textSize = font.measure(text);
        return ArchiveUtil.renderToBytes(shape, new BoundsRect(GeometryMath.toPoint(0.0F, 0.0F), textSize), 96.0F, this.fontProvider);
    }

    private KeyedCache<PrCache<byte[]>> getTexture26Cache() {
        // Returns the base cache of the current set: texture26 for 26, texture70 otherwise.
        return this.cacheSize == 26 ? this.texture26 : this.texture70;
    }

    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> getTypeSixCache() {
        return this.cacheSize == 26 ? this.typeSixCache26 : this.typeSixCache70;
    }

    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> getTypeOneCache() {
        return this.cacheSize == 26 ? this.typeOneCache26 : this.typeOneCache70;
    }

    private KeyedCache<PrCache<PrCache<PrCache<byte[]>>>> getTypeFiveCache() {
        return this.cacheSize == 26 ? this.typeFiveCache26 : this.typeFiveCache70;
    }
}
