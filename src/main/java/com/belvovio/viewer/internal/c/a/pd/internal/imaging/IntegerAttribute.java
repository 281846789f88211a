/*
 * Attribute holding one integer value or colour, read from a CgmDataReader according to the
 * context's filter setting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.ColourAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class IntegerAttribute extends ImageDataBlock {
	// Constructors
	public IntegerAttribute(int value)
	{
		super(3, 3, value);
	}

	public IntegerAttribute(Color2 color)
	{
		super(3, 3, color);
	}

	public static IntegerAttribute read(CgmDataReader context) {
		// Filter 0 takes a plain value from a command reader; any other filter decodes a colour
		// attribute and keeps its colour.
		if (0 == context.getContext().getFilter()) {
			CommandReader comm = context.createCommandReader();
			return new IntegerAttribute(comm.getValue());
		} else {
			ColourAttribute attribute = context.createAttributeReader();
			return new IntegerAttribute(attribute.toColour().getColor());
		}
	}
}
