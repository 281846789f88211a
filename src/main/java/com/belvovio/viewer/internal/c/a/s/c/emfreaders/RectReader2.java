/*
 * Reads a ListRecord as a 32-bit count and then entries from ItemTransform.readItems. The count is
 * stored first so getCount can give readItems how many to read.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ListRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.imaging.graphics.transform.ItemTransform;

public class RectReader2 {

    public static ListRecord readRect(BinaryReader reader) {
        ListRecord rect = new ListRecord();
        int rectCount = reader.readInt32();
        rect.setCount(rectCount);
        rect.setEntries(ItemTransform.readItems(rect.getCount(), reader));
        return rect;
    }
}
