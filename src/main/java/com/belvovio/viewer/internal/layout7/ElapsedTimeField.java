/*
 * Computes an integer from the document's source path through TimecodeParser, can scale it by the
 * \m or \k switch, and wraps it as the field's value. createOwnerNode and the shared DEFAULT
 * evaluator run the same static routine. resolveId reports kind 1 for either switch name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.TimecodeParser;

public class ElapsedTimeField extends AttributeNode implements NameResolver2 {
	static SettingBase DEFAULT = new DurationEvaluator();
	private static final NameIndex KEYWORDS = new NameIndex("\\k", "\\m");

	static final class DurationEvaluator implements SettingBase {
		private DurationEvaluator() {
		}

		@Override
		public final LayoutResult evaluate(Document2 anOwner, StringTable resultInfo) {
			return parseDuration(anOwner, resultInfo);
		}

	}

	@Override
	final ChildHandler createOwnerNode() {
		return new DefaultField(this, parseDuration(getTableFormat().getDocument(), this.getResultInfo()));
	}

	// Scales the parsed value down by 1e6 for \m or by 1e3 for \k.
	private static IntegerValue parseDuration(Document2 theParent, StringTable aCache) {
		// A null source path, or any exception while parsing, leaves 0. \m is checked first, so it
		// wins when both switches are present; for example, 2,400,000 under \m gives 2.
		int value = 0;
		String path;
		if ((path = theParent.getSourcePath()) != null) {
			try {
				TimecodeParser timecodeParser2;
				TimecodeParser timecodeParser1 = timecodeParser2 = new TimecodeParser(path);
				// The parsed value is cast to int before any scaling.
				value = (int) timecodeParser1.getValue();
				if (aCache.containsName("\\m")) {
					value = DoubleComparer.roundToInt(((double)value) / 1000000.0D);
				} else if (aCache.containsName("\\k")) {
					value = DoubleComparer.roundToInt(((double)value) / 1000.0D);
				}
			} catch (Exception e) {
				// the value stays 0 when the source cannot be read
			}
		}

		return new IntegerValue(value);
	}

	@Override
	@Deprecated
	public int resolveId(String id) {
		return kindOf(id);
	}

	static int kindOf(String name) {
		// Lookup results 0 and 1, the positions of \k and \m in KEYWORDS, map to 1, and any other
		// result maps to 0.
		switch(KEYWORDS.lookup(name)) {
		case 0:
		case 1:
			return 1;
		default:
			return 0;
		}
	}
}
