package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Extensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringExtensions;

/**
 * <summary>
 * Provides functional for handling sequence three<t:xref href="System.UInt16">UInt16</t:xref> values.
 * </summary>
 */
public class PathGroup implements DeepCloneable2
{
	/// <summary>
	/// Sequence bytes size.
	/// </summary>
	public static final int SIZE = (short)(Short.SIZE / Byte.SIZE) * 3;

	/// <summary>
	/// Offset is first value.
	/// </summary>
	private static final int OFFSET_A = (short)(Short.SIZE / Byte.SIZE) * 0;
	/// <summary>
	/// Offset is second value.
	/// </summary>
	private static final int OFFSET_B = (short)(Short.SIZE / Byte.SIZE) * 1;
	/// <summary>
	/// Offset is third value.
	/// </summary>
	private static final int OFFSET_C = (short)(Short.SIZE / Byte.SIZE) * 2;

	/**
	 * Holds an unsigned 16-bit value when filled from bytes or a KeywordItem, but the setter and
	 * the int constructor store any int without a range check.
	 */
	private int privateValueA;
	/// <summary>
	/// Gets the a.
	/// </summary>
	/// <value>The a.</value>
	public final int getValueA()
	{
		return privateValueA;
	}
	/// <summary>
	/// Sets the a.
	/// </summary>
	/// <value>The a.</value>
	public final void setValueA(int value)
	{
		privateValueA = value;
	}
	private int privateValueB;
	/// <summary>
	/// Gets the b.
	/// </summary>
	/// <value>The b.</value>
	public final int getValueB()
	{
		return privateValueB;
	}
	/// <summary>
	/// Sets the b.
	/// </summary>
	/// <value>The b.</value>
	public final void setValueB(int value)
	{
		privateValueB = value;
	}
	private int privateValueC;
	/// <summary>
	/// Gets the c.
	/// </summary>
	/// <value>The c.</value>
	public final int getValueC()
	{
		return privateValueC;
	}
	/// <summary>
	/// Sets the c.
	/// </summary>
	/// <value>The c.</value>
	public final void setValueC(int value)
	{
		privateValueC = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathGroup"/> class.
	/// </summary>
	public PathGroup()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathGroup"/> class.
	/// </summary>
	/// <param name="values">The values.</param>
	public PathGroup(KeywordItem values)
	{
		// Masking with 0xffff keeps only the low 16 bits, so a signed 16-bit -1 becomes 65535. A
		// goes through TypeHelper.toInt first and is then masked the same way.
		privateValueA = TypeHelper.toInt(values.getFirst()) & 0xffff;
		privateValueB = values.getSecond() & 0xffff;
		privateValueC = values.getThird() & 0xffff;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathGroup"/> class.
	/// </summary>
	/// <param name="a">A.</param>
	/// <param name="b">The b.</param>
	/// <param name="c">The c.</param>
	public PathGroup(int a, int b, int c)
	{
		privateValueA = a;
		privateValueB = b;
		privateValueC = c;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathGroup"/> class.
	/// </summary>
	/// <param name="timeBytes">The time bytes.</param>
	/// <exception cref="ArgumentNullException"></exception>
	/// <exception cref="ArgumentOutOfRangeException"></exception>
	public PathGroup(byte[] timeBytes)
	{
		// Input must be non-null and exactly SIZE (6) bytes. Anything else throws before any field
		// is set.
		if (timeBytes == null)
		{
			throw new ArgumentNullException("timeBytes");
		}

		if (timeBytes.length != SIZE)
		{
			throw new ArgumentOutOfRangeException(StringExtensions.concat("timeBytes must be equal ", Int32Extensions.toString(SIZE), "."));
		}

		// Reads three 16-bit values at offsets 0, 2 and 4, in the byte order ByteConverter2 uses.
		privateValueA = ByteConverter2.toUShort(timeBytes, OFFSET_A);
		privateValueB = ByteConverter2.toUShort(timeBytes, OFFSET_B);
		privateValueC = ByteConverter2.toUShort(timeBytes, OFFSET_C);
	}

	/// <summary>
	/// Implements the operator ==.
	/// </summary>
	/// <param name="value1">The value1.</param>
	/// <param name="value2">The value2.</param>
	/// <returns>The result of the operator.</returns>
	public static boolean equal(PathGroup value1, PathGroup value2)
	{
		if (ObjectExtensions.areEqual(value1, null))
		{
			return ObjectExtensions.areEqual(value2, null);
		}

		// value1 is non-null here, so this returns false.
		if (ObjectExtensions.areEqual(value2, null))
		{
			return ObjectExtensions.areEqual(value1, null);
		}

		return value1.equalsTo(value2);
	}

	/// <summary>
	/// Implements the operator !=.
	/// </summary>
	/// <param name="value1">The value1.</param>
	/// <param name="value2">The value2.</param>
	/// <returns>The result of the operator.</returns>
	public static boolean notEqual(PathGroup value1, PathGroup value2)
	{
		return !equal(value1, value2);
	}

	@Override
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false without reaching equalsTo.
		return this == obj || obj instanceof PathGroup && equalsTo((PathGroup)obj);
	}

	/// <summary>
	/// Determines whether the specified <see cref="System.Object"/>, is equal to this instance.
	/// </summary>
	/// <param name="obj">The <see cref="System.Object"/> to compare with this instance.</param>
	/// <returns>
	/// <c>true</c> if the specified <see cref="System.Object"/> is equal to this instance; otherwise, <c>false</c>.
	/// </returns>
	public final boolean equalsTo(PathGroup obj)
	{
		// obj must be non-null. This compares the raw ints, so 65535 and -1 are unequal, although
		// toUShortTriple maps both to 65535.
		return privateValueA == obj.privateValueA && privateValueB == obj.privateValueB && privateValueC == obj.privateValueC;
	}

	/// <summary>
	/// Returns a hash code for this instance.
	/// </summary>
	/// <returns>
	/// A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table. 
	/// </returns>
	@Override
	public int hashCode()
	{
		// Uses the same three fields as equalsTo, so equal instances hash alike.
		int hash = 17;
		hash = hash * 23 + IntHasher.hash(privateValueA);
		hash = hash * 23 + IntHasher.hash(privateValueB);
		hash = hash * 23 + IntHasher.hash(privateValueC);
		return hash;
	}

	/// <summary>
	/// Creates a new object that is a copy of the current instance.
	/// </summary>
	/// <returns>
	/// A new object that is a copy of this instance.
	/// </returns>
	public final PathGroup copy()
	{
		// The fields are plain ints, so the copy shares no state with this instance.
		return new PathGroup(privateValueA, privateValueB, privateValueC);
	}

	public final byte[] toBytes()
	{
		// Passes A, B and C in the order the byte[] constructor reads them at offsets 0, 2 and 4.
		return new DataWriter().writeTypedArray(8, privateValueA, privateValueB, privateValueC).toBytes();
	}

	/// <summary>
	/// Converts to triple.
	/// </summary>
	/// <returns>The values as a triple.</returns>
	public final KeywordItem toUShortTriple()
	{
		// Each value is cut to 16 bits. For example, 70000 becomes 4464 (70000 - 65536).
		return new KeywordItem(privateValueA & 0xffff, privateValueB & 0xffff, privateValueC & 0xffff);
	}

	/// <summary>
	/// Creates a new object that is a copy of the current instance.
	/// </summary>
	/// <returns>A new object that is a copy of this instance.</returns>
	@Override
	public Object deepClone()
	{
		return copy();
	}
}
