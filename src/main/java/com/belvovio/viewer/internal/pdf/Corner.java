/*
 * Corner element of a border. Its constructor registers each attribute with a default: thickness
 * 0.5, radius 0, solid stroke, square join and visible presence. It accepts only color and extras
 * children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class Corner extends ElementContainer
{

	public Corner()
	{
		ElementAttributeFactory.createBoolAttribute(this, "inverted", false);
		ElementAttributeFactory.createObjectAttribute(this, "join", TypeHelper.enumValue(XfaEnums.PushMode.square));
		ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.enumValue(XfaEnums.VisibilityState.visible));
		ElementAttributeFactory.createFloatAttribute(this, "radius", 0.0f);
		ElementAttributeFactory.createObjectAttribute(this, "stroke", TypeHelper.enumValue(XfaEnums.LineStyle.solid));
		ElementAttributeFactory.createFloatAttribute(this, "thickness", 0.5f);
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
	}

	public XfaEnums.PushMode getJoin()
	{
		// The tag holds the constructor default or the value read from XML, and the cast relies on
		// it being a PushMode.
		return (XfaEnums.PushMode) getProperty("join").getTag();
	}

	public float getRadius()
	{
		// The tag is cast to float and unboxed, so a corner with no radius attribute returns the
		// default 0.
		return TypeHelper.cast(getProperty("radius").getTag(), (float.class)).floatValue();
	}

	@Override
	ContentElement2 newElement()
	{
		return new Corner();
	}

	static String cornerName()
	{
		return "corner";
	}

	@Override
	String getElementName()
	{
		return cornerName();
	}

	@Override
	String[] getChildNames()
	{
		return new String[] { ColorElement.colorName(), Extras.extrasName() };
	}
}
