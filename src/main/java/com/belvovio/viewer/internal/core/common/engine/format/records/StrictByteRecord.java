/*
 * Tag record whose only rule is that its status must be zero.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.system.exceptions.ArgumentOutOfRangeException2;

public class StrictByteRecord extends AbstractTagRecord
{
	public StrictByteRecord(RecordHeader header)
        {
            super(header);
        }

    @Override
    public short getStatus()
    {
        return super.getStatus();
    }

    /**
     * Nonzero values throw ArgumentOutOfRangeException2 and leave the stored status unchanged;
     * only zero is passed on to the superclass.
     */
    @Override
    public void setStatus(short status)
    {
        if (status != 0)
        {
            throw new ArgumentOutOfRangeException2("value");
        }

        super.setStatus(status);
    }
}
