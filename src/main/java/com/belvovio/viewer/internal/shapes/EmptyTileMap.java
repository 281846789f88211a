/*
 * Stands in as a cell cursor over a grid with no cells: it never reports a next element, every
 * membership test is false, start, end and count are zero, and writes, evaluation and resizing do
 * nothing. Reads at any row, column or index return the one expression given at construction. The
 * row and column counts matter only when a sink or a narrowed copy is made, so the dimensions
 * carry through those calls.
 */
package com.belvovio.viewer.internal.shapes;

class EmptyTileMap implements CellCursor
{
    private final Expression expression;

    private final int rowCount;
    private final int columnCount;

    public EmptyTileMap(Expression expression, int rowCount, int columnCount)
    {
        this.expression = expression;

        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * The path is ignored and this same instance is returned, so chained calls keep working on the
     * empty map.
     */
    @Override
    public CellCursor attach(PathSink path)
    {
        return this;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public boolean hasNext()
    {
        return false;
    }

    @Override
    public boolean contains(int row, int column)
    {
        return false;
    }

    @Override
    public boolean containsIndex(int index)
    {
        return false;
    }

    @Override
    public Expression getExpression()
    {
        return this.expression;
    }

    @Override
    public int getStart()
    {
        return 0;
    }

    @Override
    public int getEnd()
    {
        return 0;
    }

    @Override
    public int getCount()
    {
        return 0;
    }

    /**
     * The evaluator is not used; the sample grid gets the stored expression, the given index and
     * the stored row and column counts.
     */
    @Override
    public PathSink createSink(FormulaEvaluator evaluator, int index)
    {
        return new SingleSampleGrid(this.expression, index, this.rowCount, this.columnCount);
    }

    /**
     * The index is ignored; the copy keeps the column count and sets the row count to 1
     * (withSingleColumn does the same for columns).
     */
    @Override
    public CellCursor withSingleRow(int index)
    {
        return new EmptyTileMap(this.expression, 1, this.columnCount);
    }

    @Override
    public CellCursor withSingleColumn(int index)
    {
        return new EmptyTileMap(this.expression, this.rowCount, 1);
    }

    @Override
    public void evaluate(FormulaEvaluator evaluator)
    {
    }

    @Override
    public void resize(int row, int column)
    {
    }

    @Override
    public void advance(int count)
    {
    }

    @Override
    public void clear()
    {
    }

    @Override
    public void setAll(Expression value)
    {
    }

    @Override
    public Expression get(int row, int column)
    {
        return this.expression;
    }

    @Override
    public Expression getAt(int index)
    {
        return this.expression;
    }

    @Override
    public void set(int row, int column, Expression value)
    {
    }

    @Override
    public void setAt(int index, Expression value)
    {
    }
}
