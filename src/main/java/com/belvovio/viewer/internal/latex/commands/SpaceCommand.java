/*
 * Handles \hspace{len} and \vspace{len}: the single braced argument is parsed as a length and
 * added to the page context as horizontal or vertical space. The rest of the input is parsed after
 * its trailing block is stripped. One instance is registered under both command names.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;

import java.util.List;
import java.util.Map;

public class SpaceCommand extends Command2
{
	private static final String[] commands =
    {
        "\\hspace",
        "\\vspace"
    };
	
	public SpaceCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	/**
	 * Returns the first command name the input starts with, or null; parse depends on matches
	 * having found one.
	 */
	private static String findSpaceCommand(String latex)
	{
		for (String hspace : commands)
		{
			if (StringHelper.startsWith(latex, hspace))
				return hspace;
		}
		return null;
	}

	@Override
	public boolean matches(String latex)
	{
		return findSpaceCommand(latex) != null;
	}

	@Override
	public Node2 parse(String latex)
	{
		String command = findSpaceCommand(latex);
		
		latex = latex.substring(command.length());
		String[] arg = { latex };
		List<String> words = parserContext.parseArguments(arg, DelimiterPair.CURLY_BRACES);
		latex = arg[0];
        // Any word count other than exactly one raises LatexException.
        if (words.size() != 1)
            throw new LatexException(StringHelper.join(new String[] { command, ": Invalid lenght argument." }));
        float length = LatexTextUtils.parseLength(words.get(0).trim());

        // The command name picks the axis: \vspace{2pt} adds a vertical space of the parsed 2pt,
        // while \hspace adds a horizontal one.
        pageContext.addSpace(length, command.startsWith("\\vspace"));
        parseRemaining(LatexTextUtils.stripTrailingBlock(latex));
        return null;
		
	}

	@Override
	public void register(Map<String, Command2> hash)
	{
		for (String command : commands)
			hash.put(command, this);
	}
}
