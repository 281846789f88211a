/*
 * Maps code pages both ways: getCharset looks a numeric id up in the subclass's table, and
 * getCodePage looks a name up ignoring case, so names that differ only in case give one id; either
 * key missing returns null.
 */
package com.belvovio.viewer.internal.c.a.w.internal;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

abstract class CodePageTableBase extends EncodingProvider
{
	private final Map<Integer, CharsetInfo> codePagesById;
	private final Map<String, Integer> codePagesByName;

	protected CodePageTableBase()
	{
		this.codePagesByName = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		this.codePagesById = this.createCodePages();
		for (final CharsetInfo charsetInfo : this.codePagesById.values())
		{
			this.codePagesByName.put(charsetInfo.getWebName(), charsetInfo.getCodePage());
		}
		// Extra names go in last, so when one equals a web name (ignoring case) it replaces that
		// mapping.
		this.codePagesByName.putAll(this.extraNames());
	}

	@Override
	public CharsetInfo getCharset(final int n)
	{
		return this.codePagesById.get(n);
	}

	@Override
	public Integer getCodePage(final String s)
	{
		return this.codePagesByName.get(s);
	}

	protected Map<String, Integer> extraNames()
	{
		return Collections.emptyMap();
	}

	protected abstract Map<Integer, CharsetInfo> createCodePages();
}
