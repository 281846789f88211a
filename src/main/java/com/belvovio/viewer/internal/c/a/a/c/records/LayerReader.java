package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.ContainerRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.RecordGroup;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Layer record reader.
 */
public class LayerReader {
    /**
     * Reads the layer record.
     *
     * @param reader Metafile reader.
     * @return Layer record.
     */
    public static RecordGroup readLayer(StreamReader2 reader) {
        RecordGroup record = new RecordGroup();
        record.setProperties(HeaderReader.readHeader(reader));
        record.setCount(reader.readInt());
        record.setItems(new ContainerRecord[] {
                ShapeTypeReader.read(reader)
        });
        return record;
    }
}
