/*
 * Cell record variant with record number 322; parsing and playback come from AbstractCellRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

public final class BoolCellRecord extends AbstractCellRecord
{
    @Override
    public int getRecordCount()
    {
        return 322;
    }
}
