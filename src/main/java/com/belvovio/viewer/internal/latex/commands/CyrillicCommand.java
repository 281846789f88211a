/*
 * Handles \cyr by turning on the page context's bold flag, then parsing the text after the
 * four-character command name.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.Map;

public class CyrillicCommand extends Command2
{
	public CyrillicCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	@Override
	public Node2 parse(String str)
	{
        pageContext.setBold(true);
        parseRemaining(str.substring("\\cyr".length()));
        return null;
	}

	@Override
	public final boolean matches(String str)
	{
		// Matching ignores case, so \CYR is accepted too, and parse then cuts the same four
		// characters.
		return str.toLowerCase().startsWith("\\cyr");
	}
	
	@Override
	public void register(Map<String, Command2> hash)
	{
		hash.put("\\cyr", this);
	}
}
