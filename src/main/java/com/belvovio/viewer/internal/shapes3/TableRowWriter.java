/*
 * Moves one series' data column between TableRow rows and a chart's literal point collection.
 * writeStructure stores each non-empty cell as a point indexed by its row. writeChildren reads the
 * points back, placing each value in the row its index names, and writeAttributes adds the header
 * value as a v entry.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractDrawingElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.shapes3.common.elements.PointCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class TableRowWriter extends DataSourceWriter {
    @Override
    void writeChildren(TableRow parent, AbstractDrawingElement provider, int seriesIndex, SlideRenderContext tracker, boolean watch) {
        // The element is written before the data is read. The provider must be an
        // AxisDataSourceElement whose data source holds a PointCollection, or the casts below
        // throw.
        writeElement(parent, provider, seriesIndex);

        PointCollection data = (PointCollection)((AxisDataSourceElement)provider).getDataSource().getElement();
        for (DiagramPoint point : data.getPoints()) {
            // Rows that no point names keep their existing values, since only indexed rows are
            // visited.
            TextWalker cell = (TextWalker) getCell(parent.getRows().getAt(point.getIndex()), seriesIndex);
            cell.setValue(point.getValue());
        }
    }

    @Override
    void writeAttributes(TableRow chartXElement, ChartElementBase origin) {
        // A null header adds nothing; any other value appends one v entry to the data table.
        if (chartXElement.getHeader().getValue() == null) {
            return;
        }

        origin.getDataTableB().add(new ElementHolder("v", chartXElement.getHeader().getValue()));
    }

    @Override
    void writeStructure(TableRow parent, AbstractDrawingElement origin, int seriesIndex) {
        // Only AxisDataSourceElement origins are handled; anything else throws
        // InvalidStateException before any data source is created.
        if (TypeUtil.isInstance(origin, AxisDataSourceElement.class)) {
            writeCells(parent.getRows(), (PointCollection) ((AxisDataSourceElement) origin).createDataSource(
                "strLit").getElement(), seriesIndex);
        }
        else {
            throw new InvalidStateException();
        }
    }

    /**
     * Records one point per non-empty cell, with the point index set to the cell's row position,
     * so indices can skip. Example: four rows with row 1 empty give points 0, 2 and 3, and a point
     * count of 4.
     */
    private void writeCells(RowList row, PointCollection ptCount, int seriesIndex) {
        for (int i = 0; i < row.size(); i++) {
            PointValue cell = getCell(row.get(i), seriesIndex);
            if (TypeUtil.isInstance(cell, ChartValue.class)) {
                ChartValue cell3D = (ChartValue) cell;
                if (ChartValue.isEmpty(cell3D, false))
                    continue;

                DiagramPoint pt = ptCount.addPoint();
                pt.setIndex(i);
                pt.setValue(ChartValue.getValue(cell3D));
            }
            else {
                ChartValue3 cell3D = (ChartValue3) cell;
                if (ChartValue3.isEmpty(cell3D, false))
                    continue;

                DiagramPoint pt = ptCount.addPoint();
                pt.setIndex(i);
                pt.setValue(ChartValue3.getValue(cell3D));
            }
        }
        ptCount.getPointCount().setValue(row.size());
    }
}
