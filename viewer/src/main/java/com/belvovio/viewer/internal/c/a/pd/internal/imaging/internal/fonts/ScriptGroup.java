/*
 * FontFallbackManager indexes its name and font rows by these constants' ordinals, so adding or
 * moving a constant needs a matching row change there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

public enum ScriptGroup
{
	CJK,
	ARABIC,
	THAI,
	HINDI,
	TAMIL,
	TELUGU,
	TIBET,
	MONGOL,
	ETHIOPIC,
	SYRIAC,
	THAANA,
	ARMENIAN,
	GEORGIAN,
	SUPERSCRIPT,
	SUBSCRIPT,
	LAO,
	KHMER,
	THAI_EXTRA,
	HIRAGANA,
	KATAKANA,
	YI_SYLLABLES,
	CHEROKEE,
	CANADIAN_ABORIGINAL,
	HANGUL_JAMO,
	FULLWIDTH,
	BENGALI,
	GUJARATI,
	KANNADA,
	MALAYALAM,
	ORIYA,
	SINHALA,
	HANGUL_SYLLABLES,
	HIGH_AND_LOW_SURROGATES,
	LATIN;

	public static ScriptGroup[] copyValues() {
		return values().clone();
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException unless the name matches a constant exactly.
	 */
	public static ScriptGroup fromName(String name) {
		return Enum.valueOf(ScriptGroup.class, name);
	}
}
