/*
 * Holds a fill description made of a mode, a colour and a pattern index. The fields are set either
 * by the constructors or by reading a binary record in a 16-bit or a 32-bit layout. createBrush
 * turns the description into a brush for painting. equals and hashCode both use all three fields,
 * so two styles that are equal by content hash alike.
 */
package com.belvovio.viewer.internal.drawing11;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.paint3.Brush2;
import com.belvovio.viewer.internal.paint3.PatternBrush;
import com.belvovio.viewer.internal.paint3.SolidBrush2;

import java.awt.Color;

public class FillStyle {
	
	int mode; // 0 - solid, 1 - transparent, 2 - pattern
	Color color;
	int pattern;
	
	/**
	 * The shared default uses transparent mode, a black colour and pattern 0. These values are
	 * assigned in the static block below, because the no-argument constructor leaves the fields at
	 * zero and null.
	 */
	public static final FillStyle DEFAULT = 
		new FillStyle();
	
	static
	{
		DEFAULT.mode = 1;
		DEFAULT.color = Color.black;
		DEFAULT.pattern = 0;
	}

	public FillStyle() 
	{ }
	
	public FillStyle(int pattern, Color color, int mode) 
	{
		this.pattern = pattern;
		this.color = color;
		this.mode = mode;
	}
	
	public Brush2 createBrush() 
	{
		// Mode 0 paints with the colour, and mode 1 yields a solid brush with a null colour. Every
		// other mode value, not just 2, falls through to the pattern brush.
		if (this.mode == 0) 
			return new SolidBrush2(this.color);
		else if (this.mode == 1)
			return new SolidBrush2(null);
		else
			return new PatternBrush(this.pattern, this.color);
    }
	
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof FillStyle))
            return false;
        FillStyle rhs = (FillStyle) obj;
        if (mode != rhs.mode)
            return false;
        // Colours match when both are null or when they are equal by value. The reference check
        // handles the case where both are null.
        if (color != rhs.color
            && (color == null || !color.equals(rhs.color)))
            return false;
        return pattern == rhs.pattern;
    }
    
    public int hashCode()
    {
        // A null colour contributes 0, which keeps this consistent with equals, where two null
        // colours count as equal.
        return (mode * 31 + ((color == null) ? 0 : color.hashCode())) * 13 + pattern;
    }

	public FillStyle(Color color) 
	{
		this.color = color;
		this.mode = 0; // solid
		this.pattern = 0;
	}

	// reads the 16-bit form of the record
	public int readCompact(byte[] data, int offset) 
	{
		int start = offset;
		this.mode = BinaryUtils.readShort(data, offset);
		offset += 2;
		this.color = BinaryUtils.readColor(data, offset);
		offset += 4;
		this.pattern = BinaryUtils.readShort(data, offset);
		offset += 2;
		return offset - start; // 8
	}

	// reads the 32-bit form of the record
	public int readExtended(byte[] data, int offset) 
	{
		int start = offset; 
		this.mode = BinaryUtils.readInt(data, offset);
		offset += 4;
		this.color = BinaryUtils.readColor(data, offset);
		offset += 4;
		this.pattern = BinaryUtils.readInt(data, offset);
		offset += 4;
		return offset - start; // 12
	}

	public Color getColor() 
	{
		return this.color;
	}

	public int getMode() 
	{
		return this.mode;
	}
}
