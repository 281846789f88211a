package com.belvovio.viewer.internal.layout7;

/**
 * Pairs a font kind and label with a FontKey built from that same kind and the remaining
 * arguments; the no-argument constructor leaves every field unset.
 */
final class FontSpec {
	int kind;
	String label;
	FontKey detail;

	public FontSpec() {
	}

	FontSpec(int kind, String label, int code, String primaryName, String secondaryName,
			 boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag) {
		this.kind = kind;
		this.label = label;
		this.detail = new FontKey(kind, code, primaryName, secondaryName, firstFlag, secondFlag, thirdFlag,
				fourthFlag);
	}
}
