/*
 * Turns parsed formula references into CellRange objects on the matching sheet source. Each visit
 * method first resolves the sheet through resolveContext and then builds a range: a single cell
 * becomes a one-cell range, a whole row spans columns 1 to Integer.MAX_VALUE, and a whole column
 * spans rows 1 to Integer.MAX_VALUE. visitRange accepts only two ends of the same kind and returns
 * null for mixed pairs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeTransformFactory implements ReferenceVisitor {
    /**
     * Sheet source used when a reference names no sheet or names this source's own sheet; it is
     * set once, in the constructor.
     */
    private CellRangeSource baseContext;

    public ShapeTransformFactory(CellRangeSource context) {
      this.baseContext = context;
   }

    @Override
    public final ShapeNode5 visitFormula(CellAddress address) {
        CellRangeSource context = this.resolveContext(address);
        // Both corners are the same cell, so a reference to row 3, column 2 yields
        // CellRange(context, 3, 2, 3, 2).
        return new CellRange(context, address.getRowReference().getRow(), address.getColumnReference().getColumn(), address.getRowReference().getRow(), address.getColumnReference().getColumn());
   }

    @Override
    public final ShapeNode5 visitArea(CellRowReference rowReference) {
        CellRangeSource context = this.resolveContext(rowReference);
        // Row 5 becomes CellRange(context, 5, 1, 5, Integer.MAX_VALUE), which covers every column
        // of that row.
        return new CellRange(context, rowReference.getRow(), 1, rowReference.getRow(), Integer.MAX_VALUE);
   }

    @Override
    public final ShapeNode5 visitReference(ColumnReference columnReference) {
        CellRangeSource context = this.resolveContext(columnReference);
        return new CellRange(context, 1, columnReference.getColumn(), Integer.MAX_VALUE, columnReference.getColumn());
   }

    @Override
    public final ShapeNode5 visitRange(CellRange3 range) {
        ShapeNode5 result = null;
        // In every branch the sheet of the first end decides the context for the whole range.
        if (TypeUtil.isInstance(range.getFirst(), CellAddress.class) && TypeUtil.isInstance(range.getSecond(), CellAddress.class)) {
            result = this.createLinePair((CellAddress)range.getFirst(), (CellAddress)range.getSecond());
        } else if (TypeUtil.isInstance(range.getFirst(), CellRowReference.class) && TypeUtil.isInstance(range.getSecond(), CellRowReference.class)) {
            result = this.createShapePair((CellRowReference)range.getFirst(), (CellRowReference)range.getSecond());
        } else if (TypeUtil.isInstance(range.getFirst(), ColumnReference.class) && TypeUtil.isInstance(range.getSecond(), ColumnReference.class)) {
            result = this.createConnectorPair((ColumnReference)range.getFirst(), (ColumnReference)range.getSecond());
        }

        return result;
   }

    private ShapeNode5 createLinePair(CellAddress first, CellAddress second) {
        CellRangeSource context = this.resolveContext(first);
        return new CellRange(context, first.getRowReference().getRow(), first.getColumnReference().getColumn(), second.getRowReference().getRow(), second.getColumnReference().getColumn());
   }

    private ShapeNode5 createShapePair(CellRowReference first, CellRowReference second) {
        CellRangeSource context = this.resolveContext(first);
        return new CellRange(context, first.getRow(), 1, second.getRow(), Integer.MAX_VALUE);
   }

    private ShapeNode5 createConnectorPair(ColumnReference first, ColumnReference second) {
        // columns on different sheets do not form a range
        if (first.getSheetName() != null && !StringUtil.equals(first.getSheetName(), second.getSheetName())) {
         return null;
      } else {
            CellRangeSource context = this.resolveContext(first);
            return new CellRange(context, 1, first.getColumn(), Integer.MAX_VALUE, second.getColumn());
      }
   }

    private CellRangeSource resolveContext(FormulaNode reference) {
        CellRangeSource context = this.baseContext;
        // Another source is looked up by name through the base context's data source only when the
        // reference names a sheet other than the base one; a null or matching name keeps
        // baseContext.
        if (reference.getSheetName() != null && !StringUtil.equals(reference.getSheetName(), this.baseContext.getName())) {
            context = this.baseContext.getDataSource().findSource(reference.getSheetName());
      }

        return context;
   }
}
