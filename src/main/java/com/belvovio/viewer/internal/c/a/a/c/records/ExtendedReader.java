/*
 * Reads an extended record: a header int, then a length int whose value selects which target
 * sub-record follows.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.EmptyRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ItemRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Extended record reader.
 */
public class ExtendedReader {
    /**
     * Reads extended record.
     *
     * @param reader Metafile reader.
     * @return Extended record.
     */
    public static ItemRecord readExtended(StreamReader2 reader) {
        ItemRecord record = new ItemRecord();
        record.setProperties(HeaderReader.readHeader(reader));
        record.setLength(reader.readInt());
        EmptyRecord target = null;
        // Only 0 (shape record) and 1 (color set) read anything more; any other value reads
        // nothing further and leaves the target null without error.
        switch (record.getLength()) {
            case 0:
                target = ShapeRecordReader.read(reader);
                break;
            case 1:
                target = ColorSetReader.readColorSet(reader);
                break;
        }
        record.setTarget(target);
        return record;
    }
}
