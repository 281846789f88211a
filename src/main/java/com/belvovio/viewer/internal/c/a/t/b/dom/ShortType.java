/*
 * Describes short values with kind 45, a range from -32768 to 32767, and type descriptors for
 * short and short[]. parseValue first lets the range check the raw text, which may replace it. It
 * then parses the text with tryParseShort and checks the number against the same range before
 * storing it in result[0]. Each failure is returned as an exception, not thrown.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.system.exceptions.ComparisonException;
import com.belvovio.viewer.internal.core.lib.system.framework.arrays.ShortComparer;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.core.lib.system.framework.xml.ValueParsers;

public class ShortType extends Comparison
{
	private static final TypeInfo2 shortType;
	private static final TypeInfo2 shortArrayType;
	private static final ResamplerFactory shortRange;

	public ShortType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return shortRange;
	}

	@Override
	public int getKind()
	{
		return 45;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		// obj1 is unboxed as a short, and obj2 is handed to ShortComparer.compareTo unchanged.
		return ShortComparer.compareTo(TypeHelper.requireNonNull(obj1, short.class).shortValue(), obj2);
	}

	@Override
	public TypeInfo2 getType()
	{
		return shortType;
	}

	@Override
	public TypeInfo2 getArrayType()
	{
		return shortArrayType;
	}

	@Override
	public RuntimeException parseValue(String s, NameTable n, NamespaceScope ns, Object[] result)
	{
                RuntimeException ex = null;
		// Cleared first so that every early return leaves result[0] null.
		result[0] = null;
                String[] sourceBox2 = {s};
		ex = shortRange.validate(sourceBox2, this);
		s = sourceBox2[0];
		if (ex != null) return ex;
		short l = 0;
                short[] lBox2 = {l};
		ComparisonException q = ValueParsers.tryParseShort(s, lBox2);
		l = lBox2[0];
		if (q != null) return q;
		ex = shortRange.validate(l, this);
		if (ex != null) return ex;
		result[0] = (Object)l;
		return null;
	}

	static
	{
		shortType = TypeHelper.getTypeInfo(short.class);
		shortArrayType = TypeHelper.getTypeInfo(short[].class);
		// The bounds equal Short.MIN_VALUE and Short.MAX_VALUE, so they span every value
		// tryParseShort can produce.
		shortRange = new ArgbPacker(TypeHelper.toVariant((short) -32768, 7).copy(), TypeHelper.toVariant((short) 32767, 7).copy());
	}
}
