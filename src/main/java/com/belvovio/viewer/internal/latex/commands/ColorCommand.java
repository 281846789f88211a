/*
 * Handles \color{name}: the first word of the braced argument becomes the page context's current
 * color name, and the rest of the input is parsed after its trailing block is stripped.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;

import java.util.List;
import java.util.Map;

public class ColorCommand extends Command2
{
	public ColorCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	@Override
	public Node2 parse(String latex)
	{
        latex = latex.substring("\\color".length());
        // parseArguments reads the braced argument from arg[0] and writes the unread remainder
        // back into it, so the one-element array serves as an in-out parameter.
        String arg[] = { latex };
        
        List<String> words = parserContext.parseArguments(arg, DelimiterPair.CURLY_BRACES);
        latex = arg[0];
        
        if (words.size() == 0)
            throw new LatexException("\\color: Invalid argument.");
        // Only the first word is used; any further words in the argument are ignored.
        String colorName = words.get(0);

        pageContext.setColorName(colorName);

        parseRemaining(LatexTextUtils.stripTrailingBlock(latex));
        return null;
	}

	@Override
	public final boolean matches(String latex)
	{
		return latex.startsWith("\\color");
	}
	
	@Override
	public void register(Map<String, Command2> hash)
	{
		hash.put("\\color", this);
	}
}
