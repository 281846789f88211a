/*
 * Record whose status must stay zero and whose name value must be a GUID listed by KnownGuids; it
 * also carries a name length, raw name bytes and a fill record.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants.KnownGuids;
import com.belvovio.viewer.internal.c.a.e.a.structures.Record2;
import com.belvovio.viewer.internal.core.common.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.model.guid.Guid2;

public class NameRecord extends DateTime
{
	private Guid2 nameValue = new Guid2();
	private int nameLength;
	private byte[] nameBytes;
	private Record2 nameFill;

	public NameRecord(RecordHeader header)
	{
		super(header);
	}

    @Override
    public short getStatus()
    {
        return super.getStatus();
    }

    /**
     * Rejects any nonzero status with ArgumentOutOfRangeException2 before delegating, so this
     * method only ever stores 0.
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

	public final Guid2 getNameValue()
	{
		return this.nameValue;
	}
	/**
	 * The GUID's string form must be known, or this throws; a null argument fails at toString. The
	 * value is copied into the held instance, which getNameValue hands out directly.
	 */
	public final void setNameValue(Guid2 value)
	{
          if (!KnownGuids.isKnownGuid(value.toString()))
	    {
	        throw new ArgumentOutOfRangeException2("value");
	    }
          value.copyInto(this.nameValue);
	}
	public final int getNameLength()
	{
            return this.nameLength;
	}
	public final void setNameLength(int value)
        {
            this.nameLength = value;
        }
	
	public final byte[] getNameBytes()
        {
            return this.nameBytes;
        }
	
	
	/**
	 * Stores the array itself, so later edits by the caller show through getNameBytes.
	 */
	public final void setNameBytes(byte[] value)
        {
            this.nameBytes = value;
        }

	public final void setNameFill(Record2 value)
	{
		this.nameFill = value;
	}
}
