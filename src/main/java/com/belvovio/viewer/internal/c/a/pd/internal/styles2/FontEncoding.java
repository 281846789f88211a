/*
 * Groups seven computed values of a style node into an interned value object and chooses a
 * character code whose glyph a font's metrics can supply. create reads the values, casts each to
 * its expected type and passes the new object through a shared pool, so nodes with the same value
 * references can share one instance. Equality compares the seven references by identity, and the
 * hash is computed once and cached. getGlyphWidth measures whatever character getCharCode picks:
 * the base encoding's character first, then hyphen-minus, then the Unicode minus sign, then a
 * space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.properties.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.values.EncodingTable;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.DescriptorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FontWidths;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontEncoding {
    /**
     * One pool shared by every call to create.
     */
    private static ObjectPool glyphCache = new ObjectPool();
    private static char HYPHEN_MINUS = '-';
    private static char MINUS_SIGN = '\u2212';

    public EncodingTable differences;
    public EncodingTable widths;
    public EncodingTable descriptor;
    public Encoding2 fontFile;
    public FontWidths baseEncoding;
    public DescriptorValue firstCharDescriptor;
    public DescriptorValue symbolDescriptor;
    /**
     * Zero means the hash has not been computed yet; a real hash of zero is simply recomputed on
     * each call.
     */
    private int cachedHash = 0;

    private FontEncoding(EncodingTable differences, EncodingTable widths, EncodingTable descriptor, Encoding2 fontFile,
                         FontWidths baseEncoding, DescriptorValue firstCharDescriptor, DescriptorValue symbolDescriptor) {
        this.differences = differences;
        this.widths = widths;
        this.descriptor = descriptor;
        this.fontFile = fontFile;
        this.baseEncoding = baseEncoding;
        this.firstCharDescriptor = firstCharDescriptor;
        this.symbolDescriptor = symbolDescriptor;
    }


    /**
     * Each cast expects the computed value to have the listed type; any other type throws
     * ClassCastException. The value returned comes from glyphCache.intern rather than directly
     * from the new object.
     */
    public static FontEncoding create(StyleNode node) {
        EncodingTable differences = (EncodingTable) node.getComputedValue(102);
        EncodingTable widths = (EncodingTable) node.getComputedValue(60);
        EncodingTable descriptor = (EncodingTable) node.getComputedValue(174);
        Encoding2 fontFile = (Encoding2) node.getComputedValue(87);
        FontWidths baseEncoding = (FontWidths) node.getComputedValue(88);
        DescriptorValue firstCharDescriptor = (DescriptorValue) node.getComputedValue(90);
        DescriptorValue symbolDescriptor = (DescriptorValue) node.getComputedValue(91);
        FontEncoding obj = new FontEncoding(differences, widths, descriptor, fontFile, baseEncoding, firstCharDescriptor, symbolDescriptor);
        return (FontEncoding) glyphCache.intern(obj);
    }

    /**
     * Order of preference: the base encoding's character if the metrics have a glyph for it,
     * otherwise '-', otherwise U+2212, otherwise a space (32). For example, a font that lacks the
     * base character but has '-' yields '-'.
     */
    public char getCharCode(CharMetrics metrics) {
        char baseChar = baseEncoding.getCharacter();
        if (metrics.hasGlyph(baseChar)) {
            return baseChar;
        }
        char fallback = baseChar;
        if (metrics.hasGlyph(HYPHEN_MINUS)) {
            fallback = HYPHEN_MINUS;
        } else if (metrics.hasGlyph(MINUS_SIGN)) {
            fallback = MINUS_SIGN;
            if (StringHelper.stringEquals("SymbolEncoding", metrics.getFontMetrics().getName())) {
            }
        } else {
            fallback = (char) 32;
            if (StringHelper.stringEquals("ZapfDingbatsEncoding", metrics.getFontMetrics().getName())) {
            }
        }

        return fallback;
    }

    /**
     * Measures the character getCharCode settles on, so a missing base glyph is measured as its
     * fallback.
     */
    public int getGlyphWidth(CharMetrics metrics) {
        return metrics.getCharWidth(getCharCode(metrics));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        FontEncoding other = TypeHelper.safeCast(obj, FontEncoding.class);
        if (other != null) {
            // Compares by reference, so encodings built from equal but distinct value objects are
            // not equal. The hash stays consistent with this because identical references give
            // identical hashes.
            return (other.differences == this.differences) && (other.widths == this.widths) && (other.descriptor == this.descriptor) && (other.fontFile == this.fontFile) && (other.baseEncoding == this.baseEncoding) && (other.firstCharDescriptor == this.firstCharDescriptor) && (other.symbolDescriptor == this.symbolDescriptor);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines each field's hash with multiplier 37, starting from seed 17, and counts null
        // fields as 0; any fixed field order keeps equal objects hashing alike.
        if (cachedHash == 0) {
            cachedHash = 37 * (37 * (37 * (37 * (37
                    * (37 * (37 * 17 + (differences == null ? 0 : differences.hashCode())) + (descriptor == null ? 0 : descriptor.hashCode()))
                    + (widths == null ? 0 : widths.hashCode())) + (fontFile == null ? 0 : fontFile.hashCode()))
                    + (baseEncoding == null ? 0 : baseEncoding.hashCode())) + (firstCharDescriptor == null ? 0 : firstCharDescriptor.hashCode()))
                    + (symbolDescriptor == null ? 0 : symbolDescriptor.hashCode());
        }
        return cachedHash;
    }
}
