/*
 * Wraps a FlagRecord that is read or written only while present is true. present must be set
 * before reading, because nothing in the bytes decides it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Optional FlagRecord
 */
public class OptionalRecord extends AbstractMlWriter
{

	public boolean isPresent()
	{
		return present;
	}

	public void setPresent(boolean value)
	{
		present = value;
	}

	public FlagRecord getRecord()
	{
		return record;
	}

	public void setRecord(FlagRecord value)
	{
		// Setting a record also sets presence, so passing null clears it.
		present = value != null;
		record = value;
	}

	private FlagRecord record;

	private boolean present = false;

	@Override
	protected void writeText(BinaryReader reader)
	{
		if (!present) return;
		setRecord(new FlagRecord());
		getRecord().visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		// When present is true, a record must already have been set or read before writing.
		if (!present) return;
		getRecord().visitBinary(writer);
	}
}
