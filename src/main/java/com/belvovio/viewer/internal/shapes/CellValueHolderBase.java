/*
 * Wraps one cell and turns it into an Expression on demand. getValue builds the value once through
 * createValue and then keeps returning cachedValue. The ignoreFormat flag chooses between an
 * IndexedValue over the cell's array and a ValueFactory result. toCellResult wraps a cell in a
 * ConstantPath with the same type code 0xB that getType reports.
 */
package com.belvovio.viewer.internal.shapes;

abstract class CellValueHolderBase extends AbstractShape3
{
    protected final Worksheet2 sheetContext;
    protected final FormulaEvaluator workbookContext;
    private boolean ignoreFormat = false;
    /**
     * Defaults to 5; in this class only setDepth and copyStateFrom change it.
     */
    protected int depth = 5;
    protected CellValue cell;
    protected Expression cachedValue;

    public CellValueHolderBase(FormulaEvaluator workbookContext, Worksheet2 sheetContext)
    {
        this.sheetContext = sheetContext;
        this.workbookContext = workbookContext;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    public CellValue getCell()
    {
        return cell;
    }

    @Override
    public Expression getValue()
    {
        if (cachedValue == null)
        {
            cachedValue = createValue();
        }
        return cachedValue;
    }

    @Override
    public int getType()
    {
        return 0xB;
    }

    @Override
    public boolean isIgnoreFormat()
    {
        return ignoreFormat;
    }

    /**
     * The cache is not cleared here, so the flag only affects getValue if it is set before the
     * first call.
     */
    @Override
    public void setIgnoreFormat(boolean value)
    {
        ignoreFormat = value;
    }

    protected Expression createValue()
    {
        // Type 5 carries an ArrayValue. With ignoreFormat on and arrays allowed by the evaluator
        // options, the array is wrapped in an IndexedValue with the sheet index instead of going
        // through ValueFactory.
        if (ignoreFormat && cell.type == 5 && workbookContext.options.allowArrays)
        {
            return new IndexedValue(sheetContext.getIndex(), (ArrayValue) cell.value);
        }
        else
        {
            return ValueFactory.create(sheetContext, cell, ignoreFormat, workbookContext);
        }
    }

    protected Expression createValueFor(CellValue value)
    {
        if (ignoreFormat && value.type == 5 && workbookContext.options.allowArrays)
        {
            return new IndexedValue(sheetContext.getIndex(), (ArrayValue) value.value);
        }
        else
        {
            return ValueFactory.create(sheetContext, value, ignoreFormat, workbookContext);
        }
    }

    protected void copyStateFrom(CellValueHolderBase other)
    {
        ignoreFormat = other.ignoreFormat;
        depth = other.depth;
        // cell and cachedValue are copied as references, so both holders share one cached
        // Expression.
        cell = other.cell;
        cachedValue = other.cachedValue;
    }

    protected PathSink toCellResult(CellValue cell)
    {
        if (cell == null)
        {
            return new ConstantPath(EmptyValue.INSTANCE, 0xB, false);
        }
        if (cell.type != 5)
        {
            return new ConstantPath(ValueFactory.toValue(cell.type, cell.value), 0xB, false);
        }
        else
        {
            return new ConstantPath(ValueFactory.toValue(cell.type, cell.value), 0xB, true);
        }
    }

    @Override
    public boolean isResultAvailable()
    {
        return true;
    }
}
