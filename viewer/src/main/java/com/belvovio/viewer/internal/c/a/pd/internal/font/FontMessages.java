/*
 * Message texts for font loading, saving, PostScript and glyph-ID errors; entries with {0} take
 * one argument in the StringHelper.format style that FontLogger also uses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class FontMessages {
    /**
     * FontFileParser attaches this text when it wraps an unexpected RuntimeException into
     * FontLoadException.
     */
    public static final String UNEXPECTED_FONT_EXCEPTION = "Unexpected font parsing exception";
    public static final String FONT_NOT_FOUND = "Font creation error. Could not find the font.";
    public static final String FONT_BROKEN = "Font creation error. Font file is broken.";
    /**
     * {0} is filled with a single argument describing the source.
     */
    public static final String FONT_SOURCE_OPEN_ERROR = "Font source could not be opened: {0}";
    public static final String SUBSET_ONLY_SAVING = "Font saving error. Subsets only saving is supported.";
    public static final String SAVE_TYPE_UNSUPPORTED = "Font saving error. Saving of requested font type is not supported.";
    public static final String SUBSETTING_UNSUPPORTED = "Requested font type subsetting is not supported.";
    /**
     * {0} is filled with the operator name.
     */
    public static final String PS_OPERATOR_UNSUPPORTED = "PostScript error. Operator \"{0}\" is not supported.";
    public static final String PS_WRONG_OPERANDS = "PostScript error. Wrong operands for operator (see a stack for operator name).";
    public static final String PS_PROGRAM_FAILED = "Could not run font program";
    public static final String PS_UNEXPECTED_OBJECT = "Unexpected PS object type in PS program.";
    public static final String GLYPH_NAME_UNSUPPORTED = "String name Glyph ID is not supported for this font type.";
    public static final String GLYPH_ID_UNSUPPORTED = "Integer Glyph ID is not supported for this font type.";
}
