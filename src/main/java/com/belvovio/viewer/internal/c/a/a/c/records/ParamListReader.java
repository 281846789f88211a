/*
 * Reads a list of float values and point pairs whose counts come from the MetricsRecord given to
 * the constructor, not from the stream. The values are read before the pairs.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.binary.BinaryArrays;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.MetricsRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.PointPairRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.PolyRecord;

class ParamListReader {

    private final MetricsRecord params;

    public ParamListReader(final MetricsRecord params) {
        this.params = params;
    }

    public final PolyRecord read(StreamReader2 reader) {
        final PolyRecord result = new PolyRecord();
        // A zero or negative count skips the read and leaves the field unset instead of storing an
        // empty array.
        if (this.params.getValueCount() > 0)
            result.setValues(BinaryArrays.readFloats(this.params.getValueCount(), reader));

        if (this.params.getPartCount() > 0) {
            PointPairRecord[] structures = new PointPairRecord[this.params.getPartCount()];
            // Each pair is two ints, so a part count of 3 consumes six ints after the floats.
            for (int i = 0; i < structures.length; i++)
                structures[i] = SizeReader.read(reader);
            result.setParts(structures);
        }
        return result;
    }
}
