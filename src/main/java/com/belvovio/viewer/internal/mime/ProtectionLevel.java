/*
 * Represents a closed set of six shared levels, each built from a ByteSequence when the class
 * loads. equals and hashCode work on the byte content, while toString chooses a name by reference
 * identity and, for an instance that is none of the six, prints a bracketed form of its bytes. The
 * constructor is private, so only the static fields below create instances.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class ProtectionLevel
{
	private static ProtectionLevel Strict;
	/**
	 * Default is created in its own declaration, which runs before the static block below because
	 * static initializers execute in source order.
	 */
	private static ProtectionLevel Default = new ProtectionLevel(new ByteSequence(StringDecoder.decode(new byte[] {})));
	private static ProtectionLevel Relaxed;
	private static ProtectionLevel Maximum;
	private static ProtectionLevel Minimum;
	private static ProtectionLevel Unknown;

	static
	{
		Strict = new ProtectionLevel(new ByteSequence(StringDecoder.decode(new byte[] {})));
		Relaxed = new ProtectionLevel(new ByteSequence(StringDecoder.decode(new byte[] {})));
		Minimum = new ProtectionLevel(new ByteSequence(StringDecoder.decode(new byte[] {})));
		Unknown = new ProtectionLevel(new ByteSequence(StringDecoder.decode(new byte[] {})));
		// Maximum alone is built from a copy of ByteSequence.Empty instead of decoded text.
		Maximum = new ProtectionLevel(ByteSequence.Empty.copy());
	}

	private final ByteSequence value = new ByteSequence();

	private ProtectionLevel(ByteSequence source)
	{
		// Writes the source bytes into this instance's own value field through copyTo.
		source.copyTo(value);
	}

	public static ProtectionLevel getUnknown()
	{
		return Unknown;
	}

	public static ProtectionLevel getMinimum()
	{
		return Minimum;
	}

	public static ProtectionLevel getDefault()
	{
		return Default;
	}

	public static ProtectionLevel getMaximum()
	{
		return Maximum;
	}

	public static ProtectionLevel getStrict()
	{
		return Strict;
	}

	public static ProtectionLevel getRelaxed()
	{
		return Relaxed;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Anything castOrNull turns into null, such as an object of another type, compares
		// unequal.
		ProtectionLevel other = TypeHelper.castOrNull(obj, ProtectionLevel.class);
		if (other == null)
		{
			return false;
		}

		// Equality goes by content, so two instances holding equal bytes are equal even if they
		// are different objects.
		return ByteSequence.areEqual(value, other.value);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same ByteSequence that equals compares.
		return value.hashCode();
	}

	@Override
	public String toString()
	{
		// These checks use identity, not equals, so each shared instance prints its own name even
		// if two of them hold equal bytes.
		if (this == Relaxed)
		{
			return StringDecoder.decode(new byte[] {});
		}

		if (this == Default)
		{
			return StringDecoder.decode(new byte[] {});
		}

		if (this == Strict)
		{
			return StringDecoder.decode(new byte[] {});
		}

		if (this == Maximum)
		{
			return StringDecoder.decode(new byte[] {});
		}

		if (this == Minimum)
		{
			return StringDecoder.decode(new byte[] {});
		}

		if (this == Unknown)
		{
			return StringDecoder.decode(new byte[] {});
		}

		// The fallback joins a decoded prefix, the byte sequence and a closing bracket.
		return StringHelper.concatObjects(new Object[] { StringDecoder.decode(new byte[] {}), value, "]" });
	}
}
