/*
 * Computes per-column extents and display text for layout nodes, cells and rows, and records each
 * column's text and style in a MeasureResult. The extent is built vertically: font size plus top
 * and bottom margins for one line, plus font size and 5 for each extra wrapped line. The
 * measureNodes, measureCells and measureRows entry points each pick a style source, then call
 * measureWidth for every column and keep the largest value. A positive columnWidth replaces
 * measurement for dirty columns, and the overloads without it pass Integer.MIN_VALUE.
 * splitAndMeasure works on its own and returns both a width and a height for multi-line text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.core.engine.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class ColumnWidthCalculator {
    /**
     * splitAndMeasure breaks text on each string in this array.
     */
    private static final String[] separators = new String[]{Platform.getPlatformName()};
    private Margins settings = new Margins();
    private final PageInfo measurer;
    private final TextMeasurer2 fontProvider;

    public ColumnWidthCalculator(TextMeasurer2 fontProvider, PageInfo measurer) {
        this.measurer = measurer;
        this.fontProvider = fontProvider;
        // Margins start from the uniform padding defaults. getSettings and setSettings both go
        // through copy().
        this.setSettings(PaddingDefaults.getUniformPadding2().copy());
    }

    private int measureNames(Cell4 row, VersionedList<ValueConverter3> columns, int columnWidth, MeasureResult result) {
        // The starting value is the larger of the default single-line extent
        // (PageInfo.defaultSize() plus top and bottom margins) and columnWidth.
        int maxWidth = MathHelper.max(TypeHelper.toInt(PageInfo.defaultSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13), columnWidth);

        Iterator iterator = columns.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ValueConverter3 column = (ValueConverter3) iterator.next();
                String text = this.getItemTextForCell(column, row);
                // A dirty column with a positive columnWidth takes columnWidth without measuring.
                // Otherwise it is measured as fitted, with no indent, using the shared measurer
                // style.
                int width = columnWidth > 0 && column.isDirty() ? columnWidth : this.measureWidth(text, this.measurer, column, true, false);
                if (width > maxWidth) {
                    maxWidth = width;
                }

                result.getItems().set_Item(column, new MeasuredItem(text, this.measurer));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).tryWith();
            }
        }

        return maxWidth;
    }

    /**
     * Integer.MIN_VALUE is never positive, so no column takes the dirty override, and the value
     * has no effect on the maxima.
     */
    final MeasureResult measureNodes(LayoutNode node, StyleResolver resolver, VersionedList<ValueConverter3> columns, boolean fitted) {
        return this.measureNodes(node, resolver, columns, Integer.MIN_VALUE, fitted);
    }

    final MeasureResult measureNodes(LayoutNode node, StyleResolver resolver, VersionedList<ValueConverter3> columns, int columnWidth, boolean fitted) {
        MeasureResult measureResult = new MeasureResult();
        // With no node or resolver, the result comes back with no items and its width is never
        // set.
        if (node == null || resolver == null) {
            return measureResult;
        }

        int maxWidth = 0;
        if (columns != null && columns.size() > 0) {
            // Starting from columnWidth, with MIN_VALUE any measured column becomes the maximum.
            maxWidth = columnWidth;
            Iterator iterator = columns.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ValueConverter3 column = (ValueConverter3) iterator.next();
                    // The style depends on the column kind. When the column has a binding, a copy
                    // is taken first, attached through a LinkDescriptor and then used for
                    // measuring and storing this item.
                    PageInfo style = resolver.computeStyle(node, column.getKind());
                    if (column.getBinding() != null) {
                        style = style.copy();
                        column.getBinding().attach(new LinkDescriptor(style, node, column));
                    }
                    String text = this.getItemText(column, node);
                    // Only columns whose kind equals this constant have their leading spaces
                    // subtracted from the available width.
                    int width = columnWidth > 0 && column.isDirty() ? columnWidth : this.measureWidth(text, style, column, fitted, column.getKind() == 188743694);
                    if (width > maxWidth) {
                        maxWidth = width;
                    }

                    measureResult.getItems().set_Item(column, new MeasuredItem(text, style));
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).tryWith();
                }
            }
        } else {
            // With no columns, the width is the node style's single-line extent or columnWidth,
            // whichever is larger, and never below 0.
            maxWidth = MathHelper.max(maxWidth,
                    MathHelper.max(TypeHelper.toInt(resolver.getStyle(node).getFont().getSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13), columnWidth));
        }

        measureResult.setWidth(maxWidth);
        return measureResult;
    }

    final MeasureResult measureCells(Cell4 row, VersionedList<ValueConverter3> columns, boolean fitted) {
        return this.measureCells(row, columns, Integer.MIN_VALUE, fitted);
    }

    final MeasureResult measureCells(Cell4 row, VersionedList<ValueConverter3> columns, int columnWidth, boolean fitted) {
        MeasureResult measureResult = new MeasureResult();
        if (row == null) {
            return measureResult;
        }

        if (columns != null) {
            // measureNames fills the items and sets a width from them.
            measureResult.setWidth(this.measureNames(row, columns, columnWidth, measureResult));
        }

        // When not fitted, the width from measureNames is replaced by the default single-line
        // extent (or columnWidth if larger), while the items it stored are kept.
        if (!fitted) {
            measureResult.setWidth(MathHelper.max(TypeHelper.toInt(PageInfo.defaultSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13), columnWidth));
        }

        return measureResult;
    }

    final MeasureResult measureRows(Cell5 row, PageInfo style, VersionedList<ValueConverter3> columns, int columnWidth, boolean fitted) {
        MeasureResult measureResult = new MeasureResult();
        if (row == null || style == null) {
            return measureResult;
        }

        int maxWidth = 0;
        if (columns != null) {
            // The maximum starts from this style's single-line extent or columnWidth, and
            // defaultWidth is the same extent without columnWidth.
            maxWidth = MathHelper.max(TypeHelper.toInt(style.getFont().getSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13), columnWidth);
            int defaultWidth = TypeHelper.toInt(style.getFont().getSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13);
            Iterator iterator = columns.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ValueConverter3 column = (ValueConverter3) iterator.next();
                    String text = this.getItemTextForRow(column, row);
                    // Checked in order: a dirty column with a positive columnWidth, then the
                    // unfitted case, which uses defaultWidth, then real measurement.
                    int width = columnWidth > 0 && column.isDirty() ? columnWidth : (!fitted ? defaultWidth : this.measureWidth(text, style, column, true, false));
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                    measureResult.getItems().set_Item(column, new MeasuredItem(text, style));
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).tryWith();
                }
            }
        }

        measureResult.setWidth(maxWidth);
        return measureResult;
    }

    /**
     * Example: font size 10 with top and bottom margins of 2 gives a base of 14. A type code of
     * 100 with left and right margins of 5 leaves 90 available. Text measuring 200 needs
     * ceiling(2.22) = 3 lines, so the result is about 14 + 2 × 15 = 44. Empty text, or fitted
     * false, returns the base of 14.
     */
    private int measureWidth(String text, PageInfo style, ValueConverter3 column, boolean fitted, boolean indent) {
        // Special column kinds get a fixed glyph height.
        if (CodeRangeTable.isSpecialCode(column.getKind())) {
            return TypeHelper.toInt(GlyphMetrics.getInstance().getHeight(), 13) + 2;
        }

        int width = TypeHelper.toInt(style.getFont().getSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13);
        if (StringHelper.isNullOrEmpty(text) || !fitted) {
            return width;
        }

        // The available line width is the column's type code less the left and right margins.
        float maxWidth = column.getTypeCode() - this.getSettings().getLeft() - this.getSettings().getRight();
        // Called before any of the glyph measurements below are read from the style.
        this.fontProvider.measureText(style);
        if (indent) {
            int indentSize = TextFitter.countLeadingSpaces(text);
            // A result of -1 leaves the available width unchanged.
            if (indentSize != -1) {
                String indentText = StringHelper.substring(text, 0, indentSize);
                float indentWidth = style.getGlyphs().measureString(indentText);
                maxWidth -= indentWidth;
            }
        }

        int lines = TypeHelper.toInt(MathHelper.ceiling((double) (style.getGlyphs().measureString(text) / maxWidth)), 14);

        // Text that fits on one line, or measures nothing, gets the base extent.
        if (lines <= 1) {
            return width;
        }
        return TypeHelper.toInt(width + (float) (lines - 1) * (style.getFont().getSize() + 5.0f), 13);
    }

    public final Margins getSettings() {
        return this.settings.copy();
    }

    public final void setSettings(Margins value) {
        this.settings = value.copy();
    }

    /**
     * Overridable hooks that produce each column's display text for the three source types.
     */
    protected String getItemText(ValueConverter3 column, LayoutNode node) {
        return column.format(node);
    }

    protected String getItemTextForCell(ValueConverter3 column, Cell4 row) {
        return column.format(row);
    }

    protected String getItemTextForRow(ValueConverter3 column, Cell5 row) {
        // The row argument is not used here, and the column formats a null node.
        return column.format((LayoutNode) null);
    }

    /**
     * Here fitted is the wrap width in the same units as measureString. A null style gives
     * FloatSize.Empty, and empty text or a zero width gives zero width at single-line height.
     */
    final FloatSize splitAndMeasure(String text, PageInfo style, int fitted) {
        if (style == null) {
            return FloatSize.Empty;
        }

        int width = TypeHelper.toInt(style.getFont().getSize() + this.getSettings().getTop() + this.getSettings().getBottom(), 13);
        if (StringHelper.isNullOrEmpty(text) || fitted == 0) {
            return new FloatSize(0.0f, width);
        }

        // Each part is wrapped on its own and the line counts are added up. Example: with a width
        // of 100 and parts measuring 150 and 40, lines = 2 + 1 = 3, the width is min(150, 100) =
        // 100, and the height is the base plus 2 × (font size + 5).
        String[] parts = StringHelper.splitByStrings(text, separators, 0);
        int lines = 0;
        float maxWidth = 0;
        this.fontProvider.measureText(style);

        for (int i = 0; i < parts.length; i++) {
            float partWidth = style.getGlyphs().measureString(parts[i]);
            maxWidth = MathHelper.max(maxWidth, partWidth);
            lines += TypeHelper.toInt(MathHelper.ceiling((double) (partWidth / fitted)), 14);
        }

        if (lines <= 1) {
            return new FloatSize(MathHelper.min(maxWidth, fitted), width);
        }
        return new FloatSize(MathHelper.min(maxWidth, fitted), TypeHelper.toInt(width + (float) (lines - 1) * (style.getFont().getSize() + 5.0f), 13));
    }
}
