/*
 * Reads two floats, the X scale then the Y scale, into a new record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.imaging.metafile.emfplus.model.RecordType;

public class PenReader {

    /**
     * Reads a pair of scale factors.
     *
     * @param reader RecordReader
     */
    public static RecordType readRegion(RecordReader reader) {
        RecordType cropped = new RecordType();
        // The X value comes first in the stream; swapping these reads would swap the axes.
        cropped.setScaleX(reader.readFloat());
        cropped.setScaleY(reader.readFloat());
        return cropped;
    }
}
