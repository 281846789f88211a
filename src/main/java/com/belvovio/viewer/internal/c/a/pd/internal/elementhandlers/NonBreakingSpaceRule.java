/*
 * Opens a block with line feeds preserved for the element, then uses its siblings, parent and
 * ancestors to decide whether to write a no-break space into it, and returns false. The chain of
 * checks writes at most one space, and the check after the upward climb can add a second, so the
 * block receives zero, one or two. The checks read only the tree and the computed display and
 * float values. endElement closes the block with a single end call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class NonBreakingSpaceRule extends BeforeAfterVisitor
{
	@Override
	public boolean shouldVisit(Element element)
	{
		FormattingProperties style = new FormattingProperties();
		style.setLinefeedTreatment(CSSKeywords.CssIdentifiers.Preserve);

		// The block stays open here. Only endElement closes it, so the two must stay paired.
		getContext().getWriter().beginBlock(element).withProperties(style);

		// Node type 1 means the parent is an element. This branch covers element parents whose
		// display is not inline; the branches further down handle inline or non-element parents.
		if (element.getParentNode().getNodeType() == 1
				&& CSSValue.op_Inequality(
						ElementStyles.getElementValue(
								element.getParentElement(),
								PropertyId.Display),
						CSSKeywords.CssIdentifiers.Inline))
		{
			// This is null when there is no previous element sibling or it is not an HTMLElement.
			// The TABLE check below tests for null before using it.
			HTMLElement prevBlock = TypeHelper.as(element
					.getPreviousElementSibling(), HTMLElement.class);
			// The checks run in order and the first match writes the space, so reordering them
			// changes which case applies.
			if (TypeHelper.is(element.getParentElement(),
					HTMLBodyElement.class)
					&& element.getPreviousSibling() == null)
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getNextSibling() == null
					&& element.getPreviousSibling() == null)
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousSibling() == null
					&& element.getNextElementSibling() != null
					&& CSSValue.op_Equality(
							ElementStyles.getElementValue(
									(HTMLElement) element.getNextElementSibling(),
									PropertyId.Display),
							CSSKeywords.CssIdentifiers.Inline))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getNextSibling() != null
					&& element.getNextSibling().getNodeType() == 3
					&& StringHelper.trim(element.getNextSibling().getTextContent()).length() == 0
					&& StringHelper.indexOf(element.getNextSibling().getTextContent(),
							'\u00A0') == -1
					&& element.getNextElementSibling() != null
					&& element.getNextElementSibling().getNodeType() == 1
					&& StringHelper.equals(element.getNextElementSibling().getLocalName(),
							"BR", (short) 5))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getNextSibling() != null
					&& element.getNextSibling().getNodeType() == 3
					&& StringHelper.trim(element.getNextSibling().getTextContent()).length() == 0
					&& StringHelper.indexOf(element.getNextSibling().getTextContent(),
							'\u00A0') == -1
					&& element.getNextElementSibling() != null
					&& element.getNextElementSibling().getNodeType() == 1
					&& CSSValue.op_Equality(
							ElementStyles.getElementValue(
									(HTMLElement) element.getNextElementSibling(),
									PropertyId.Display),
							CSSKeywords.CssIdentifiers.Inline)
					&& !element.getNextElementSibling().hasChildNodes()
					&& StringHelper.isNullOrEmpty(element.getNextElementSibling().getTextContent())
					&& element.getNextElementSibling().getNextElementSibling() != null
					&& StringHelper.equals(element.getNextElementSibling().getNextElementSibling().getLocalName(),
							"BR", (short) 5))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getNextSibling() != null
					&& element.getNextSibling().getNodeType() == 1
					&& StringHelper.equals(element.getNextSibling().getLocalName(),
							"BR", (short) 5))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getNextElementSibling() != null
					&& CSSValue.op_Equality(
							ElementStyles.getElementValue(
									(HTMLElement) element.getNextElementSibling(),
									PropertyId.Display),
							CSSKeywords.CssIdentifiers.Block))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getNextElementSibling() != null
					&& "TABLE".equals(
							element.getNextElementSibling().getTagName())
					&& prevBlock != null
					&& (CSSValue.op_Inequality(
							ElementStyles.getElementValue(prevBlock,
									PropertyId.Display),
							CSSKeywords.CssIdentifiers.Inline)
							|| "BR"
									.equals(prevBlock.getTagName())))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousElementSibling() != null
					&& "TABLE".equals(
							element.getPreviousElementSibling().getTagName()))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousSibling() != null
					&& StringHelper.trim(element.getPreviousSibling().getTextContent())
							.length() == 0
					&& StringHelper.indexOf(element.getPreviousSibling().getTextContent(),
							'\u00A0') == -1
					&& element.getPreviousSibling().getPreviousSibling() == null)
			{
				getContext().getWriter().text("\u00A0");
			}
		}
		else if (element.getNextElementSibling() != null
				&& "TABLE".equals(
						element.getNextElementSibling().getTagName()))
		{
			getContext().getWriter().text("\u00A0");
		}
		else if (element.getPreviousElementSibling() != null
				&& "TABLE".equals(
						element.getPreviousElementSibling().getTagName()))
		{
			getContext().getWriter().text("\u00A0");
		}
		else if (CSSValue.op_Equality(
				ElementStyles.getElementValue(
						(HTMLElement) element.getParentNode(),
						PropertyId.Display),
				CSSKeywords.CssIdentifiers.Inline))
		{
			// A non-Text next node passes, and so does Text that isElementContentWhitespace
			// reports as element-content whitespace.
			if (element.getNextElementSibling() != null
					&& "BR".equals(
							element.getNextElementSibling().getTagName())
					&& (!TypeHelper.is(element.getNextSibling(),
							Text.class)
							|| ((Text) element
									.getNextSibling())
											.isElementContentWhitespace()))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousElementSibling() != null
					&& CSSValue.op_Equality(
							ElementStyles.getElementValue(
									(HTMLElement) element.getPreviousElementSibling(),
									PropertyId.Display),
							CSSKeywords.CssIdentifiers.Block)
					&& CSSValue.op_Equality(
							ElementStyles.getElementValue(
									(HTMLElement) element.getPreviousElementSibling(),
									PropertyId.Float),
							CSSKeywords.CssIdentifiers.None))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousSibling() == null
					&& element.getNextSibling() == null
					&& element.getParentElement().getNextElementSibling() != null
					&& CSSValue.op_Equality(
							ElementStyles.getElementValue(
									(HTMLElement) element.getParentElement().getNextElementSibling(),
									PropertyId.Display),
							CSSKeywords.CssIdentifiers.Inline))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousSibling() == null
					&& element.getParentElement().getPreviousElementSibling() != null
					&& "BR".equals(
							element.getParentElement().getPreviousElementSibling().getTagName()))
			{
				getContext().getWriter().text("\u00A0");
			}
			else if (element.getPreviousSibling() == null
					&& element.getParentElement().getPreviousElementSibling() == null
					&& TypeHelper.is(element.getNextSibling(),
							Text.class)
					&& !((Text) element
							.getNextSibling())
									.isElementContentWhitespace())
			{
				getContext().getWriter().text("\u00A0");
			}
		}

		// Climb up while the element is the first child of an inline parent
		for (; element
				.getPreviousSibling() == null
				&& CSSValue.op_Equality(
						ElementStyles.getElementValue(
								(HTMLElement) element.getParentElement(),
								PropertyId.Display),
						CSSKeywords.CssIdentifiers.Inline); element = element
								.getParentElement())
		{
			;
		}
		// The loop reassigned element to the highest ancestor it reached. Example: for a div
		// holding a span whose first child is the original element, the loop stops at the span.
		// The span has no previous sibling and a block parent, so a space is written here even if
		// the chain above already wrote one.
		if (element.getPreviousSibling() == null
				&& CSSValue.op_Equality(
						ElementStyles.getElementValue(
								(HTMLElement) element.getParentElement(),
								PropertyId.Display),
						CSSKeywords.CssIdentifiers.Block))
		{
			getContext().getWriter().text("\u00A0");
		}
		return false;
	}

	@Override
	public void endElement(Element element)
	{
		// Closes only the block that beginBlock opened in shouldVisit.
		getContext().getWriter().end();
	}
}
