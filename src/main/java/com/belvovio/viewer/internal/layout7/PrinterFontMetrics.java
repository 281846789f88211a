/*
 * Measures fonts through a printer via PrinterApi and reports every result in points. Pixel
 * results are converted with the printer's vertical DPI (points = pixels / dpiY * 72). Each
 * PrinterFont asks its owner for character and text widths, keyed by font name, em size, charset
 * index and bold. Widths of printable ASCII characters are cached per key in a GlyphWidthCache,
 * and every PrinterApi call runs under one static lock. The constructor probes the printer once
 * and loads each font's pitch-and-family byte. createPrinterFont then fails when no printer was
 * found.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CodePointIterator;
import com.belvovio.viewer.internal.layout7.internal.ErrorHandler;
import com.belvovio.viewer.internal.layout7.internal.FontMetricsProvider;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.layout7.internal.IntList;
import com.belvovio.viewer.internal.layout7.internal.PrinterApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PrinterFontMetrics {
    /**
     * One GlyphWidthCache per font, size, charset and bold combination; a new size gets a new
     * cache.
     */
    private final Map<GlyphCacheKey, GlyphWidthCache> glyphCaches;
    /**
     * Null when no printer is available, which hasFontMetrics checks before any lookup.
     */
    private final Map<String, Byte> fontPitchAndFamily;
    private PrinterApi printerApi;
    private int dpiY;
    /**
     * Static and rewritten by every constructor, so the result of the most recent probe applies to
     * all instances.
     */
    private static volatile boolean printerAvailable = false;
    /**
     * Shared by all instances; serializes every PrinterApi call, including the probe and font
     * loading in the constructor.
     */
    private static final Object LOCK = new Object();

    PrinterFontMetrics() {
        // Stays 96 if PrinterApi fails before the real DPI is read.
        this.dpiY = 96;
        this.glyphCaches = new ConcurrentHashMap<>();
        synchronized (PrinterFontMetrics.LOCK) {
            this.initPrinterApi();
            this.fontPitchAndFamily = this.getFontsPitchAndFamily();
        }
    }

    static boolean isPrinterAvailable() {
        return PrinterFontMetrics.printerAvailable;
    }

    final boolean isFontInstalled(final String fontName) {
        // A font counts as installed only if a printer exists and the font appeared in the
        // pitch-and-family map read at construction.
        return PrinterFontMetrics.printerAvailable && this.hasFontMetrics(fontName);
    }

    final PrinterFont createPrinterFont(final String fontName, final float emSizeInPoints, final int charset,
                                        final boolean bold) {
        if (!PrinterFontMetrics.printerAvailable) {
            throw new IllegalStateException("No Windows printer is available.");
        }
        double[] dblMetrics = null;
        synchronized (PrinterFontMetrics.LOCK) {
            // The metrics array is read as ascent, descent and line spacing in printer pixels, at
            // indexes 0, 1 and 2.
            dblMetrics = this.printerApi.getPrinterFontMetrics(fontName, emSizeInPoints, charset,
                    this.getPitchAndFamily(fontName), bold);
        }
        final float ascentPoints = this.pointsFromPixels((float) dblMetrics[0]);
        final float descentPoints = this.pointsFromPixels((float) dblMetrics[1]);
        final float lineSpacingPoints = this.pointsFromPixels((float) dblMetrics[2]);
        // The raw ascent and descent start equal to the adjusted ones; PrinterFont setters can
        // change them separately later.
        return new PrinterFont(this, fontName, charset, ascentPoints, descentPoints, lineSpacingPoints, bold);
    }

    public final float getDpiY() {
        return (float) this.dpiY;
    }

    /**
     * Equal keys find the same cache, since GlyphCacheKey compares all four fields.
     */
    private GlyphWidthCache getGlyphCache(final String fontName, final float emSizeInPoints, final int charset, final boolean bold) {
        GlyphCacheKey key = new GlyphCacheKey(fontName, emSizeInPoints, charset, bold);
        GlyphWidthCache cache = this.glyphCaches.get(key);
        if (cache == null) {
            cache = new GlyphWidthCache(key);
            this.glyphCaches.put(key, cache);
        }
        return cache;
    }

    private byte getPitchAndFamily(final String fontName) {
        // Fonts missing from the map, or any font when no printer was found, use pitch-and-family
        // 0.
        byte pitchAndFamily = 0;
        if (this.hasFontMetrics(fontName)) {
            pitchAndFamily = this.fontPitchAndFamily.get(fontName);
        }
        return pitchAndFamily;
    }

    /**
     * A cached positive width skips the printer. Otherwise the printer is asked under the lock and
     * the result is stored, though only characters 32 to 126 are kept, so others are measured on
     * every call.
     */
    private float measureCharWidth(final int charCodeAt, GlyphWidthCache glyphWidthCache, boolean bold) {
        int cachedWidth = glyphWidthCache.cachedWidth(charCodeAt);
        if (cachedWidth > 0) {
            return this.pointsFromPixels(cachedWidth);
        }

        int measured;
        synchronized (LOCK) {
            measured = printerApi.getCharWidthPoints(charCodeAt, glyphWidthCache.key.fontName,
                    glyphWidthCache.key.sizePoints, glyphWidthCache.key.index, getPitchAndFamily(glyphWidthCache.key.fontName),
                    bold);
            glyphWidthCache.storeWidth(charCodeAt, measured);
        }
        return this.pointsFromPixels(measured);
    }

    private float getCharWidth(int charCodeAt, String fontName, float emSizePoints, int index, boolean bold) {
        return measureCharWidth(charCodeAt, getGlyphCache(fontName, emSizePoints, index, bold), bold);
    }

    /**
     * Adds cached pixel widths from the start of the text, and converts to points only once, at
     * the end. Example at 600 DPI: two cached widths of 50 plus 100 measured pixels give 200
     * pixels, which is 24 points.
     */
    private float measureTextWidth(String text, GlyphWidthCache glyphWidthCache) {
        int pixelWidth = 0;
        CodePointIterator currentChar = new CodePointIterator(text);

        while (currentChar.hasNext()) {
            int cachedWidth = glyphWidthCache.cachedWidth(currentChar.nextCodePoint().intValue());
            // Any character outside 32 to 126 also reads as 0 here, so such text goes to the
            // printer path.
            if (cachedWidth == 0) {
                // the rest of the text is measured in one pass by the printer
                pixelWidth = (int) (pixelWidth + this.measureMissingWidths(text.substring(currentChar.getIndex()), glyphWidthCache));
                break;
            }
            pixelWidth += cachedWidth;
        }
        return this.pointsFromPixels(pixelWidth);
    }

    /**
     * Returns pixels, not points, because measureTextWidth converts the combined sum. The cache is
     * checked again under the lock, and only characters still missing are sent to the printer.
     */
    private float measureMissingWidths(final String text, GlyphWidthCache glyphWidthCache) {
        int pixelWidth = 0;
        synchronized (PrinterFontMetrics.LOCK) {
            IntList codesToMeasure = new IntList();
            CodePointIterator iterator = new CodePointIterator(text);

            while (iterator.hasNext()) {
                int charCode = iterator.nextCodePoint();
                int cachedWidth = glyphWidthCache.cachedWidth(charCode);
                if (cachedWidth == 0) {
                    codesToMeasure.add(charCode);
                    continue;
                }
                pixelWidth += cachedWidth;
            }

            // One missing character uses the single-character call; several are measured in one
            // batched call.
            if(codesToMeasure.getCount() == 1) {
                int charCode = codesToMeasure.get(0);

                int measured = this.printerApi.getCharWidthPoints(charCode, glyphWidthCache.key.fontName,
                        glyphWidthCache.key.sizePoints, glyphWidthCache.key.index, getPitchAndFamily(glyphWidthCache.key.fontName),
                        glyphWidthCache.key.flag);

                glyphWidthCache.storeWidth(charCode, measured);

                pixelWidth += measured;
            } else if(codesToMeasure.getCount() > 1) {
                int[] charCodes = codesToMeasure.toArray();
                int[] widths = this.printerApi.getCharWidthsPoints(charCodes,
                        glyphWidthCache.key.fontName, glyphWidthCache.key.sizePoints, glyphWidthCache.key.index,
                        this.getPitchAndFamily(glyphWidthCache.key.fontName), glyphWidthCache.key.flag);
                // The batch must return one width per requested code, since widths are matched to
                // codes by index.
                if(charCodes.length != widths.length) {
                    throw new IllegalStateException("Cannot happen");
                }

                for(int i = 0; i < charCodes.length; ++i) {
                    int charCode = charCodes[i];
                    int pixels = widths[i];
                    glyphWidthCache.storeWidth(charCode, pixels);
                    pixelWidth += pixels;
                }
            }
        }
        return (float)pixelWidth;
    }

    private float getTextWidth(String text, String fontName, float emSizePoints, int index, boolean bold) {
        return measureTextWidth(text, getGlyphCache(fontName, emSizePoints, index, bold));
    }

    /**
     * Example: at 600 DPI, 100 pixels is 100 / 600 * 72 = 12 points; at the default 96 DPI, 96
     * pixels is 72 points.
     */
    private float pointsFromPixels(double pixels) {
        return (float) (pixels / (double) this.dpiY * 72.0);
    }

    private void initPrinterApi() {
        try {
            this.printerApi = new PrinterApi();
            // A printer API that loads but finds no printer leaves printerAvailable false without
            // throwing.
            PrinterFontMetrics.printerAvailable = this.printerApi.hasPrinter();
            this.dpiY = this.printerApi.getDpiY();
        } catch (Throwable exception) {
            // Any failure, including a Throwable from native loading, leaves no API and no
            // printer; the error goes to ErrorHandler instead of propagating.
            PrinterFontMetrics.printerAvailable = false;
            this.printerApi = null;
            ErrorHandler.handle(exception);
        }
    }

    private boolean hasFontMetrics(final String fontName) {
        return this.fontPitchAndFamily != null && this.fontPitchAndFamily.containsKey(fontName);
    }

    private Map<String, Byte> getFontsPitchAndFamily() {
        if (!PrinterFontMetrics.printerAvailable) {
            return null;
        }
        return this.printerApi.readFontsPitchAndFamily();
    }

    /**
     * Cache key; fontName must be non-null, since hashCode and equals call its methods.
     */
    final class GlyphCacheKey {
        private final String fontName;
        private final float sizePoints;
        private final int index;
        private final boolean flag;

        GlyphCacheKey(final String fontName, final float sizePoints, final int index, final boolean bold) {
            this.fontName = fontName;
            this.sizePoints = sizePoints;
            this.index = index;
            this.flag = bold;
        }

        @Override
        public final int hashCode() {
            // Size is scaled by 32771 before truncation, so sizes differing by a fraction of a
            // point usually hash differently.
            return this.fontName.hashCode() ^ (int) (this.sizePoints * 32771.0f) ^ this.index ^ HashUtils.hashBoolean(this.flag);
        }

        @Override
        public final boolean equals(final Object obj) {
            if (!(obj instanceof GlyphCacheKey)) {
                return false;
            }
            final GlyphCacheKey other = (GlyphCacheKey) obj;
            return other.sizePoints == this.sizePoints && other.index == this.index && this.fontName.equals(other.fontName) && other.flag == this.flag;
        }
    }

    final class GlyphWidthCache {
        /**
         * Entry i holds the pixel width of character i + 32.
         */
        private final GlyphCacheKey key;
        // widths of the printable ASCII characters 32..126, 0 when not measured yet
        private int[] widths;

        /**
         * 95 slots cover characters 32 through 126.
         */
        GlyphWidthCache(final GlyphCacheKey key) {
            this.widths = new int[95];
            this.key = key;
        }

        final int cachedWidth(final int charCode) {
            if (32 <= charCode && charCode <= 126) {
                return this.widths[charCode - 32];
            }
            return 0;
        }

        /**
         * Characters outside 32 to 126 are silently not stored.
         */
        final void storeWidth(final int charCode, final int widthPoints) {
            if (32 <= charCode && charCode <= 126) {
                this.widths[charCode - 32] = widthPoints;
            }
        }
    }

    /**
     * Font metrics handle returned by createPrinterFont. Ascent, descent and line spacing are
     * fixed at creation, in points. Widths are measured on demand through the owning
     * PrinterFontMetrics with this font's name, charset and bold flag.
     */
    public class PrinterFont implements FontMetricsProvider {
        private final PrinterFontMetrics owner;
        private final String fontName;
        /**
         * Holds the charset passed to the constructor.
         */
        private final int index;
        private float ascentPoints;
        private float descentPoints;
        private float lineSpacingPoints;
        private float ascentRawPoints;
        private float descentRawPoints;
        private final boolean flag;

        PrinterFont(final PrinterFontMetrics owner, final String fontName, final int charset, final float ascentPoints,
                    final float descentPoints, final float lineSpacingPoints, final boolean bold) {
            this.owner = owner;
            this.fontName = fontName;
            this.index = charset;
            this.setAscentPoints(ascentPoints);
            this.setDescentPoints(descentPoints);
            this.setLineSpacingPoints(lineSpacingPoints);
            this.setAscentRawPoints(ascentPoints);
            this.setDescentRawPoints(descentPoints);
            this.flag = bold;
        }

        @Override
        public float getCharWidthPoints(final int charCodeAt, final float emSizePoints) {
            return this.owner.getCharWidth(charCodeAt, this.fontName, emSizePoints, this.index, this.flag);
        }

        @Override
        public float getRawCharWidthPoints(final int charCodeAt, final float emSizePoints) {
            return this.getCharWidthPoints(charCodeAt, emSizePoints);
        }

        @Override
        public float getTextWidthPoints(final String text, final float emSizePoints) {
            return this.owner.getTextWidth(text, this.fontName, emSizePoints, this.index, this.flag);
        }

        @Override
        public float getAscentPoints() {
            return this.ascentPoints;
        }

        @Override
        public void setAscentPoints(final float value) {
            this.ascentPoints = value;
        }

        @Override
        public float getDescentPoints() {
            return this.descentPoints;
        }

        @Override
        public void setDescentPoints(final float value) {
            this.descentPoints = value;
        }

        @Override
        public float getAscentRawPoints() {
            return this.ascentRawPoints;
        }

        @Override
        public void setAscentRawPoints(float value) {
            this.ascentRawPoints = value;
        }

        @Override
        public float getDescentRawPoints() {
            return this.descentRawPoints;
        }

        @Override
        public void setDescentRawPoints(final float value) {
            this.descentRawPoints = value;
        }

        @Override
        public float getLineSpacingPoints() {
            return this.lineSpacingPoints;
        }

        @Override
        public void setLineSpacingPoints(final float value) {
            this.lineSpacingPoints = value;
        }
    }
}
