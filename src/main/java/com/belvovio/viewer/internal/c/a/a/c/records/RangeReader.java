/*
 * Reads a minimum int and then a maximum int; their order is not checked, so a stored maximum
 * below the minimum is kept as it is.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.RangeRecord;

public class RangeReader {

    public static RangeRecord read(StreamReader2 reader) {
        final RangeRecord result = new RangeRecord();
        result.setMinimum(reader.readInt());
        result.setMaximum(reader.readInt());
        return result;
    }
}
