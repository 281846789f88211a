/*
 * Describes byte values as an ordered integral type with kind 51, a 0 to 255 range, and type
 * descriptors for byte and byte[]. parseValue works in three steps. It first lets the range check
 * the raw text, which may replace it. It then parses the text as a byte, and finally checks the
 * parsed value against the same range before storing it in result[0]. Every failure is returned as
 * an exception object rather than thrown.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.core.lib.system.framework.xml.ValueParsers;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ComparisonException;

public class ByteType extends OrderedIntegralType
{
	private static final TypeInfo2 byteType;
	private static final TypeInfo2 byteArrayType;
	/**
	 * The bounds are 0 to 255. The parsed byte is masked before the check, so -1 is tested as 255
	 * and passes.
	 */
	private static final ResamplerFactory byteRange;

	public ByteType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return byteRange;
	}

	@Override
	public int getKind()
	{
		return 51;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
                int x = 0;
		// obj1 is unboxed as a byte, and obj2 is handed to ByteHelper.compareTo unchanged.
		x = ByteHelper.compareTo(TypeHelper.requireNonNull(obj1, byte.class).byteValue(), obj2);
		return x;
	}

	@Override
	public TypeInfo2 getType()
	{
		return byteType;
	}

	@Override
	public TypeInfo2 getArrayType()
	{
		return byteArrayType;
	}

	@Override
	public RuntimeException parseValue(String s, NameTable n, NamespaceScope ns, Object[] result)
	{
                RuntimeException ex = null;
		// Cleared first so that every early return leaves result[0] null.
		result[0] = null;
                String[] sourceBox2 = {s};
		ex = byteRange.validate(sourceBox2, this);
		s = sourceBox2[0];
		if (ex != null) return ex;
		byte b = 0;
                byte[] bBox2 = {b};
		ComparisonException q = ValueParsers.tryParseByte(s, bBox2);
		b = bBox2[0];
		if (q != null) return q;
		// the range is checked on the unsigned value
		ex = byteRange.validate((short) (b & 255), this);
		if (ex != null) return ex;
		result[0] = (Object)b;
		return null;
	}

	static
	{
		byteType = TypeHelper.getTypeInfo(byte.class);
		byteArrayType = TypeHelper.getTypeInfo(byte[].class);
		byteRange = new ArgbPacker(Decimal.fromInt(0), Decimal.fromInt(255));
	}
}
