/*
 * Record parser for type 0x15; reading and handling come from IntRecordParser.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.records3.IntRecordParser;

public final class EmptyRecord extends IntRecordParser
{
    public int getType()
    {
        return 0x15;
    }
}
