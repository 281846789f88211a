/*
 * Computes a record's size in bytes as twice its timestamp field, treating that value as a count
 * of 16-bit words; a null record is rejected.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;

public final class RecordLengthUtil {
    /**
     * Returns the byte length of the specified record.
     */
    public static long byteLength(TimedRecord record) {
        if (record == null) {
            throw new ArgumentNullException2("record");
        }
        // 2L forces long arithmetic; a value of 10 gives 20.
        return 2L * record.getTimestamp();
    }
}
