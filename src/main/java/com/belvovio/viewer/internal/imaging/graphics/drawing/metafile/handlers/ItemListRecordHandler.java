/*
 * Moves item records between the stream and an ItemListRecord, with the same steps as the header
 * form. Reading wraps the caller's element, copies in the value read by SizeIo.readSize, and
 * places the typed record in the caller's array slot. Writing casts back and passes the items to
 * SizeIo.writeSize.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.SizeIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ItemListRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that hold a list of items.
 */
public class ItemListRecordHandler extends DefaultHandler {

    /**
     * Replaces slot 0 with the ItemListRecord built from the wrapped element; the result is always
     * true.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        ItemListRecord value = new ItemListRecord(elementPointer[0]);
        value.copyItemsTo(SizeIo.readSize(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * The element must be an ItemListRecord; only its items reach the stream.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        ItemListRecord value = TypeHelper.cast(element, ItemListRecord.class);
        SizeIo.writeSize(dataWriter, value.getItems());
    }

}
