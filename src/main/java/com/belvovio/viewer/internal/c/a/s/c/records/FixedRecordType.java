/*
 * A raw record whose type code is always 4019.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class FixedRecordType extends RawRecord
{
    FixedRecordType()
    {
        super(4019);
    }
}
