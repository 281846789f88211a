/*
 * Serializes up to three parts in order: a ContentLink, an IndirectRef and a NestedTable.
 * partCount, 3 by default, chooses how many leading parts are included. The same count must be in
 * place for reading and for writing, or the two directions disagree on the layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ThreePartRecord extends AbstractMlWriter implements RecordPart
{

	public ContentLink getFirstPart()
	{
		return firstPart;
	}

	public void setFirstPart(ContentLink value)
	{
		firstPart = value;
	}

	private ContentLink firstPart = new ContentLink();

	public IndirectRef getSecondPart()
	{
		return secondPart;
	}

	public void setSecondPart(IndirectRef value)
	{
		secondPart = value;
	}

	private IndirectRef secondPart = new IndirectRef();

	public NestedTable getThirdPart()
	{
		return thirdPart;
	}

	public void setThirdPart(NestedTable value)
	{
		thirdPart = value;
	}

	private NestedTable thirdPart = new NestedTable();

	private short partCount = 3;

	@Override
	protected void writeText(BinaryReader reader)
	{
		// With partCount 2, only the ContentLink and IndirectRef are read and the NestedTable
		// keeps its earlier content; 0 or less reads nothing.
		if (partCount > 0) firstPart.visitText(reader);
		if (partCount > 1) secondPart.visitText(reader);
		if (partCount > 2) thirdPart.visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		if (partCount > 0) firstPart.visitBinary(writer);
		if (partCount > 1) secondPart.visitBinary(writer);
		if (partCount > 2) thirdPart.visitBinary(writer);
	}

	public void setPartCount(short value)
	{
		partCount = value;
	}
}
