/*
 * Wraps a payload in an object record of kind 5: the 12-byte object header, the marker DWord, the
 * payload's kind, then the payload's own bytes.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class ImageObjectRecord extends ObjectHeaderRecord
{
	private PayloadRecord payload;

	public ImageObjectRecord(int id, PayloadRecord payload)
	{
		super(id);
		this.payload = payload;
	}

	@Override
	public int getKind()
	{
		return 5;
	}

	@Override
	public int getPayloadSize()
	{
		// The 8 covers the marker and kind DWords written before the payload. A payload of size
		// 100 gives 108, and getSize adds the 12-byte header.
		return 8 + this.payload.getSize();
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		int size = writeHeader(out);
		out.writeDWord(0xDBC01002);
		out.writeDWord(this.payload.getKind());
		this.payload.write(out);
		return size;
	}
}
