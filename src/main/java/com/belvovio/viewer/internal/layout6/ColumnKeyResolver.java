package com.belvovio.viewer.internal.layout6;

/**
 * Gets an item's text for a column by formatting the item for that column.
 */
final class ColumnKeyResolver extends ColumnWidthCalculator {
    public ColumnKeyResolver(TextMeasurer measurer, PageInfo styleable) {
        super(measurer, styleable);
    }

    @Override
    protected String getItemTextForCell(LayoutItem item, ColumnDefinition cell) {
        return ((FormattedItem) item).formatCell(cell);
    }
}
