/*
 * Handles \emph{...} by rendering its argument with a style value that flips bit 2 of the current
 * style and keeps bit 1. It then restores the previous style and z-order before parsing what
 * follows. The style is read through getColumnCount and written through setStyleFlag and
 * setZOrder, and the dirty flag is set only while the words are rendered.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;

import java.util.List;
import java.util.Map;

public class EmphCommand extends Command2
{
	public EmphCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	@Override
	public Node2 parse(String latex)
	{
        int oldStyle = pageContext.getColumnCount();
        int oldFlags = pageContext.getZOrder();
        
        latex = StringHelper.substringFrom(latex, "\\emph".length());
        String arg[] =
        {
            latex
        };
        List<String> words = parserContext.parseArguments(arg, DelimiterPair.CURLY_BRACES);
        latex = arg[0];
        if (words.size() == 0)
            throw new LatexException("\\emph: Invalid content argument.");
        int newStyle;
        // Nested emphasis toggles: a current value of 3 gives 1, a value of 1 gives 3, and 0 gives
        // 2.
        if ((pageContext.getColumnCount() & 2) == 2) 
        {
        	newStyle = 0; // reset flag
        } else
        	newStyle = 2; // set flag
        if ((pageContext.getColumnCount() & 1) == 1) newStyle |= 1;
        pageContext.setStyleFlag(newStyle, true);
        pageContext.setZOrder(newStyle);
        pageContext.setDirty(true);
        // The words are rendered here while the new style is active, so the restore steps below
        // must come after this call.
        parserContext.setWords(words);
        pageContext.setDirty(false);
        pageContext.setStyleFlag(oldStyle, true);
        pageContext.setZOrder(oldFlags);
        parseRemaining(latex);
        return null;
	}

	@Override
	public final boolean matches(String latex)
	{
		return latex.startsWith("\\emph");
	}
	
	@Override
	public void register(Map<String, Command2> hash)
	{
		hash.put("\\emph", this);
	}
}
