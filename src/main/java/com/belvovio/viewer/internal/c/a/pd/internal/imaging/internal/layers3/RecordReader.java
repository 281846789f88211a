/*
 * Reads a record header from a stream for a given slot type, with a boolean tryRead alongside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public interface RecordReader {
    boolean tryRead(OffsetStream container, int slotType);

    RecordHeader read(OffsetStream container, int slotType);
}
