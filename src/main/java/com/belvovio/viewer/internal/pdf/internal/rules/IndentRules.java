/*
 * Holds a start index, an end index and a delimiter character for an element, and offers strike
 * and code-span rules on entry. Its exit rule always matches and does nothing. None of the three
 * stored values is read by the rules shown here.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;

public class IndentRules extends ElementRules
{
	private int startIndex;
	
	public final int getStartIndex()
	{
		return startIndex;
	}
	
	public final void setStartIndex(int value)
	{
		startIndex = value;
	}
	
	private int endIndex;
	
	public final int getEndIndex()
	{
		return endIndex;
	}
	
	public final void setEndIndex(int value)
	{
		endIndex = value;
	}
	
	private char delimiter;
	
	public final char getDelimiter()
	{
		return delimiter;
	}
	
	public final void setDelimiter(char value)
	{
		delimiter = value;
	}
	
	public IndentRules(final Element element)
	{
		super(element);
	}
	
	@Override
	public Rule[] getEnterRules()
	{
		// Only these two inline rules are offered, and strike is listed before code span.
		return new Rule[] { Rule.STRIKE_RULE, Rule.CODE_SPAN_RULE };
	}
	
	@Override
	public Rule[] getExitRules()
	{
		// A one-element array holding the shared emptyRule, so exiting succeeds on any input.
		return new Rule[] { emptyRule };
	}
}
