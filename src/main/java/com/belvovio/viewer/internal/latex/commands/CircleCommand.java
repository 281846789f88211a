/*
 * Handles \circle and \circle*: it reads the radius from the braced argument, has the page context
 * build a circle in the current fill style, filled for the starred form, and makes that circle the
 * context's child nodes. When the context is antialiased or locked, the circle also goes into its
 * element list. The text after the closing brace is passed to parseRemaining, and parse returns
 * null.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

public class CircleCommand extends Command2
{
    
	public CircleCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	@Override
	public Node2 parse(String latex) 
	{
		// Skips the command name plus one character, the opening brace, so \circle{5} leaves "5}".
		String application = latex.substring("\\circle".length() + 1);
		
		boolean bFill = false;
		
		// \circle* draws a filled circle
		if(latex.startsWith("*", "\\circle".length()))
		{
		  application = latex.substring(("\\circle".length() + 2));
		  bFill = true;
		}
		
		application = application.substring(0, application.indexOf('}')).trim();

        String[] arguments = LatexTextUtils.removeEmptyStrings(application.split("[,]"));
        
        // One or two comma-separated values are accepted, but only the first is read as the
        // radius: \circle*{5,2} gives the arguments 5 and 2, a radius of 5 and a filled circle.
        switch(arguments.length)
        {
	        case 1:
	        case 2:
	        	
	        	float fRadius = Float.parseFloat(arguments[0]);
	        	
	        	Node2 circle = pageContext.createCircle(fRadius, pageContext.getFillStyle(), bFill);
	        	
	        	pageContext.setChildNodes(new LinkedList<Node2>(Arrays.asList(circle)));
	        	
	        	if (pageContext.isAntialiased() || pageContext.isLocked())
	        	{
	        		pageContext.getElements().add(circle);
	        	}

	        	break;
	        	
	        default:
	            throw new IllegalArgumentException("Command \\circle should has one or two arguments");
        }
        
        latex = latex.substring(latex.indexOf('}') + 1);
        parseRemaining(LatexTextUtils.stripTrailingBlock(latex));

        return null;
	}
	
	@Override
	public final boolean matches(String latex)
	{
		return (latex.startsWith("\\circle"));
	}
	
	@Override
	public void register(Map<String, Command2> hash)
	{
		hash.put("\\circle", this);
	}
}
