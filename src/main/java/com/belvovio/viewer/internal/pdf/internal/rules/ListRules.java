/*
 * Supplies the rules for a list element. On entry it either finishes the element at a blank line,
 * line end or input end, or falls back to paragraph handling. The exit rule always matches with no
 * effect.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class ListRules extends ElementRules
{
	public ListRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		// The array is typed CompositeProcessor[] and returned as Rule[]; order matters, because
		// the terminating check precedes the always-matching fallback.
		return new CompositeProcessor[] { new CompositeProcessor(BlockStartRule.blankLine.or(BlockStartRule.endOfLine).or(BlockStartRule.endOfInput), new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{
				// Discards input until an end token is current, then closes this element.
				while (!TokenHelper.isEndToken(t.getInput().current()))
					t.getInput().next();

				t.getStack().endElement();
			}
		}), new CompositeProcessor(BlockStartRule.alwaysMatch, new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{
				// Parses a paragraph, then adds a BREAK element when the current token's type code
				// is 2.
				Rule.PARAGRAPH_RULE.applyRule(t);
				if (t.getInput().current().getType() == 2)
					t.getStack().addElement(MarkdownElement.BREAK);
			}
		}) };
	}
	
	@Override
	public Rule[] getExitRules()
	{
		// Leaving the list always succeeds without consuming input.
		return new Rule[] { emptyRule };
	}
}
