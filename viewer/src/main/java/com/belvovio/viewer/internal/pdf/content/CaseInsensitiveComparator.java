/*
 * Singleton comparator that orders Strings ignoring case, character by character, with null before
 * any non-null value and, on a shared prefix, the shorter string first.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.CharCaseUtils;
import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {

	public static final Comparator INSTANCE = new CaseInsensitiveComparator();

	private CaseInsensitiveComparator() {
	}

	@Override
	public int compare(Object obj, Object anotherObj) {
		if (obj == anotherObj) {
			return 0;
		}

		if (obj == null) {
			return -1;
		}

		if (anotherObj == null) {
			return 1;
		}

		String s1 = (String) obj;
		String s2 = (String) anotherObj;

		int len1 = s1.length();
		int len2 = s2.length();
		int i, j;
		for (i = 0, j = 0; i < len1 && j < len2; i++, j++) {
			int c1 = s1.charAt(i);
			int c2 = s2.charAt(j);

			// Both chars are ASCII here, so lowercase letters are uppercased by clearing bit 0x20,
			// e.g. 'a' 0x61 becomes 'A' 0x41.
			if ((c1 | c2) <= 0x7F) {
				c1 = (c1 >= 'a' && c1 <= 'z') ? c1 ^ 0x20 : c1;
				c2 = (c2 >= 'a' && c2 <= 'z') ? c2 ^ 0x20 : c2;
				if (c1 != c2) {
					return c1 - c2;
				}
			} else // there are foreign chars from now
			{
				if (c1 != c2) {
					// Compares uppercase forms, then lowercase forms, so letters that differ only
					// in case compare equal.
					c1 = CharCaseUtils.toUpperChar((char) c1);
					c2 = CharCaseUtils.toUpperChar((char) c2);
					if (c1 != c2) {
						c1 = CharCaseUtils.toLowerChar((char) c1);
						c2 = CharCaseUtils.toLowerChar((char) c2);
						if (c1 != c2) {
							return c1 - c2;
						}
					}
				}
			}
		}
		return len1 - len2;
	}
}
