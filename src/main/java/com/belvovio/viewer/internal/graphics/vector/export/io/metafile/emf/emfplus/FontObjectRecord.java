/*
 * Writes a font object record of kind 6. After the object header come the marker, a float scale,
 * flags, the em size, a zero DWord, the name length and the name, padded to a 4-byte boundary.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class FontObjectRecord extends ObjectHeaderRecord
{
	private float scale;
	private int flags5;
	private int emSize;
	private String fontName;

	public FontObjectRecord(int objectId, float scale, int flags5, int emSize, String fontName)
	{
		super(objectId);
		this.scale = scale;
		this.flags5 = flags5;
		this.emSize = emSize;
		this.fontName = fontName;
	}

	@Override
	public int getKind()
	{
		return 6;
	}

	@Override
	public int getPayloadSize()
	{
		// The 24 covers the six DWords before the name. The name takes two bytes per char, and an
		// odd length adds 2 pad bytes; for example, length 5 gives 26 + 10 = 36.
		return ((fontName.length() & 1) != 0 ? 26 : 24) + (fontName.length() << 1);
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		int size = writeHeader(out);
		out.writeDWord(0xDBC01002);
		out.writeFloatValue(this.scale);
		out.writeDWord(this.flags5);
		out.writeDWord(this.emSize);
		out.writeDWord(0);
		out.writeDWord(this.fontName.length());
		out.writeString(this.fontName);
		// An odd-length name ends two bytes short of a DWord boundary, so a zero word fills the
		// gap. This matches the 26 used in getPayloadSize.
		if ((fontName.length() & 1) != 0)
		{
			out.writeWord(0);
		}
		return size;
	}
}
