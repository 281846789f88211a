/*
 * Measures text for one spreadsheet cell by reporting how wide its text may run and by filling the
 * normalMetrics and boldMetrics fields inherited from TextMeasurer2. getAvailableWidth looks up
 * the merged area at the cell's row and column, falls back to the single column width, and caches
 * the result so the lookup runs once per instance. isBoldLayout, initNormalMetrics and
 * initBoldMetrics compare the cell's font, or its parent style's font, with the workbook default
 * style's font. When family and style match, the two specs share one loaded font. A fixed cell
 * takes its bold metrics from the normal ones.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.spreadsheet.engine.core.system.runtime.StringUtils;

class ColumnWidthCell extends TextMeasurer2 {
    private int row, column;
    private CellGrid owner;
    private CellStyle cell;
    /**
     * When set, bold metrics are never built on their own: isBoldLayout answers true before any
     * metrics exist, and initBoldMetrics makes boldMetrics the same object as normalMetrics.
     */
    private boolean isFixed;

    public ColumnWidthCell(CellGrid owner, int row, int column, CellStyle cell, boolean isFixed) {
        super(false);
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.cell = cell;
        this.isFixed = isFixed;
    }

    /**
     * Negative means not yet computed. A computed width of zero still counts as cached, so the
     * area lookup is not repeated.
     */
    private double cachedWidth = -1d;

    @Override
    public double getAvailableWidth() {
        if(cachedWidth < 0d) {
            CellArea area = owner.cells.findArea(row, column);
            if (area.isEmpty()) {
                // Without a merged area, only cells whose number format id is 1286 may run into
                // the following columns; every other format is held to its own column width.
                if(cell.getNumFmtId() != 1286) {
                    cachedWidth = owner.columnWidth(column);
                    return cachedWidth;
                }
                // Asks the grid for the next change index in this row, searching from the column
                // to the right up to 16383. If that index is the very next column, the cell covers
                // only itself. For example, column 4 and a result of 7 pass 4 and 6 to
                // computeWidth.
                int endColumn = owner.nextChangeIndex(row, column + 1, 16383);
                if (endColumn - 1 == column) {
                    cachedWidth = owner.columnWidth(column);
                    return cachedWidth;
                }
                computeWidth(column, endColumn - 1);
            } else {
                computeWidth(area.startRow, area.endRow);
            }
        }
        return cachedWidth;
    }

    /**
     * Overwrites the cache with the grid's summed width for the two indexes given, so later calls
     * return it directly.
     */
    private void computeWidth(int startColumn, int endColumn) {
        cachedWidth = owner.widthCalc.sumWidth(startColumn, endColumn);
    }

    @Override
    protected int lookupIndex(String plainText) {
        // Cells using the default font skip the inherited lookup, so their text content is never
        // consulted.
        if(cell.usesDefaultFont()) {
            return 11;
        }
        return super.lookupIndex(plainText);
    }

    /**
     * Returns true when bold text can be measured with the normal metrics. On a call with
     * normalMetrics unset, the early true returns leave both specs unset, so the same checks run
     * again on the next call. These cover a fixed cell, a cell with no font of its own, a parent
     * that is missing or is the default style, and a font identical to the default. Otherwise both
     * specs are built here and false is returned. Once normalMetrics exists, boldMetrics is filled
     * in if needed and the two specs are compared.
     */
    @Override
    protected boolean isBoldLayout() {
        //-- Step 1. If the normal metrics have not been assigned yet, then
        if (normalMetrics == null) {
            //------ a. If cell is fixed, then
            if (isFixed) {
                return true;
            }

            //------ b. Get default and cell styles
            CellStyle defaultStyles = owner.getContext().getStyles().getDefaultStyle();
            FontInfo3 defaultCellStyle = defaultStyles.getFont();
            FontInfo3 fontStyle = this.cell.getFontInfo();
            if (fontStyle == null) {
                CellStyle cellStyle = this.cell.getParentStyle();
                // A parent that is the default style adds nothing beyond the default font, so the
                // cell counts as plain.
                if (cellStyle == null || cellStyle == defaultStyles) {
                    return true;
                }
                fontStyle = cellStyle.getFontInfo();
                if (fontStyle == null) {
                    return true;
                }
            }

            //------ c. If normal and cell fonts match, then
            if (fontStyle.getStyle() == defaultCellStyle.getStyle() &&
                    StringUtils.isSameName(fontStyle.getName(), defaultCellStyle.getName())) {
                //---- i. If font sizes also match, then
                if (fontStyle.getSize() == defaultCellStyle.getSize()) {
                    return true;
                }
                //---- ii. Both specifications share the loaded font
                normalMetrics = new FontSpec2(defaultCellStyle.getName(), defaultCellStyle.getSize(), defaultCellStyle.getStyle(),
                        BitmapDecoder.loadFont(defaultCellStyle.getName(), defaultCellStyle.getStyle()));
                computeNormalWidth();

                // The bold spec reuses the font object just loaded for the normal spec and differs
                // only in size.
                boldMetrics = new FontSpec2(fontStyle.getName(), fontStyle.getSize(), fontStyle.getStyle(),
                        normalMetrics.getCachedFont());
                computeBoldWidth();
                return false;
            }

            //------ d. Initialize normal font specification
            normalMetrics = new FontSpec2(defaultCellStyle.getName(), defaultCellStyle.getSize(), defaultCellStyle.getStyle(),
                    true, null);
            computeNormalWidth();

            //------ e. Initialize bold font specification
            boldMetrics = new FontSpec2(fontStyle.getName(), fontStyle.getSize(), fontStyle.getStyle(),
                    true, null);
            computeBoldWidth();

            return false;
        }

        //-- Step 2. If metrics for bold have not yet been initialized, then
        if (boldMetrics == null) {
            //------ a. If cell is fixed, then
            if (isFixed) {
                return true;
            }

            //------ b. Initialize bold metrics
            initBoldMetrics();
        }

        //-- Step 3. Both metrics have been assigned, return whether they are the same
        return normalMetrics.isSameFont(boldMetrics);
    }

    /**
     * Builds normalMetrics from the default style's font and reuses what boldMetrics already
     * holds. It takes the same spec object when family, style and size all match, or that spec's
     * cached font when only the size differs and the font is loaded. In every other case a fresh
     * spec is created.
     */
    @Override
    protected void initNormalMetrics() {
        FontInfo3 defaultStyles = owner.getContext().getStyles().getDefaultStyle().getFont();
        if (boldMetrics != null &&
                boldMetrics.getStyle() == defaultStyles.getStyle() &&
                StringUtils.isSameName(boldMetrics.getFamilyName(), defaultStyles.getName()))
        {
            if (boldMetrics.getSize() == defaultStyles.getSize()) {
                // Both fields now refer to one spec object.
                normalMetrics = boldMetrics;
                computeNormalWidth();
                return;
            }
            if (boldMetrics.getCachedFont() != null) {
                normalMetrics = new FontSpec2(defaultStyles.getName(), defaultStyles.getSize(), defaultStyles.getStyle(),
                        boldMetrics.getCachedFont());
                computeNormalWidth();
                return;
            }
        }

        normalMetrics = new FontSpec2(defaultStyles.getName(), defaultStyles.getSize(), defaultStyles.getStyle(),
                true, null);
        computeNormalWidth();
    }

    /**
     * Builds boldMetrics from the cell's font, or from its parent style's font when the cell has
     * none. When there is nothing distinct to measure, boldMetrics becomes the same object as
     * normalMetrics, and normalMetrics is created first if it is missing. That happens for a fixed
     * cell, a missing or default parent, a parent without a font, or a font identical to the
     * default.
     */
    @Override
    protected void initBoldMetrics() {
        if (isFixed) {
            if (normalMetrics == null) {
                initNormalMetrics();
            }
            boldMetrics = normalMetrics;
            computeBoldWidth();
            return;
        }
        CellStyle defaultCellStyle = owner.getContext().getStyles().getDefaultStyle();
        FontInfo3 defaultStyles = defaultCellStyle.getFont();
        FontInfo3 fontStyle = this.cell.getFontInfo();
        if (fontStyle == null) {
            CellStyle cellStyle = this.cell.getParentStyle();
            if (cellStyle == null || cellStyle == defaultCellStyle || cellStyle.getFontInfo() == null) {
                if (normalMetrics == null) {
                    initNormalMetrics();
                }
                boldMetrics = normalMetrics;
                computeBoldWidth();
                return;
            }
            fontStyle = cellStyle.getFontInfo();
        }

        if (fontStyle.getStyle() == defaultStyles.getStyle() &&
                StringUtils.isSameName(fontStyle.getName(), defaultStyles.getName())) {
            if (fontStyle.getSize() == defaultStyles.getSize()) {
                if (normalMetrics == null) {
                    initNormalMetrics();
                }
                boldMetrics = normalMetrics;
                computeBoldWidth();
                return;
            }
            // A size-only difference rebuilds normalMetrics even if it already exists, so that
            // both specs share the one font loaded here.
            normalMetrics = new FontSpec2(defaultStyles.getName(), defaultStyles.getSize(), defaultStyles.getStyle(),
                    BitmapDecoder.loadFont(defaultStyles.getName(), defaultStyles.getStyle()));
            computeNormalWidth();

            boldMetrics = new FontSpec2(fontStyle.getName(), fontStyle.getSize(), fontStyle.getStyle(),
                    normalMetrics.getCachedFont());
            computeBoldWidth();
            return;
        }
        // Family or style differs: an existing normal spec is kept and only the bold spec is built
        // fresh.
        if (normalMetrics == null) {
            normalMetrics = new FontSpec2(defaultStyles.getName(), defaultStyles.getSize(), defaultStyles.getStyle(),
                    true, null);
            computeNormalWidth();
        }
        boldMetrics = new FontSpec2(fontStyle.getName(), fontStyle.getSize(), fontStyle.getStyle(),
                true, null);
        computeBoldWidth();
    }
}
