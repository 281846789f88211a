/*
 * Converts a list record to a ListRecord holding an int count and a text run from TextRunCodec.
 * apply writes the count and then the run, the same order in which accepts reads them.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ListRecord;
import com.belvovio.viewer.internal.serialization.records2.TextRunCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ParagraphRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        ListRecord listRecord = new ListRecord(element[0]);
        // The count is stored as read and is not passed to readTextRun, which reads the run on its
        // own.
        listRecord.setCount(reader.readInt32());
        listRecord.setItems(TextRunCodec.readTextRun(reader));
        element[0] = listRecord;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        ListRecord listRecord = TypeHelper.castAs(element, ListRecord.class);
        writer.writeInt(listRecord.getCount());
        TextRunCodec.writeTextRun(writer, listRecord.getItems());
    }
}
