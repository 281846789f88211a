/*
 * Supplies the rules for inline content. On entry it offers a fixed list of element rules from
 * images through table rows. On exit it offers SPAN_CLOSE_RULE, then a rule that empties the whole
 * builder stack when a table starts.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class InlineRules extends ElementRules
{
	public InlineRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		// The same list, after IMAGE_RULE, appears in ParagraphRules behind its two custom rules.
		return new Rule[] { Rule.IMAGE_RULE, Rule.LIST_ITEM_RULE, Rule.PREFORMAT_RULE, Rule.BLOCKQUOTE_RULE, Rule.LIST_RULE, Rule.PARAGRAPH_BREAK_RULE, Rule.DIV_RULE, Rule.HORIZONTAL_RULE, Rule.FONT_RULE, Rule.SUPERSCRIPT_RULE, Rule.ANCHOR_RULE, Rule.TEXT_RULE,
				Rule.STRONG_RULE, Rule.ATTRIBUTE_RULE, Rule.TABLE_ROW_RULE };
	}
	
	@Override
	public Rule[] getExitRules()
	{
		// SPAN_CLOSE_RULE is listed before the table check.
		return new Rule[] { Rule.SPAN_CLOSE_RULE, new CompositeProcessor(BlockStartRule.tableStart, new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder s)
			{
				// Pops every entry, not just this element's, so a table start discards all open
				// elements.
				while (!s.getStack().isEmpty())
					s.getStack().pop();
			}
		}) };
	}
}
