/*
 * Declares the text style keys as named integer constants in the EnumBase registry and has no
 * instances. The nested registry lists each name with its value, and the static initializer hands
 * it to EnumBase.register when the class is initialized. Lookups such as
 * EnumUtil.toString(TextStyleKeys.class, key) in CurrentFormatKeys work against these registered
 * names.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class TextStyleKeys extends EnumBase {
	/**
	 * Private so no instances can be made; the type serves only as the key for its registered
	 * constants.
	 */
	private TextStyleKeys() {
	}

	/**
	 * Built once, by the static initializer below.
	 */
	private static final class KeyRegistry extends EnumBase.SimpleEnumInfo {
		KeyRegistry() {
			// Registers the constants for TextStyleKeys with Integer as the declared value type.
			super(TextStyleKeys.class, Integer.class);

			// Values are passed as long literals and rise by one per entry, starting from Font at
			// 0.
			this.addConstant("Font", 0L);
			this.addConstant("FontSize", 1L);
			this.addConstant("FauxBold", 2L);
			this.addConstant("FauxItalic", 3L);
			this.addConstant("AutoLeading", 4L);
			this.addConstant("Leading", 5L);
			this.addConstant("HorizontalScale", 6L);
			this.addConstant("VerticalScale", 7L);
			this.addConstant("Tracking", 8L);
			this.addConstant("BaselineShift", 9L);
			this.addConstant("CharacterRotation", 10L);
			this.addConstant("AutoKern", 11L);
			this.addConstant("FontCaps", 12L);
			this.addConstant("FontBaseline", 13L);
			this.addConstant("FontOTPosition", 14L);
			this.addConstant("StrikethroughPosition", 15L);
			this.addConstant("UnderlinePosition", 16L);
			this.addConstant("UnderlineOffset", 17L);
			this.addConstant("Ligatures", 18L);
			this.addConstant("DiscretionaryLigatures", 19L);
			this.addConstant("ContextualLigatures", 20L);
			this.addConstant("AlternateLigatures", 21L);
			this.addConstant("OldStyle", 22L);
			this.addConstant("Fractions", 23L);
			this.addConstant("Ordinals", 24L);
			this.addConstant("Swash", 25L);
			this.addConstant("Titling", 26L);
			this.addConstant("ConnectionForms", 27L);
			this.addConstant("StylisticAlternates", 28L);
			this.addConstant("Ornaments", 29L);
			this.addConstant("FigureStyle", 30L);
			this.addConstant("ProportionalMetrics", 31L);
			this.addConstant("Kana", 32L);
			this.addConstant("Italics", 33L);
			this.addConstant("Ruby", 34L);
			this.addConstant("BaselineDirection", 35L);
			this.addConstant("Tsume", 36L);
			this.addConstant("StyleRunAlignment", 37L);
			this.addConstant("Language", 38L);
			this.addConstant("JapaneseAlternateFeature", 39L);
			this.addConstant("EnableWariChu", 40L);
			this.addConstant("WariChuLineCount", 41L);
			this.addConstant("WariChuLineGap", 42L);
			this.addConstant("WariChuSubLineAmount", 43L);
			this.addConstant("WariChuWidowAmount", 44L);
			this.addConstant("WariChuOrphanAmount", 45L);
			this.addConstant("WariChuJustification", 46L);
			this.addConstant("TCYUpDownAdjustment", 47L);
			this.addConstant("TCYLeftRightAdjustment", 48L);
			this.addConstant("LeftAki", 49L);
			this.addConstant("RightAki", 50L);
			this.addConstant("JiDori", 51L);
			this.addConstant("NoBreak", 52L);
			this.addConstant("FillColor", 53L);
			this.addConstant("StrokeColor", 54L);
			this.addConstant("Blend", 55L);
			this.addConstant("FillFlag", 56L);
			this.addConstant("StrokeFlag", 57L);
			this.addConstant("FillFirst", 58L);
			this.addConstant("FillOverPrint", 59L);
			this.addConstant("StrokeOverPrint", 60L);
			this.addConstant("LineCap", 61L);
			this.addConstant("LineJoin", 62L);
			this.addConstant("LineWidth", 63L);
			this.addConstant("MiterLimit", 64L);
			this.addConstant("LineDashOffset", 65L);
			this.addConstant("LineDashArray", 66L);
			this.addConstant("Type1EncodingNames", 67L);
			this.addConstant("Kashidas", 68L);
			this.addConstant("DirOverride", 69L);
			this.addConstant("DigitSet", 70L);
			this.addConstant("DiacVPos", 71L);
			this.addConstant("DiacXOffset", 72L);
			this.addConstant("DiacYOffset", 73L);
			this.addConstant("OverlapSwash", 74L);
			this.addConstant("JustificationAlternates", 75L);
			this.addConstant("StretchedAlternates", 76L);
			// The unbroken run ends at 78.
			this.addConstant("FillVisibleFlag", 77L);
			this.addConstant("StrokeVisibleFlag", 78L);
			// HindiNumbers breaks the sequence at 88, so 79 to 87 have no name here.
			this.addConstant("HindiNumbers", 88L);
		}
	}

	static {
		// Runs once when the class is initialized, adding every constant above to the registry in
		// a single call.
		EnumBase.register(new TextStyleKeys.KeyRegistry());
	}
}
