/*
 * Reads two signed 32-bit integers into a PairRecord built from ref[0], storing the first as
 * primary and the second as secondary. It then replaces ref[0] with that record and always returns
 * true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PairRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class EmfPairReader {
    public static boolean readIntPair(DocumentObject[] ref, AsyncStream stream) {
        PairRecord retVal = new PairRecord(ref[0]);
        BinaryReader binReader = new BinaryReader(stream);

        retVal.setPrimaryValue(binReader.readInt32());

        retVal.setSecondaryValue(binReader.readInt32());
        ref[0] = retVal;
        return true;
    }
}
