package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.CoordinateData;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;

class ClipReader {

    /**
     * Reads a count followed by two float arrays of that length.
     *
     * @param reader RecordReader
     */
    public static CoordinateData readClip(RecordReader reader) {
        CoordinateData data = new CoordinateData();
        data.setCount(reader.readInt());
        data.setValues(PrimitiveArrays.readFloatArray(data.getCount(), reader));
        data.setCoords(PrimitiveArrays.readFloatArray(data.getCount(), reader));

        return data;
    }
}
