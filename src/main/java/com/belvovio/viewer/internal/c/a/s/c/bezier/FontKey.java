/*
 * Value key built from a bounds rectangle, a bold flag, a font name, content text and three
 * integers: styleFlag, sizeIndex and alignment. equals and hashCode cover the same seven fields,
 * so keys can be matched or placed in hash-based collections. Each constructor sets the integers
 * in its own way, and the two that take no font name leave fontName null and set isBold true.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.vendor.library.core.system.arrays2.BooleanHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.text.support.UriHelper;

public class FontKey {
    private final RectangleF2 bounds = RectangleF2.EMPTY.copy();
    private final boolean isBold;
    private final int styleFlag;
    private final int sizeIndex;
    private final int alignment;
    private final String content;
    private String fontName;

    protected final boolean matches(FontKey other) {
    	
    	FontKey key = new FontKey(new RectangleF2(0,0, 20,20) , "test",  "test");
        // All seven fields must match; the bounds are compared against a copy of the other key's
        // rectangle.
        return bounds.equals(other.bounds.copy()) &&
                BooleanHelper.areEqual(isBold, other.isBold) &&
                StringUtil.equals(fontName, other.fontName) &&
                styleFlag == other.styleFlag &&
                sizeIndex == other.sizeIndex &&
                alignment == other.alignment &&
                StringUtil.equals(content, other.content);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Types must match exactly, so a subclass instance never equals a plain FontKey even when
        // its fields are the same.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return matches((FontKey) obj);
    }

    @Override
    public int hashCode() {
        // Folds each field in with a multiply by 397 and an XOR, letting int overflow wrap; every
        // field compared in matches is included, so equal keys get equal hashes.
        int hashCode = bounds.hashCode();
        hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(isBold);
        hashCode = (hashCode * 397) ^ (fontName != null ? fontName.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (content != null ? content.hashCode() : 0);
        hashCode = (hashCode * 397) ^ styleFlag;
        hashCode = (hashCode * 397) ^ sizeIndex;
        hashCode = (hashCode * 397) ^ alignment;
        return hashCode;
    }

    public FontKey(RectangleF2 bounds, String fontName, String content) {
        bounds.copyTo(this.bounds);
        this.content = content;

        // When UriHelper.hasFragment accepts the name, the key is bold and its first character is
        // dropped from the stored name; otherwise the name is kept as given and the key is not
        // bold.
        if (UriHelper.hasFragment(fontName)) {
            isBold = true;
            this.fontName = StringUtil.substring(fontName, 1);
        } else {
            isBold = false;
            this.fontName = fontName;
        }

        styleFlag = 0;
        sizeIndex = 0;
        alignment = -1;
    }

    /**
     * Marks the key with styleFlag 1 and stores the size as sizeIndex.
     */
    public FontKey(int fontSize, RectangleF2 bounds, String content) {
        this.content = content;
        styleFlag = 1;
        sizeIndex = fontSize;
        bounds.copyTo(this.bounds);

        isBold = true;
        alignment = -1;
    }

    /**
     * Uses styleFlag 1 and the fixed sizeIndex 7, so a size-7 key from the other constructor
     * differs from this one only in alignment, which that one leaves at -1.
     */
    public FontKey(RectangleF2 bounds, int contentAlignment, String content) {
        this.content = content;
        styleFlag = 1;
        sizeIndex = 7;
        bounds.copyTo(this.bounds);

        isBold = true;
        alignment = contentAlignment;
    }

    public final RectangleF2 getBounds() {
        return bounds;
    }

    public final boolean isBoldStyle() {
        return isBold;
    }

    public final String getFontName() {
        return fontName;
    }

    public final int getStyleFlag() {
        return styleFlag;
    }

    public final int getSizeIndex() {
        return sizeIndex;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final String getContent() {
        return content;
    }
}
