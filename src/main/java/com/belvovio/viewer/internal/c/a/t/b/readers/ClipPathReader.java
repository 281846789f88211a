/*
 * Reads an int count, then that many floats, into a sample record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.SampleRecord;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;

class ClipPathReader {

    /**
     * Reads a count followed by that many float samples.
     *
     * @param reader RecordReader
     */
    public static SampleRecord readClipPath(RecordReader reader) {
        SampleRecord path = new SampleRecord();
        path.setSampleCount(reader.readInt());
        // The count is read and stored first because it gives the length of the float array read
        // next.
        path.setSamples(PrimitiveArrays.readFloatArray(
                path.getSampleCount(), reader));

        return path;
    }
}
