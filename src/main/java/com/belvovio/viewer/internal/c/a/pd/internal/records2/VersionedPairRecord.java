/*
 * Serializes a NestedTable header and a PaddedRecord body in that order, with count deciding how
 * many are included: 0 or less gives neither, 1 gives only the header, and 2 or more, the default,
 * gives both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class VersionedPairRecord extends AbstractMlWriter implements RecordPart
{

	public NestedTable getHeader()
	{
		return header;
	}

	public void setHeader(NestedTable value)
	{
		header = value;
	}

	private NestedTable header = new NestedTable();

	/**
	 * The body has no accessor, so it is reached only through this record's read and write.
	 */
	private PaddedRecord body = new PaddedRecord();

	private short count = 2;

	@Override
	protected void writeText(BinaryReader reader)
	{
		if (count > 0) header.visitText(reader);
		if (count > 1) body.visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		if (count > 0) header.visitBinary(writer);
		if (count > 1) body.visitBinary(writer);
	}

	public void setCount(short value)
	{
		count = value;
	}
}
