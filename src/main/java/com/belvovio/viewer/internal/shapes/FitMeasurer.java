/*
 * Works out how much text fits in a width measured in digit widths of a font, for the font of the
 * cell style at currentIndex. Each style's font is resolved lazily by resolveFontIndex into two
 * parallel arrays. fontCache holds the font spec, and widthCache holds either its digit width or a
 * marker that says it is unresolved, falls back, or links to another index with the same font.
 * recalculate sets the default width and the default maxWidth, and setScale clears measured widths
 * so they are measured again at the new scale. Callers set currentIndex and maxWidth before
 * calling the fit methods.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.common.system.StringUtils;
import com.belvovio.viewer.internal.office.spreadsheet.shapes.util.collections.ArrayUtils;

/**
 * Extends FontWeightResolver with font measurement fitting.
 * Caches per-font width metrics and uses them to compute how many characters fit.
 */
class FitMeasurer extends FontWeightResolver {
    private final boolean bold;
    private final boolean italic;
    private final boolean useEmUnits;
    private final FontTable glyphMap;
    private final FontSpec2 defaultFont;
    private final boolean symbolFallback;
    private final FontSpec2[] fontCache;
    // -2 marks an unresolved entry, -1 a fallback entry, values below -9.5 link to another index
    private final double[] widthCache;
    private int currentIndex;
    private double scale = 1.0;
    private double emWidth;
    private double maxWidth;

    public FitMeasurer(Argument arg, boolean useEm, boolean bold, boolean italic) {
        this.glyphMap = arg.getSheets().getFontTable();
        this.bold = bold;
        this.italic = italic;
        this.useEmUnits = useEm;

        CellStyle style = arg.getActiveRange();
        this.symbolFallback = style.isSymbolFallback();
        FontInfo3 fi = style.getFont();
        this.defaultFont = new FontSpec2(fi.getName(), fi.getSize(), fi.getStyle(), true, null);

        // The font table must have at least 16 entries, because indices 0 and 15 are seeded with
        // the default font.
        this.fontCache = new FontSpec2[this.glyphMap.size()];
        this.fontCache[0] = this.defaultFont;
        this.fontCache[15] = this.defaultFont;

        this.widthCache = new double[this.fontCache.length];
        // Every entry except index 0 starts unresolved; recalculate then fills index 15.
        ArrayUtils.fill(this.widthCache, 1, this.widthCache.length, -2.0);
        recalculate();
    }

    @Override
    public boolean isBold() {
        return this.bold;
    }

    /**
     * Changes smaller than 1e-5 are ignored. Otherwise each measured entry (non-negative) is reset
     * to -2 so it is measured again at the new scale, while fallback and link markers stay in
     * place.
     */
    void setScale(double v) {
        if (Math.abs(this.scale - v) < 1.0E-5)
            return;
        this.scale = v;
        recalculate();
        for (int i = 0; i < this.widthCache.length; ++i) {
            if (this.widthCache[i] >= 0)
                this.widthCache[i] = -2.0;
        }
    }

    public void setCurrentIndex(int idx) {
        // Indices outside the cache fall back to 0 instead of throwing.
        this.currentIndex = (idx <= -1 || idx >= this.fontCache.length) ? 0 : idx;
    }

    public void setMaxWidth(double cw) {
        this.maxWidth = cw;
    }

    @Override
    public int fitCharCount(String existingText, char charToMeasure) {
        FontSpec2 spec;
        int idx = resolveFontIndex();
        // A fallback entry (-1) returns 1 without measuring.
        if (this.widthCache[idx] < -0.5) return 1;
        spec = this.fontCache[idx];

        double charW = spec.measureChar(charToMeasure, this.bold, this.italic, this.scale);
        if (charW <= 0.0) return 0;
        // Without em units, maxWidth counts digit widths and is multiplied by emWidth to get a
        // width in the same units as charW. With maxWidth 12, emWidth 7, 30 already used and charW
        // 8, the result is (84 - 30) / 8 = 6.75, which truncates to 6.
        double totalW = this.useEmUnits ? this.maxWidth : this.maxWidth * this.emWidth;
        double usedW = StringUtils.isBlank(existingText)
                ? 0.0
                : spec.measureString(existingText, this.bold, this.italic, this.scale);
        return (int) ((totalW - usedW) / charW);
    }

    @Override
    public int fitStringCount(String existingText, String textToMeasure) {
        FontSpec2 spec;
        int idx = resolveFontIndex();
        if (this.widthCache[idx] < -0.5) return 1;
        spec = this.fontCache[idx];

        double measured = spec.measureString(textToMeasure, this.bold, this.italic, this.scale);
        if (measured <= 0.0) return 0;
        double totalW = this.useEmUnits ? this.maxWidth : this.maxWidth * this.emWidth;
        double usedW = StringUtils.isBlank(existingText)
                ? 0.0
                : spec.measureString(existingText, this.bold, this.italic, this.scale);
        return (int) ((totalW - usedW) / measured);
    }

