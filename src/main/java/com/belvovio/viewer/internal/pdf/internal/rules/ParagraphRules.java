/*
 * Supplies the rules for a paragraph inside a list item. It feeds the shared empty-line state that
 * LineBreakRules reads when the next item begins. An image match promotes NotFirstLine to
 * MetEmptyLine. A newline token marks the parent list compact and sets NotFirstLine. The remaining
 * entry rules match InlineRules' list after IMAGE_RULE, and the exit rule always matches.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class ParagraphRules extends ElementRules
{
	public ParagraphRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		// Reuses IMAGE_RULE's matcher but wraps its action with a state update.
		return new Rule[] { new CompositeProcessor(Rule.IMAGE_RULE.getMatcher(), new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{
				// Only NotFirstLine is promoted, so Initial and MetEmptyLine pass unchanged.
				if (t.getState() == LineBreakRules.EmptyLineState.NotFirstLine)
					t.setState(LineBreakRules.EmptyLineState.MetEmptyLine);
				Rule.IMAGE_RULE.applyRule(t);
			}
		}), new CompositeProcessor(BlockStartRule.newlineToken, new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder s)
			{
				((ListElement) getElement().getParentNode()).setCompact(true);
				s.setState(LineBreakRules.EmptyLineState.NotFirstLine);
			}
		}), Rule.LIST_ITEM_RULE, Rule.PREFORMAT_RULE, Rule.BLOCKQUOTE_RULE, Rule.LIST_RULE, Rule.PARAGRAPH_BREAK_RULE, Rule.DIV_RULE, Rule.HORIZONTAL_RULE, Rule.FONT_RULE, Rule.SUPERSCRIPT_RULE, Rule.ANCHOR_RULE, Rule.TEXT_RULE, Rule.STRONG_RULE,
				Rule.ATTRIBUTE_RULE, Rule.TABLE_ROW_RULE };
	}
	
	@Override
	public Rule[] getExitRules()
	{
		return new Rule[] { emptyRule };
	}
}
