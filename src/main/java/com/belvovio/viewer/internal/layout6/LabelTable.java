package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.arrays.StringOps;

/**
 * Maps lookup keys to format strings used to format date values.
 */
class LabelTable {
	private static final Dictionary2<String, String> replacements = new Dictionary2<String, String>();

	static {
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		replacements.addItem(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
	}

	/**
	 * Formats the date value with the format registered for the given key, or returns null if the key is unknown.
	 */
	static String lookupText(DateValue dt, String key) {
		String[] outValue = {null};
		boolean found = replacements.tryGetValue(StringOps.toLower(key), outValue);
		String fmt = outValue[0];
		return found ? DateFormatter.formatField(dt.toDateValue(), 21, fmt) : null;
	}
}
