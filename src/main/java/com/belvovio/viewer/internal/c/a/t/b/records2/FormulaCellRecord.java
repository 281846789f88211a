/*
 * Cell record variant with record number 505 (0x01F9); parsing and playback come from
 * AbstractCellRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

/**
 * 0x01F9
 */
public final class FormulaCellRecord extends AbstractCellRecord
{
    @Override
    public int getRecordCount()
    {
        return 505;
    }

}
