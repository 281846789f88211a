/*
 * Supplies the rule sets for the document element. On entry it offers only BREAK_RULE. On exit it
 * offers UNWRAP_RULE and then a no-op rule that matches when none of the listed block starts
 * follows. The exit array is built once and shared by every instance.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class DocumentRules extends ElementRules
{
	/**
	 * Static and built once in the initializer below, so every DocumentRules returns this same
	 * array instance.
	 */
	private static final Rule[] exitRules;

	static
	{
		final Action<TreeBuilder> emptyAction = new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder tb)
			{
			}
		};
		// UNWRAP_RULE is listed ahead of the composite rule. Unlike BlockRules, the negated set
		// also covers endOfInput and uses paragraphInterruptingList where BlockRules uses
		// listItemStart and indentedCodeStart.
		exitRules = new Rule[]
		{ Rule.UNWRAP_RULE, new CompositeProcessor(BlockStartRule.endOfLine
				.or(BlockStartRule.endOfInput)
				.or(BlockStartRule.blankLine)
				.or(BlockStartRule.atxHeadingStart)
				.or(BlockStartRule.paragraphInterruptingList)
				.or(BlockStartRule.rawTextStart)
				.or(BlockStartRule.htmlCommentStart)
				.or(BlockStartRule.processingInstructionStart)
				.or(BlockStartRule.declarationStart)
				.or(BlockStartRule.cdataStart)
				.or(BlockStartRule.htmlBlockTagStart)
				.or(BlockStartRule.thematicBreak)
				.or(BlockStartRule.blockQuoteStart)
				.or(BlockStartRule.fencedCodeStart)
				.not(), emptyAction) };
	}

	public DocumentRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		// A new one-element array is built on each call.
		return new Rule[] { Rule.BREAK_RULE };
	}
	
	@Override
	public Rule[] getExitRules()
	{
		return exitRules;
	}
}
