/*
 * Holds string tables that are decoded once, when each class initializes. A private ChoiceMap
 * keeps seventeen decoded values in the order they are listed, and the nested Names class exposes
 * four decoded strings as public constants for other code to use as keys.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.lang.ChoiceMap;

public class HyperlinkData
{
	/**
	 * Each of the seventeen entries is decoded from its own byte array while the outer class
	 * loads, so an exception thrown by StringDecoder here surfaces as a class initialization
	 * error.
	 */
	private static final ChoiceMap DefaultValues = new ChoiceMap
	(
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {})
	);

	/**
	 * Names is a separate static nested class, so its four constants are decoded when Names is
	 * first used, not when HyperlinkData loads.
	 */
	public static final class Names
	{
		public static final String PrimaryKey = StringDecoder.decode(new byte[] {});

		public static final String SecondaryKey = StringDecoder.decode(new byte[] {});

		public static final String TertiaryKey = StringDecoder.decode(new byte[] {});

		public static final String QuaternaryKey = StringDecoder.decode(new byte[] {});
	}
}
