/*
 * Keeps one TextRenderer per image object in a static table guarded by lock, stored by attach and
 * read or dropped by lookup and release. attach walks data up to its outermost Image2. When that
 * image holds a BasicAllocator with a matching checksum and a valid version 1 payload,
 * decodeCachedBitmap draws the payload's text into a bitmap and packBits turns it into a one-bit
 * pattern for a PatternRenderer; otherwise a default PatternRenderer is used. Each render method
 * passes its pixel buffer type to that PatternRenderer, and renderPacked also hands over the root
 * object and index kept from attach.
 */
package com.belvovio.viewer.internal.licensing;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.PatternRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RasterSource;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RgbSource;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class TextRenderer {
    /**
     * Built from the decoded pattern or as a default PatternRenderer; attach never leaves it null.
     */
    private final PatternRenderer canvas;
    /**
     * The root image's object, captured by attach with its index in offset and used only by
     * renderPacked; null and 0 through the public constructor.
     */
    private final Object state;
    private int offset;
    /**
     * Keys are the image objects given to attach, and entries stay until release removes them.
     */
    private static final Hashtable2 cache = new Hashtable2();
    private static final Object lock = new Object();

    public TextRenderer(PatternRenderer canvas) {
        this.canvas = canvas;
        this.state = null;
    }

    private TextRenderer(PatternRenderer canvas, Object state, int offset) {
        this.canvas = canvas;
        this.state = state;
        this.offset = offset;
    }

    /**
     * A later attach for the same image replaces its renderer; when data is null or findRoot
     * yields null, the renderer gets no state, offset 0 and a default canvas.
     */
    public static void attach(Object image, Object data) {
        PatternRenderer canvas = null;
        Object state = null;
        int offset = 0;
        if (data != null) {
            Image2 resource = findRoot(data);
            if (resource != null) {
                state = resource.getObject();
                offset = resource.getIndex();
                BasicAllocator pointer = (BasicAllocator) TypeHelper.cast(state, BasicAllocator.class);
                // pointer is null when the root object is not a BasicAllocator, and
                // decodeCachedBitmap then returns null.
                canvas = decodeCachedBitmap(pointer);
            }
        }

        if (canvas == null) {
            canvas = new PatternRenderer();
        }

        TextRenderer renderer = new TextRenderer(canvas, state, offset);
        synchronized (lock) {
            cache.setItem(image, renderer);
        }
    }

    /**
     * null when nothing was attached for image or it was released.
     */
    public static TextRenderer lookup(Object image) {
        synchronized (lock) {
            return (TextRenderer) cache.getItem(image);
        }
    }

    public static void release(Object image) {
        synchronized (lock) {
            cache.removeKey(image);
        }
    }

    public final void renderText(RasterImage2 raster, Rectangle2 region, Argb32Raster data, Palette palette, RegionCache cache) {
        canvas.fillObjectPixels(data, region, raster, palette, cache);
    }

    /**
     * Wraps the int array in IntArray so it takes the same fillObjectPixels path as renderText.
     */
    public final void renderIntArray(RasterImage2 raster, Rectangle2 region, int[] data, Palette palette, RegionCache cache) {
        canvas.fillObjectPixels(new IntArray(data), region, raster, palette, cache);
    }

    public void renderLongArray(RasterImage2 raster, Rectangle2 region, long[] data, Palette palette, RegionCache cache) {
        canvas.fillObjectLongs(data, region, raster, palette, cache);
    }

    public void renderPacked(RasterImage2 raster, Rectangle2 region, byte[] data, RawDataSettings2 settings, RegionCache cache) {
        canvas.fillObjectBytes(data, settings, region, raster, cache, this.state, this.offset);
    }

    public void renderBitmap(Bitmap2 source, Palette palette, RegionCache cache) {
        canvas.renderPattern(source, palette, cache);
    }

    // Renders the payload text into a 1-bit pattern when the handle passes its checksum.
    private static PatternRenderer decodeCachedBitmap(BasicAllocator handle) {
        if (handle == null) {
            return null;
        } else {
            int[] cached = new int[]{1193222, 9068029, 2, 157404678, 3, 67885733, 1024, 863};
            // handle.hashCode XOR this derived value must equal handle.checksum, the same form of
            // check as in PayloadReader but from other numbers.
            int checksum = cached[0] + cached[1] * cached[2] + 1;
            checksum ^= cached[3] / cached[4];
            checksum ^= cached[5] - cached[6] + cached[7];
            if ((handle.hashCode() ^ checksum) != handle.checksum) {
                return null;
            } else {
                Object[] payload = TypeHelper.cast(handle.data, Object[].class);
                int version = handle.version;
                // The same shape check as PayloadReader.readPayload: version 1 and at least four
                // entries typed byte[], Float, Integer, Integer.
                if (payload != null && payload.length > 3 && version == 1 && TypeHelper.isInstance(payload[0], byte[].class) && TypeHelper.isInstance(payload[1], Float.class) && TypeHelper.isInstance(payload[2], Integer.class) && TypeHelper.isInstance(payload[3], Integer.class)) {
                    byte[] buffer = (byte[]) TypeHelper.castTo(payload[0], byte[].class);
                    byte[] decoded = new byte[buffer.length];

                    int i;
                    for (i = 0; i < buffer.length; ++i) {
                        // Each byte is XORed with a fixed constant and cast back to byte, so only
                        // the low eight bits of the result are kept; the font name bytes in
                        // payload[4] use the same constant.
                        decoded[i] = (byte) ((buffer[i] & 255) ^ 417);
                    }

                    String text = Encoding2.getDefault().getString(decoded, 0, decoded.length);
                    float fontSize = ((Float) TypeHelper.convert(payload[1], Float.TYPE)).floatValue();
                    int width = ((Integer) TypeHelper.convert(payload[2], Integer.TYPE)).intValue();
                    int height = ((Integer) TypeHelper.convert(payload[3], Integer.TYPE)).intValue();
                    if (text.length() > 0 && fontSize > 0.0F && width > 0 && height > 0) {
                        // Platform line breaks become \n first so that splitting on \n gives one
                        // entry per line.
                        String normalizedText = StringHelper.replace(text, Environment2.getNewLine(), "\n");
                        String[] lines = StringHelper.splitAny(normalizedText, new char[]{'\n'});
                        // Used when payload[4] is absent; here payload[4] is read as a font name,
                        // where PayloadReader stores the same entry as key.
                        String fontFamily = "Arial";
                        int anchorAlignment = 1;
                        int lineAlignment = 1;
                        if (payload.length >= 5 && TypeHelper.isInstance(payload[4], byte[].class)) {
                            byte[] fontName = (byte[]) TypeHelper.castTo(payload[4], byte[].class);
                            byte[] decodedFont = new byte[fontName.length];

                            for (int i2 = 0; i2 < fontName.length; ++i2) {
                                decodedFont[i2] = (byte) ((fontName[i2] & 255) ^ 417);
                            }

                            fontFamily = Encoding2.getDefault().getString(decodedFont, 0, decodedFont.length);
                        }

                        if (payload.length >= 6 && TypeHelper.isInstance(payload[5], Integer.class)) {
                            lineAlignment = ((Integer) TypeHelper.convert(payload[5], Integer.TYPE)).intValue();
                        }

                        if (payload.length >= 7 && TypeHelper.isInstance(payload[6], Integer.class)) {
                            anchorAlignment = ((Integer) TypeHelper.convert(payload[6], Integer.TYPE)).intValue();
                        }

                        Bitmap2 target = new Bitmap2(width, height);

                        try {
                            Canvas2 drawer = Canvas2.create(target);

                            try {
                                drawer.setTextMode(1);
                                drawer.setState(Color2.getBlack());
                                TextFont font = new TextFont(fontFamily, fontSize, 0, 3);

                                // The nested try/finally blocks dispose brush, font, pen and
                                // drawer even when drawing throws.
                                try {
                                    double textHeight = (double) 0.0F;
                                    RenderState[] metrics = new RenderState[lines.length];

                                    // textHeight sums every line's height for the vertical
                                    // placement, and metrics keep each line's own height for
                                    // stacking the lines.
                                    for (int i2 = 0; i2 < lines.length; ++i2) {
                                        RenderState state = drawer.measureText(lines[i2], font);
                                        metrics[i2] = state.getLayout();
                                        textHeight += (double) state.getHeight();
                                    }

                                    StringFormat2 format = new StringFormat2();
                                    format.setHorizontalAlignment(lineAlignment);
                                    double top = (double) 0.0F;
                                    // anchorAlignment 1 centres the block vertically, 2 puts it at
                                    // the bottom, and any other value leaves top at 0. Example:
                                    // height 100 and two lines of 20 give textHeight 40, so top is
                                    // 30 for 1 and 60 for 2; text taller than the bitmap gives a
                                    // negative top.
                                    switch (anchorAlignment) {
                                        case 1:
                                            top = ((double) height - textHeight) / (double) 2.0F;
                                            break;
                                        case 2:
                                            top = (double) height - textHeight;
                                    }

                                    SolidBrush2 brush = new SolidBrush2(Color2.getWhite());

                                    try {
                                        for (int i2 = 0; i2 < lines.length; ++i2) {
                                            // Each line gets the full width and its own measured
                                            // height, and format places it horizontally by
                                            // lineAlignment.
                                            RectF bounds = new RectF(0.0F, (float) top, width, metrics[i2].getHeight());
                                            top += (double) metrics[i2].getHeight();
                                            drawer.drawTextShapePaint(lines[i2], font, brush, bounds, format);
                                        }
                                    } finally {
                                        brush.dispose();
                                    }
                                } finally {
                                    font.dispose();
                                }

                                Pen wipe = new Pen(Color2.getWhite(), 1.0F);

                                try {
                                    drawer.clearRectInt(wipe, 0, 0, width - 1, height - 1);
                                } finally {
                                    wipe.dispose();
                                }
                            } finally {
                                drawer.dispose();
                            }

                            // packBits reads target here, before the finally that disposes target
                            // runs.
                            RasterSource source = new RgbSource();
                            source.setData(packBits(target, width, height));
                            source.setWidth(width);
                            source.setHeight(height);
                            PatternRenderer renderer = new PatternRenderer(source);
                            return renderer;
                        } finally {
                            target.dispose();
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    // Packs the bitmap into one bit per pixel, set for every pixel that is not -1.
    private static byte[] packBits(Bitmap2 bitmap, int width, int height) {
        // Bits run across rows with no padding per row, and the lowest bit of each byte holds the
        // earliest pixel. Example: width 3 and height 3 give 9 bits in 2 bytes; the first byte is
        // stored after 8 pixels, and the ninth pixel sits in bit 0 of the second byte, stored
        // because flag marks the final pixel.
        byte[] bits = new byte[(width * height + 7) / 8];
        int bitPos = 0;
        byte current = 0;
        int index = 0;
        RasterData data = bitmap.lockRegion(new IntRect(0, 0, width, height), 1, 139273);

        try {
            for (int y = 0; y < height; ++y) {
                int pixelOffset = 0;

                for (int x = 0; x < width; ++x) {
                    // Each row starts at y times the locked data's stride, and pixelOffset steps 4
                    // bytes per pixel within the row.
                    int color = PointerMarshal.readInt32(data.getData(), y * data.getStride() + pixelOffset);
                    pixelOffset += 4;
                    if (color != -1) {
                        current = (byte) (current & 255 | (byte) (1 << bitPos) & 255);
                    }

                    ++bitPos;
                    boolean flag = x == width - 1 && y == height - 1;
                    if (bitPos > 7 || flag) {
                        bits[index++] = current;
                        bitPos = 0;
                        current = 0;
                    }
                }
            }

            return bits;
        } finally {
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Makes the same walk as PayloadReader.getRootObject but returns the outermost Image2 itself.
     */
    private static Image2 findRoot(Object object) {
        Image2 image = (Image2) TypeHelper.cast(object, Image2.class);
        if (image != null) {
            while (image.getContainer() != null) {
                if (image.getContainer() != null) {
                    image = image.getContainer();
                }
            }
        }

        return image;
    }
}
