/*
 * Node of type 200 that holds a Shape3 format and a justification value derived from the format's
 * alignment code at construction. The justification can later be overwritten through its setter,
 * and equality adds both fields to the ContainerNode comparison.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.system.lang.Casts;

//==============================================================================
public class JustifiedNode extends ContainerNode
{
	Shape3 format;

	private int justification = 1;


	//==============================================================================
	JustifiedNode(Argument arg, RelEllipticalArc parent, Shape3 format)
	{
		super(arg, parent, 200);
		this.format = format;
		this.justification = justificationFromCode(format.getAlignment());
	}


	/**
	 * Code 257 maps to 2 and code 259 maps to 3. Every other code, such as 258, maps to 1.
	 */
	private int justificationFromCode(int code)
	{
		switch (code)
		{
			case 257:
				return 2;

			case 259:
				return 3;
		}
		return 1;
	}


	public int getJustification()
	{
		return this.justification;
	}


	public void setJustification(int value)
	{
		this.justification = value;
	}


	@Override
	public boolean equals(Object object)
	{
		JustifiedNode justifiedNode = Casts.tryCast(object, JustifiedNode.class);
		if (justifiedNode == null)
		{
			return false;
		}
		// format is compared by identity, so equal but separate Shape3 objects make the nodes
		// unequal.
		if (super.equals((ContainerNode) object) && this.format == justifiedNode.format && this.getJustification() == justifiedNode.getJustification())
		{
			return true;
		}
		return false;
	}
}
