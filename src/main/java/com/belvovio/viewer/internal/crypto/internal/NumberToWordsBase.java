/*
 * Spells out small numbers in words for a language whose word tables, group names, minus, zero and
 * ordinal words come from subclasses. A value below 100 is split into tens and units, and the
 * chosen words are joined onto a StringBuilder. Every word goes through appendWord, which adds a
 * separator only when the builder already holds text, so the first word never gets a leading one.
 * The hooks usesOneSpecialForm and hasGenderForms default to off; turning them on changes word
 * order, separator choice and which groups are included.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

abstract class NumberToWordsBase {
	void appendNumber(StringBuilder sb, int number, int depth, boolean isFeminine, boolean fromIndian,
			boolean hyphenForSmall, boolean skipGroup, ArrayList<Integer> groups, int index) {
		// Below 20 a single unit word is used; zero appends nothing. From 20 up, 47 splits into
		// tens 4 and units 7 and goes to appendTensAndUnits, while 40 has units 0 and appends only
		// the tens word.
		if (number < 20) {
			if (number > 0) {
				appendUnits(sb, number, depth, isFeminine, fromIndian, hyphenForSmall, skipGroup, groups, index);
			}
		} else {
			int tens = number / 10;
			int units = number - tens * 10;

			if (units == 0) {
				appendHundreds(sb, tens, depth, isFeminine, fromIndian, hyphenForSmall, skipGroup, groups, index);
			} else {
				appendTensAndUnits(sb, tens, units, depth, isFeminine, fromIndian, hyphenForSmall, skipGroup, groups, index);
			}
		}
	}

	protected void appendTensAndUnits(StringBuilder sb, int tens, int units, int depth, boolean isFeminine, boolean fromIndian,
			boolean hyphenForSmall, boolean skipGroup, ArrayList<Integer> groups, int index) {
		boolean requiresSeperator = requiresSeparator(isFeminine, fromIndian);
		String seperator = (isFeminine || usesOneSpecialForm()) ? getHyphen() : getSeparator();
		// With the special form on, the units word comes first and is always read with isFeminine
		// true. For 21 that gives the unit word for 1, a hyphen, then the tens word for 2.
		// Otherwise the order is tens, separator, units.
		String phrase = !usesOneSpecialForm() ? getTensWord(tens, isFeminine) + seperator + getUnitWord(units, isFeminine)
				: getUnitWord(units, true) + seperator + getTensWord(tens, isFeminine);
		// The text before the phrase is a space when requiresSeparator holds, otherwise
		// getSeparator; nothing is added if the builder is empty.
		appendWord(sb, phrase, true, requiresSeperator ? getSpace() : getSeparator());
	}

	protected void appendHundreds(StringBuilder sb, int tensDigit, int depth, boolean isFeminine, boolean fromIndian,
			boolean hyphenForSmall, boolean skipGroup, ArrayList<Integer> groups, int index) {
		appendWithSeparator(sb, getTensWord(tensDigit, isFeminine), true);
	}

	protected void appendUnits(StringBuilder sb, int number, int depth, boolean isFeminine, boolean fromIndian,
			boolean hyphenForSmall, boolean skipGroup, ArrayList<Integer> groups, int index) {

		boolean needSeparator = requiresSeparator(isFeminine, fromIndian);
		// The literal "eins" replaces the table word only for 1, and only when the special form is
		// on, isFeminine is true and hyphenForSmall is false.
		String phrase = number == 1 && usesOneSpecialForm() && isFeminine && !hyphenForSmall ? "eins"
				: getUnitWord(number, isFeminine);
		appendWord(sb, phrase, true, needSeparator ? getHyphen() : getSeparator());
	}

	void appendName(StringBuilder sb) {
		ArchiveUtil.append(sb, getMinusWord());
	}

	private boolean requiresSeparator(boolean isFeminine, boolean fromIndian) {
		// This is true only when fromIndian and isFeminine are both set and the special form is
		// off.
		return fromIndian && isFeminine && !usesOneSpecialForm() ? true : false;
	}

	final void appendWithSeparator(StringBuilder sb, String value, boolean separate) {
		appendWord(sb, value, separate, getSeparator());
	}

	protected static void appendWord(StringBuilder to, String value, boolean separate, String seperator) {
		if (separate && to.length() != 0)
			ArchiveUtil.append(to, seperator);

		ArchiveUtil.append(to, value);
	}

	protected final String getUnitWord(int i, boolean isFeminine) {
		// Tables are zero-based, so unit 1 reads index 0 and unit 19 reads index 18. A value
		// outside 1 to the table length throws ArrayIndexOutOfBoundsException.
		i--;

		if (isFeminine) {
			return getUnitWordsMasculine()[i];
		} else {
			return getUnitWordsFeminine()[i];
		}
	}

	protected final String getTensWord(int i, boolean isFeminine) {
		// Tens tables start at twenty, so digit 2 reads index 0 and digit 9 reads index 7.
		i -= 2;
		if (isFeminine) {
			return getTensWordsFeminine()[i];
		} else {
			return getTensWordsMasculine()[i];
		}
	}

	/**
	 * Only the first length entries are checked, so an empty prefix (length 0) counts as all
	 * zeros. A length larger than the list throws.
	 */
	protected static boolean allZeros(ArrayList<Integer> list, int length) {
		for (int i = 0; i < length; i++) {
			if (list.get(i) != 0) {
				return false;
			}
		}
		return true;
	}

	protected boolean hasGenderForms() {
		return false;
	}

	boolean isGroupIncluded(boolean isFeminine, int i, ArrayList<Integer> list, int index) {
		// Every group is included unless the language has gender forms and isFeminine is false.
		if (isFeminine || hasGenderForms() == false) {
			return true;
		} else {
			return false;
		}
	}

	abstract void appendGroup(StringBuilder sb, int i, boolean isFeminine, boolean fromIndian, boolean hyphenForSmall,
			boolean skipGroup, boolean isOrdinal, ArrayList<Integer> list, int index);

	abstract String getGroupName(int digit, boolean isFeminine, int depth, ArrayList<Integer> wordsGroups);

	abstract String getOrdinalSuffix(boolean isFeminine);

	abstract String getZeroName();

	protected abstract String[] getUnitWordsMasculine();

	protected abstract String[] getUnitWordsFeminine();

	protected abstract String[] getTensWordsMasculine();

	protected abstract String[] getTensWordsFeminine();

	protected abstract String getMinusWord();

	abstract boolean usesLongScale();

	protected boolean usesOneSpecialForm() {
		return false;
	}

	protected String getSeparator() {
		return " ";
	}

	protected String getHyphen() {
		return "-";
	}

	protected String getSpace() {
		return " ";
	}

	boolean hasThousandsGroup() {
		return false;
	}

	boolean hasMillionsGroup() {
		return false;
	}

	String formatScaled(long scaled, boolean isFeminine) {
		return "";
	}

	String formatScaledAlt(long alt, boolean isFeminine) {
		return "";
	}
}
