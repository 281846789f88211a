/*
 * Matches a walk position when it is an element whose display value is one of the values given to
 * the constructor; text and other node types never match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

/**
 * The rule to match element display style.
 */
public class DisplayValueMatcher extends RuleListNode<CSSValue>
{
	// Methods
	public DisplayValueMatcher(CSSValue... values)
	{
		super(values);
	}

	@Override
	public boolean matches(WalkContext context)
	{
		// 1 = element node
		if (context.getCurrentNode().getNodeType() == 1)
		{
			// Reads the element's display value and tests whether the stored list contains it.
			return this.rules.containsItem(ElementStyles.getElementValue((Element)context.getCurrentNode(),
				PropertyId.DISPLAY));
		}

		return false;
	}
}
