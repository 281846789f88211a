/*
 * Template rule named "equals": the first separated part is the expected value, and the block is
 * true only when the context value under key equals it. Then-text and else-text behave as in
 * ActiveBlock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.templates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class EqualsBlock extends ActiveBlock {

	private String expected;

	public EqualsBlock(String key, String format) {
		super(key, format);
	}

	// Format: expected value, then-text and an optional else-text.
	@Override
	protected void parse(String trueElse) {
		String[] parts = Regex2.split(trueElse, GradientStopComparator.separator);

		// The expected value is not unquoted, unlike the texts. Because it is a String, a context
		// value such as Integer 5 never equals "5".
		expected = parts[0];

		// A format with no separator throws. Parts beyond the third are ignored.
		if (parts.length == 1)
			throw new ArgumentException3("'equals' format must have at least 2 parameters");
		else if (parts.length >= 3) {
			thenValue = GradientStopComparator.unquote(parts[1]);
			elseValue = GradientStopComparator.unquote(parts[2]);
		} else {
			thenValue = GradientStopComparator.unquote(parts[1]);
		}
	}

	@Override
	protected boolean evaluate(Dictionary3<String, Object> context) {
		Object value = context.get_Item(key);
		// A missing or null value selects the else-text, if there is one.
		if (value != null) {
			return value.equals(expected);
		}
		return false;
	}

	public static class EqualsFactory implements GradientStopComparator.RuleFactory {

		@Override
		public GradientStopComparator.ConstructorLoader create(String key, String params) {
			return new EqualsBlock(key, params);
		}

		@Override
		public String name() {
			return "equals";
		}
	}

}
