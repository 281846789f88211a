/*
 * Base for the font-data parsers. Each one is a ByteMatcher over the byte array of a shared
 * ParseState and rejects a null array when it is built. Any RuntimeException raised while
 * searching is turned into a DocumentException that names the parser's type and its TextHandler
 * description.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers.DocumentException;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers.TextHandler;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public abstract class BaseParser extends ByteMatcher
{

	/**
	 * Shared by every parser built from the same ParseState, so a value one parser stores there,
	 * such as the header length, is seen by the others.
	 */
	private ParseState context;

	public final ParseState getContext()
	{
		return this.context;
	}

	protected BaseParser(ParseState context, BaseParser parent)
	{
		super(parent, context.getBytes());

		this.context = context;

		if (this.context.getBytes() == null)
		{
			throw new DocumentException(Strings.format("The parser {0} could not start because parsing content is empty", new Object[]
			{
					DelegateUtils.getTypeInfo(this).getName()}));
		}
	}

	@Override
	public void search(int startIndex, int[] indexRef)
	{
		try
		{
			super.search(startIndex, indexRef);
			return;
		}
		catch (RuntimeException ex)
		{
			throw new DocumentException(Strings.format("Error happened during parsing {0}", new Object[]
			{
					Strings.concat(new String []{
							DelegateUtils.getTypeInfo(this).getName(),
							new TextHandler().describe(this),
							})}), ex);
		}
	}
}
