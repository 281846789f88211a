/*
 * Edge element of a border, with cap, stroke, thickness and presence attributes and color or
 * extras children. Its getters return the current attribute values as typed values.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class Edge extends ElementContainer
{

	public Edge()
	{
		ElementAttributeFactory.createObjectAttribute(this, "cap", TypeHelper.enumValue(XfaEnums.CapShape.square));
		ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.enumValue(XfaEnums.VisibilityState.visible));
		ElementAttributeFactory.createObjectAttribute(this, "stroke", TypeHelper.enumValue(XfaEnums.LineStyle.solid));
		ElementAttributeFactory.createFloatAttribute(this, "thickness", 0.5f);
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
	}

	@Override
	ContentElement2 newElement()
	{
		return new Edge();
	}

	static String edgeName()
	{
		return "edge";
	}

	XfaEnums.VisibilityState getPresence()
	{
		// The tag is returned as stored, and the cast relies on it being a VisibilityState; the
		// constructor default is visible.
		return (XfaEnums.VisibilityState) getProperty("presence").getTag();
	}

	XfaEnums.LineStyle getStroke()
	{
		return (XfaEnums.LineStyle) getProperty("stroke").getTag();
	}

	float getThickness()
	{
		// The tag is cast to float; with no thickness attribute the result is the default 0.5.
		return TypeHelper.cast(getProperty("thickness").getTag(), (float.class)).floatValue();
	}

	@Override
	String getElementName()
	{
		return edgeName();
	}

	@Override
	String[] getChildNames()
	{
		return new String[] { ColorElement.colorName(), Extras.extrasName() };
	}
}
