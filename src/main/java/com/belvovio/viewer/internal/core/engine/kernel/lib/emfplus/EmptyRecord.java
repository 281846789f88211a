/*
 * Record parser that adds only its type code, 28, to PassiveRecordParser.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;

public final class EmptyRecord extends PassiveRecordParser
{
    public int getType()
            {
                return 28;
            }
}
