package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.ValueList;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.arrays.ArrayReader;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Value list reader.
 */
public class ValueListReader {
    /**
     * Reads the value list.
     *
     * @param reader Metafile reader.
     * @return Value list.
     */
    public static ValueList readValueList(StreamReader2 reader) {
        ValueList list = new ValueList();
        list.setCount(reader.readInt());
        list.setItems(ArrayReader.read(list.getCount(), reader));
        return list;
    }
}
