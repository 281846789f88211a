/*
 * Base type pairing a DOM element with the rules a tree builder applies on entering and leaving
 * it. Subclasses override getEnterRules and getExitRules.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class ElementRules
{
	/**
	 * An always-matching rule with a no-op action, shared as the exit rule of several subclasses.
	 * It accepts any input without changing the builder.
	 */
	protected static final Rule emptyRule = new CompositeProcessor(BlockStartRule.alwaysMatch, new Action<TreeBuilder>()
	{
		@Override
		public void invoke(TreeBuilder t)
		{
		}
	});
	
	private Element element;
	
	public final Element getElement()
	{
		return element;
	}
	
	private void setElement(Element value)
	{
		element = value;
	}
	
	public ElementRules(Element element)
	{
		setElement(element);
	}
	
	/**
	 * The base returns null here, whereas getExitRules returns an empty array.
	 */
	public Rule[] getEnterRules()
	{
		return null;
	}
	
	/**
	 * A fresh zero-length array is returned on each call.
	 */
	public Rule[] getExitRules()
	{
		return new Rule[0];
	}
}
