/*
 * Reads an item list as an int count followed by that many records from ObjectArrayReader; the
 * count is stored first so that it can size the read.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ObjectArrayReader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ItemListRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ImageInfoReader {
    public static ItemListRecord readImageInfo(InputStreamReader2 stream) {
        ItemListRecord result = new ItemListRecord();

        result.setCount(stream.readInt());
        result.setItems(ObjectArrayReader.readRecords(result.getCount(), stream));

        return result;
    }
}
