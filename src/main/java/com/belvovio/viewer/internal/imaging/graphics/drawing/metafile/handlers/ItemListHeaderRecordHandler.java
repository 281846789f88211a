/*
 * Moves header records that hold items between the stream and an ItemListHeaderRecord. Reading
 * wraps the caller's element, passes the value from SizeIo.readSize to copyItemsTo, and returns
 * the typed record through slot 0 of the caller's array. Writing casts back and hands the items to
 * SizeIo.writeSize, so both directions use SizeIo.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.SizeIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ItemListHeaderRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes record headers that hold a list of items.
 */
public class ItemListHeaderRecordHandler extends DefaultHandler {

    /**
     * The array slot is overwritten with the ItemListHeaderRecord, and true is returned on every
     * call since nothing read is checked.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        ItemListHeaderRecord value = new ItemListHeaderRecord(elementPointer[0]);
        value.copyItemsTo(SizeIo.readSize(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * Writes only the items; the cast fails for any element that is not an ItemListHeaderRecord.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        ItemListHeaderRecord value = TypeHelper.cast(element, ItemListHeaderRecord.class);
        SizeIo.writeSize(dataWriter, value.getItems());
    }

}
