/*
 * Parser for record type 66 that overrides only the type code.
 */
package com.belvovio.viewer.internal.c.a.a.c.operations;

import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;

public final class NoopOp extends PassiveRecordParser {
    public int getType() {
        return 66;
    }
}