    @Override
    public boolean fits(String text) {
        int idx = resolveFontIndex();
        // Fallback entries are measured with the default font rather than returning early.
        FontSpec2 spec = this.widthCache[idx] < -0.5 ? this.defaultFont : this.fontCache[idx];
        double measured = spec.measureString(text, this.bold, this.italic, this.scale);
        double totalW = this.useEmUnits ? this.maxWidth : this.maxWidth * this.emWidth;
        return measured <= totalW;
    }

    @Override
    public int fitCharArray(char[] cl) {
        int idx = resolveFontIndex();
        FontSpec2 spec = this.widthCache[idx] < -0.5 ? this.defaultFont : this.fontCache[idx];
        return spec.fitCharCount(this.useEmUnits ? this.maxWidth : this.maxWidth * this.emWidth, cl, this.bold, this.italic, this.scale);
    }

    @Override
    protected int lookupIndex(String str) {
        int idx = resolveFontIndex();
        double charW = widthCache[idx];
        // The fallback branch returns 11 minus the string length without measuring. Otherwise,
        // without em units, the string width is divided by emWidth so it is in the same units as
        // maxWidth and the cached width.
        if (charW < -0.5) {
            return StringUtils.isBlank(str) ? 11 : 11 - str.length();
        }
        if (charW <= 0.0) return 0;
        if (StringUtils.isBlank(str)) {
            return (int) (maxWidth / charW);
        }
        double strW = useEmUnits
                ? fontCache[idx].measureString(str, bold, italic, scale)
                : fontCache[idx].measureString(str, bold, italic, scale) / emWidth;
        return (int) ((maxWidth - strW) / charW);
    }

    // ---- Internal helpers ----

    /** Recalculates the default width, the default cache entries and the maximum width. */
    private void recalculate() {
        this.emWidth = this.defaultFont.measureDigits(this.bold, this.italic, this.scale);
        if (this.useEmUnits) {
            this.widthCache[0] = this.emWidth;
            this.widthCache[15] = this.emWidth;
            // The default maxWidth is twelve digit widths, in whichever unit the cache uses, until
            // setMaxWidth replaces it.
            this.maxWidth = this.emWidth * 12.0;
        } else {
            this.widthCache[0] = 1.0;
            this.widthCache[15] = 1.0;
            this.maxWidth = 12.0;
        }
    }

    /** Resolves the font index for the current index, caching the result. */
    private int resolveFontIndex() {
        int idx = this.currentIndex;
        double w = this.widthCache[idx];

        // A link is stored as -i - 10.5 and decoded by truncation: for i = 3 the entry is -13.5,
        // (int) gives -13, and 13 - 10 gives 3 again. The target is measured again if setScale has
        // reset it to -2.
        if (w < -9.5) {
            // Linked to another font index
            int linked = -(int) w - 10;
            if (this.widthCache[linked] < -1.5) {
                this.widthCache[linked] = this.useEmUnits
                        ? this.fontCache[linked].measureDigits(this.bold, this.italic, this.scale)
                        : this.fontCache[linked].measureDigits(this.bold, this.italic, this.scale) / this.emWidth;
            }
            return linked;
        }
        // Measured entries and fallback markers (-1) are already resolved.
        if (w > -1.5) {
            return idx;
        }

        // not yet resolved
        CellStyle style = this.glyphMap.get(idx);
        if (style == null) {
            this.fontCache[idx] = this.defaultFont;
            this.widthCache[idx] = this.symbolFallback ? -1.0 : (this.useEmUnits ? this.emWidth : 1.0);
            return idx;
        } else if (style.isSymbolFallback()) {
            this.widthCache[idx] = -1.0;
            return idx;
        } else {
            FontInfo3 fi = style.getExplicitFont();
            // A style without an explicit font borrows its parent's font, unless the parent index
            // is 0 or 15.
            if (fi == null && style.parentIndex > 0 && style.parentIndex != 15) {
                fi = this.glyphMap.get(style.parentIndex).getExplicitFont();
            }
            if (fi == null || this.defaultFont.matches(fi.getName(), fi.getSize(), fi.getStyle())) {
                this.fontCache[idx] = this.defaultFont;
                this.widthCache[idx] = this.symbolFallback ? -1.0 : (this.useEmUnits ? this.emWidth : 1.0);
                return idx;
            }
            // Only measured entries (above -0.5) can be link targets; the current entry still
            // holds -2 here, so it never matches itself.
            for (int i = 0; i < this.widthCache.length; ++i) {
                if (this.widthCache[i] > -0.5 && this.fontCache[i].matches(fi.getName(), fi.getSize(), fi.getStyle())) {
                    this.widthCache[idx] = -i - 10.5;
                    return i;
                }
            }
            // A new font spec falls back to the default font; its digit width is stored in em
            // units or as a ratio to emWidth.
            FontSpec2 newSpec = new FontSpec2(fi.getName(), fi.getSize(), fi.getStyle(), true, this.defaultFont);
            this.fontCache[idx] = newSpec;
            this.widthCache[idx] = this.useEmUnits
                    ? newSpec.measureDigits(this.bold, this.italic, this.scale)
                    : newSpec.measureDigits(this.bold, this.italic, this.scale) / this.emWidth;
            return idx;
        }
    }
}
