/*
 * Reads four signed 32-bit integers in the order x numerator, x denominator, y numerator, y
 * denominator into a ScaleRecord built from ref[0]. It then replaces ref[0] and returns true; a
 * zero denominator is stored as read, without any check.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ScaleRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class EmfQuadReader {
    public static boolean readIntQuad(DocumentObject[] ref, AsyncStream stream) {
        ScaleRecord retVal = new ScaleRecord(ref[0]);
        BinaryReader binReader = new BinaryReader(stream);

        retVal.setXNum(binReader.readInt32());

        retVal.setXDenom(binReader.readInt32());

        retVal.setYNum(binReader.readInt32());

        retVal.setYDenom(binReader.readInt32());
        ref[0] = retVal;
        return true;
    }
}
