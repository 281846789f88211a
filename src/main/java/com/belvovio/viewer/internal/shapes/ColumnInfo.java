/*
 * Keeps one worksheet column's width, style index and packed flag byte, and converts them to and
 * from the binary column record, cell styles and another sheet's units. Width changes go through
 * setWidth, which also resets the hidden, best-fit and custom-width bits, so code that copies
 * flags does it after any width change. Style indices refer to the owning worksheet's workbook,
 * where -1 and 15 both resolve to the default style. Copies between workbooks register the style
 * again so that the stored index is valid in the target workbook.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.binary.ByteConverter2;
import java.util.HashMap;

public class ColumnInfo {
    private Worksheet2 worksheet;
    private short index;
    /**
     * -1 means the column has no style of its own; getStyle, hasStyle and buildStyle treat 15 the
     * same way.
     */
    private int styleIndex = -1;
    double width;
    // bits 0-3: outline level, 0x10: collapsed, 0x20: hidden, 0x40: best fit, 0x80: custom width
    private byte flags = -128;

    ColumnInfo(int index, Worksheet2 worksheet, double width) {
        this.index = (short) index;
        this.worksheet = worksheet;
        this.width = width;
    }

    ColumnInfo(int index, Worksheet2 worksheet, double width, ColumnInfo other) {
        this.index = (short) index;
        this.worksheet = worksheet;
        this.width = width;
        // The template's width, style and flags are taken only when it sits at or left of the new
        // column.
        if (other != null && other.getIndex() <= index) {
            copyFrom(other);
        }
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = (short) value;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
        // Double.MIN_VALUE is the smallest positive double, so only a zero or negative width marks
        // the column hidden.
        if (width < Double.MIN_VALUE) {
            setHidden(true);
        } else {
            setHidden(false);
        }
        setBestFit(false);
        setCustomWidth(false);
    }

    int getVisibleCharWidth(boolean b) {
        return isHiddenFlag() ? 0 : getCharWidth();
    }

    /**
     * Scales between this sheet and the source sheet before setCharWidth halves for gridlines.
     * Trace with rounded value r: a source with gridlines reports 2r, and a target without
     * gridlines halves it to r. A source without gridlines reports r, which is doubled to 2r for a
     * target with gridlines and halved back to r by setCharWidth.
     */
    void setCharWidthFor(Worksheet2 targetSheet, int charWidth) {
        if (worksheet.isShowGridlines()) {
            if (!targetSheet.isShowGridlines()) {
                charWidth <<= 1;
            }
        } else {
            if (targetSheet.isShowGridlines()) {
                charWidth >>= 1;
            }
        }
        setCharWidth(charWidth);
    }

    int getCharWidth() {
        int charWidth = ScaleMath.roundedScale(width, worksheet.workbook);
        // setCharWidth halves on the same condition, so the two methods invert each other up to
        // rounding.
        if (worksheet.isShowGridlines()) {
            charWidth <<= 1;
        }
        return charWidth;
    }

    void setCharWidth(int charWidth) {
        double scaledWidth;
        if (worksheet.isShowGridlines()) {
            scaledWidth = charWidth >> 1;
        } else {
            scaledWidth = charWidth;
        }
        setWidth(ScaleMath.toFraction(scaledWidth, worksheet.workbook));
    }

    byte getOutlineLevel() {
        return (byte) (flags & 15);
    }

    void setOutlineLevel(byte outlineLevel) {
        // 240 clears the low four bits. A level above 15 would spill into the flag bits, and
        // readRecord passes at most 7.
        flags &= 240;
        flags |= outlineLevel;
    }

    int getStyleIndex() {
        return styleIndex;
    }

    void setStyleIndex(int value) {
        styleIndex = value;
    }

    public boolean isHidden() {
        return isHiddenFlag();
    }

    public void setHiddenState(boolean isHidden) {
        setHidden(isHidden);
        setBestFit(false);
        setCustomWidth(false);
        // Unhiding a zero-width column would leave it invisible, so it falls back to the sheet's
        // standard width.
        if (!isHidden && width == 0.0) {
            width = worksheet.getCells().getColumns().getStandardWidth();
        }
    }

    boolean isHiddenFlag() {
        return (flags & 32) != 0;
    }

    void setHidden(boolean b) {
        if (!b) {
            flags &= 223;
        } else {
            flags |= 32;
        }
    }

    void copyFrom(ColumnInfo other) {
        width = other.width;
        styleIndex = other.styleIndex;
        flags = other.flags;
        // An index from another workbook is meaningless here, so the resolved source style is
        // added to this workbook.
        if (other.worksheet.workbook != worksheet.workbook) {
            styleIndex = worksheet.workbook.addStyle(other.getStyle());
        }
    }

    void copyFromWithContext(ColumnInfo source, CopyContext copyContext) {
        index = source.index;
        width = source.width;
        styleIndex = source.styleIndex;
        // A source index of -1 skips style remapping and keeps the raw source style index.
        if (source.index != -1) {
            if (copyContext.keepsStyleIndices() || worksheet.workbook == source.worksheet.workbook) {
                styleIndex = source.styleIndex;
            } else {
                // styleIndexMap memoizes source-to-target indices so each distinct source style is
                // added to the target workbook once.
                if (copyContext.styleIndexMap.get(source.styleIndex) != null) {
                    styleIndex = (Integer) copyContext.styleIndexMap.get(source.styleIndex);
                } else {
                    int sourceStyleIndex = source.styleIndex;
                    CellStyle cellStyle = source.getStyle();
                    if (cellStyle == null) {
                        styleIndex = -1;
                    } else {
                        styleIndex = worksheet.workbook.addStyle(cellStyle);
                    }
                    // The mapping is stored even when the result is -1, so later columns with that
                    // source index reuse it.
                    copyContext.styleIndexMap.put(sourceStyleIndex, styleIndex);
                }
            }
        } else {
            index = -1;
        }
        if (copyContext == null || !copyContext.preserveWidth) {
            setCharWidthFor(source.worksheet, source.getCharWidth());
        }
        // Copied last because setCharWidthFor ends in setWidth, which rewrites the hidden,
        // best-fit and custom-width bits.
        flags = source.flags;
    }

    boolean isSameAs(ColumnInfo other) {
        // With a tolerance of Double.MIN_VALUE, widths must be equal or differ by only the
        // smallest possible amount.
        return styleIndex == other.styleIndex && flags == other.flags && (Math.abs(width - other.width) <= Double.MIN_VALUE);
    }

    public boolean hasStyle() {
        return styleIndex != -1 && styleIndex != 15;
    }

    boolean hasSameStyle(ColumnInfo columnInfo) {
        if (columnInfo == null) {
            // With no other column, the styles match only when this column uses the default style.
            return styleIndex == -1 || styleIndex == 15;
        } else {
            return getStyle().equals(columnInfo.getStyle());
        }
    }

    void readRecord(byte[] data) {
        int value = ByteConverter2.toInt16(data, 4);
        // The raw value is in 1/256 units and is rounded to hundredths. For instance, raw 2560
        // with a ratio of 128 gives floor(2432 / 2.56 + 0.5) / 100 = 9.5.
        width = Math.floor(((value & 65535) - ScaleMath.computeRatio256(worksheet.workbook)) / 2.56 + 0.5) / 100.0;
        if (width < 1) {
            // Narrow columns use a proportional formula over 256 plus the ratio instead of
            // subtracting the ratio.
            width = (int) (((value & 65535) * 100.0 / (256 + ScaleMath.computeRatio256(worksheet.workbook)) + 0.5)) / 100.0;
        }
        styleIndex = ByteConverter2.toInt16(data, 6) & 65535;
        // 0xFFFF means no style, and an index past the workbook's style count falls back to the
        // default 15.
        if (styleIndex == 65535) {
            styleIndex = -1;
        } else {
            if (styleIndex >= worksheet.workbook.getStyles().getCount()) {
                styleIndex = 15;
            }
        }
        // Byte 9 holds the outline level in bits 0 to 2 and collapsed in bit 4. Byte 8 holds
        // hidden, an inverted custom-width bit and best fit. Hidden and collapsed are only ever
        // set here, never cleared.
        setOutlineLevel((byte) (data[9] & 255 & 7));
        if ((data[8] & 255 & 1) != 0) {
            setHidden(true);
        }
        setCustomWidth((data[8] & 255 & 2) == 0);
        setBestFit((data[8] & 255 & 4) != 0);
        if ((data[9] & 255 & 16) != 0) {
            setCollapsed(true);
        }
    }

    void applyStyle(CellStyle cellStyle, FlagSet flagSet) {
        CellGrid cells = worksheet.getCells();
        worksheet.getCells().getRows();
        cells.prepare();
        // Full replacement: the column takes the new style and every existing cell in the column
        // gets the same index.
        if (flagSet.isAll()) {
            setStyle(cellStyle);
            for (int i = 0; i < cells.getRows().getCount(); i++) {
                Row row = cells.getRows().getByIndex(i);
                Cell2 cell = row.getCell(index);
                if (cell != null) {
                    cell.setStyleIndex(styleIndex);
                } else {
                    // A missing cell is created only in a styled row.
                    if (row.isStyled()) {
                        row.getOrCreateCell(index).setStyleIndex(styleIndex);
                    }
                }
            }
        } else {
            // Maps each cell's original style index to its merged index, so cells sharing a style
            // are merged once.
            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            int num = 0;
            CellStyle cellStyle2 = null;
            for (int j = 0; j < cells.getRows().getCount(); j++) {
                Row row = cells.getRows().getByIndex(j);
                Cell2 cell = row.getCell(index);
                if (cell == null) {
                    if (row.isStyled()) {
                        cell = row.getOrCreateCell(index);
                    }
                }
                if (cell != null) {
                    int mapKey = cell.getStyleIndex();
                    if (map.get(mapKey) != null) {
                        cell.setStyleIndex(map.get(mapKey));
                    } else {
                        CellStyle style = cell.getStyle();
                        StyleCopier.copy(cellStyle, style, flagSet);
                        cell.setStyle(style);
                        map.put(mapKey, cell.getResolvedStyleIndex());
                    }
                }
            }
            num = styleIndex;
            // The column's own style is merged the same way, starting from its current style or
            // the default.
            CellStyle cellStyle3 = buildStyle();
            StyleCopier.copy(cellStyle, cellStyle3, flagSet);
            setStyle(cellStyle3);
        }
    }

    public CellStyle buildStyle() {
        CellStyle buildStyle = new CellStyle(worksheet.workbook);
        buildStyle.loadFrom(worksheet.workbook, styleIndex == -1 ? 15 : styleIndex);
        return buildStyle;
    }

    public void setStyle(CellStyle cellStyle) {
        styleIndex = worksheet.workbook.addStyle(cellStyle);
    }

    CellStyle getStyle() {
        return styleIndex == -1 || styleIndex == 15 ? worksheet.workbook.getDefaultStyle() : worksheet.workbook.getStyles().get(styleIndex);
    }

    public boolean isCollapsed() {
        return (flags & 16) != 0;
    }

    public void setCollapsed(boolean b) {
        if (b) {
            flags |= 16;
        } else {
            flags &= 239;
        }
    }

    boolean isBestFit() {
        return (flags & 255 & 64) != 0;
    }

    void setBestFit(boolean b) {
        if (b) {
            flags |= 64;
        } else {
            flags &= 191;
        }
    }

    boolean isCustomWidth() {
        return (flags & 255 & 128) != 0;
    }

    void setCustomWidth(boolean b) {
        if (b) {
            flags |= 128;
        } else {
            flags &= 63;
        }
    }

    boolean isNonDefault() {
        // Flags equal to 128 mean only custom width is set, which is the initial state.
        return hasStyle() || (flags & 255) != 128 || width != worksheet.getCells().getColumns().getStandardWidth();
    }
}
