/*
 * Element node named breakBefore with no child names. Its constructor creates seven attributes
 * with defaults: empty strings for leader, target, trailer, use and usehref, false for startNew,
 * and the auto keyword for targetType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BreakBeforeElement extends AttributedElement
{
	static String getBreakBeforeName()
	{
		return "breakBefore";
	}

	public BreakBeforeElement()
	{
		TextRenderer.createObjectAttribute(this, "leader", StringHelper.EMPTY);
		TextRenderer.createBoolAttribute(this, "startNew", false);
		TextRenderer.createObjectAttribute(this, "target", StringHelper.EMPTY);
		TextRenderer.createObjectAttribute(this, "trailer", StringHelper.EMPTY);
		TextRenderer.createObjectAttribute(this, "targetType", TypeHelper.box(XfaValues.Keyword.auto));
		TextRenderer.createObjectAttribute(this, "use", StringHelper.EMPTY);
		TextRenderer.createObjectAttribute(this, "usehref", StringHelper.EMPTY);
	}

	@Override
	ElementNode newElement()
	{
		// Returns a fresh element with those same defaults, not a copy of this element's values.
		return new BreakBeforeElement();
	}

	@Override
	String getElementName()
	{
		return getBreakBeforeName();
	}

	@Override
	String[] getChildNames()
	{
		return new String[0];
	}
}
