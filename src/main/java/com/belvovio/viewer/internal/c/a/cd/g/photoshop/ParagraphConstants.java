/*
 * Registers a set of named integer constants for paragraph properties with EnumBase. The private
 * constructor prevents instances, so the class serves only as the key for that registration.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ParagraphConstants extends EnumBase
{
    static
    {
        // Runs once when the class is initialized, so the constants are present before any
        // EnumBase lookup made through this class.
        register(new ParagraphKeyRegistry());
    }

    private ParagraphConstants()
    {
    }

    private static final class ParagraphKeyRegistry extends SimpleEnumInfo
    {
        ParagraphKeyRegistry()
        {
            // Ties the registry to this class and declares Integer as the underlying type, even
            // though addConstant is passed long literals.
            super(ParagraphConstants.class, Integer.class);

            // Values run from 0 to 35 with no gaps and one constant per value.
            addConstant("Justification", 0l);
            addConstant("FirstLineIndent", 1l);
            addConstant("StartIndent", 2l);
            addConstant("EndIndent", 3l);
            addConstant("SpaceBefore", 4l);
            addConstant("SpaceAfter", 5l);
            addConstant("DropCaps", 6l);
            addConstant("AutoLeading", 7l);
            addConstant("LeadingType", 8l);
            addConstant("AutoHyphenate", 9l);
            addConstant("HyphenatedWordSize", 10l);
            addConstant("PreHyphen", 11l);
            addConstant("PostHyphen", 12l);
            addConstant("ConsecutiveHyphens", 13l);
            addConstant("Zone", 14l);
            addConstant("HyphenateCapitalized", 15l);
            addConstant("HyphenationPreference", 16l);
            addConstant("WordSpacing", 17l);
            addConstant("LetterSpacing", 18l);
            addConstant("GlyphSpacing", 19l);
            addConstant("SingleWordJustification", 20l);
            addConstant("Hanging", 21l);
            // Values 22 and 27 are registered with empty names, so each later name keeps its
            // value; for example, KeepTogether stays at 23.
            addConstant("", 22l);
            addConstant("KeepTogether", 23l);
            addConstant("BurasagariType", 24l);
            addConstant("KinsokuOrder", 25l);
            addConstant("Kinsoku", 26l);
            addConstant("", 27l);
            addConstant("MojiKumiTable", 28l);
            addConstant("EveryLineComposer", 29l);
            addConstant("TabStops", 30l);
            addConstant("DefaultTabWidth", 31l);
            addConstant("DefaultStyle", 32l);
            addConstant("ParagraphDirection", 33l);
            addConstant("JustificationMethod", 34l);
            addConstant("ComposerEngine", 35l);
        }
    }
}
