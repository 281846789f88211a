/*
 * Reads three consecutive ints from the stream into a TripleData, in first, second, third order.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.core.common.imaging.emf.objects.TripleData;

public final class TripleRecordReader {
    public static TripleData readTriple(InputStreamReader2 reader) {
        TripleData data = new TripleData();
        data.setFirst(reader.readInt());
        data.setSecond(reader.readInt());
        data.setThird(reader.readInt());
        return data;
    }
}
