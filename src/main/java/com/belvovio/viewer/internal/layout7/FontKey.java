/*
 * Value key for a font request, compared field by field. Two keys are equal when all of these
 * agree: the special-symbol flag derived from the charset, the character code, the name, the
 * family, the symbolic, visible and fixed flags, and the mutable marked flag. isAscii is stored
 * but takes part in neither equals nor hashCode.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class FontKey {

    FontKey(int charset, int charCode, String fontName, String fontFamily, boolean isSymbolic, boolean isAscii, boolean isVisible, boolean isFixed) {
        // Only the result of this comparison is kept, so all charsets other than 12803 look the
        // same to this key.
        isSpecialSymbol = charset == 12803;
        this.charCode = charCode;
        this.fontName = fontName;
        this.fontFamily = fontFamily;
        this.isSymbolic = isSymbolic;
        this.isAscii = isAscii;
        this.isVisible = isVisible;
        this.isFixed = isFixed;
    }

    final boolean getMarked() {
        return marked;
    }

    /**
     * marked feeds both equals and hashCode, so changing it on a key already held in a hash-based
     * collection breaks lookups for that key.
     */
    final void setMarked(boolean value) {
        marked = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof FontKey))
            return false;

        if (this == obj)
            return true;

        FontKey other = (FontKey) obj;
        return isSpecialSymbol == other.isSpecialSymbol
                && charCode == other.charCode
                && isSymbolic == other.isSymbolic
                && StringUtil.areEqual(other.fontName, fontName)
                && StringUtil.areEqual(other.fontFamily, fontFamily)
                && isVisible == other.isVisible
                && isFixed == other.isFixed
                && marked == other.marked;
    }

    @Override
    public final int hashCode() {
        // Folds in each compared field, in the same order as equals, by multiplying by 397 and
        // XOR-ing the next field's hash. A null name or family contributes 0.
        int hash = HashUtils.hashOf(isSpecialSymbol);
        hash = hash * 397 ^ charCode;
        hash = hash * 397 ^ HashUtils.hashOf(isSymbolic);
        hash = hash * 397 ^ (fontName != null ? fontName.hashCode() : 0);
        hash = hash * 397 ^ (fontFamily != null ? fontFamily.hashCode() : 0);
        hash = hash * 397 ^ HashUtils.hashOf(isVisible);
        hash = hash * 397 ^ HashUtils.hashOf(isFixed);
        hash = hash * 397 ^ HashUtils.hashOf(marked);
        return hash;
    }

    boolean isSpecialSymbol;
    int charCode;
    boolean isSymbolic;
    String fontName;
    String fontFamily;
    boolean isVisible;
    boolean isFixed;
    boolean isAscii;
    private boolean marked;
}
