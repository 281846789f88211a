package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Read-only view of font state.
 */
class FontStateReader {
    /**
     * Gets default width (if not specified, zero) for this font. This property is specified in Private DICT.
     *
     * @param parseContext Current parser context.
     * @return Default width.
     */
    public static int getDefaultWidthX(ParseContext parseContext) {
        // privateData stays null until ParseContext.setPrivateData runs, so the zero fallback
        // covers anything read before the Private DICT is parsed.
        if (parseContext.getPrivateData() != null)
            return parseContext.getPrivateData().getDefaultWidthX();
        return 0;
    }

    /**
     * Gets nominal width (if not specified, zero) for this font. This property is specified in Private DICT.
     *
     * @param parseContext Current parser context.
     * @return Nominal width.
     */
    public static int getNominalWidthX(ParseContext parseContext) {
        if (parseContext.getPrivateData() != null)
            return parseContext.getPrivateData().getNominalWidthX();
        return 0;
    }

    /**
     * Gets random seed.
     *
     * @param parseContext Current parser context.
     * @return the current random seed.
     */
    public static long getRandomSeed(ParseContext parseContext) {
        if (parseContext.getPrivateData() != null)
            return parseContext.getPrivateData().getRandomSeed();
        // Must match the randomSeed default in PrivateDictData, so callers see one "unset" value
        // whether or not private data exists.
        return -9223372036854775808L;
    }

    /**
     * Gets the number of entries in the char strings data.
     *
     * @param parseContext Current parser context.
     * @return the number of entries, or zero if there is no char strings data.
     */
    public static int getSubrCount(ParseContext parseContext) {
        // ParseContext creates charStrings in its constructor and has no setter for it, so within
        // this package this check does not fail.
        if (parseContext.getCharStrings() != null)
            return parseContext.getCharStrings().getCount();
        return 0;
    }
}
