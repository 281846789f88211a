/*
 * Collects a run of sibling nodes from the walker's current position for ContentGenerator to
 * visit. Elements accepted by elementMatcher and rejected by contentChain are added to the
 * collector, whitespace-only text is passed over, and the first other node ends the run. The
 * context's name is kept as pseudoName for the later visits.
 */
package com.belvovio.viewer.internal.html.columns;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Criteria;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ParentNodeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.SelectorChainMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.matching.ValueMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

/**
 * The default content generator that collects nodes.
 */
public class DefaultContentVisitor extends ContentGenerator
{
	private SelectorChainMatcher elementMatcher = new SelectorChainMatcher(
			CSSKeywords.CssIdentifiers.TABLE, CSSKeywords.CssIdentifiers.LIST_ITEM,
			CSSKeywords.CssIdentifiers.INLINE_BLOCK, CSSKeywords.CssIdentifiers.FLOAT,
			CSSKeywords.CssIdentifiers.TABLE_CELL, CSSKeywords.CssIdentifiers.TABLE_FOOTER_GROUP,
			CSSKeywords.CssIdentifiers.TABLE_HEADER_GROUP, CSSKeywords.CssIdentifiers.TABLE_ROW);
	private Criteria<WalkContext> contentChain = new SelectorChainMatcher(
		CSSKeywords.CssIdentifiers.LIST_ITEM).and(new ValueMatcher(
			CSSKeywords.CssIdentifiers.FLOAT)).or(new SelectorChainMatcher(
		CSSKeywords.CssIdentifiers.FLOAT).and(new ValueMatcher(
			CSSKeywords.CssIdentifiers.TABLE_ROW, CSSKeywords.CssIdentifiers.TABLE_HEADER_GROUP,
			CSSKeywords.CssIdentifiers.TABLE_FOOTER_GROUP))).or(new SelectorChainMatcher(
		CSSKeywords.CssIdentifiers.TABLE_ROW, CSSKeywords.CssIdentifiers.TABLE_HEADER_GROUP,
		CSSKeywords.CssIdentifiers.TABLE_FOOTER_GROUP, CSSKeywords.CssIdentifiers.TABLE,
		CSSKeywords.CssIdentifiers.TABLE_CELL).and(new ValueMatcher(
			CSSKeywords.CssIdentifiers.LIST_MARKER))).or(new SelectorChainMatcher(
		CSSKeywords.CssIdentifiers.INLINE_BLOCK).and(new ValueMatcher(
			CSSKeywords.CssIdentifiers.TABLE_CELL)));
	/**
	 * Tested once per collection; a match makes whitespace-only text end the run instead of being
	 * passed over.
	 */
	private ParentNodeSelector counterMatcher = new ParentNodeSelector(
			CSSKeywords.CssIdentifiers.ROOT, CSSKeywords.CssIdentifiers.BODY, CSSKeywords.CssIdentifiers.HTML);

	// Methods
	@Override
	protected ColumnNodeCollector collectContent()
	{
		this.pseudoName = currentNode().getName();
		boolean isCounter = this.counterMatcher.matches(currentNode());
		ColumnNodeCollector collector = new ColumnNodeCollector();

		do
		{
			// 1 = element node, 3 = text node; whitespace-only text is skipped unless isCounter
			if (currentNode().getCurrentNode().getNodeType() == 1
				&& this.elementMatcher.matches(currentNode())
				&& !this.contentChain.matches(currentNode()))
			{
				collector.addNode(currentNode().getCurrentNode());
			}
			else if (isCounter || (currentNode().getCurrentNode().getNodeType() & 0xffff) != 3
				|| !((Text)currentNode().getCurrentNode()).isElementContentWhitespace())
			{
				// Steps back so the next nextSibling call reaches the node that ended the run. For
				// siblings [accepted element, whitespace text, other element], the first is
				// collected, the whitespace is passed over and the walker is left on the
				// whitespace text.
				currentNode().getWalker().previousSibling();
				return collector;
			}
		}
		while (currentNode().getWalker().nextSibling() != null);

		// Reached when the siblings run out and every node was either collected or passed over.
		return collector;
	}
}
