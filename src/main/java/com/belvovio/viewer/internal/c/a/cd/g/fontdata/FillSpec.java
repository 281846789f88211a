/*
 * Holds a fill's mode, colour and alpha, turns them into a PaintSource for drawing, and serializes
 * them in two layouts. The compact layout is a 2-byte mode, a 4-byte colour and a 2-byte alpha, 8
 * bytes in all. The full layout is three 4-byte fields, 12 bytes in all. Readers return the bytes
 * consumed while writers return the offset past the written data, so callers advance differently
 * after each. equals and hashCode cover the same three fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import com.belvovio.viewer.internal.core.drawing.metafile.render.binary.BinaryIO;
import com.belvovio.viewer.internal.bitmap2.ColorPaintSource;
import com.belvovio.viewer.internal.bitmap2.PaintSource;
import com.belvovio.viewer.internal.bitmap2.PatternPaintSource;

import java.awt.Color;

public class FillSpec {

	/**
	 * Shared default with mode 1, so createFill gives a colourless ColorPaintSource.
	 */
	public static final FillSpec DEFAULT;
	static {
		DEFAULT = new FillSpec();
		DEFAULT.mode = 1; // No fill color
		DEFAULT.color = Color.black;
		DEFAULT.alpha = 0;
	}
	
	int mode; // (0 - solid color, 1 - no fill color, other values - pattern fill)
	Color color;
	int alpha;
	
	public FillSpec() {
	}

	public FillSpec(int alpha, Color color, int mode) {
		this.alpha = alpha;
		this.color = color;
		this.mode = mode;
	}
	
	public PaintSource createFill()
	{
		if (mode == 0)
			// Solid color fill
			return new ColorPaintSource(color);
		else if (mode == 1)
			// Fill without a color
			return new ColorPaintSource(null);
		else
			// Pattern fill from alpha and color
			return new PatternPaintSource(alpha, color); 
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof FillSpec))
			return false;
		
		FillSpec f = (FillSpec) obj;
		if (mode != f.mode)
			return false;
		// Colours match when both are null or when Color.equals holds.
		if (color != f.color && (color == null || !color.equals(f.color)))
			return false;
		if (alpha != f.alpha)
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
		int hc = mode*31 + (color != null ? color.hashCode() : 0);
		hc = hc*13 + alpha;
		return hc;
	}

	/**
	 * Builds a solid fill (mode 0) of the given colour with alpha 0.
	 */
	public FillSpec(Color bkgColor) {
		color = bkgColor;
		mode = 0;
		alpha = 0;
	}

	public int readCompact(byte[] data, int offset)
	{
		// Mode and alpha are read as signed shorts and widened, and writeCompact casts them back
		// to short, so values outside -32768..32767 change in a compact round trip.
		mode = (int) BinaryIO.readShort(data, offset); offset += 2;
		color = BinaryIO.readColor(data, offset); offset += 4;

		alpha = (int) BinaryIO.readShort(data, offset); offset += 2;
		return 8;
	}
	
	public int compactSize()
	{
		return 8;
	}

	public int writeCompact(byte[] data, int offset)
	{
		BinaryIO.writeShort(data, offset, (short) mode); offset += 2;
		BinaryIO.writeColor(data, offset, color); offset += 4;
		BinaryIO.writeShort(data, offset, (short) alpha); offset += 2;
		return offset;
	}
	
	public int fullSize()
	{
		return 12;
	}
	
	public int readFull(byte[] data, int offset)
	{
		mode = BinaryIO.readInt(data, offset); offset += 4;
		color = BinaryIO.readColor(data, offset); offset += 4;
		alpha = BinaryIO.readInt(data, offset); offset += 4;
		return 12;
	}
	
	public int writeFull(byte[] data, int offset)
	{
		BinaryIO.writeInt(data, offset, mode); offset += 4;
		BinaryIO.writeColor(data, offset, color); offset += 4;
		BinaryIO.writeInt(data, offset, alpha); offset += 4;
		return offset;
	}

	public Color getColor() {
		return color;
	}

	public int getMode() {
		return mode;
	}
}
