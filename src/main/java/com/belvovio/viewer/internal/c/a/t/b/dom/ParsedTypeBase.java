/*
 * Base for decimal-valued types, reporting kind 40. Subclasses steer its parseValue only through
 * getRange. The text first goes to the range's text check, which may replace it. It is then parsed
 * as a Decimal, and the number is checked against the same range. A copy is stored in result[0];
 * any failure is returned, not thrown.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.system.exceptions.ComparisonException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.core.lib.system.framework.xml.ValueParsers;

public class ParsedTypeBase extends TypeBase
{
	public ParsedTypeBase()
	{
	}

	@Override
	public int getKind()
	{
		return 40;
	}

	@Override
	public RuntimeException parseValue(String s, NameTable nameTable, NamespaceScope namespaceScope, Object[] result)
	{
                RuntimeException ex = null;
		result[0] = null;
                String[] sourceBox2 = {s};
		ex = getRange().validate(sourceBox2, this);
		s = sourceBox2[0];
		if (ex != null) return ex;
		Decimal d = new Decimal();
                Decimal[] dBox2 = {d};
		ComparisonException q = ValueParsers.tryParseDecimal(s, dBox2);
		d = dBox2[0];
		if (q != null) return q;
		ex = getRange().validate(d.copy(), this);
		if (ex != null) return ex;
		result[0] = d.copy();
		return null;
	}
}
