/*
 * Lets a subclass gather nodes through collectContent and then visits them itself instead of
 * descending normally. shouldVisit collects the nodes, sets the style context and visits each
 * collected node in a child context named pseudoName. It returns false, so DomVisitor.visitElement
 * skips pseudos and children and calls only endElement, which finishes the style context entry.
 */
package com.belvovio.viewer.internal.html.columns;

import com.belvovio.viewer.internal.c.a.pd.internal.generated.NodeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

import java.util.Iterator;

/**
 * The base content generator that collects nodes and visits them.
 */
public abstract class ContentGenerator extends BeforeAfterVisitor
{
	/**
	 * Set by collectContent in DefaultContentVisitor and used as the name of every child context
	 * appendNode creates, so collection must happen before any append.
	 */
	protected String pseudoName;

	// Methods
	protected abstract ColumnNodeCollector collectContent();

	@Override
	public boolean shouldVisit(Element element)
	{
		ColumnNodeCollector collector = collectContent();

		if (collector.getLeadingNode() != null)
		{
			appendNode(collector.getLeadingNode());
		}

		// DefaultContentVisitor only clears the style context. Any other subclass pushes a
		// NodeStyle whose block level is BLOCK when the element's FLOAT or POSITION value equals
		// BLOCK, and INLINE otherwise.
		if (TypeHelper.isInstanceOf(this, DefaultContentVisitor.class))
		{
			this.currentNode().getStyleContext().clear();
		}
		else
		{
			NodeStyle style = new NodeStyle();
			style.setBlockLevel((CSSValue.op_Equality(ElementStyles.getElementValue(element, PropertyId.FLOAT),
				CSSKeywords.CssIdentifiers.BLOCK)
				|| CSSValue.op_Equality(ElementStyles.getElementValue(element, PropertyId.POSITION),
					CSSKeywords.CssIdentifiers.BLOCK)
				? CSSKeywords.CssIdentifiers.BLOCK
				: CSSKeywords.CssIdentifiers.INLINE));
			this.currentNode().getStyleContext().forElement(element).withStyle(style);
		}

		// Block nodes are visited only when the element's FLOAT value equals INLINE. Trailing,
		// inline and last nodes follow in that order in every case, and a null single node is
		// skipped.
		if (CSSValue.op_Equality(ElementStyles.getElementValue(element, PropertyId.FLOAT),
				CSSKeywords.CssIdentifiers.INLINE))
		{
			appendNodes(collector.getBlockNodes());
		}

		if (collector.getTrailingNode() != null)
		{
			appendNode(collector.getTrailingNode());
		}

		appendNodes(collector.getInlineNodes());

		if (collector.getLastNode() != null)
		{
			appendNode(collector.getLastNode());
		}

		return false;
	}

	private void appendNode(Node node)
	{
		WalkContext context = this.currentNode().createChildForNode(node);
		context.setName(this.pseudoName);
		context.getHandler().visit(context);
	}

	private void appendNodes(GenericList<Node> nodes)
	{
		Iterator iterator = nodes.iterator();

		try
		{
			while (iterator.hasNext())
			{
				Node node = (Node)iterator.next();
				appendNode(node);
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void endElement(Element element)
	{
		this.currentNode().getStyleContext().finishElement();
	}
}
