/*
 * Serializes a cell style map as nested begin/end blocks in a DXF group stream. It writes group
 * 90, then returns early if there are no cell styles. Each cell style gets a 300 type name, then
 * an optional table format block, then its own CELLSTYLE begin/end block. A table format block can
 * nest an optional content format, an optional cell margin and a sequence of grid formats, each
 * wrapped in begin/end text pairs. The writes follow the same strict order throughout, since a
 * reader matches each begin to its end by position.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGridFormat;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Provides implementation for writing object AcDbCellStyleMap to DXF file.
/// </summary>
public class CellStyleMapWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbCellStyleMap";
    }

    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        super.writeFields(baseObject, writer);

        CadCellStyleMap cellStyleMap = (CadCellStyleMap) baseObject;

        // Group 90 is written before the emptiness check, so even an empty map produces it.
        writer.writeInt32(90, cellStyleMap.getAttribute090());

        // With no cell styles, group 90 is the only group this class adds after the inherited
        // ones.
        if (cellStyleMap.getCellStyles().size() <= 0)
            return;

        Iterator styleIterator = cellStyleMap.getCellStyles().iterator();
        try {
            while (styleIterator.hasNext()) {
                CadCellStyle cellStyle = (CadCellStyle) styleIterator.next();
                // Each style starts with the CELLSTYLE type name under group 300, ahead of its
                // optional table format.
                writer.writeText(300, CadObjectTypeName.CELLSTYLE.toString());

                // When the table format is null, the whole block up to TABLEFORMAT_END is skipped
                // and the style goes straight to its CELLSTYLE block.
                if (cellStyle.getTableFormat() != null) {
                    // The begin tag is the type name joined to BEGIN with an underscore; the
                    // matching END tag written under 309 closes it.
                    writer.writeText(1, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.TABLEFORMAT.toString(), "BEGIN"}));
                    // Group 90 passes through Coalescer with 0 as the fallback; grid formats and
                    // the cell style treat their own group 90 the same way.
                    writer.writeInt32(90, Coalescer.coalesce(cellStyle.getTableFormat().getAttribute090(), 0));
                    writer.writeShort(170, cellStyle.getTableFormat().getAttribute170());

                    writer.writeInteger(91, cellStyle.getTableFormat().getAttribute091());
                    writer.writeInteger(92, cellStyle.getTableFormat().getAttribute092());
                    writer.writeShort(62, cellStyle.getTableFormat().getAttribute062());
                    writer.writeInteger(93, cellStyle.getTableFormat().getAttribute093());


                    // The optional content format is opened with its type name under group 300 and
                    // wrapped in CONTENTFORMAT begin/end tags.
                    if (cellStyle.getTableFormat().getContentFormat() != null) {
                        writer.writeText(300, CadObjectTypeName.CONTENTFORMAT.toString());
                        writer.writeText(1, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.CONTENTFORMAT.toString(), "BEGIN"}));
                        writer.writeInt32(90, Coalescer.coalesce(cellStyle.getTableFormat().getContentFormat().getAttribute090(), 0));
                        writer.writeInteger(91, cellStyle.getTableFormat().getContentFormat().getAttribute091());
                        writer.writeInteger(92, cellStyle.getTableFormat().getContentFormat().getAttribute092());
                        writer.writeInteger(93, cellStyle.getTableFormat().getContentFormat().getAttribute093());
                        writer.writeString(300, cellStyle.getTableFormat().getContentFormat().getAttribute300());
                        writer.writeFloat(40, cellStyle.getTableFormat().getContentFormat().getAttribute040());
                        writer.writeFloat(140, cellStyle.getTableFormat().getContentFormat().getAttribute140());
                        writer.writeInteger(94, cellStyle.getTableFormat().getContentFormat().getAttribute094());
                        writer.writeShort(62, cellStyle.getTableFormat().getContentFormat().getAttribute062());
                        writer.writeString(340, cellStyle.getTableFormat().getContentFormat().getAttribute340());
                        writer.writeShort(144, cellStyle.getTableFormat().getContentFormat().getAttribute144());
                        writer.writeText(309, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.CONTENTFORMAT.toString(), "END"}));
                    }

                    // Group 171 is written whether or not a content format exists, so it always
                    // follows that optional block.
                    writer.writeByte(171, cellStyle.getTableFormat().getAttribute171());

                    // The cell margin uses MARGIN as its 301 type name but CELLMARGIN for its
                    // begin/end tags; its code values are copied unchanged between them.
                    if (cellStyle.getTableFormat().getCellMargin() != null) {
                        writer.writeText(301, CadObjectTypeName.MARGIN.toString());
                        writer.writeText(1, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.CELLMARGIN.toString(), "BEGIN"}));
                        Iterator codeValueIterator = cellStyle.getTableFormat().getCellMargin().getCodeValues().iterator();
                        try {
                            while (codeValueIterator.hasNext()) {
                                writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
                            }
                        } finally {
                            if (Operators.is(codeValueIterator, Disposable.class)) {
                                ((Disposable) codeValueIterator).dispose();
                            }
                        }
                        writer.writeText(309, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.CELLMARGIN.toString(), "END"}));
                    }

                    // Group 94 comes before the grid formats. With no grid formats the loop is
                    // skipped, and TABLEFORMAT_END follows group 94 directly.
                    writer.writeInteger(94, cellStyle.getTableFormat().getAttribute094());

                    // Each grid format is preceded by its bit flag: 1, 2, 4, ...
                    int index = 0;
                    // Because flag doubles each pass, index n gets 2^n: three grids yield 1, 2 and
                    // 4. Under int arithmetic index 31 yields Integer.MIN_VALUE and later indexes
                    // yield 0.
                    int flag = 1;
                    while (index < cellStyle.getTableFormat().getGridFormats().size())
                    {
                        // Group 95 precedes the grid's type name and begin tag, so each flag is
                        // written before the grid it labels.
                        writer.writeInt32(95, flag);
                        writer.writeText(302, CadObjectTypeName.GRIDFORMAT.toString());
                        writer.writeText(1, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.GRIDFORMAT.toString(), "BEGIN"}));
                        // Grid formats are read by index in list order, so the flag order matches
                        // the stored order.
                        CadGridFormat gridFormat = (CadGridFormat) cellStyle.getTableFormat().getGridFormats().get_Item(index);
                        writer.writeInt32(90, Coalescer.coalesce(gridFormat.getAttribute090(), 0));
                        writer.writeInteger(91, gridFormat.getAttribute091());
                        writer.writeShort(62, gridFormat.getAttribute062());
                        writer.writeInteger(92, gridFormat.getAttribute092());
                        writer.writeString(340, gridFormat.getAttribute340());
                        writer.writeInteger(93, gridFormat.getAttribute093());
                        writer.writeFloat(40, gridFormat.getAttribute040());
                        writer.writeText(309, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.GRIDFORMAT.toString(), "END"}));
                        index++;
                        flag *= 2;
                    }

                    // Closes the table format only after the content format, margin and all grid
                    // formats have been written.
                    writer.writeText(309, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.TABLEFORMAT.toString(), "END"}));

                }

                // The style's own groups follow its table format, inside a separate CELLSTYLE
                // begin/end pair.
                writer.writeText(1, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.CELLSTYLE.toString(), "BEGIN"}));
                writer.writeInt32(90, Coalescer.coalesce(cellStyle.getAttribute090(), 0));
                writer.writeInteger(91, cellStyle.getAttribute091());
                writer.writeString(300, cellStyle.getAttribute300());
                writer.writeText(309, Strings.format("{0}_{1}", new Object[]{CadObjectTypeName.CELLSTYLE.toString(), "END"}));
            }
        } finally {
            // Disposes the style iterator if it is Disposable, including after an early exception
            // in any nested block.
            if (Operators.is(styleIterator, Disposable.class)) {
                ((Disposable) styleIterator).dispose();
            }
        }
    }
}
