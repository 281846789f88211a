/*
 * Reads an Item as width, height and weight, then a font record whose reader is built from the
 * width just read. Width therefore has to come first.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Item;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class TableReader {

    public static Item readTable(BinaryReader reader) {
        Item table = new Item();
        table.setWidth(reader.readInt32());
        table.setHeight(reader.readInt32());
        table.setWeight(reader.readFloat());
        table.setStyle(new FontRecordReader(table.getWidth()).readFont(reader));
        return table;
    }

}
