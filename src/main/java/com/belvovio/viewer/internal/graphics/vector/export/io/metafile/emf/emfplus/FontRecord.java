/*
 * Emits a type 16412 record that carries a text color, an em size, the name length, a layout
 * rectangle and the font name. Bit 32768 is always set in its flags word, and the size grows with
 * the name, padded to a multiple of four bytes.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class FontRecord extends EmfPlusRecord
{
	private int colorArgb;
	private int fontFlags;
	private int emSize;
	private String fontName;
	private Rectangle layoutRect;

	public FontRecord(Color color, int flags, int size, String name, Rectangle boundary)
	{
		this.colorArgb = color.getRGB();
		this.emSize = size;
		this.fontName = name;
		this.layoutRect = boundary;
		// Bit 15 is forced on whatever flags the caller passes; the caller's bits are kept
		// alongside it.
		this.fontFlags = 32768 | flags;
	}

	@Override
	public int getType()
	{
		return 16412;
	}

	@Override
	public int getSize()
	{
		// The 40 is the 12-byte header, three DWords for color, em size and length, and 16 bytes
		// of rectangle. A 4-char name gives 40 + 8 = 48, and a 3-char name gives 42 + 6 = 48.
		return ((this.fontName.length() & 1) != 0 ? 42 : 40) + (this.fontName.length() << 1);
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16412);
		out.writeWord(this.fontFlags);
		int size = getSize();
		out.writeDWord(size);
		// The data size excludes the 12-byte type, flags, size and data-size header.
		out.writeDWord(size - 12);
		out.writeDWord(this.colorArgb);
		out.writeDWord(this.emSize);
		out.writeDWord(this.fontName.length());
		out.writeRectangle((Rectangle2D) layoutRect);
		out.writeString(this.fontName);
		// An odd-length name gets one zero word of padding, which is the extra 2 bytes counted in
		// getSize.
		if ((this.fontName.length() & 1) != 0)
		{
			out.writeWord(0);
		}
		return size;
	}

}
