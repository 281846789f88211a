/*
 * Supplies the rule sets for a block-level element. Its enter rule always fires and pushes a new
 * TBODY element plus a collection wrapper onto the tree builder's stack. Its exit rule fires only
 * when the upcoming input starts none of the listed block constructs, and then does nothing.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class BlockRules extends ElementRules
{
	public BlockRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		// The single enter rule uses alwaysMatch, so any input at the block's start runs this
		// action.
		return new Rule[] { new CompositeProcessor(BlockStartRule.alwaysMatch, new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder tb)
			{
				// The inner push runs first and adds the TBODY element; the value it returns is
				// wrapped in a MarkdownElementCollection, which is pushed as a second stack entry
				// above it.
				tb.getStack().push(new MarkdownElementCollection(
						tb.getStack().push(MarkdownElement.TBODY.create())
						));
			}
		})
		};
	}
	
	@Override
	public Rule[] getExitRules()
	{
		// The whole disjunction is negated, so this rule matches only when no line end, blank
		// line, heading, list item, HTML, break, quote or code-block start follows.
		return new Rule[] { new CompositeProcessor(
				// matches when none of these block starts follows
				BlockStartRule.endOfLine
				.or(BlockStartRule.blankLine)
				.or(BlockStartRule.indentedCodeStart)
				.or(BlockStartRule.atxHeadingStart)
				.or(BlockStartRule.listItemStart)
				.or(BlockStartRule.rawTextStart)
				.or(BlockStartRule.htmlCommentStart)
				.or(BlockStartRule.processingInstructionStart)
				.or(BlockStartRule.declarationStart)
				.or(BlockStartRule.cdataStart)
				.or(BlockStartRule.htmlBlockTagStart)
				.or(BlockStartRule.thematicBreak)
				.or(BlockStartRule.blockQuoteStart)
				.or(BlockStartRule.fencedCodeStart)
				.not(), new Action<TreeBuilder>()
		{
			// A match only needs to be recognised here; the stack and input are left untouched.
			@Override
			public void invoke(TreeBuilder obj)
			{
			}
		}) };
	}
}
