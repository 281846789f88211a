/*
 * Holds one column's width settings: a preferred-width format, an integer width, an insets range
 * and a flag. The cell constructor reads the cell's format, sets the flag when its mode is 2,
 * normalizes the preferred width, stores the measured content width as the insets minimum, and
 * validates the width through setWidth. The other two constructors build from explicit values
 * instead. Equality and hashing use format, width and insets, but not the flag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ColumnSpec {
    private boolean flag;
    private PreferredWidth format;
    private int width;
    private ThicknessRange insets;

    ColumnSpec(CellNode cell) {
        if (cell == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: cell");
        }

        cell.getCellFormat();
        insets = new ThicknessRange();

        flag = cell.getCellFormat().getMode() == 2;
        format = normalizeFormat(cell.getCellFormat().getPreferredWidth());

        // The stored minimum is the content width plus 20, and getPaddingLeft later reads this
        // same value back.
        insets.setMinValue(measureWidth(cell));
        setWidth(cell.getCellFormat().getWidthValue());
    }

    ColumnSpec(int width, PreferredWidth format, ThicknessRange insets) {
        this(width, format);

        this.insets = new ThicknessRange(insets);
    }

    ColumnSpec(int width, PreferredWidth format) {
        if (format == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: width");
        }

        this.format = normalizeFormat(format);
        this.insets = new ThicknessRange();
        setWidth(width);

        // A negative width has already thrown in setWidth, so only a width of zero gets here; a
        // positive raw format value then raises the width to 1. The check uses the raw value of
        // the format passed in, not the normalized one.
        if (format.getRawValue() > 0 && width <= 0) {
            setWidth(1);
        }
    }

    // Clamps negative values to zero and pixel values to at least one
    private static PreferredWidth normalizeFormat(PreferredWidth format) {
        int rawValue = format.getRawValue();

        // The cast keeps only the low 16 bits, so a raw value of 70000 becomes 4464. It then
        // differs from rawValue, and a new format is built.
        short newValue = (short) rawValue;
        if (newValue < 0) {
            newValue = (short) 0;
        }

        if (format.isPixels() && newValue == 0) {
            newValue = (short) 1;
        }

        // The same instance is returned when nothing changed. A raw value of -5 becomes 0, and a
        // pixel format at 0 becomes 1; both cases create a new format of the same type.
        if (newValue == rawValue) {
            return format;
        }

        return PreferredWidth.createOfType(format.getType(), newValue);
    }

    /**
     * The flag is left out, so two specs that differ only in their flag are equal.
     */
    private boolean sameAs(ColumnSpec other) {
        return ArchiveUtil.objectEquals(this.format, other.format) &&
                this.width == other.width &&
                this.insets.equals(other.insets);
    }

    @Override
    public final boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) return false;
        if (ArchiveUtil.referenceEquals(this, obj)) return true;
        if (obj.getClass() != getClass()) return false;
        return sameAs((ColumnSpec) obj);
    }

    @Override
    public final int hashCode() {
        // The format is null-checked because setFormat accepts any value. Each step multiplies by
        // 397 and XORs in the next field.
        return ((((this.format != null ? this.format.hashCode() : 0) * 397) ^ this.width) * 397) ^ this.insets.hashCode();
    }

    final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        // Zero is allowed; only negative widths are rejected.
        if (value < 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        this.width = value;
    }

    final PreferredWidth getFormat() {
        return format;
    }

    final void setFormat(PreferredWidth value) {
        this.format = value;
    }

    /**
     * A non-pixel format yields no offset.
     */
    final int getFormatOffset() {
        return this.format.isPixels()
                ? this.format.getPixelValue()
                : 0;
    }

    /**
     * The three padding getters read the minimum, maximum and limit of the same insets range.
     */
    final int getPaddingLeft() {
        return this.insets.getMinValue();
    }

    final int getPaddingTop() {
        return this.insets.getMaxValue();
    }

    final int getPaddingRight() {
        return this.insets.getLimit();
    }

    final ThicknessRange getInsets() {
        return insets;
    }

    final boolean isFlag() {
        return flag;
    }

    final void setFlag(boolean flag) {
        this.flag = flag;
    }

    private static int measureWidth(CellNode cell) {
        return NodeHelper.measureContentWidth(cell) + 20;
    }
}
