/*
 * Defines integer ids for the properties of a text run and registers a name for each with
 * EnumBase. The 26 ids run from 0 to 25 in declaration order, each derived from the one before,
 * and the registration block lists them in the same order. The private constructor and all-static
 * members make the class a holder of int constants rather than something to instantiate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Enumeration of well-known properties of the text run.
 */
public final class RunPropertyId extends EnumBase {
    public static final int AlternativeLanguage = 0;

    /**
     * Each id is the previous plus one, so adding or removing a constant renumbers every id after
     * it.
     */
    public static final int Bold = AlternativeLanguage + 1;

    public static final int Baseline = Bold + 1;

    public static final int BookmarkLinkTarget = Baseline + 1;

    public static final int Capitalization = BookmarkLinkTarget + 1;

    public static final int IsDirty = Capitalization + 1;

    public static final int HasSpellingError = IsDirty + 1;

    public static final int Italics = HasSpellingError + 1;

    public static final int Kerning = Italics + 1;

    public static final int Kumimoji = Kerning + 1;

    public static final int Language = Kumimoji + 1;

    public static final int NoProofing = Language + 1;

    public static final int NormalizeHeights = NoProofing + 1;

    public static final int SmartTagsClean = NormalizeHeights + 1;

    public static final int SmartTagID = SmartTagsClean + 1;

    public static final int Spacing = SmartTagID + 1;

    public static final int Strikethrough = Spacing + 1;

    /**
     * Traced through the chain, FontSize is 17 and Underline 18.
     */
    public static final int FontSize = Strikethrough + 1;

    public static final int Underline = FontSize + 1;

    public static final int Fill = Underline + 1;

    public static final int Outline = Fill + 1;

    public static final int HighlightColor = Outline + 1;

    public static final int LatinFont = HighlightColor + 1;

    public static final int EastAsianFont = LatinFont + 1;

    public static final int SymbolFont = EastAsianFont + 1;

    /**
     * The last id, 25, so the ids fill 0 to 25 with no gaps.
     */
    public static final int ComplexScriptFont = SymbolFont + 1;

    private RunPropertyId() {
    }

    // Register the value names.
    static {
        // The anonymous subclass's instance initializer calls addValue for every constant; a new
        // constant has no registered name until a line is added here.
        EnumBase.<RunPropertyId>register(new EnumBase.EnumBuilder(RunPropertyId.class, Integer.class) {{
            this.addValue("AlternativeLanguage", Long.valueOf(AlternativeLanguage));
            this.addValue("Bold", Long.valueOf(Bold));
            this.addValue("Baseline", Long.valueOf(Baseline));
            this.addValue("BookmarkLinkTarget", Long.valueOf(BookmarkLinkTarget));
            this.addValue("Capitalization", Long.valueOf(Capitalization));
            this.addValue("IsDirty", Long.valueOf(IsDirty));
            this.addValue("HasSpellingError", Long.valueOf(HasSpellingError));
            this.addValue("Italics", Long.valueOf(Italics));
            this.addValue("Kerning", Long.valueOf(Kerning));
            this.addValue("Kumimoji", Long.valueOf(Kumimoji));
            this.addValue("Language", Long.valueOf(Language));
            this.addValue("NoProofing", Long.valueOf(NoProofing));
            this.addValue("NormalizeHeights", Long.valueOf(NormalizeHeights));
            this.addValue("SmartTagsClean", Long.valueOf(SmartTagsClean));
            this.addValue("SmartTagID", Long.valueOf(SmartTagID));
            this.addValue("Spacing", Long.valueOf(Spacing));
            this.addValue("Strikethrough", Long.valueOf(Strikethrough));
            this.addValue("FontSize", Long.valueOf(FontSize));
            this.addValue("Underline", Long.valueOf(Underline));
            this.addValue("Fill", Long.valueOf(Fill));
            this.addValue("Outline", Long.valueOf(Outline));
            this.addValue("HighlightColor", Long.valueOf(HighlightColor));
            this.addValue("LatinFont", Long.valueOf(LatinFont));
            this.addValue("EastAsianFont", Long.valueOf(EastAsianFont));
            this.addValue("SymbolFont", Long.valueOf(SymbolFont));
            this.addValue("ComplexScriptFont", Long.valueOf(ComplexScriptFont));
        }});
    }
}
