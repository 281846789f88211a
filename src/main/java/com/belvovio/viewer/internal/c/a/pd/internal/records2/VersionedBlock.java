/*
 * Holds an IndirectRef body that is read and written only while version is above 0. version starts
 * at 1, so calling setVersion with 0 or less skips the body in both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Version-Based Object
 */
public class VersionedBlock extends AbstractMlWriter implements RecordPart
{

	public IndirectRef getBody()
	{
		return body;
	}

	public void setBody(IndirectRef value)
	{
		body = value;
	}

	private IndirectRef body = new IndirectRef();

	/**
	 * Must be set before reading, so that the body is consumed only when the bytes hold one.
	 */
	private short version = 1;

	@Override
	protected void writeText(BinaryReader reader)
	{
		if (version > 0) body.visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		if (version > 0) body.visitBinary(writer);
	}

	public void setVersion(short value)
	{
		version = value;
	}

}
