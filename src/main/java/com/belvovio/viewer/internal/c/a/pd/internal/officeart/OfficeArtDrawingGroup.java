/*
 * Reads and writes a fixed-size record: a header whose instance field carries the drawing id, then
 * the shape count and the last shape id as unsigned 32-bit values. Reading copies drawingId from
 * the header, so a record that was read can be written back. A new record needs setDrawingId
 * first, because writeBinary refuses the initial value -1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtDrawingGroup extends AbstractMlWriter
{
	private OfficeArtRecordHeader header = new OfficeArtRecordHeader();
	
	public OfficeArtRecordHeader getHeader()
	{
		return header;
	}
	
	public void setHeader(OfficeArtRecordHeader value)
	{
		header = value;
	}
	
	private long shapeCount;
	
	public long getShapeCount()
	{
		return shapeCount;
	}
	
	public void setShapeCount(long value)
	{
		shapeCount = value;
	}
	
	private long lastShapeId;
	
	public long getLastShapeId()
	{
		return lastShapeId;
	}
	
	public void setLastShapeId(long value)
	{
		lastShapeId = value;
	}
	
	
	/**
	 * -1 marks an id that was never set, and writeBinary throws on it.
	 */
	private short drawingId = -1;
	
	public short getDrawingId()
	{
		return drawingId;
	}
	
	public void setDrawingId(short value)
	{
		drawingId = value;
	}
	
	
	/**
	 * Creates the FDG record header
	 *
	 * @return The FDG record header
	 */
	public static OfficeArtRecordSignature createDrawingGroupHeader()
	{
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 0);
		result.setInt((int) Long.parseLong("0000F008", 16));
		// The length value 8 covers the two 32-bit fields after the header.
		result.setLong(8L);
		
		return result;
	}
	
	
	@Override
	protected void writeText(BinaryReader r)
	{
		if (!OfficeArtRecordSignature.matches(createDrawingGroupHeader(), r))
		{
			throw new InvalidStructureException("'OfficeArtFDG' structure is not valid");
		}
		
		getHeader().visitText(r);
		// The drawing id is taken from the header's instance field, the same field writeBinary
		// fills from it.
		setDrawingId(getHeader().getInstance());
		
		setShapeCount(BitConverter2.readUInt32(r));
		setLastShapeId(BitConverter2.readUInt32(r));
	}
	
	
	@Override
	protected void writeBinary(BinaryWriter w)
	{
		if (getDrawingId() == -1)
		{
			throw new ArgumentException3("Drawing identifier should be specified");
		}
		
		// The header is rebuilt from the signature and its instance is then overwritten with the
		// drawing id, so the signature's instance 0 never reaches the stream.
		setHeader(createDrawingGroupHeader().toRecordHeader());
		
		getHeader().setInstance(getDrawingId());
		
		getHeader().visitBinary(w);
		BitConverter2.writeUInt32(w, getShapeCount());
		BitConverter2.writeUInt32(w, getLastShapeId());
	}
}
