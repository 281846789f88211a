/*
 * Keeps one renderer per page in a process-wide map and builds watermark tiles from signed tokens.
 * register finds the root of the params image and reads its tag as a token. When createImage
 * accepts the token, its text is drawn into a bitmap, packed to one bit per pixel and wrapped in a
 * TileRenderer; otherwise a default TileRenderer is used. Callers then look up the page and call a
 * render method, which forwards pixels to that renderer, and unregister drops the entry. All map
 * access goes through one static lock.
 */
package com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Range;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.indexed.TileRenderer;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.indexed.PixelPaint;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.indexed.IndexedBitmap;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.indexed.IndexedBitmapImpl;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.flatarray.IntArray;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.geometry6.SolidBrush;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.SignedToken;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;

public class RenderCache {
    /**
     * Chosen once at register time, either token-built or default; every render overload forwards
     * to it.
     */
    private final TileRenderer renderer;
    /**
     * The root image's tag as read at register time, which may be null or not a token; only
     * renderBytes passes it on.
     */
    private final Object owner;
    /**
     * Shared by all threads and instances; an entry stays until unregister is called with the same
     * page key.
     */
    private static final AttributeMap entries = new AttributeMap();
    private static final Object lock = new Object();

    private RenderCache(TileRenderer renderer, Object source) {
        this.renderer = renderer;
        owner = source;
    }

    public static void register(Object page, Object params) {
        TileRenderer renderer = null;
        Object source = null;

        // Resolve root container and build cache entry
        if (params != null) {
            // A params object that is not a RasterImage2 resolves to null, which leaves source
            // null and selects the default renderer.
            RasterImage2 container = resolveRoot(params);
            if (container != null) {
                source = container.getTag();
                SignedToken token = TypeHelper.<SignedToken>asType(source, SignedToken.class);
                // createImage returns null for a missing token or one that fails any check, which
                // triggers the fallback below.
                renderer = createImage(token);
            }
        }
        if (renderer == null) {
            renderer = new TileRenderer();
        }
        // The entry, including any bitmap work in createImage, is built before the lock is taken,
        // so the lock is held only for the map update.
        RenderCache entry = new RenderCache(renderer, source);
        // Guard the shared map
        synchronized (lock) {
            entries.put(page, entry);
        }
    }

    public static RenderCache lookup(Object page) {
        synchronized (lock) {
            // The cast relies on register being the only code that puts into this private map, and
            // it always stores a RenderCache.
            return (RenderCache) entries.get(page);
        }
    }

    public static void unregister(Object page) {
        synchronized (lock) {
            entries.remove(page);
        }
    }


    public final void render(Range range, Rectangle2 roi, IntBuffer pixels, Palette palette, PixelPaint phase) {
        // The renderer takes its arguments in a different order: pixels, roi, range, palette,
        // phase.
        renderer.render(pixels, roi, range, palette, phase);
    }

    public final void renderInts(Range range, Rectangle2 roi, int[] pixels, Palette palette, PixelPaint phase) {
        // Wraps the raw array in an IntArray before handing it to the renderer.
        renderer.render(new IntArray(pixels), roi, range, palette, phase);
    }

    // Overload for long[] pixel data
    public void renderLongs(Range range, Rectangle2 roi,
                            long[] pixels, Palette palette, PixelPaint phase) {
        renderer.renderLongs(pixels, roi, range, palette, phase);
    }

    // Overload for byte[] pixel data
    public void renderBytes(Range range, Rectangle2 roi,
                            byte[] pixels, RawDataSettings2 palette, PixelPaint phase) {
        // This is the only overload that also passes owner, the tag read at registration, along
        // with the raw data settings.
        renderer.renderBytes(pixels, palette, roi, range, phase, owner);
    }

