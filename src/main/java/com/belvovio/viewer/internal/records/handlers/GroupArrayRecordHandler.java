/*
 * Reads and writes a TableRecord holding a jagged grid of full-precision points: a rectangle, the
 * number of groups, a second int the reader skips, one int per group, then each group's points. It
 * is the PointIo counterpart of DoubleArrayRecordHandler, with the same layout. accepts puts the
 * built record into slot 0 of the caller's array.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TableRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class GroupArrayRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(final Element2[] elements, final InputStreamReader2 reader, final RasterizationState state) {

        TableRecord record = new TableRecord(elements[0]);
        record.copyAttributesTo(RectIo.readRect(reader));
        int groupCount = reader.readInt(); // Num of cells
        reader.readInt(); // Num of points
        // readIntArray runs first as an argument, so the per-group ints are read before any point;
        // with groupCount 2, two ints are read and then the groups.
        record.setCellGrid(PointIo.readPointGroups(ArrayIo.readIntArray(groupCount, reader), reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(final Element2 element, final BinaryWriter writer, final PageCursor cursor) {
        TableRecord record = TypeHelper.cast(element, TableRecord.class);
        RectIo.writeRect(writer, record.getAttributes());
        writer.writeInt(record.getCellGrid().length);
        writer.writeInt(ArrayIo.countPoints(record.getCellGrid()));

        // Counts go out before the points, mirroring the read order.
        ArrayIo.writePointGroupCounts(writer, record.getCellGrid());
        PointIo.writePointGroups(writer, record.getCellGrid());
    }
}
