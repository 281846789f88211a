package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Extensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringExtensions;

/**
 * <summary>
 * Provides functional for handling sequence three<t:xref href="byte">sbyte</t:xref> values.
 * </summary>
 */
public class ImageStreamAdapter implements DeepCloneable2
{
	/// <summary>
	/// Sequence bytes size.
	/// </summary>
	public static final int SIZE = (short)(Short.SIZE / Byte.SIZE) + (short)(Byte.SIZE / Byte.SIZE);

	/// <summary>
	/// Offset is version value.
	/// </summary>
	private static final int OFFSET_A = (short)(Short.SIZE / Byte.SIZE) * 0;
	/// <summary>
	/// Minimum version string length.
	/// </summary>
	private static final int MIN_STRING_LENGTH = 3;
	/// <summary>
	/// Maximum version string length.
	/// </summary>
	private static final int MAX_STRING_LENGTH = 4;
	/// <summary>
	/// Offset is suffix byte.
	/// </summary>
	private static final int OFFSET_D = (short)(Short.SIZE / Byte.SIZE) * 1 + (short)(Byte.SIZE / Byte.SIZE) * 0;

	/**
	 * ' ' stands for no suffix. The int-only constructor and toBytes(int) use it, and toString
	 * treats it as absent.
	 */
	private char privateSuffix = ' ';
	/// <summary>
	/// Gets the suffix.
	/// </summary>
	/// <value>The suffix.</value>
	public final char getSuffix()
	{
		return privateSuffix;
	}
	/**
	 * When read from bytes this is an unsigned 16-bit value. When read from a string it comes from
	 * the first three characters.
	 */
	private int privateVersion = 0;
	/// <summary>
	/// Gets the version.
	/// </summary>
	/// <value>The version.</value>
	public final int getValue()
	{
		return privateVersion;
	}
	/// <summary>
	/// Initializes a new instance of the <see cref="ImageStreamAdapter" /> class.
	/// </summary>
	public ImageStreamAdapter()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ImageStreamAdapter" /> class.
	/// </summary>
	/// <param name="versionString">The version string.</param>
	/// <exception cref="ArgumentNullException">versionString</exception>
	/// <exception cref="ArgumentOutOfRangeException"></exception>
	public ImageStreamAdapter(String versionString)
	{
		if (versionString == null)
		{
			throw new ArgumentNullException("versionString");
		}

		// SIZE (3) doubles as a character count here: three characters are a version alone, and
		// four add a suffix. Changing SIZE changes this string rule too.
		if (versionString.length() < SIZE || versionString.length() > SIZE + 1)
		{
			throw new ArgumentOutOfRangeException("versionString Length must be equal 3 or 4.");
		}

		int[] tempRef_privateVersion = new int[1];
		// Only the first three characters are parsed. For "012a", "012" is parsed and 'a' becomes
		// the suffix.
		boolean boolTemp = IntHasher.tryParse(StringExtensions.substring(versionString, 0, 3), tempRef_privateVersion);
	privateVersion = tempRef_privateVersion[0];
		// When parsing fails, the suffix is never read and stays ' '.
		if (boolTemp && versionString.length() == SIZE + 1)
		{
			// The suffix is the character at index 3. Casting char to short and back leaves its
			// value unchanged.
			privateSuffix = (char)(short)versionString.charAt(SIZE);
		}
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ImageStreamAdapter" /> class.
	/// </summary>
	/// <param name="versionBytes">The version bytes.</param>
	/// <exception cref="ArgumentNullException">versionBytes</exception>
	/// <exception cref="ArgumentOutOfRangeException">versionBytes Length must be equal " + SIZE + "."</exception>
	public ImageStreamAdapter(byte[] versionBytes)
	{
		if (versionBytes == null)
		{
			throw new ArgumentNullException("versionBytes");
		}

		// Exactly SIZE (3) bytes are required: two for the version and one for the suffix.
		if (versionBytes.length != SIZE)
		{
			throw new ArgumentOutOfRangeException(StringExtensions.concat("versionBytes Length must be equal ", Int32Extensions.toString(SIZE), "."));
		}

		// The two bytes at offset 0 are read as unsigned, so the version is 0..65535.
		privateVersion = ByteConverter2.toUShort(versionBytes, OFFSET_A);
		// Decodes the single byte at offset 2 with the default text encoding and keeps the first
		// character.
		privateSuffix = TextEncodingFactory.getDefault().decode(versionBytes, OFFSET_D, 1).charAt(0);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ImageStreamAdapter"/> class.
	/// </summary>
	/// <param name="version">The version.</param>
	public ImageStreamAdapter(int version)
	{
		// ' ' marks the absence of a suffix.
		this(version, ' ');
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ImageStreamAdapter"/> class.
	/// </summary>
	/// <param name="version">The version.</param>
	/// <param name="suffix">The suffix.</param>
	public ImageStreamAdapter(int version, char suffix)
	{
		this.privateVersion = version;
		this.privateSuffix = suffix;
	}

	/// <summary>
	/// Implements the operator ==.
	/// </summary>
	/// <param name="value1">The value1.</param>
	/// <param name="value2">The value2.</param>
	/// <returns>The result of the operator.</returns>
	public static boolean equal(ImageStreamAdapter value1, ImageStreamAdapter value2)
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
	public static boolean notEqual(ImageStreamAdapter value1, ImageStreamAdapter value2)
	{
		return !equal(value1, value2);
	}

	/// <summary>
	/// Convert to bytes value.
	/// </summary>
	/// <param name="version">The version.</param>
	/// <returns>Result bytes array.</returns>
	public static byte[] toBytes(int version)
	{
		return toBytes(version, ' ');
	}

	/// <summary>
	/// Convert to bytes value.
	/// </summary>
	/// <param name="version">The version.</param>
	/// <param name="suffix">The suffix.</param>
	/// <returns>Result bytes array.</returns>
	public static byte[] toBytes(int version, char suffix)
	{
		// The byte[] constructor accepts exactly SIZE bytes and reads the suffix as one byte at
		// offset 2. Output of any other length is rejected there.
		return new DataWriter().writeTyped(version, 8).writeAll(TextEncodingFactory.getDefault().encode(CharHelper.toText(suffix))).toBytes();
	}

	@Override
	public boolean equals(Object obj)
	{
		return this == obj || obj instanceof ImageStreamAdapter && equalsTo((ImageStreamAdapter)obj);
	}

	/// <summary>
	/// Determines whether the specified <see cref="System.Object"/>, is equal to this instance.
	/// </summary>
	/// <param name="obj">The <see cref="System.Object"/> to compare with this instance.</param>
	/// <returns>
	/// <c>true</c> if the specified <see cref="System.Object"/> is equal to this instance; otherwise, <c>false</c>.
	/// </returns>
	public final boolean equalsTo(ImageStreamAdapter obj)
	{
		// obj must be non-null. The full int is compared, so versions that agree in their low 16
		// bits but differ above are unequal, even though toString masks them alike.
		return this.privateVersion == obj.privateVersion && this.privateSuffix == obj.privateSuffix;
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
		int hash = 17;
		hash = hash * 23 + IntHasher.hash(this.privateVersion);
		hash = hash * 23 + CharHelper.getHashCode(this.privateSuffix);
		return hash;
	}

	/// <summary>
	/// Creates a new object that is a copy of the current instance.
	/// </summary>
	/// <returns>
	/// A new object that is a copy of this instance.
	/// </returns>
	public final ImageStreamAdapter copy()
	{
		return new ImageStreamAdapter(privateVersion, privateSuffix);
	}

	/// <summary>
	/// Converts to bytes.
	/// </summary>
	/// <returns>Result bytes array.</returns>
	public final byte[] toBytes()
	{
		return toBytes(privateVersion, privateSuffix);
	}

	/// <summary>
	/// Converts to string.
	/// </summary>
	/// <returns>String representation.</returns>
	@Override
	public String toString()
	{
		// The result stays StringExtensions.empty when the version's low 16 bits are 0 and the
		// suffix is ' '. A version of 65536 with no suffix therefore also gives this result.
		String result = StringExtensions.empty;

		if ((privateVersion & 0xffff) != 0 || privateSuffix != ' ')
		{
			// Spaces are replaced with char 0, so version 12 with suffix ' ' ends in a NUL
			// character instead of a space.
			result = StringExtensions.replace(StringExtensions.concat(IntHasher.format(privateVersion, "000"), privateSuffix), ' ', (char)0);
		}

		return result;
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
