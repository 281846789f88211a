/*
 * Inline code node that wraps its text in a run of backticks whose length is fixed at
 * construction. It is never started by scanning text, since canStartAt is always false; dispatch
 * flushes pending content and adds each element's text, with spaces normalized, as an
 * EmptyContentRule child. getText rebuilds the delimited form from the children's text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class InlineCodeNode extends ElementContainer2
{
	private String delimiter;
	
	InlineCodeNode(int delimiterLength)
	{
		delimiter = StringUtil.repeat('`', delimiterLength);
	}
	
	@Override
	final boolean canStartAt(String text, int pos)
	{
		return false;
	}


	@Override
	final boolean dispatch(Element2 elem)
	{
		flushPending();
		
		String text = MarkdownUtils.normalizeSpaces(elem.getText());
		
		add(new EmptyContentRule(text));
		return true;
	}
	
	@Override
	final byte getNodeTypeCode()
	{
		return 4;
	}
	
	@Override
	final int getPriority()
	{
		return 1;
	}

	@Override
	final String getText()
	{
		// Text without content is padded with one space on each side; for example, with delimiter
		// length 2, "x" gives "``x``", while blank text gives the two backticks, the padded text
		// and two more backticks.
		String content = StringUtils.hasContent(super.getText())
			? super.getText()
			: StringUtil.format(" {0} ", super.getText());
		
		return StringUtil.format("{0}{1}{2}", delimiter, content, delimiter);
	}
	
	final int getDelimiterLength()
	{
		return delimiter.length();
	}
}
