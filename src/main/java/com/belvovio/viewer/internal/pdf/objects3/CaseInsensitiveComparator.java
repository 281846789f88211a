package com.belvovio.viewer.internal.pdf.objects3;

import java.util.Comparator;

import com.belvovio.viewer.internal.diagram.engine.visio.render.util.CharUtil;

/** Comparator for case insensitive comparations of strings. */
public class CaseInsensitiveComparator implements Comparator {

	/** The only instance of this class. */
	public static final Comparator INSTANCE = new CaseInsensitiveComparator();

	private CaseInsensitiveComparator() {
	}

	/**
	 * Compares two strings character by character, ignoring case. If all
	 * compared characters are equal, the shorter string is less.
	 * 
	 * @param objx0
	 *            First string for comparison.
	 * @param objx1
	 *            Second string for the comparation.
	 * @return Negative integer if the first operand is less than the second,
	 *         positive if the first operand is greater than the second, and 0
	 *         otherwise.
	 */
	@Override
	public int compare(Object objx0, Object objx1) {
		// Two references to the same string, or two nulls, are equal without looking at their
		// characters.
		if (objx0 == objx1) {
			return 0;
		}
		int result = 0;
		// Null sorts before any string. A pair of nulls has already returned 0 above.
		if (objx0 == null) {
			return -1;
		}
		if (objx1 == null) {
			return 1;
		}
		String str0 = (String) objx0;
		String str1 = (String) objx1;
		int n = str0.length();
		int m = str1.length();
		int i = 0, j = 0;
		while (i < n && j < m) {
			char char0 = str0.charAt(i++);
			char char1 = str1.charAt(j++);
			// The bitwise OR stays at or below 0x7F only when both characters are ASCII. Lowercase
			// letters are then folded to uppercase by flipping bit 0x20, so 'a' (0x61) becomes 'A'
			// (0x41).
			if (((char0 | char1) <= 0X7F)) {
				if (char0 >= 'a' && char0 <= 'z') {
					char0 = (char) (char0 ^ 0x20); 
				}
				if (char1 >= 'a' && char1 <= 'z') {
					char1 = (char) (char1 ^ 0x20); 
				}
				if (char0 != char1) {
					return char0 - char1;
				}
			} else {
				if (char0 == char1) {
					continue;
				}
				char0 = CharUtil.toUpperCase(char0);
				char1 = CharUtil.toUpperCase(char1);
				if (char0 == char1) {
					continue;
				}
				// Characters whose uppercase forms still differ are compared again in lowercase,
				// and that lowercase difference decides the order.
				char0 = CharUtil.toLowerCase(char0);
				char1 = CharUtil.toLowerCase(char1);
				if (char0 != char1) {
					return char0 - char1;
				}
			}
		}
		// Every shared position matched, so the shorter string is less. For example, "ab" against
		// "ABC" gives 2 - 3 = -1.
		result = n - m;
		return result;
	}

}
