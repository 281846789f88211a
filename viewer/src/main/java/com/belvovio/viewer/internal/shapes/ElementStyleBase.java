/*
 * A value slot whose value is the list of child slots added through addChild; getLength always
 * reports 6.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ElementStyleBase extends ValueSlot
{
	ArrayList children = new ArrayList();

	@Override
	int getLength()
	{
		return 6;
	}

	@Override
	Object getValue()
	{
		return children;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public ElementStyleBase()
	{
	}

	public void addChild(ValueSlot child)
	{
		children.add(child);
	}
}
