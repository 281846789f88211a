/*
 * Provides equality and hashing for GroupRecord keys: two records match when their kinds are
 * identical and CommonUtil.floatEquals accepts their values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class KeyComparer2 extends HashComparerBase
{
	public static final KeyComparer2 INSTANCE = new KeyComparer2();

	protected boolean sameKey(GroupRecord x, GroupRecord y)
	{
		return (x.getKind() == y.getKind()) && 
				CommonUtil.floatEquals(x.getValue(), y.getValue());
	}

	protected int keyHash(GroupRecord key)
	{
		// The hash starts from a fixed seed and adds the kind as unsigned, then multiplies by a
		// large constant and adds the value's float hash; int overflow wraps.
		int hash = -324743029;
		hash = hash + EnumConverter.toUnsigned(key.getKind());
		hash = hash * 486187739 + FloatUtil.hashFloat(key.getValue());
		return hash;
	}

	@Override
	protected int computeHash(Object key)
	{
		return keyHash((GroupRecord)key);
	}

	@Override
	protected boolean compareValues(Object x, Object y)
	{
		return sameKey((GroupRecord)x, (GroupRecord)y);
	}
}
