package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class DelegateUtils
{
	public static boolean areEqual(Object a, Object b)
	{
		// Null-safe equality: two nulls are equal, and otherwise a.equals(b) decides only when
		// both are non-null.
		return a == b || a != null && b != null && a.equals(b);
	}

	public static boolean areSame(Object a, Object b)
	{
		return a == b;
	}

	/**
	 * Null throws NullReferenceException2. An ArrayUtils2 wrapper is unwrapped first, so the
	 * descriptor describes the wrapped object's class rather than the wrapper's.
	 */
	public static TypeDescriptor getTypeInfo(Object target)
	{
		if (target == null)
		{
			throw new NullReferenceException2();
		}
		if (target instanceof ArrayUtils2)
		{
			target = ArrayUtils2.unwrap((ArrayUtils2) target);
		}
		return TypeHelper.getType(target.getClass());
	}
}
