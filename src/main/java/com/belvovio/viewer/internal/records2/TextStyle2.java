/*
 * Holds one run of styled text as a typed record with kind code 27. It keeps the text and a char
 * array, a start and length, four boolean flags, a size, a font name, a charset, a font color and
 * an ArgbColor effects value. The DateTime font color and the ArgbColor effects are copied on
 * every get and set, but the char array is shared by reference. Equality requires the exact
 * runtime type and compares all thirteen values, and the hash mixes in the same thirteen, so the
 * record id affects neither.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.core.api.notes.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;

public class TextStyle2 extends TypedRecord<ObjectId> {
    /**
     * Starts as a new DateTime, so the getter works before any setter call. The setter copies its
     * argument, so a null argument throws NullPointerException.
     */
    private DateTime fontColor = new DateTime();
    public DateTime getFontColor() { return this.fontColor.copy(); }
    public TextStyle2 setFontColor(DateTime fontColor) {
        this.fontColor = fontColor.copy();
        return this; 
    }

    private String text;
    public String getText() { return this.text; }
    public TextStyle2 setText(String text) {
        this.text = text;
        return this; 
    }

    private int start;
    public int getStart() { return this.start; }
    public TextStyle2 setStart(int start) {
        this.start = start;
        return this; 
    }

    private int length;
    public int getLength() { return this.length; }
    public TextStyle2 setLength(int length) {
        this.length = length;
        return this; 
    }

    /**
     * Stored and returned as the same array reference. A caller that edits the returned array
     * changes this record and its hash.
     */
    private char[] chars;
    public char[] getChars() { return chars; }
    public TextStyle2 setChars(char[] chars) {
        this.chars = chars;
        return this; 
    }

    private boolean bold;
    public boolean isBold() { return this.bold; }
    public TextStyle2 setBold(boolean bold) {
        this.bold = bold;
        return this; 
    }

    private boolean italic;
    public boolean isItalic() { return this.italic; }
    public TextStyle2 setItalic(boolean italic) {
        this.italic = italic;
        return this; 
    }

    private boolean underline;
    public boolean isUnderline() { return this.underline; }
    public TextStyle2 setUnderline(boolean underline) {
        this.underline = underline;
        return this; 
    }

    private boolean strikeout;
    public boolean isStrikeout() { return this.strikeout; }
    public TextStyle2 setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
        return this; 
    }

    private int size;
    public int getSize() { return this.size; }
    public TextStyle2 setSize(int size) {
        this.size = size;
        return this; 
    }

    private String fontName;
    public String getFontName() { return this.fontName; }
    public TextStyle2 setFontName(String fontName) {
        this.fontName = fontName;
        return this; 
    }

    private int charset;
    public int getCharset() { return this.charset; }
    public TextStyle2 setCharset(int charset) {
        this.charset = charset;
        return this; 
    }

    /**
     * Starts as a new ArgbColor. Reads and writes go through copy(), so a null argument to the
     * setter throws NullPointerException.
     */
    private ArgbColor effects = new ArgbColor();
    public ArgbColor getEffects() { return this.effects.copy(); }
    public TextStyle2 setEffects(ArgbColor effects) {
        this.effects = effects.copy();
        return this; 
    }

    public TextStyle2(ObjectId id) {
        super(27, id);
    }

    /**
     * Returns true for the same reference and false for null. Otherwise it compares the fields in
     * order, stopping at the first mismatch. Strings go through StringUtils.stringEquals, booleans
     * through Boolean.areEqual, the char array through ObjectUtils.equals, and the two colors
     * through equals on fresh copies.
     */
    protected boolean isSameAs(TextStyle2 other) {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;

        return getFontColor().equals(other.getFontColor()) &&
            StringUtils.stringEquals(getText(), other.getText()) &&
            (getStart() == other.getStart()) &&
            (getLength() == other.getLength()) &&
            ObjectUtils.equals(getChars(), other.getChars()) &&
            Boolean.areEqual(isBold(), other.isBold()) &&
            Boolean.areEqual(isItalic(), other.isItalic()) &&
            Boolean.areEqual(isUnderline(), other.isUnderline()) &&
            Boolean.areEqual(isStrikeout(), other.isStrikeout()) &&
            (getSize() == other.getSize()) &&
            StringUtils.stringEquals(getFontName(), other.getFontName()) &&
            (getCharset() == other.getCharset()) &&
            getEffects().equals(other.getEffects());
    }

    @Override 
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        // Requires the exact runtime class, so a subclass instance never equals a TextStyle2.
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) return false;

        return this.isSameAs((TextStyle2)obj);
    }

    @Override 
    public int hashCode() {
        // Builds the hash as a running multiply-by-397 then XOR over all thirteen fields, with
        // null text, chars or font name adding 0. For a font color hash of 1, null text and start
        // 5, the steps give 1, then 1*397^0 = 397, then 397*397^5 = 157609^5 = 157612.
        final int prime = 397;
        int result = getFontColor().hashCode();
        result = (result * prime) ^ (getText() != null ? getText().hashCode() : 0);
        result = (result * prime) ^ (getStart());
        result = (result * prime) ^ (getLength());
        // The char array is hashed through SystemArray.wrapVector rather than the array's own
        // identity-based hashCode.
        result = (result * prime) ^ (getChars() != null ? SystemArray.wrapVector(getChars()).hashCode() : 0);
        result = (result * prime) ^ (Boolean.toInt32(isBold()));
        result = (result * prime) ^ (Boolean.toInt32(isItalic()));
        result = (result * prime) ^ (Boolean.toInt32(isUnderline()));
        result = (result * prime) ^ (Boolean.toInt32(isStrikeout()));
        result = (result * prime) ^ (getSize());
        result = (result * prime) ^ (getFontName() != null ? getFontName().hashCode() : 0);
        result = (result * prime) ^ (getCharset());
        result = (result * prime) ^ (getEffects().hashCode());
        return result;
    }
}
