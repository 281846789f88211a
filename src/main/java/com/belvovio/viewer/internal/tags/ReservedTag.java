/*
 * Record type 98; all reading and handling come from IntRecordParser.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.records3.IntRecordParser;

public final class ReservedTag extends IntRecordParser {
    public int getType() {
        return 98;
    }
}
