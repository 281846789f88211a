/*
 * Folds a series' cells into one value. It starts at a boxed 0.0 and feeds each cell's display
 * text, together with the context category, to a ChartDocument converter; a null cell or null text
 * leaves the running result as it is.
 */
package com.belvovio.viewer.internal.layout6;

final class PropertyValueReader extends ChartContext<Object> {
    private final ChartDocument valueCache = new ChartDocument(6);

    public PropertyValueReader(TreeNode seriesNode) {
        super(Object.class, seriesNode);
    }

    @Override
    protected Object createDefault() {
        return 0.0D;
    }

    @Override
    protected Object accumulate(Cell cell, Object partialResult) {
        if (cell == null) {
            return partialResult;
        }
        String cellText = cell.computeDisplayText();
        return cellText != null
                ? this.valueCache.convert(partialResult, cellText, this.context.getCategory())
                : partialResult;
    }
}
