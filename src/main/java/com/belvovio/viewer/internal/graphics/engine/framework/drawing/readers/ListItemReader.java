/*
 * Reads a tagged list item and chooses its content reader from the tag.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FontHolder;
import com.belvovio.viewer.internal.c.a.e.a.structures.ListItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.Record;

class ListItemReader {

    public static ListItem readListItem(BinaryReader reader) {
        ListItem o = new ListItem();
        // The tag is stored as the item's size and decides what follows.
        o.setSize(reader.readInt32());

        Record value = null;

        // Tags 1 to 5 map to ItemReader variants 0 to 4. The two large tags read a font holder or
        // an image record. Any other tag reads nothing more and leaves the content null, so the
        // stream stays right after the tag.
        switch (o.getSize()) {
            case 1:
                value = new ItemReader(0).read(reader);
                break;
            case 2:
                value = new ItemReader(1).read(reader);
                break;
            case 3:
                value = new ItemReader(2).read(reader);
                break;
            case 4:
                value = new ItemReader(3).read(reader);
                break;
            case 5:
                value = new ItemReader(4).read(reader);
                break;
            case 268435456:
                FontHolder font = new FontHolder();
                font.setFont(QuadArrayReader.readQuad(reader));
                value = font;
                break;
            case 268435457:
                value = ImageRecordReader.readImageRecord(reader);
                break;
            default:
                break;
        }

        o.setContent(value);

        return o;
    }
}
