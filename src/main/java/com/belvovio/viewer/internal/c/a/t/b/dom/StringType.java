/*
 * Base string type with kind 12, space 0, lengths from 0 to 63, and an encoder from
 * NameEntry.create. Its range is the inherited pattern. parseValue runs the pattern's text check,
 * which may replace s, then checks the resulting string again. It stores the string as is,
 * returning any failure instead of throwing.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;

public class StringType extends BaseTypeInfo
{
	@Override
	public Converter getEncoder(ConversionContext context)
	{
		return NameEntry.create(context);
	}

	public StringType()
	{
	}

	@Override
	public int getSpace()
	{
		return 0;
	}

	@Override
	public ResamplerFactory getRange()
	{
		return pattern;
	}

	@Override
	public int getKind()
	{
		return 12;
	}

	@Override
	public int getMinLength()
	{
		return 0;
	}

	@Override
	public int getMaxLength()
	{
		return 63;
	}

	@Override
	public RuntimeException parseValue(String s, NameTable name, NamespaceScope namespaces, Object[] result)
	{
                RuntimeException ex = null;
		result[0] = null;
                String[] sourceBox2 = {s};
		ex = pattern.validate(sourceBox2, this);
		s = sourceBox2[0];
		if (ex != null) return ex;
		ex = pattern.validate(s, this);
		if (ex != null) return ex;
		result[0] = s;
		return null;
	}
}
