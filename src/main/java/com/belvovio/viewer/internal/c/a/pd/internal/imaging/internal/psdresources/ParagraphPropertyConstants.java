/*
 * Defines paragraph property identifiers as int constants numbered 0 to 35. A static initializer
 * registers a matching name-to-value table with EnumBase. The fields and the registrar's
 * addConstant calls describe the same set, so a new property needs both a field and an addConstant
 * line with the same number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ParagraphPropertyConstants extends EnumBase {
    public static final int JUSTIFICATION = 0;
    public static final int FIRST_LINE_INDENT = 1;
    public static final int START_INDENT = 2;
    public static final int END_INDENT = 3;
    public static final int SPACE_BEFORE = 4;
    public static final int SPACE_AFTER = 5;
    public static final int DROP_CAPS = 6;
    public static final int AUTO_LEADING = 7;
    public static final int LEADING_TYPE = 8;
    public static final int AUTO_HYPHENATE = 9;
    public static final int HYPHENATED_WORD_SIZE = 10;
    public static final int PRE_HYPHEN = 11;
    public static final int POST_HYPHEN = 12;
    public static final int CONSECUTIVE_HYPHENS = 13;
    public static final int ZONE = 14;
    public static final int HYPHENATE_CAPITALIZED = 15;
    public static final int HYPHENATION_PREFERENCE = 16;
    public static final int WORD_SPACING = 17;
    public static final int LETTER_SPACING = 18;
    public static final int GLYPH_SPACING = 19;
    public static final int SINGLE_WORD_JUSTIFICATION = 20;
    public static final int HANGING = 21;
    /**
     * RESERVED_22 and RESERVED_27 keep the numbering continuous, so every value from 0 to 35 has
     * both a field and a registered entry.
     */
    public static final int RESERVED_22 = 22;
    public static final int KEEP_TOGETHER = 23;
    public static final int BURASAGARI_TYPE = 24;
    public static final int KINSOKU_ORDER = 25;
    public static final int KINSOKU = 26;
    public static final int RESERVED_27 = 27;
    public static final int MOJI_KUMI_TABLE = 28;
    public static final int EVERY_LINE_COMPOSER = 29;
    public static final int TAB_STOPS = 30;
    public static final int DEFAULT_TAB_WIDTH = 31;
    public static final int DEFAULT_STYLE = 32;
    public static final int PARAGRAPH_DIRECTION = 33;
    public static final int JUSTIFICATION_METHOD = 34;
    public static final int COMPOSER_ENGINE = 35;

    /**
     * Private and empty, so no instances exist; only the static constants and the registration are
     * used.
     */
    private ParagraphPropertyConstants() {
    }

    static {
        // Runs once, when the class is initialized, and hands the registrar to EnumBase.register.
        register(new ParagraphPropertyRegistrar());
    }

    /**
     * Builder consumed by register; all of its work happens in its constructor.
     */
    private static final class ParagraphPropertyRegistrar extends ConstantEnumBuilder {
        ParagraphPropertyRegistrar() {
            // Ties the table to this class and declares Integer as the value type, matching the
            // int fields even though addConstant receives long literals.
            super(ParagraphPropertyConstants.class, Integer.class);
            // Each name is the field name in camel case, and its value must equal the field's
            // number; for example, LetterSpacing 18L pairs with LETTER_SPACING = 18.
            addConstant("Justification", 0L);
            addConstant("FirstLineIndent", 1L);
            addConstant("StartIndent", 2L);
            addConstant("EndIndent", 3L);
            addConstant("SpaceBefore", 4L);
            addConstant("SpaceAfter", 5L);
            addConstant("DropCaps", 6L);
            addConstant("AutoLeading", 7L);
            addConstant("LeadingType", 8L);
            addConstant("AutoHyphenate", 9L);
            addConstant("HyphenatedWordSize", 10L);
            addConstant("PreHyphen", 11L);
            addConstant("PostHyphen", 12L);
            addConstant("ConsecutiveHyphens", 13L);
            addConstant("Zone", 14L);
            addConstant("HyphenateCapitalized", 15L);
            addConstant("HyphenationPreference", 16L);
            addConstant("WordSpacing", 17L);
            addConstant("LetterSpacing", 18L);
            addConstant("GlyphSpacing", 19L);
            addConstant("SingleWordJustification", 20L);
            addConstant("Hanging", 21L);
            addConstant("", 22L);
            addConstant("KeepTogether", 23L);
            addConstant("BurasagariType", 24L);
            addConstant("KinsokuOrder", 25L);
            addConstant("Kinsoku", 26L);
            addConstant("", 27L);
            addConstant("MojiKumiTable", 28L);
            addConstant("EveryLineComposer", 29L);
            addConstant("TabStops", 30L);
            addConstant("DefaultTabWidth", 31L);
            addConstant("DefaultStyle", 32L);
            addConstant("ParagraphDirection", 33L);
            addConstant("JustificationMethod", 34L);
            addConstant("ComposerEngine", 35L);
        }
    }
}
