/*
 * Buffers Text nodes and later emits them onto the builder stack, each followed by a BREAK
 * element. Its entry rules try NESTED_LIST_RULE, then an always-matching rule paired with a
 * heading action and a BREAK-adding action. Exit accepts a line end or blank line with no effect,
 * then LIST_ITEM_RULE. Both rule arrays are static and shared.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class TextBufferRules extends ElementRules
{
	/**
	 * Both arrays are built once in the static block and returned to every instance.
	 */
	private static final Rule[] exitRules;

	private static final Rule[] enterRules;
	static
	{
		final Action<TreeBuilder> emptyAction = new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder s)
			{
			}
		};
		// The no-op line-end check is listed ahead of LIST_ITEM_RULE.
		exitRules = new Rule[]
		{ new CompositeProcessor(BlockStartRule.endOfLine.or(BlockStartRule.blankLine), emptyAction), Rule.LIST_ITEM_RULE };

		// The second rule always matches and carries two actions: one applies HEADING_RULE, the
		// other adds a BREAK element.
		enterRules = new Rule[]
		{ Rule.NESTED_LIST_RULE, new CompositeProcessor(BlockStartRule.alwaysMatch,
				new Action<TreeBuilder>()
				{
					@Override
					public void invoke(TreeBuilder tb)
					{
						Rule.HEADING_RULE.applyRule(tb);
					}
				}, new Action<TreeBuilder>()
				{
					@Override
					public void invoke(TreeBuilder tb)
					{
						tb.getStack().addElement(MarkdownElement.BREAK);
					}
				}) };
	}

	/**
	 * Per-instance buffer holding Text nodes in the order addText received them.
	 */
	private final GenericList<Text> textNodes = new GenericList<Text>();

	public TextBufferRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		return enterRules;
	}
	
	@Override
	public Rule[] getExitRules()
	{
		return exitRules;
	}
	
	public final void addText(Text text)
	{
		textNodes.addItem(text);
	}
	
	/**
	 * An empty buffer pushes nothing. For the nodes a and b, the stack receives a, BREAK, b,
	 * BREAK.
	 */
	public final void flush(TreeBuilder tb)
	{
		Iterator<Text> iterator = textNodes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Text node = iterator.next();
				tb.getStack().push(node);
				tb.getStack().addElement(MarkdownElement.BREAK);
			}
		}
		finally
		{
			// The iterator is disposed even when a push throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		// This is reached only when every push succeeded; after an exception the buffered nodes
		// are kept.
		textNodes.clear();
	}
}
