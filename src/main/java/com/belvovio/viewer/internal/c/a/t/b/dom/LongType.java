/*
 * Describes long values as an ordered type with kind 43, a range covering the full long span, and
 * type descriptors for long and long[]. parseValue first lets the range check the raw text, which
 * may replace it. It then parses the text with tryParseLong and checks the number against the same
 * range before storing it in result[0]. Each failure is returned as an exception rather than
 * thrown.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.system.exceptions.ComparisonException;
import com.belvovio.viewer.internal.core.lib.system.framework.arrays.LongComparer;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.core.lib.system.framework.xml.ValueParsers;

public class LongType extends ParsedTypeBase
{
	private static final TypeInfo2 longType;
	private static final TypeInfo2 longArrayType;
	private static final ResamplerFactory longRange;

	public LongType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return longRange;
	}

	@Override
	public boolean isOrdered()
	{
		return true;
	}

	@Override
	public int getKind()
	{
		return 43;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		// obj1 is unboxed as a long, and obj2 is handed to LongComparer.compareTo unchanged.
		return LongComparer.compareTo(TypeHelper.requireNonNull(obj1, long.class).longValue(), obj2);
	}

	@Override
	public TypeInfo2 getType()
	{
		return longType;
	}

	@Override
	public TypeInfo2 getArrayType()
	{
		return longArrayType;
	}

	@Override
	public RuntimeException parseValue(String s, NameTable n, NamespaceScope ns, Object[] result)
	{
                RuntimeException ex = null;
		// Cleared first so that every early return leaves result[0] null.
		result[0] = null;
                String[] sourceBox2 = {s};
		ex = longRange.validate(sourceBox2, this);
		s = sourceBox2[0];
		if (ex != null) return ex;
		long l = 0L;
                long[] lBox2 = {l};
		ComparisonException q = ValueParsers.tryParseLong(s, lBox2);
		l = lBox2[0];
		if (q != null) return q;
		ex = longRange.validate(l, this);
		if (ex != null) return ex;
		result[0] = (Object)l;
		return null;
	}

	static
	{
		longType = TypeHelper.getTypeInfo(long.class);
		longArrayType = TypeHelper.getTypeInfo(long[].class);
		// The bounds are Long.MIN_VALUE and Long.MAX_VALUE, so they span every value tryParseLong
		// can produce.
		longRange = new ArgbPacker(TypeHelper.toVariant(Long.MIN_VALUE, 11).copy(), TypeHelper.toVariant(Long.MAX_VALUE, 11).copy());
	}
}
