/*
 * Handles \definecolor{name}{model}{values}: it splits the definition on commas and braces and
 * registers a color under the given name in the page context. It then parses the text after the
 * third braced group. The rgb model builds the color from three float components, the gray model
 * binds the name to Color2.GRAY, and any other model raises IllegalArgumentException.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.ElementFactory;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DefineColorCommand extends Command2
{
	public DefineColorCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}
	
	@Override
	public Node2 parse(String latex)
	{
		String definition = latex.substring("\\definecolor".length()).trim();

		// For \definecolor{red}{rgb}{1,0,0} the tokens are red, rgb, 1, 0 and 0, because commas
		// and braces are all delimiters and StringTokenizer skips empty tokens.
		StringTokenizer tokenizer = new StringTokenizer(definition, ",{}");
		String colorName = tokenizer.nextToken();
		String model = tokenizer.nextToken();

		if ("rgb".equals(model))
		{
			try
			{
				float r = Float.parseFloat(((String) tokenizer.nextElement()).trim());
				float g = Float.parseFloat(((String) tokenizer.nextElement()).trim());
				float b = Float.parseFloat(((String) tokenizer.nextElement()).trim());

				Color2 rgbColor = ElementFactory.getInstance().createRotation(r, g, b);
				pageContext.defineColor(colorName, rgbColor);
			}
			catch (NoSuchElementException ex)
			{
				// Fewer than three component tokens end here as an IllegalArgumentException that
				// carries the full input.
				throw new IllegalArgumentException("Token has illegal color components: " + latex, ex.getCause());
			}
		}
		else if ("gray".equals(model))
		{
			pageContext.defineColor(colorName, Color2.GRAY);
		}
		else
			throw new IllegalArgumentException("Specified color model: <" + model + "> hasn't supported yet");

		// The position of the third curly-brace group marks where the remainder starts, so the
		// color values are not parsed again as text.
		latex = latex.substring(LatexTextUtils.indexOfNthDelimiter(latex, DelimiterPair.CURLY_BRACES, 3));
		parseRemaining(LatexTextUtils.stripTrailingBlock(latex));

		return null;
	}

	@Override
	public final boolean matches(String latex)
	{
		return latex.startsWith("\\definecolor");
	}
	
	@Override
	public void register(Map<String, Command2> hash)
	{
		hash.put("\\definecolor", this);
	}
}