    private static TileRenderer createImage(SignedToken key) {
        TileRenderer result = null;

        // Parameter validation and integrity check
        if (key != null) {
            // Three values are derived from k and XORed with the token's hashCode; only a token
            // whose checksum equals that result is used.
            int[] k = new int[]{1193222, 9068029, 2, 157404678, 3, 67885733, 1024, 863};
            int first = k[1] * k[2] + 1 + k[0];
            int second = k[3] / k[4];
            int third = k[5] - k[6] + k[7];

            if ((key.hashCode() ^ first ^ second ^ third) == key.checksum) {
                // Extract and validate configuration
                Object[] config = TypeHelper.asType(key.payload, Object[].class);
                // This is a cast, not asType: a null or non-Integer value throws here. mode must
                // be 1 for a tile to be built.
                int mode = ((Integer) key.value).intValue();

                // Validate minimum required configuration elements
                if (config != null && config.length > 3 && mode == 1
                        && TypeHelper.isType(config[0], byte[].class)
                        && TypeHelper.isType(config[1], Float.class)
                        && TypeHelper.isType(config[2], Integer.class)
                        && TypeHelper.isType(config[3], Integer.class)) {
                    // Extract required parameters
                    byte[] watermarkData = TypeHelper.castTo(config[0], byte[].class);

                    // Unscramble watermark text
                    byte[] textBytes = new byte[watermarkData.length];
                    // Each byte is XORed with 0x1A1, but the cast back to byte keeps only the low
                    // eight bits. The effect is an XOR with 0xA1, which the same loop also undoes.
                    for (int i = 0; i < watermarkData.length; i++) {
                        textBytes[i] = (byte) ((0xff & watermarkData[i]) ^ 0x1A1);
                    }
                    String watermarkText = Charsets.getDecoder().decode(textBytes, 0, textBytes.length);

                    // Parse numeric parameters
                    float fontSize = TypeHelper.unboxAs(config[1], float.class).floatValue();
                    int width = TypeHelper.unboxAs(config[2], int.class).intValue();
                    int height = TypeHelper.unboxAs(config[3], int.class).intValue();

                    // Validate numeric parameters and text
                    if (watermarkText.length() > 0 && fontSize > 0.0f && width > 0 && height > 0) {
                        // Process watermark text into lines
                        String normalizedText = Strings.replace(watermarkText, SpecialFolders.getOsVariant(), "\n");
                        // The string returned by SpecialFolders.getOsVariant() is replaced with a
                        // newline before splitting, so each line is measured and drawn in its own
                        // row.
                        String[] lines = Strings.split(normalizedText, new char[]{'\n'});

                        // Default values for optional parameters
                        String fontName = "Arial";
                        // Both alignments default to 1, which the vertical switch below treats as
                        // centered.
                        int verticalAlign = (int) 1;
                        int horizontalAlign = (int) 1;

                        // Extract optional parameters from remaining config array
                        // Expected structure:
                        // [4] - scrambled byte[] font name (byte[]), optional
                        // [5] - Integer horizontal alignment, optional
                        // [6] - Integer vertical alignment, optional
                        if (config.length >= 5 && TypeHelper.isType(config[4], byte[].class)) {
                            // Unscramble font name
                            byte[] fontNameBytes = TypeHelper.castTo(config[4], byte[].class);
                            byte[] unscrambledNameBytes = new byte[fontNameBytes.length];
                            for (int i = 0; i < fontNameBytes.length; i++) {
                                unscrambledNameBytes[i] = (byte) ((0xff & fontNameBytes[i]) ^ 0x1A1);
                            }
                            // The font name at index 4 goes through the same XOR as the text
                            // before it is decoded.
                            fontName = Charsets.getDecoder().decode(unscrambledNameBytes, 0, unscrambledNameBytes.length);
                        }

                        if (config.length >= 6 && TypeHelper.isType(config[5], Integer.class)) {
                            horizontalAlign = TypeHelper.unboxAs(config[5], int.class).intValue();
                        }

                        if (config.length >= 7 && TypeHelper.isType(config[6], Integer.class)) {
                            verticalAlign = TypeHelper.unboxAs(config[6], int.class).intValue();
                        }

                        // Create bitmap for watermark generation
                        RasterBitmap bmp = new RasterBitmap(width, height);
                        try {
                            // Create graphics context for rendering
                            GraphicsContext ctx = GraphicsContext.create(bmp);
                            try {
                                // Initialize graphics context
                                ctx.setTextMode(1);
                                // The whole bitmap is filled with one preset color before drawing;
                                // rasterize later sets a bit for every pixel whose 32-bit value is
                                // not -1.
                                ctx.fillRegion(ArgbColor.presetColor164());

                                // Setup font and formatting
                                int fontStyle = 0; // Font style code
                                TextFont form = new TextFont(fontName, fontSize, fontStyle, 3); // Unit code
                                try {
                                    // Calculate text metrics
                                    double totalHeight = 0;
                                    // There is one FloatDimension slot per line. Each measured
                                    // size is copied into its slot, and the heights are summed for
                                    // vertical placement.
                                    FloatDimension[] textSizes = (FloatDimension[]) ArrayUtils2.copyArray(
                                            ArrayUtils2.newArray(TypeHelper.classOf(FloatDimension.class), lines.length));

                                    for (int i = 0; i < lines.length; i++) {
                                        FloatDimension textSize = ctx.getFontMetrics2(lines[i], form);
                                        textSize.copyTo(textSizes[i]);
                                        totalHeight += textSize.getHeight();
                                    }

                                    // Setup string formatting
                                    StringFormat2 strFormat = new StringFormat2();
                                    strFormat.setHorizontalAlign(horizontalAlign);

                                    // Calculate vertical position
                                    double y = 0;
                                    // Example: height 100 and two lines of 20 give totalHeight 40,
                                    // so case 1 starts at 30 and case 2 at 60; any other value
                                    // starts at 0. Text taller than the bitmap gives a negative y.
                                    switch (verticalAlign) {
                                        case 1: // Center
                                            y = (height - (double) totalHeight) / 2;
                                            break;
                                        case 2: // Far/Bottom
                                            y = height - totalHeight;
                                            break;
                                        default:
                                            break;
                                    }

                                    // Draw text
                                    SolidBrush brush = new SolidBrush(ArgbColor.presetColor35());
                                    try {
                                        for (int i = 0; i < lines.length; i++) {
                                            // Each line gets a box as wide as the bitmap and as
                                            // tall as its measured height. y advances after the
                                            // box is built, so the next line sits directly below.
                                            FloatRectangle boundingBox = new FloatRectangle(0, (float) y, width, textSizes[i].getHeight());
                                            y += textSizes[i].getHeight();
                                            ctx.drawStringStyled(lines[i], form, brush, boundingBox, strFormat);
                                        }
                                    } finally {
                                        brush.dispose();
                                    }
                                } finally {
                                    form.dispose();
                                }

                                // Outline the bitmap area
                                Pen transparentPen = new Pen(ArgbColor.presetColor35(), 1.0f);
                                try {
                                    // Strokes an ellipse inscribed in the bitmap, using the same
                                    // preset color as the text.
                                    ctx.strokeEllipse(transparentPen, 0, 0, width - 1, height - 1);
                                } finally {
                                    transparentPen.dispose();
                                }
                            } finally {
                                // The brush, font, pen and context are each disposed in finally
                                // blocks, so an exception while drawing still releases them.
                                ctx.dispose();
                            }

                            // Create indexed bitmap from rendered bitmap
                            IndexedBitmap sharedImage = new IndexedBitmapImpl();
                            // rasterize has to run before bmp.dispose in the outer finally,
                            // because it reads the bitmap's pixels.
                            byte[] palettedData = rasterize(bmp, width, height);
                            sharedImage.setPixels(palettedData);
                            sharedImage.setWidth(width);
                            sharedImage.setHeight(height);
                            // The packed image becomes the tile behind every render call on the
                            // entry that register builds.
                            result = new TileRenderer(sharedImage);
                        } finally {
                            bmp.dispose();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Packs the pixels at one bit each, least significant bit first, and continues across row ends
     * without padding. Example: width 10 and height 3 give 30 bits in (30+7)/8 = 4 bytes; the last
     * byte holds 6 bits and is flushed by the last-pixel check.
     */
    private static byte[] rasterize(RasterBitmap bmp, int width, int height) {
        int bitPos = 0;
        byte currentByte = 0;
        int byteIndex = 0;
        byte[] output = new byte[(width * height + 7) / 8];

        // Each pixel is then read as a 4-byte int from the locked data.
        BitmapData2 bmpData = bmp.lockRegion(
                new IntRectangle(0, 0, width, height),
                1,
                139273);
        try {
            for (int y = 0; y < height; y++) {
                int pos = 0;
                for (int x = 0; x < width; x++) {
                    // The offset is stride*y for the row plus pos, which advances 4 bytes per
                    // pixel.
                    int color = MemoryAccess.readInt(bmpData.getData(), bmpData.getStride() * y + pos);
                    pos += 4;

                    // -1 is the int with all 32 bits set; any other pixel value sets its bit.
                    if (color != -1) {
                        currentByte |= (byte) ((1 << bitPos) & 0xFF);
                    }

                    // A byte is written after eight bits or at the very last pixel, so a partial
                    // final byte is still stored.
                    if (++bitPos > 7 || (x == width - 1 && y == height - 1)) {
                        output[byteIndex++] = currentByte;
                        bitPos = 0;
                        currentByte = 0;
                    }
                }
            }
        } finally {
            // Runs in finally so the bitmap is unlocked even if reading fails.
            bmp.unlockRegion(bmpData);
        }
        return output;
    }

    /**
     * Walks up to the topmost parent of the given image.
     */
    private static RasterImage2 resolveRoot(Object o) {
        // Returns null when o is not a RasterImage2, and otherwise the root of its parent chain; a
        // node without a parent is its own root.
        RasterImage2 container = TypeHelper.asType(o, RasterImage2.class);
        if (container != null) {
            // Walk up the hierarchy to find the root
            while (container.getParent() != null) {
                if (container.getParent() != null) {
                    container = container.getParent();
                }
            }
        }

        return container;
    }
}
