/*
 * Writes a CadTableStyle object. After the base fields come the style-wide values: version,
 * description, flow direction, flags, cell margins and the title and column heading suppression
 * flags. Then comes one fixed block per CadTableStyleCell, holding text style, height, alignment,
 * colors, data and unit types, code 1 text and six border groups of line weight, visibility flag
 * and color.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.viewer.internal.c.a.cd.impl.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;

import java.util.Iterator;

public class TableStyleWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbTableStyle";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);

        CadTableStyle tableStyle = (CadTableStyle) cadObject;
        // The version number and the title suppression flag both go under code 280, so the output
        // holds two 280 entries with description, flow direction, flags and margins between them.
        writer.writeValue(280, tableStyle.getVersionNumber());
        writer.writeString(3, tableStyle.getDescription());
        writer.writeValue(70, tableStyle.getFlowDirection());
        writer.writeValue(71, tableStyle.getFlags());
        writer.writeValue(40, tableStyle.getHorizontalCellMargin());
        writer.writeValue(41, tableStyle.getVerticalCellMargin());
        writer.writeValue(280, tableStyle.getFlagForWhetherTitleIsSuppressed());
        writer.writeValue(281, tableStyle.getFlagForWhetherColumnHeadingIsSuppressed());

        // Cells are written in list order with no count before them, so an empty cell list ends
        // the record after the 281 flag.
        Iterator<CadTableStyleCell> enumerator10 = tableStyle.getTableStyleCells().iterator();
        try {
            while (enumerator10.hasNext()) {
                CadTableStyleCell cell = enumerator10.next();
                writer.writeText(7, cell.getTextStyleName());
                writer.writeDouble(140, cell.getTextHeight());
                writer.writeValue(170, cell.getCellAlignment());
                writer.writeValue(62, cell.getTextColor());
                writer.writeValue(63, cell.getCellFillColor());
                writer.writeValue(283, cell.getFlagForWhetherBackgroundColorIsEnabled());
                writer.writeInt(90, cell.getCellDataType());
                writer.writeInt(91, cell.getCellUnitType());

                // The six border groups use consecutive codes: group n writes its line weight at
                // 273+n, visibility flag at 283+n and color at 63+n, so group 3 uses 276, 286 and
                // 66.
                writer.writeText(1, cell.getAttribute1());
                writer.writeValue(274, cell.getLineWeight1());
                writer.writeValue(284, cell.getVisibilityFlag1());
                writer.writeValue(64, cell.getColorValue1());

                writer.writeValue(275, cell.getLineWeight2());
                writer.writeValue(285, cell.getVisibilityFlag2());
                writer.writeValue(65, cell.getColorValue2());

                writer.writeValue(276, cell.getLineWeight3());
                writer.writeValue(286, cell.getVisibilityFlag3());
                writer.writeValue(66, cell.getColorValue3());

                writer.writeValue(277, cell.getLineWeight4());
                writer.writeValue(287, cell.getVisibilityFlag4());
                writer.writeValue(67, cell.getColorValue4());

                writer.writeValue(278, cell.getLineWeight5());
                writer.writeValue(288, cell.getVisibilityFlag5());
                writer.writeValue(68, cell.getColorValue5());

                writer.writeValue(279, cell.getLineWeight6());
                writer.writeValue(289, cell.getVisibilityFlag6());
                writer.writeValue(69, cell.getColorValue6());
            }
        } finally {
            // The finally block disposes the cell iterator if it implements Disposable, even when
            // a cell write throws.
            if (CastHelper.isInstanceOf(enumerator10, Disposable.class))
                ((Disposable) enumerator10).dispose();
        }

    }
}
