/*
 * Holds a font name with its raw data, type, a packed flags value and per-style font data.
 * addFontData fills three maps keyed by style index in step: TrueType bytes, EOT bytes, and a key
 * made from a SHA-512 hash of the TrueType bytes. getFontNameAt reads that key back. Family class
 * and pitch are both unpacked from the single flags int.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.sha512.Sha512Hasher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;

import java.util.Iterator;

/**
 * Represents an embedded font.
 */
class EmbeddedFont implements FontInfo3 {
    //embedded font
    private final FontInfo3 font;
    //font type
    private final byte fontType;
    //raw font data
    private final byte[] fontData;
    //font flags
    private final int flags;
    //true type font data for each type of font in the family
    private final ICollectionWrapper<Integer, byte[]> trueTypeDataMap = new Dictionary2<Integer, byte[]>();
    //EOT font data for each font type in family
    private final ICollectionWrapper<Integer, byte[]> eotDataMap = new Dictionary2<Integer, byte[]>();
    //font key value strings
    private final ICollectionWrapper<Integer, String> fontNames = new Dictionary2<Integer, String>();
    private final boolean embeddable;

    //Gets font type.
    public final byte getFontType() {
        return fontType;
    }

    //Gets font family.
    public final int getFamilyClass() {
        // The family is the flags value shifted right by four bits, and anything above 5 is
        // reported as 0, so flags 0x32 give 3 while 0x72 give 0.
        int famiy = flags >> 4;
        return famiy > 5 ? 0 : famiy;
    }

    final public int getPitch() {
        // Uses only the low four bits: 0 to 2 pass through, 8 becomes 1, and every other value
        // above 2 becomes 0, so 0x32 gives 2, 0x18 gives 1 and 0x15 gives 0.
        int pitch = flags & 0x0F;
        return pitch > 2 ? pitch == 8 ? 1 : 0 : pitch;
    }

    @Override
    public final String getFontName() {
        return font.getFontName();
    }

    @Override
    public final String getLocalizedName(FormatProvider formatProvider) {
        return font.getLocalizedName(formatProvider);
    }

    public EmbeddedFont(String fontName, byte fontType,
                        byte[] fontData, int pitch, boolean embeddable) {
        font = new FontSpec3(fontName);
        this.fontType = fontType;
        this.fontData = fontData;
        // The constructor's pitch argument is stored whole as the flags, and both getFamilyClass
        // and getPitch decode from it.
        flags = pitch;
        this.embeddable = embeddable;
    }

    /**
     * Adds font data for the given style index unless data for that index is already present.
     */
    public final void addFontData(int styleIndex, byte[] trueTypeData, byte[] eotData) {
        // Both arrays are checked before any map is touched, so a null argument leaves all three
        // maps unchanged.
        if (trueTypeData == null) {
            throw new ArgumentNullException3("trueTypeData");
        }
        if (eotData == null) {
            throw new ArgumentNullException3("eotData");
        }

        // Only the TrueType map is consulted. The first call for a style index wins and later
        // calls with that index are ignored, which keeps the three maps keyed alike.
        if (!trueTypeDataMap.containsKey(styleIndex)) {
            trueTypeDataMap.addItem(styleIndex, trueTypeData);
            eotDataMap.addItem(styleIndex, eotData);
            fontNames.addItem(styleIndex, computeFontKey(trueTypeData));
        }
    }

    /**
     * Computes a font key from the hash of the TrueType data.
     */
    private String computeFontKey(byte[] trueTypeData) {
        Sha512Hasher hashAlgorithm = new Sha512Hasher();
        try {
            // The key is the Base64 text of the SHA-512 digest, so equal TrueType data yields
            // equal keys; the hasher is disposed even when hashing throws.
            return ObjectConverter.toBase64String(hashAlgorithm.computeHash(trueTypeData));
        } finally {
            if (hashAlgorithm != null) {
                hashAlgorithm.dispose();
            }
        }
    }

    public final byte[] getFontData() {
        return fontData;
    }

    public final int getFlags() {
        return flags;
    }

    public final ICollectionWrapper<Integer, byte[]> getTrueTypeDataMap() {
        return trueTypeDataMap;
    }

    public final ICollectionWrapper<Integer, byte[]> getEotDataMap() {
        return eotDataMap;
    }

    public final boolean isEmbeddable() {
        return this.embeddable;
    }

    public final String getFontNameAt(int styleIndex) {
        // A name is returned only when TrueType data exists for the index; otherwise the result is
        // an empty string.
        if (trueTypeDataMap.containsKey(styleIndex)) {
            return fontNames.get_Item(styleIndex);
        }
        return "";
    }

    final void copyFontNamesFrom(EmbeddedFont srcFont) {
        // Adds every key and name pair of the source font to this font's names. The iterator is
        // disposed afterwards when it implements Disposable, even if adding throws.
        Iterator<KeyValuePair2<Integer, String>> enumerator = srcFont.fontNames.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2<Integer, String> keyValuePair = enumerator.next();
                fontNames.addItem(keyValuePair.getKey(), keyValuePair.getValue());
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
