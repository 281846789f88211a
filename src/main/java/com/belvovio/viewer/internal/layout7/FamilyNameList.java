/*
 * Holds a list of font family names, used both to test whether a family is allowed and to write
 * the list back as CSS text. A null list allows every family except auto and writes as an empty
 * string. An empty list allows none and writes as auto. A non-empty list allows only names that
 * StringUtil.areEqual matches, and writes them quoted and separated by commas.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FamilyNameList {
	private String[] names;

	FamilyNameList(String[] names) {
		this.names = names;
	}

	final boolean accepts(String fontFamily) {
		// The auto check runs before the null check, so even a null list rejects auto.
		if ("auto".equals(StringUtils.normalize(fontFamily))) {
			return false;
		} else if (this.names == null) {
			return true;
		} else {
			String[] allowedNames = names;
			int length = allowedNames.length;

			for (int index = 0; index < length; ++index) {
				if (StringUtil.areEqual(allowedNames[index], fontFamily)) {
					return true;
				}
			}

			return false;
		}
	}

	final String toCssValue() {
		if (names == null) {
			return "";
		} else if (names.length == 0) {
			return "auto";
		} else {
			StringBuilder result = new StringBuilder();
			String[] familyNames = names;
			int length = familyNames.length;
			for (int index = 0; index < length; index++) {
				String name = familyNames[index];
				// Only names after the first get a leading comma and space, so two names give
				// first, second with no trailing separator.
				if (result.length() > 0) {
					ArchiveUtil.append(result, ", ");
				}

				ArchiveUtil.append(result, ArchiveUtil.quoteName(name));
			}

			return result.toString();
		}
	}
}
