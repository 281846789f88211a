/*
 * Element filter that renders its expression with the context and 64 into a data table when begin
 * runs, and wraps that table as a path sink. On each visit it writes a point value, chosen by the
 * element's kind, into the start cell of the element's cell area; end and skip do nothing.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Element filter that writes a value into the cell area of each visited element.
 */
class ChartRenderer implements ElementFilter {

    Expression renderer;

    PathSink cachedImage;

    void reset() {
        this.renderer = null;
        this.cachedImage = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void begin(FormulaEvaluator context, ArrayValue cols) {
        // renderer must be set before begin runs; after reset it is null, and this line then
        // throws.
        IDataTable image = this.renderer.render(context, 64);
        cachedImage = CellRangeFactory.create(image, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visit(FormulaEvaluator context, ArrayValue cols) {
        // Every visited cols must be a TileCell, or the cast throws ClassCastException.
        TileCell reference = (TileCell) cols;

        CellArea cellRef = reference.getCellRef();
        if (cols.kind == 0)
            context.workbook.writeValue(cellRef, cellRef.startColumn, cellRef.startRow, new PointValue(2, 6, Integer.valueOf(2)), false, false);
        else
            context.workbook.writeValue(cellRef, cellRef.startColumn, cellRef.startRow, new PointValue(2), false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void end(FormulaEvaluator context, ArrayValue cols) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skip(FormulaEvaluator context, ArrayValue cols) {
    }
}
