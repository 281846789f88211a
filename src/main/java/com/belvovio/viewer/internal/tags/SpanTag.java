/*
 * Record type 73; reading and handling come entirely from RectPayloadRecordParser.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.records3.RectPayloadRecordParser;

public final class SpanTag extends RectPayloadRecordParser {
    public int getType() {
        return 73;
    }
}
