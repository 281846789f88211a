/*
 * Describes how an outline label is drawn and worded: font, size, colour, bold and italic, indent,
 * padding and a format string. An optional level selects numbered output. getFormattedText fills
 * the format with the index rendered by a record that RecordFactory creates from the level, or
 * returns the format unchanged when no level is set. OutlineElement uses the formatted text to
 * measure and place bullets. equals and hashCode cover the same ten fields, so styles with equal
 * settings compare and hash alike.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.BoolUtils;
import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.flags.TypeCast;

public class TextStyle {
    private DateTime fontSettings;
    private String font;
    /**
     * Null means no numbering, which is the state left by the three-argument constructor.
     */
    private Byte level = null;
    private String format;
    private boolean bold;
    private boolean italic;
    private int size;
    private ArgbColor colorValue;
    private int indent;
    private int padding;

    /**
     * Builds an unnumbered style whose format is used as literal label text.
     */
    public TextStyle(String format, String font, int size) {
        this(font, size);
        setFormat(format);
    }

    /**
     * Builds a numbered style; the level is boxed into the nullable Byte field.
     */
    public TextStyle(String format, byte level, String font, int size) {
        this(font, size);
        setFormat(format);
        setLevel(level);
    }

    /**
     * Shared setup for both public constructors: default font settings and the default system
     * colour.
     */
    private TextStyle(String font, int size) {
        fontSettings = new DateTime();
        colorValue = new ArgbColor();

        setFontSettingsInternal(DateTime.getDefaultValue());
        setFont(font);
        setSize(size);
        setColorValueInternal(SystemColors.getDefaultColor());
    }

    DateTime getFontSettingsInternal() {
        return fontSettings.copy();
    }

    void setFontSettingsInternal(DateTime value) {
        fontSettings = value.copy();
    }

    public String getFont() {
        return font;
    }

    public void setFont(String value) {
        font = value;
    }

    public Byte getLevel() {
        return level;
    }

    public void setLevel(Byte value) {
        level = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        format = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    ArgbColor getColorValueInternal() {
        return colorValue.copy();
    }

    void setColorValueInternal(ArgbColor value) {
        colorValue = value.copy();
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int value) {
        indent = value;
    }

    int getPadding() {
        return padding;
    }

    void setPadding(int value) {
        padding = value;
    }

    public String getFormattedText(int index) {
        // Example: with no level, a format of "•" returns "•" for every index. With a level, the
        // format's placeholder receives the index as rendered by the record.
        if (getLevel() == null) {
            return getFormat();
        } else {
            return StringUtils.format
                    (
                            CultureInfo2.getDefault(),
                            getFormat(),
                            RecordFactory.getInstance().createRecord(getLevel().byteValue()).formatNumber(index)
                    );
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Non-TextStyle arguments, for which the cast yields null, compare unequal.
        TextStyle val = TypeCast.cast(obj, TextStyle.class);
        if (val == null) return false;
        return equalsStyle(val);
    }

    public boolean equalsStyle(TextStyle other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        // The identity check only skips the field comparisons. Otherwise all ten fields must
        // match, with nulls compared through ObjectUtils.equals.
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        return ObjectUtils.equals(TypeCast.copyOf(getFontSettingsInternal()), TypeCast.copyOf(other.getFontSettingsInternal()))
                && ObjectUtils.equals(getFont(), other.getFont())
                && ObjectUtils.equals(TypeCast.copyOf(getLevel()), TypeCast.copyOf(other.getLevel()))
                && ObjectUtils.equals(getFormat(), other.getFormat())
                && ObjectUtils.equals(TypeCast.copyOf(Boolean.valueOf(isBold())), TypeCast.copyOf(Boolean.valueOf(other.isBold())))
                && ObjectUtils.equals(TypeCast.copyOf(Boolean.valueOf(isItalic())), TypeCast.copyOf(Boolean.valueOf(other.isItalic())))
                && ObjectUtils.equals(TypeCast.copyOf(Integer.valueOf(getSize())), TypeCast.copyOf(Integer.valueOf(other.getSize())))
                && ObjectUtils.equals(TypeCast.copyOf(getColorValueInternal()), TypeCast.copyOf(other.getColorValueInternal()))
                && ObjectUtils.equals(TypeCast.copyOf(Integer.valueOf(getIndent())), TypeCast.copyOf(Integer.valueOf(other.getIndent())))
                && ObjectUtils.equals(TypeCast.copyOf(Integer.valueOf(getPadding())), TypeCast.copyOf(Integer.valueOf(other.getPadding())));
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equalsStyle, in the same order, as hash = hash * 397 ^
        // field, treating null font, level and format as 0. Example: two fields f1 and f2 give f1
        // * 397 ^ f2, and int overflow simply wraps.
        return ((((((((getFontSettingsInternal().hashCode() * 397 ^ ((getFont() != null) ? getFont().hashCode() : 0)) * 397
                ^ ((getLevel() != null) ? getLevel().hashCode() : 0)) * 397 ^ ((getFormat() != null) ? getFormat().hashCode() : 0))
                * 397 ^ BoolUtils.toInt32(isBold())) * 397
                ^ BoolUtils.toInt32(isItalic())) * 397
                ^ IntUtils.identity(getSize())) * 397 ^ getColorValueInternal().hashCode()) * 397
                ^ IntUtils.identity(getIndent())) * 397
                ^ IntUtils.identity(getPadding());
    }
}
