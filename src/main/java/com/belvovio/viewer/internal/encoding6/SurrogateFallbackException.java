package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

/// <summary>
/// Exception for surrogate fallback handling.
/// </summary>

@ReflectedAttribute
public final class SurrogateFallbackException extends ArgumentException2
{


	private char unknownChar;
	private char highSurrogate;
	private char lowSurrogate;
	private int index;

	/// <summary>
	/// Constructor for one character version.
	/// </summary>
	/// <param name="message">message</param>
	/// <param name="charUnknown">character</param>
	/// <param name="index">position of the character</param>
	public SurrogateFallbackException(String message, char charUnknown, int index)
	{
		// This version leaves highSurrogate and lowSurrogate at 0.
		super(message);
		this.unknownChar = charUnknown;
		this.index = index;
	}

	/// <summary>
	/// Constructor for surrogate pair version.
	/// </summary>
	/// <param name="unknownHigh">High surrogate char</param>
	/// <param name="unknownLow">Low surrogate char</param>
	/// <param name="index">position of the pair</param>
	public SurrogateFallbackException(String message, char unknownHigh, char unknownLow, int index)
	{
		super(message);
		// An invalid pair makes the constructor throw ArgumentOutOfRangeException2, so no
		// SurrogateFallbackException is produced for it.
		if (!CharUtils.isHighSurrogate(unknownHigh))
		{
			throw new ArgumentOutOfRangeException2("charUnknownHigh",
				Formats.formatPair("Valid values are between {0} and {1}, inclusive.",
					(int) Character.MIN_HIGH_SURROGATE,
					(int) Character.MAX_HIGH_SURROGATE));
		}
		if (!CharUtils.isLowSurrogate(unknownLow))
		{
			throw new ArgumentOutOfRangeException2("CharUnknownLow",
				Formats.formatPair("Valid values are between {0} and {1}, inclusive.",
					(int) Character.MIN_LOW_SURROGATE,
					(int) Character.MAX_LOW_SURROGATE));
		}


		// The fields are set only after both range checks pass; unknownChar stays 0 in the pair
		// version.
		this.highSurrogate = unknownHigh;
		this.lowSurrogate = unknownLow;
		this.index = index;
	}
}
