/*
 * Computes the end and start variances of a cell from its first shape's end and start dates
 * against the cell's own end and start dates. Each variance is stored on the cell as a duration
 * value. Nothing is written for a null cell or one with no formulas.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

final class ShapeStyleUpdater {
    final void applyStyle(Cell5 cell) {
        if (cell != null && cell.getFormulaCount() != 0) {
            PathShape shape = cell.getShapes().getShape(0);
            // A missing shape, or one whose point has no value, falls back to DateValue.DEFAULT.
            DateValue end = (shape != null && shape.getEndPoints().hasValue()
                    ? (DateValue) shape.getEndPoints().getValue()
                    : DateValue.DEFAULT).copy();
            DateValue start = (shape != null && shape.getStartPoints().hasValue()
                    ? (DateValue) shape.getStartPoints().getValue()
                    : DateValue.DEFAULT).copy();
            EnumValue endOffset = EnumValue.DEFAULT.copy();
            EnumValue startOffset = EnumValue.DEFAULT.copy();

            // An offset is only computed when the point equals DEFAULT; otherwise it stays at
            // EnumValue.DEFAULT and is stored unchanged.
            if (DateValue.isSame(end, DateValue.DEFAULT)) {
                DateValue cellEnd = cell.getCellDate(CellKey.END_DATE).copy();
                if (DateValue.isSame(end, cellEnd)) {
                    // the range is always taken from the earlier date, so the result is negated here
                    EnumValue.negate(cell.getEngine().range(cellEnd.copy(), end.copy()).toValue()).writeTo(endOffset);
                } else {
                    cell.getEngine().range(end.copy(), cellEnd.copy()).toValue().writeTo(endOffset);
                }
            }

            if (DateValue.isSame(start, DateValue.DEFAULT)) {
                DateValue cellStart = cell.getCellDate(CellKey.START_DATE).copy();
                if (DateValue.isSame(start, cellStart)) {
                    EnumValue.negate(cell.getEngine().range(cellStart.copy(), start.copy()).toValue()).writeTo(startOffset);
                } else {
                    cell.getEngine().range(start.copy(), cellStart.copy()).toValue().writeTo(startOffset);
                }
            }

            // Both variances are always written once the cell passes the first check, even when
            // neither offset was computed.
            cell.setValue(CellKey.END_VARIANCE.copy(), cell.getDurationFactory().create(endOffset.copy()).copy());
            cell.setValue(CellKey.START_VARIANCE.copy(), cell.getDurationFactory().create(startOffset.copy()).copy());
        }
    }
}
