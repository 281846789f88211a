/*
 * Writes an object record of kind 2 that nests a pen payload and then a brush payload, each
 * preceded by the marker DWord 0xDBC01002 and a kind DWord.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class CompositeRecord extends ObjectHeaderRecord
{
	private PenRecord pen;
	public final ObjectRecord brush;

	public CompositeRecord(int id, PenRecord pen, ObjectRecord brush)
	{
		super(id);
		this.pen = pen;
		this.brush = brush;
	}

	@Override
	public int getKind()
	{
		return 2;
	}

	@Override
	public int getPayloadSize()
	{
		// The 16 counts the two marker-and-kind pairs written ahead of the pen and the brush. For
		// example, a 12-byte pen and a 4-byte color brush give 32.
		return 16 + pen.getSize() + brush.getSize();
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		// writeHeader must run first; it emits the 12-byte object header and returns the full
		// record size, which this method returns.
		int size = writeHeader(out);
		out.writeDWord(0xDBC01002);
		out.writeDWord(0);
		pen.write(out);
		out.writeDWord(0xDBC01002);
		out.writeDWord(this.brush.getKind());
		this.brush.write(out);
		return size;
	}
}
