/*
 * Builds number format pattern strings from digit counts, and combines a base pattern with
 * sign-conditional sections. buildNumberPattern produces the integer and decimal parts, and
 * buildScientificPattern appends an exponent. formatConditional looks up the positive and negative
 * conditions in a list and resolves their formats through a FormatResolver.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class FormatUtil {

	/**
	 * With groups, the digits are a leading partial group of integers % 3 zeros followed by full
	 * ",000" groups, and three or fewer integers first get a "#" placeholder. For example, 5
	 * integers and 2 decimals give 00,000.00, 2 integers give #,#00, and 0 integers give #,###.
	 */
	static String buildNumberPattern(int integers, int decimals, boolean groups) {
		StringBuilder result = new StringBuilder();

		if (groups) {
			int leadingZeroCount = integers % 3;

			if (integers <= 3) {
				ArchiveUtil.append(result, "#");

				if (integers < 3) {
					ArchiveUtil.append(result, ",");
					ArchiveUtil.append(result, StringUtil.repeat('#', 3 - integers));
				}
			}

			ArchiveUtil.append(result, StringUtil.repeat('0', leadingZeroCount));

			for (int i = integers - leadingZeroCount; i > 0; i -= 3) {
				ArchiveUtil.append(result, ",");
				ArchiveUtil.append(result, StringUtil.repeat('0', 3));
			}
		} else {
			// In this branch, zero or fewer integers yield a single "#", so the integer part is
			// not empty.
			if (integers > 0) {
				ArchiveUtil.append(result, StringUtil.repeat('0', integers));
			} else {
				result.append('#');
			}
		}

		if (decimals > 0) {
			ArchiveUtil.append(result, ".");
			ArchiveUtil.append(result, StringUtil.repeat('0', decimals));
		}

		return result.toString();
	} 

	static String buildScientificPattern(int integers, int exponent, int decimals, boolean groups) {
		// An exponent of 0 gives "E+#". For example, (1, 2, 2, false) gives 0.00E+00.
		return FormatUtil.buildNumberPattern(integers, decimals, groups) + "E+"
				+ (exponent > 0 ? StringUtil.repeat('0', exponent) : "#");
	} 

	/**
	 * Returns pattern unchanged when conditions is null. Otherwise the result has a positive
	 * section and then a negative one, each falling back to pattern when no matching condition
	 * exists. A third section holding pattern is added only when both conditions were found.
	 */
	static String formatConditional(String pattern, ArrayList<FormatCondition> conditions, FormatResolver callback) {
		if (conditions == null) {
			return pattern;
		}

		StringBuilder result = new StringBuilder();
		String positive = null, negative = null;

		positive = FormatUtil.findCondition(conditions, CONDITION_PATTERN1, CONDITION_PATTERN2);
		ArchiveUtil.append(result, positive != null ? FormatUtil.resolveSection(positive, callback) : pattern);
		ArchiveUtil.append(result, ";");

		negative = FormatUtil.findCondition(conditions, CONDITION_PATTERN3);
		ArchiveUtil.append(result, negative != null ? FormatUtil.resolveSection(negative, callback) : pattern);

		if (positive != null && negative != null) {
			ArchiveUtil.append(result, ";");
			ArchiveUtil.append(result, pattern);
		}

		return result.toString();
	};

	/**
	 * Yields an empty section when the callback's result is not a StringFormatter.
	 */
	private static String resolveSection(String pattern, FormatResolver callback) {
		StringFormatter format;

		if ((format = ArchiveUtil.as(callback.resolve(pattern, null), StringFormatter.class)) != null) {
			return format.getFormatString();
		}

		return "";
	}

	private static String findCondition(ArrayList<FormatCondition> conditions, String... pattern) {
		if (conditions == null) {
			return null;
		}

		// Conditions are scanned in list order, so the first list entry that matches any of the
		// given strings wins, whatever the argument order.
		for (FormatCondition condition : conditions) {

			for (String str : pattern) {
				if (StringUtils.areEqual(condition.getCondition(), str)) {
					return condition.getFormat();
				}
			}
		}

		return null;
	}

	private static final String CONDITION_PATTERN1 = "VALUE()>0";

	private static final String CONDITION_PATTERN2 = "VALUE()>=0";

	private static final String CONDITION_PATTERN3 = "VALUE()<0";

	static String[] conditions = { CONDITION_PATTERN1, CONDITION_PATTERN2, CONDITION_PATTERN3 };
}
