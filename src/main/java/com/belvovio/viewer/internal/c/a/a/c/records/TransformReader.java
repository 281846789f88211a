/*
 * Reads an int count followed by a run of floats, passing the stored count to
 * PrimitiveReader.readFloats as the number of values to read.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.engine.core.common.objects.TransformRecord;
import com.belvovio.viewer.internal.lib.core.base.modules.readers.PrimitiveReader;
import com.belvovio.viewer.internal.io.StreamReader2;

class TransformReader {
    public static TransformRecord readTransform(StreamReader2 reader) {
        TransformRecord transformRecord = new TransformRecord();
        transformRecord.setCount(reader.readInt());
        transformRecord.setValues(PrimitiveReader.readFloats(transformRecord.getCount(), reader));
        return transformRecord;
    }
}
