package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.LightingSpec;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.arrays.PrimitiveReader;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Label record reader.
 */
class LabelReader {
    /**
     * Reads the label information record.
     *
     * @param reader Metafile reader.
     * @return Label information record.
     */
    public static LightingSpec readLabel(StreamReader2 reader) {
        LightingSpec record = new LightingSpec();
        record.setCount(reader.readInt());
        record.setValues(PrimitiveReader.readFloats(record.getCount(), reader));
        return record;
    }
}
