package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Extensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;

/**
 * <summary>
 * Image bytes split into two leading bytes and the remaining data.
 * </summary>
 */
public class BitmapFile implements DeepCloneable2
{
	/// <summary>
	/// Sequence bytes size.
	/// </summary>
	private static final int HEADER_SIZE = (int)(Byte.SIZE / Byte.SIZE) * 2;

	/// <summary>
	/// Synchronizations object.
	/// </summary>
	private final Object privateLock = new Object();
	/**
	 * Only getData, setData and hashCode take privateLock when touching this array. The two header
	 * bytes are never guarded. Null means there is no data after the header.
	 */
	private byte[] privateData = null;
	/// <summary>
	/// Gets the data.
	/// </summary>
	/// <value>The data.</value>
	public final byte[] getData()
	{
		synchronized (privateLock)
		{
			// Returns the stored array itself, so changing its contents changes this instance's
			// equality and hash.
			return privateData;
		}
	}
	/// <summary>
	/// Sets the data.
	/// </summary>
	/// <value>The data.</value>
	public final void setData(byte[] value)
	{
		synchronized (privateLock)
		{
			// Stores the reference as given and accepts null, unlike the three-argument
			// constructor.
			privateData = value;
		}
	}
	private byte privateSecondByte = 0;
	/// <summary>
	/// Gets the second byte.
	/// </summary>
	/// <value>The second byte.</value>
	public final byte getSecondByte()
	{
		return privateSecondByte;
	}
	/// <summary>
	/// Sets the second byte.
	/// </summary>
	/// <value>The second byte.</value>
	public final void setSecondByte(byte value)
	{
		privateSecondByte = value;
	}
	private byte privateFirstByte = 0;
	/// <summary>
	/// Gets the first byte.
	/// </summary>
	/// <value>The first byte.</value>
	public final byte getFirstByte()
	{
		return privateFirstByte;
	}
	/// <summary>
	/// Sets the first byte.
	/// </summary>
	/// <value>The first byte.</value>
	public final void setFirstByte(byte value)
	{
		privateFirstByte = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BitmapFile"/> class.
	/// </summary>
	public BitmapFile()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BitmapFile"/> class.
	/// </summary>
	/// <param name="imageBytes">The image bytes.</param>
	/// <exception cref="ArgumentNullException">imageBytes</exception>
	/// <exception cref="ArgumentOutOfRangeException"></exception>
	public BitmapFile(byte[] imageBytes)
	{
		if (imageBytes == null)
		{
			throw new ArgumentNullException("imageBytes");
		}

		// At least the two header bytes are required. Anything after them is kept as data.
		if (imageBytes.length < HEADER_SIZE)
		{
			throw new ArgumentOutOfRangeException(StringExtensions.concat("imageBytes Length must be >= ", Int32Extensions.toString(HEADER_SIZE), "."));
		}

		privateFirstByte = imageBytes[0];
		privateSecondByte = imageBytes[1];
		// With exactly two input bytes, privateData stays null rather than an empty array. For
		// example, 5 input bytes give 3 data bytes taken from index 2.
		if (imageBytes.length > 2)
		{
			privateData = ArgumentChecks.copy(imageBytes, 2, imageBytes.length - 2);
		}
	}

	/**
	 * Stores bytes by reference without copying. A null bytes throws ArgumentNullException.
	 */
	public BitmapFile(byte jar, byte file, byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("imageBytes");
		}

		privateFirstByte = jar;
		privateSecondByte = file;
		privateData = bytes;
	}

	public static boolean equal(BitmapFile value1, BitmapFile value2)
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

	public static boolean notEqual(BitmapFile value1, BitmapFile value2)
	{
		return !equal(value1, value2);
	}

	@Override
	public boolean equals(Object obj)
	{
		return this == obj || obj instanceof BitmapFile && equalsTo((BitmapFile)obj);
	}

	public final boolean equalsTo(BitmapFile obj)
	{
		return privateFirstByte == obj.privateFirstByte && privateSecondByte == obj.privateSecondByte && ArgumentChecks.equal(privateData, obj.privateData);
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
		// Folds 17 and 23 over the two header bytes and then over every data byte, so the cost
		// grows with the data length.
		int hash = 17;
		hash = hash * 23 + ByteHelper.getHashCode(privateFirstByte);
		hash = hash * 23 + ByteHelper.getHashCode(privateSecondByte);

		// The lock is held for the whole loop so setData cannot swap the array while it is hashed.
		// Null data adds nothing, so null and empty data hash the same.
		synchronized (privateLock)
		{
			if (privateData != null)
			{
				for (int i = 0; i < privateData.length; i++)
				{
					hash = hash * 23 + ByteHelper.getHashCode(privateData[i]);
				}
			}
		}

		return hash;
	}

	/// <summary>
	/// Creates a new object that is a copy of the current instance.
	/// </summary>
	/// <returns>
	/// A new object that is a copy of this instance.
	/// </returns>
	public final BitmapFile copy()
	{
		// copy original array
		return new BitmapFile(privateFirstByte, privateSecondByte, new DataWriter().writeAll(new Object[]{privateData}).toBytes());
	}

	/**
	 * Writes the two header bytes before the data, the same layout the byte[] constructor splits
	 * apart.
	 */
	public final byte[] toBytes()
	{
		return new DataWriter().writeAll(privateFirstByte, privateSecondByte, privateData).toBytes();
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
