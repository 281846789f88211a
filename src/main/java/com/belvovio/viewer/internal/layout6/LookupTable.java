package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.arrays.StringOps;
import com.belvovio.viewer.internal.calendar3.CultureData;

/**
 * A dictionary of named number formats.
 */
class LookupTable {
	private static final Dictionary2<String, String> keyMap = new Dictionary2<String, String>();

	static {
		keyMap.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		keyMap.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		keyMap.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		keyMap.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		keyMap.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		keyMap.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
	}

	private static final Dictionary2<String, StringPair> pairsByKey;

	static {
		pairsByKey = new Dictionary2<String, StringPair>();
		pairsByKey.addItem(StringDecoder.decode(new byte[] {}), new StringPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {})));
		pairsByKey.addItem(StringDecoder.decode(new byte[] {}), new StringPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {})));
		pairsByKey.addItem(StringDecoder.decode(new byte[] {}), new StringPair(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {})));
	}

	static String resolve(double value, String key) {
		key = StringOps.toLower(StringOps.trim(key));

		// Look up the format key in the format key Dictionary2.
		// If its not there, do custom formatting
		String[] formatPattern = {null};
        boolean notFound = !keyMap.tryGetValue(key, formatPattern);
        String pattern = formatPattern[0];

        if (notFound) {
			return resolveFallback(value, key);
		} else {
			// Else, format the value using the format pattern

			int old1 = CultureData.current().getNumberFormat().getFlagsA();

			int old2 = CultureData.current().getNumberFormat().getFlagsB();

			CultureData.current().getNumberFormat().setFlagsA(2);
			CultureData.current().getNumberFormat().setFlagsB(2);
			try {
				return DoubleUtils.formatPattern(value, pattern);
			} finally {
				CultureData.current().getNumberFormat().setFlagsB(old2);
				CultureData.current().getNumberFormat().setFlagsA(old1);
			}
		}
	}

	/**
	 * Resolves keys that have separate texts for non-zero and zero values, or returns null if the key is unknown.
	 */
	private static String resolveFallback(double value, String sortKey) {
		StringPair[] fmtPair = {null};
		String fmtString = pairsByKey.tryGetValue(sortKey, fmtPair) ? fmtPair[0].select(MathHelper.abs(value) > Double.MIN_VALUE) : null;
		StringPair pair = fmtPair[0];
		return fmtString;
	}

	/**
	 * A pair of strings for non-zero and zero values.
	 */
	private static class StringPair {
		private final String primary;
		private final String secondary;

		/**
		 * Creates a string pair for the non-zero and zero variants.
		 */
		StringPair(String primary, String secondary) {
			this.primary = primary;
			this.secondary = secondary;
		}

		/**
		 * Returns the primary (non-zero) string if true, or the secondary (zero) string if false.
		 */
		public final String select(boolean getPrimary) {
			return getPrimary ? this.primary : this.secondary;
		}
	}
}
