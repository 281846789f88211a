/*
 * Builds before and after generated elements while a DomVisitor walks an element, which calls
 * addBeforePseudo ahead of the children and addAfterPseudo after them. Each call builds a
 * PseudoElement owned by the element and gives it the element's computed style for that pseudo
 * name. It copies any counter-reset and counter-increment onto a new child walk context and
 * expands the content property into child nodes. Only then is that context visited through its
 * handler. Subclasses still supply shouldVisit and endElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.visitors;

import com.belvovio.viewer.internal.c.a.pd.internal.generated.PseudoElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

import java.util.Iterator;

/**
 * The visitor to add before- or after-pseudo elements to the document.
 */
public abstract class BeforeAfterVisitor extends DomVisitor
{
	// Methods
	@Override
	public void addBeforePseudo(Element element)
	{
		this.addPseudo(element, "before");
	}

	@Override
	public void addAfterPseudo(Element element)
	{
		this.addPseudo(element, "after");
	}

	/**
	 * Shared by both hooks; pseudoName is both the key for the pseudo's styles and the name of the
	 * child context.
	 */
	private void addPseudo(Element element, String pseudoName)
	{
		// A pseudo element is built only when content for this pseudo name is not none.
		if (CSSValue.op_Inequality(ElementStyles.getPropertyValue(element, pseudoName, PropertyId.CONTENT),
				CSSKeywords.CssIdentifiers.NONE))
		{
			HTMLElement pseudo = new PseudoElement(QualifiedElementName.create("pseudo", StringHelper.Empty,
				null, element.getOwnerDocument()), element.getOwnerDocument(), element);
			pseudo.getStyleContainer().setStyle(element.getComputedStyle(pseudoName));
			WalkContext context = this.currentNode().createChildForNode(pseudo);
			context.setName(pseudoName);

			// Counter settings go to the child context's selection context only when the pseudo's
			// own value is not none, and before any content is expanded.
			if (CSSValue.op_Inequality(ElementStyles.getElementValue(pseudo, PropertyId.COUNTER_RESET),
					CSSKeywords.CssIdentifiers.NONE))
			{
				context.getSelectionContext().setCounterReset((CSSValueList)ElementStyles.getElementValue(pseudo,
					PropertyId.COUNTER_RESET));
			}

			if (CSSValue.op_Inequality(ElementStyles.getElementValue(pseudo, PropertyId.COUNTER_INCREMENT),
					CSSKeywords.CssIdentifiers.NONE))
			{
				context.getSelectionContext().setCounterIncrement((CSSValueList)ElementStyles.getElementValue(pseudo,
					PropertyId.COUNTER_INCREMENT));
			}

			// A content value that passed the none test must be a list of primitive values, or the
			// casts here and below fail.
			CSSValueList value = (CSSValueList)ElementStyles.getPropertyValue(element, pseudoName, PropertyId.CONTENT);
			CSSValue counters = ElementStyles.getElementValue(pseudo, PropertyId.COUNTER_VALUE);
			Iterator iterator = value.iterator();

			try
			{
				while (iterator.hasNext())
				{
					CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)iterator.next();
					switch (primitiveValue.getPrimitiveType())
					{
						// Values of this type are compared with the counter, counters, open-quote
						// and close-quote keywords. Counter keywords add text, while quote
						// keywords only change the box context and add no node. Any other keyword
						// adds nothing.
						case 23:
							if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.COUNTER, primitiveValue))
							{
								pseudo.appendChild(pseudo.getOwnerDocument().createTextNode(context.getBoxContext()
									.getCounterValue(counters)));
							}
							else if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.COUNTERS, primitiveValue))
							{
								pseudo.appendChild(pseudo.getOwnerDocument().createTextNode(context.getBoxContext()
									.getCountersValue(counters)));
							}
							else if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.OPEN_QUOTE, primitiveValue))
							{
								context.getBoxContext().openQuote();
							}
							else if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CLOSE_QUOTE, primitiveValue))
							{
								context.getBoxContext().closeQuote();
							}
							break;

						case 22:
							// Values of this type become an object element whose data is the
							// value's string, nested in the pseudo element.
							HTMLObjectElement image = (HTMLObjectElement)pseudo.getOwnerDocument().createElement(
								"object");
							image.setData(primitiveValue.getStringValue());
							pseudo.appendChild(image);
							break;

						case 25:
							// Formatted by the selection context with the locale from the walk
							// environment's settings.
							pseudo.appendChild(pseudo.getOwnerDocument().createTextNode(context
								.getSelectionContext().formatValue(primitiveValue, this.currentNode().getEnvironment()
									.getSettings().getLocale())));
							break;
						default:
							// Any other type is added as its raw string.
							pseudo.appendChild(element.getOwnerDocument().createTextNode(
								primitiveValue.getStringValue()));
							break;
					}
				}
			}
			finally
			{
				// Disposes the iterator even when a cast or a branch throws.
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}

			// Visited after all content is appended, so the handler walks the finished children.
			context.getHandler().visit(context);
		}
	}
}
