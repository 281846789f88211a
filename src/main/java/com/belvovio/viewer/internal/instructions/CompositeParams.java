package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class CompositeParams extends AbstractToken
{
	private int cParam= -1, iParam= -1, sParam= -1;

	@Override
	public String getText() { return "&p"; }

	@Override
	public int matchLength(String pattern)
	{
		String input= Strings.substringFrom(pattern, 2);
		StringBuilderWrapper parseChunk= new StringBuilderWrapper();

		// each letter closes the number collected before it
		for (char item : Strings.toCharArray(input))
		{
			// Digits and '.' are gathered into the chunk, and any other non-letter character, a
			// minus sign included, is dropped.
			if (CharHelper.isLetter(item))
			{
				handleToken(item, parseChunk);
				parseChunk= new StringBuilderWrapper();
			}
			else
				if (CharHelper.isDigit(item) || item=='.')
					parseChunk.appendChar(item);
		}
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (sParam>=0 && sParam<=32767)
			d.setParamS(sParam);
		if (iParam>=0 && iParam<=32767)
			d.setParamI(iParam);

		if ((cParam>=0 && cParam<=2) || cParam==6)
			d.setParamC(cParam);
	}

	private void handleToken(char letter, StringBuilderWrapper num)
	{
		// A letter with no digits before it, as in "&pC", leaves its field unchanged.
		if (num.length()==0)
			return;

		// Letters match in either case; any other letter throws away the digits collected before
		// it.
		if (letter=='C' || letter=='c')
			cParam= IntFormatter.parse(num.toString());
		else if (letter=='I' || letter=='i')
			iParam= IntFormatter.parse(num.toString());
		else if (letter=='S' || letter=='s')
			sParam= IntFormatter.parse(num.toString());
	}

	@Override
	public String toString()
	{
		StringBuilderWrapper result= new StringBuilderWrapper(emptyText);
		result.append("&p");

		if (sParam!= -1)
		{
			result.appendInt(sParam);
			result.append("s");
		}
		if (iParam!= -1)
		{
			result.appendInt(iParam);
			result.append("i");
		}
		if (cParam!= -1)
		{
			result.appendInt(cParam);
			result.append("c");
		}
		// the final letter is written in upper case
		char last= result.charAt(result.length() - 1);
		result.replace(last, CharHelper.toUpper(last), result.length() - 1, 1);
		return result.toString();
	}

}
