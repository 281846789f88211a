/*
 * Record type 52 with no behavior beyond PassiveRecordParser's.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;

public final class EndTag extends PassiveRecordParser {
    public int getType() {
        return 52;
    }
}
