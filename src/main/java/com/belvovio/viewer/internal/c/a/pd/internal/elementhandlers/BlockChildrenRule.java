/*
 * Wraps the element in a container nested inside its parent element's output, keeps the written
 * block together, and sets clear-floats when the element's clear value is anything but none.
 * shouldVisit opens the container, parent, content and element levels and leaves them open.
 * endElement inspects the children, may add a no-break space, and then closes those levels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BlockChildrenRule extends BeforeAfterVisitor
{
	@Override
	public boolean shouldVisit(Element element)
	{
		FormattingProperties style = new FormattingProperties();
		style.setKeepTogether(FoConstants.PrimitiveValues.TrueValue);

		if (CSSValue.op_Inequality(
				ElementStyles.getElementValue(element, PropertyId.Clear),
				CSSKeywords.CssIdentifiers.None))
		{
			style.setClearFloats(FoConstants.PrimitiveValues.TrueValue);
		}
		// The nesting opened here stays open until endElement. Unlike the rules in this package
		// that write everything at once and return false, this one returns true.
		getContext().getWriter().beginContainer().beginElement(
				(Element) TypeHelper.as(element.getParentNode(),
						HTMLElement.class)).beginContent().beginElement(element).withProperties(style).beginContent();
		return true;
	}

	@Override
	public void endElement(Element element)
	{
		boolean hasText = false;
		boolean hasInlineElement = false;

		for (Node child = element.getFirstChild(); child != null; child = child
				.getNextSibling())
		{
			// Node type 3 is a text node and 1 is an element node. Text that trims to nothing is
			// ignored.
			if (child.getNodeType() == 3
					&& StringHelper.trim(child.getTextContent())
							.length() != 0)
			{
				hasText = true;
				continue;
			}
			if (child.getNodeType() == 1)
			{
				HTMLElement htmlChild = TypeHelper.as(child,
						HTMLElement.class);
				if (htmlChild != null)
				{
					if (CSSValue.op_Equality(
							ElementStyles.getElementValue(htmlChild,
									PropertyId.Float),
							CSSKeywords.CssIdentifiers.None))
					{
						// A non-floating HTML child counts as content just like text, so the loop
						// stops here; only floated children set hasInlineElement. Example:
						// whitespace text plus one floated image leaves hasText false and
						// hasInlineElement true, so the no-break space is written.
						hasText = true;
						break;
					}
					hasInlineElement = true;
				}
			}

		}

		// Element children but no text content: keep the block from being empty
		if ((hasInlineElement ? 1 : 0) != 0
				&& (hasText ? 1 : 0) == 0)
		{
			getContext().getWriter().text("\u00A0");
		}

		// These end calls pair with the begin calls in shouldVisit, so adding or removing a level
		// means changing both places.
		getContext().getWriter().end().end().end().end().end().end();
	}

}
