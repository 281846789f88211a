/*
 * Writes a table entity to DXF in two sections. The first holds block-reference data: block name
 * and insertion point. The second holds table data: style and owner pointers, row and column
 * counts, override flags, cell margins and suppress options. Three lists of doubles follow
 * (code-140 values, column widths, row heights), and then writeCell writes each cell as a fixed
 * run of groups. The subclass markers here are written with writeStringValue, not writeSubclass.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableCell;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.core.cad.common.reflection2.DisposableIterator;

import java.util.Iterator;

public class CadTableDxfWriter extends EntityWriterBase {
    /**
     * Performs type-specific entity data writing.
     *
     * @param cadEntityBase Input common entity data
     * @param dxfWriter     Output DXF writer
     */
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        // The cast runs before the base fields are written, so a non-table entity throws before
        // any output.
        CadTableEntity table = (CadTableEntity) cadEntityBase;

        super.writeEntityCommon(cadEntityBase, dxfWriter);
        dxfWriter.writeStringValue(100, "AcDbBlockReference");
        dxfWriter.writeStringValue(2, table.getBlockName());
        dxfWriter.writePoint(10, 20, 30, table.getInsertionPoint());

        // Code 280 is written twice in this section, first for the table data version and later
        // for the suppress-title option. Only their position separates them.
        dxfWriter.writeStringValue(100, "AcDbTable");
        dxfWriter.writeInt(280, table.getTableDataVersionNumber());
        dxfWriter.writeStringValue(342, table.getPointerIdTotablestyle());
        dxfWriter.writeStringValue(343, table.getPointerIdToOwnerBlock());
        dxfWriter.writePoint(11, 21, 31, table.getHorizontalDirectionVector());
        dxfWriter.writeLong(90, table.getFlagForTableValue());
        dxfWriter.writeLong(91, table.getNumberOfRows());
        dxfWriter.writeLong(92, table.getNumberOfColumns());
        dxfWriter.writeLong(93, table.getFlagOverride());
        dxfWriter.writeLong(94, table.getFlagOverrideBorderColor());
        dxfWriter.writeLong(95, table.getFlagOverrideBorderLineWeight());
        dxfWriter.writeLong(96, table.getFlagOverrideBorderVisibility());
        // Margins are always written; unlike the spline and text writers, there is no NaN check
        // here.
        dxfWriter.writeDouble(40, table.getHorizontalCellMargin());
        dxfWriter.writeDouble(41, table.getVerticalCellMargin());
        dxfWriter.writeInt(280, table.getSuppressTitle());
        dxfWriter.writeInt(281, table.getSuppressHeaderRow());
        {
            // Each list writes one double per element under a single repeated code. The number of
            // 141 and 142 groups therefore matches the sizes of getColumnWidths and getRowHeights,
            // not getNumberOfColumns or getNumberOfRows.
            Iterator<Double> attribute140Enumerator = table.getAttribute140Values().iterator();
            try {
                while (attribute140Enumerator.hasNext()) {
                    double attribute140 = TypeHelper.unbox(attribute140Enumerator.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(140, attribute140);
                }
            } finally {
                if (TypeHelper.isInstanceOf(attribute140Enumerator, DisposableIterator.class)) {
                    ((DisposableIterator) attribute140Enumerator).dispose();
                }
            }
        }

        {
            Iterator<Double> colWidths = table.getColumnWidths().iterator();
            try {
                while (colWidths.hasNext()) {
                    double attribute141 = TypeHelper.unbox(colWidths.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(141, attribute141);
                }
            } finally {
                if (TypeHelper.isInstanceOf(colWidths, DisposableIterator.class)) {
                    ((DisposableIterator) colWidths).dispose();
                }
            }
        }

        {
            Iterator<Double> rowHeights = table.getRowHeights().iterator();
            try {
                while (rowHeights.hasNext()) {
                    double attribute142 = TypeHelper.unbox(rowHeights.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(142, attribute142);
                }
            } finally {
                if (TypeHelper.isInstanceOf(rowHeights, DisposableIterator.class)) {
                    ((DisposableIterator) rowHeights).dispose();
                }
            }
        }

        {
            // Cells are written in the iteration order of getTableCells, and each cell's groups
            // are finished before the next cell starts. The iterator is disposed in finally even
            // if a cell write fails.
            Iterator<CadTableCell> cells = table.getTableCells().iterator();
            try {
                while (cells.hasNext()) {
                    CadTableCell cell = cells.next();
                    writeCell(cell, dxfWriter);
                }
            } finally {
                if (TypeHelper.isInstanceOf(cells, DisposableIterator.class)) {
                    ((DisposableIterator) cells).dispose();
                }
            }
        }
    }

    /**
     * Writes one cell's groups in a fixed order through writeValue, boxing each getter result.
     * Most values become Short, code 91 becomes Integer and code 140 becomes Double. Text fields
     * go through writeTextString instead.
     */
    private void writeCell(CadTableCell cell, DxfWriter dxfWriter) {
        dxfWriter.writeValue(171, Short.valueOf(cell.getCellType()));
        dxfWriter.writeValue(172, Short.valueOf(cell.getCellFlagValue()));
        dxfWriter.writeValue(173, Short.valueOf(cell.getCellMergedValue()));
        dxfWriter.writeValue(174, Short.valueOf(cell.getBooleanFlag()));
        dxfWriter.writeValue(175, Short.valueOf(cell.getCellBorderWidth()));
        dxfWriter.writeValue(176, Short.valueOf(cell.getCellBorderHeight()));
        dxfWriter.writeValue(91, Integer.valueOf(cell.getCellOverrideFlag()));
        dxfWriter.writeValue(178, Short.valueOf(cell.getVirtualEdgeFlagValue()));
        dxfWriter.writeValue(145, Short.valueOf(cell.getRotationValue()));
        dxfWriter.writeTextString(344, cell.getHardPointerToField());
        dxfWriter.writeValue(170, Short.valueOf(cell.getCellAlignment()));
        // Code 140 is reused here for the cell's text height, separate from the table-level
        // code-140 list written earlier.
        dxfWriter.writeValue(140, Double.valueOf(cell.getTextHeightValue()));
        dxfWriter.writeValue(64, Short.valueOf(cell.getCellContentColor()));
        dxfWriter.writeValue(63, Short.valueOf(cell.getCellContentBackgroundColor()));
        dxfWriter.writeValue(69, Short.valueOf(cell.getCellTopBorderColor()));
        dxfWriter.writeValue(65, Short.valueOf(cell.getCellRightBorderColor()));
        dxfWriter.writeValue(66, Short.valueOf(cell.getCellBottomBorderColor()));
        dxfWriter.writeValue(68, Short.valueOf(cell.getCellLeftBorderColor()));
        dxfWriter.writeValue(279, Short.valueOf(cell.getCellTopBorderLineweight()));
        dxfWriter.writeValue(275, Short.valueOf(cell.getCellRightBorderLineweight()));
        dxfWriter.writeValue(276, Short.valueOf(cell.getCellBottomBorderLineweight()));
        dxfWriter.writeValue(278, Short.valueOf(cell.getCellLeftBorderLineweight()));
        dxfWriter.writeValue(283, Short.valueOf(cell.getFillColorFlag()));
        dxfWriter.writeValue(289, Short.valueOf(cell.getTopBorderVisibilityFlag()));
        dxfWriter.writeValue(285, Short.valueOf(cell.getRightBorderVisibilityFlag()));
        dxfWriter.writeValue(286, Short.valueOf(cell.getBottomBorderVisibilityFlag()));
        dxfWriter.writeValue(288, Short.valueOf(cell.getLeftBorderVisibilityFlag()));
        // The cell value block is written as the begin string under 301, then codes 93 and 90, the
        // text, code 94 and the remaining text strings. This order is the same for every cell,
        // whatever its content.
        dxfWriter.writeValue(92, Short.valueOf(cell.getExtendedCellFlag()));
        dxfWriter.writeTextString(301, cell.getCellValueBlockBegin());
        dxfWriter.writeValue(93, Short.valueOf(cell.getAttribute93()));
        dxfWriter.writeValue(90, Short.valueOf(cell.getAttribute90()));
        dxfWriter.writeTextString(1, cell.getTextString());
        dxfWriter.writeValue(94, Short.valueOf(cell.getAttribute94()));
        dxfWriter.writeTextString(300, cell.getAttributeDefinitionTextString());
        dxfWriter.writeTextString(302, cell.getTextStringInCell());
        dxfWriter.writeTextString(304, cell.getAttribute304());
    }
}
