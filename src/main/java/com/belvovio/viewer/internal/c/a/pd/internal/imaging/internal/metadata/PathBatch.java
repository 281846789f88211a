package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Extensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringExtensions;

/**
 * <summary>
 * Provides functional for handling 32bit<t:xref href="byte">sbyte</t:xref> values.
 * </summary>
 */
public class PathBatch implements DeepCloneable2
{
	/// <summary>
	/// Byte size.
	/// </summary>
	public static final int SIZE = (short)(Byte.SIZE / Byte.SIZE) * 4;

	/**
	 * Channels are signed bytes, so a channel of 255 is stored as -1. toColor masks them back to
	 * 0..255.
	 */
	private byte privateAlpha = 0;
	/// <summary>
	/// Gets the alpha.
	/// </summary>
	/// <value>The alpha.</value>
	public final byte getAlpha()
	{
		return privateAlpha;
	}
	/// <summary>
	/// Sets the alpha.
	/// </summary>
	/// <value>The alpha.</value>
	public final void setAlpha(byte value)
	{
		privateAlpha = value;
	}
	/**
	 * Java defaults this field to 0, the same starting value the other channels set explicitly.
	 */
	private byte privateBlue;
	/// <summary>
	/// Gets the blue.
	/// </summary>
	/// <value>The blue.</value>
	public final byte getBlue()
	{
		return privateBlue;
	}
	/// <summary>
	/// Sets the blue.
	/// </summary>
	/// <value>The blue.</value>
	public final void setBlue(byte value)
	{
		privateBlue = value;
	}
	private byte privateGreen = 0;
	/// <summary>
	/// Gets the green.
	/// </summary>
	/// <value>The green.</value>
	public final byte getGreen()
	{
		return privateGreen;
	}
	/// <summary>
	/// Sets the green.
	/// </summary>
	/// <value>The green.</value>
	public final void setGreen(byte value)
	{
		privateGreen = value;
	}
	private byte privateRed = 0;
	/// <summary>
	/// Gets the red.
	/// </summary>
	/// <value>The red.</value>
	public final byte getRed()
	{
		return privateRed;
	}
	/// <summary>
	/// Sets the red.
	/// </summary>
	/// <value>The red.</value>
	public final void setRed(byte value)
	{
		privateRed = value;
	}
	
	/// <summary>
	/// Initializes a new instance of the <see cref="PathBatch"/> class.
	/// </summary>
	public PathBatch()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathBatch"/> class.
	/// </summary>
	/// <param name="color">The color.</param>
	public PathBatch(Color2 color)
	{
		// color must be non-null. Its four byte channels are copied as they are.
		privateAlpha = color.getA();
		privateRed = color.getR();
		privateGreen = color.getG();
		privateBlue = color.getB();
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathBatch"/> class.
	/// </summary>
	/// <param name="a">A.</param>
	/// <param name="r">The r.</param>
	/// <param name="g">The g.</param>
	/// <param name="b">The b.</param>
	public PathBatch(byte a, byte r, byte g, byte b)
	{
		privateAlpha = a;
		privateRed = r;
		privateGreen = g;
		privateBlue = b;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="PathBatch" /> class.
	/// </summary>
	/// <param name="bytes">The bytes.</param>
	/// <exception cref="ArgumentNullException"></exception>
	/// <exception cref="ArgumentOutOfRangeException">bytes Length must be equal " + 4 + "!</exception>
	public PathBatch(byte[] bytes)
	{
		// Input must be non-null and exactly SIZE (4) bytes.
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (bytes.length != SIZE)
		{
			throw new ArgumentOutOfRangeException(StringExtensions.concat("bytes Length must be equal ", Int32Extensions.toString(SIZE), "!"));
		}

		// The offset expression evaluates to 0. The whole array is read as one int in
		// ByteConverter2's byte order, then split into channels by Color2.fromArgb.
		Color2 color = Color2.fromArgb(ByteConverter2.toInt(bytes, 0 * (short)(Byte.SIZE / Byte.SIZE)));
		privateAlpha = color.getA();
		privateRed = color.getR();
		privateGreen = color.getG();
		privateBlue = color.getB();
	}

	/// <summary>
	/// Implements the operator ==.
	/// </summary>
	/// <param name="value1">The value1.</param>
	/// <param name="value2">The value2.</param>
	/// <returns>The result of the operator.</returns>
	public static boolean equal(PathBatch value1, PathBatch value2)
	{
		if (ObjectExtensions.areEqual(value1, null))
		{
			return ObjectExtensions.areEqual(value2, null);
		}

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
	public static boolean notEqual(PathBatch value1, PathBatch value2)
	{
		return !equal(value1, value2);
	}

	@Override
	public boolean equals(Object obj)
	{
		// null fails instanceof, so equals(null) is false.
		return this == obj || obj instanceof PathBatch && equalsTo((PathBatch)obj);
	}

	/// <summary>
	/// Determines whether the specified <see cref="System.Object"/>, is equal to this instance.
	/// </summary>
	/// <param name="obj">The <see cref="System.Object"/> to compare with this instance.</param>
	/// <returns>
	/// <c>true</c> if the specified <see cref="System.Object"/> is equal to this instance; otherwise, <c>false</c>.
	/// </returns>
	public final boolean equalsTo(PathBatch obj)
	{
		// obj must be non-null. Comparing signed bytes gives the same result as comparing the
		// 0..255 values, since each maps one-to-one.
		return privateAlpha == obj.privateAlpha && privateRed == obj.privateRed && privateGreen == obj.privateGreen && privateBlue == obj.privateBlue;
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
		// getArgb depends only on the four channels that equalsTo compares, so equal instances
		// hash alike. Each call builds a Color2.
		return Int32Extensions.fromInt(getArgb());
	}

	/// <summary>
	/// Creates a new object that is a copy of the current instance.
	/// </summary>
	/// <returns>
	/// A new object that is a copy of this instance.
	/// </returns>
	public final PathBatch copy()
	{
		return new PathBatch(privateAlpha, privateRed, privateGreen, privateBlue);
	}

	/// <summary>
	/// Converts this instance to a byte array.
	/// </summary>
	/// <returns>The data that describes this instance.</returns>
	public final byte[] toBytes()
	{
		// Packs the channels through getArgb and lets ByteConverter2 lay out the int, the same
		// converter the byte[] constructor reads with.
		return ByteConverter2.toBytes(getArgb());
	}

	/// <summary>
	/// Converts to color.
	/// </summary>
	/// <returns>The color.</returns>
	public final Color2 toColor()
	{
		// Masking with 0xff turns the signed bytes into 0..255 before fromArgb. For example, a
		// stored -128 is passed as 128.
		return Color2.fromArgb(privateAlpha & 0xff, privateRed & 0xff, privateGreen & 0xff, privateBlue & 0xff);
	}

	/// <summary>
	/// Gets the argb.
	/// </summary>
	/// <returns>The ARGB value.</returns>
	public final int getArgb()
	{
		return toColor().toArgb();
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
