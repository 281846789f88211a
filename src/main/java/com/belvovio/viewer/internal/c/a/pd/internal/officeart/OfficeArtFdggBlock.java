/*
 * Reads and writes a record whose header must have type 0xF006, version 0 and instance 0, followed
 * by an OfficeArtRectangle of four 32-bit values and an OfficeArtLongPair of two. Reading peeks at
 * the header first and throws without consuming anything if it does not match, and writing
 * rebuilds the header from the signature with a length derived from the rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5v;

// Office Art drawing group block
public class OfficeArtFdggBlock extends AbstractMlWriter
{
	private OfficeArtLongPair idClusterPair;
	private OfficeArtRectangle rectangle;
	private OfficeArtRecordHeader recordHeader;

	public OfficeArtLongPair getIdClusterPair()
	{
		return idClusterPair;
	}

	public OfficeArtRectangle getRectangle()
	{
		return rectangle;
	}

	public OfficeArtRecordHeader getRecordHeader()
	{
		return recordHeader;
	}

	public void setRecordHeader(OfficeArtRecordHeader value)
	{
		recordHeader = value;
	}

	public OfficeArtFdggBlock()
	{
		idClusterPair = new OfficeArtLongPair();
		rectangle = new OfficeArtRectangle();
		recordHeader = new OfficeArtRecordHeader();
	}

	/**
	 * No length is set, so a header of any length passes the match.
	 */
	public static OfficeArtRecordSignature getFdggBlockSignature()
	{
		OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
		signature.setInstance((short) 0);
		signature.setVersion((short) 0);
		signature.setInt(0xf006);
		return signature;
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		if (!OfficeArtRecordSignature.matches(getFdggBlockSignature(), reader))
		{
			throw new l5v("'OfficeArtFdggBlock' structure is not valid");
		}

		getRecordHeader().visitText(reader);
		getRectangle().visitText(reader);
		getIdClusterPair().visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		setRecordHeader(getFdggBlockSignature().toRecordHeader());
		// Example: with a rectangle top value of 3 the length is 8 + 8 + 8 * 2 = 32, and a top of
		// 0 gives 8; top is the second of the rectangle's values in stream order.
		getRecordHeader().setLength(8 + 8 + 8 * (getRectangle().getTop() - 1));
		getRecordHeader().visitBinary(writer);
		getRectangle().visitBinary(writer);
		getIdClusterPair().visitBinary(writer);
	}
}
