/*
 * Builds drawing fonts for form text and measures them. The constructor resolves an OpenTypeFont
 * from the font field's first descriptor, embedded or loaded from its source, and falls back to a
 * per-thread default font on failure. The static helpers accept any DrRectangle. When it is a
 * Font3 they read metrics from the font field's own font, and otherwise from the rectangle's base
 * font. clearCache or reset must run on a thread before a new default font will be resolved there.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.common.BinaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.io.IOException;
import java.io.InputStream;

class Font3 extends DrRectangle {
    private static final java.util.logging.Logger logger = Diagnostics.createLogger(Font3.class.getName());
    private EmptyField fontSpec = null;
    /**
     * Holds one default font per thread, filled lazily by getDefaultFont and dropped by
     * clearCache.
     */
    private static final ThreadLocal<OpenTypeFont> threadFontCache = new ThreadLocal<OpenTypeFont>();
    private FontResolver hyphenationContext;

    EmptyField getFontSpec() {
        return fontSpec;
    }

    static void clearCache() {
        threadFontCache.remove();
    }

    /**
     * Asks the system resolver for Arial, passing Times New Roman as the fallback name, on the
     * first call on each thread. Later calls on that thread reuse the cached result.
     */
    protected static synchronized OpenTypeFont getDefaultFont() {
        if (threadFontCache.get() == null)
            threadFontCache.set(SystemFontResolver.getInstance().findFontWithFallback("Arial", 0, "Times New Roman"));
        return threadFontCache.get();
    }

    static void reset() {
        clearCache();
    }

    private static OpenTypeFont loadFont(byte[] data, String fontName) {
        ByteArrayFontSource fs = new ByteArrayFontSource(data);
        return new CmapWriter().loadFont(fs, fontName);
    }

    /**
     * Embedded fonts are read directly from the first descriptor's bytes. Any runtime failure,
     * whether loading embedded or source-backed data, yields the default font rather than an
     * exception.
     */
    private static OpenTypeFont resolveFont(EmptyField fontField) {
        if (fontField.getFont().isEmbedded()) {
            try {
                byte[] b = BinaryHelper.toBytes(fontField.getFontObject().getDescriptorSet().getDescriptors()[0]);
                return loadFont(b, fontField.getFontName());
            } catch (RuntimeException ex) {
                return getDefaultFont();
            }
        }

        // A field with no font object has nothing to load, so the default font is used.
        if (fontField.getFontObject() == null) {
            return getDefaultFont();
        }

        try {
            FontDescriptor desc = fontField.getFontObject().getDescriptorSet().getDescriptors()[0];
            InputStream stream = desc.getSource().openStream();
            // Both branches rewind to offset 0 before reading, so the whole font program is
            // loaded. Only the seekable branch closes the opened stream afterwards, and it only
            // logs a failed close.
            if (desc.getSource().isSeekable()) {
                try {
                    Stream stream7 = Stream.fromJava(stream);

                    stream7.seek(0, 0);
                    byte[] b = BinaryHelper.toBytesFromStream(stream7);
                    return loadFont(b, fontField.getFontName());
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            logger.log(java.util.logging.Level.INFO, "Exception occur", e); //$NON-NLS-1$
                        }
                    }
                }

            } else {
                Stream stream2 = Stream.fromJava(stream);
                stream2.seek(0, 0);
                byte[] b = BinaryHelper.toBytesFromStream(stream2);
                return loadFont(b, fontField.getFontName());
            }
        } catch (RuntimeException ex) {
            logger.log(java.util.logging.Level.INFO, "Exception occur", ex); //$NON-NLS-1$
            return getDefaultFont();
        }
    }

    FontResolver getResolver() {
        return hyphenationContext;
    }

    public Font3(float points, int style, EmptyField fontField, FontResolver resolver) {
        // The font is resolved before the base constructor runs, so the base DrRectangle receives
        // either the loaded font or the default font.
        super(points, style, resolveFont(fontField));

        this.fontSpec = fontField;
        this.hyphenationContext = resolver;
    }

    /**
     * For a Font3 the ascent is scaled to the rectangle's size by the field's font. Other
     * rectangles report their base font's ascender unscaled.
     */
    static float getAscent(DrRectangle font) {
        Font3 f = TypeHelper.castTo(font, Font3.class);
        if (f != null) {
            return (float) f.getFontSpec().getFont().getAscentAt(font.getSize());
        } else {
            return font.getFont().getAscender();
        }
    }

    static float getDescent(DrRectangle font) {
        Font3 f = TypeHelper.castTo(font, Font3.class);
        if (f != null) {
            return (float) f.getFontSpec().getFont().getDescentAt(font.getSize());
        } else {
            return font.getFont().getDescender();
        }
    }

    static float measureWidth(DrRectangle font, String str) {
        return measureTextWidth(font, str, 0);
    }

    /**
     * Total width is the measured glyphs plus characterSpacing between each adjacent pair. An
     * empty string gives a negative spacing of minus characterSpacing.
     */
    static float measureTextWidth(DrRectangle font, String str, float characterSpacing) {
        Font3 f = TypeHelper.castTo(font, Font3.class);
        // For example, "abc" with spacing 2 adds (3 - 1) * 2 = 4.
        float spacing = (str.length() - 1) * characterSpacing;
        if (f != null) {
            TextBuilder unicodeSB = new TextBuilder();
            TextBuilder winEncodingSB = new TextBuilder();
            for (int i = 0; i < str.length(); i++) {
                char gap = str.charAt(i);
                // Characters below 0xFF go to the Windows-encoding run and the rest go to the
                // Unicode run, while their order is not kept.
                if (gap < 0xFF)
                    winEncodingSB.append(gap);
                else
                    unicodeSB.append(gap);
            }

            // With any Unicode character present, the base font measures the Unicode run and the
            // field's font measures the remainder. Otherwise the field's font measures the whole
            // string.
            if (unicodeSB.getLength() > 0) {
                return (float) (font.getFont().measureString(unicodeSB.toString(), font.getSize()) + spacing
                        + f.getFontSpec().getFont().measureString(winEncodingSB.toString(), font.getSize()));
            }
            return (float) f.getFontSpec().getFont().measureString(str, font.getSize()) + spacing;
        } else {
            return font.getFont().measureString(str, font.getSize()) + spacing;
        }
    }

    /**
     * TrueType fonts and non-Font3 rectangles use the stored top offset. Other Font3 fonts use
     * their maximum extent at the rectangle's size.
     */
    static float getTopOffset(DrRectangle rect) {
        Font3 f = TypeHelper.castTo(rect, Font3.class);
        if (f == null || "TrueType".equals(f.getFontSpec().getFont().getFontType().getName()))
            return rect.getTopOffsetValue();

        return (float) f.getFontSpec().getFont().getMaxExtent(rect.getSize());
    }

    /**
     * Mirrors getTopOffset: the stored bottom offset is negated, or the field font's line height
     * is used.
     */
    static float getBottomOffset(DrRectangle rect) {
        Font3 f = TypeHelper.castTo(rect, Font3.class);
        if (f == null || "TrueType".equals(f.getFontSpec().getFont().getFontType().getName()))
            return -rect.getBottomOffsetValue();

        return (float) f.getFontSpec().getFont().getLineHeightAt(rect.getSize());
    }
}
