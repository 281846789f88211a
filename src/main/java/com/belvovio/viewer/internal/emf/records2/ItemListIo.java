/*
 * Reads a geometry handle, a count, and a run of headers, stopping at the stored count or at a
 * byte limit, whichever comes first.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.emf.model.ItemList;
import com.belvovio.viewer.internal.drawing.nodes.Link;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.runtime.collections.GenericList;

public final class ItemListIo {
    public static ItemList readItems(InputStreamReader2 s, int stop) {
        // The start position lets the loop compare the bytes consumed against stop.
        long start = s.getStream().getPosition();
        ItemList i = new ItemList();
        i.setGeometry(HandleRecordCodec.readHandle(s));
        int count = s.readInt();
        GenericList<Link> items = new GenericList<Link>();
        // The stored count is one less than the number of items, so count + 1 headers are read.
        for (int j = 0; j < count + 1; j++) {
            items.addItem(HeaderSerializer.readHeader(s));
            // Reading ends early once the bytes consumed reach stop, so the list can hold fewer
            // items than count + 1.
            if ((int) (s.getStream().getPosition() - start) >= stop) {
                break;
            }
        }
        i.setItems((Link[]) items.toArray(new Link[0]));
        return i;
    }

    public static void writeItems(ItemList i, BinaryWriter bw) {
        HandleRecordCodec.writeHandle(i.getGeometry(), bw);
        // The count is written as length - 1 to match the + 1 in the reader.
        bw.writeInt(i.getItems().length - 1);
        Link[] arr$ = i.getItems();
        for (Link h : arr$) {
            HeaderSerializer.writeHeader(h, bw);
        }
    }
}
