/*
 * Message texts for Type 1 parsing, encoding, subsetting and metric-font limits; most take one {0}
 * argument for the item being parsed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class Type1Messages {
    public static final String UNEXPECTED_TYPE1_ERROR = "Unexpected Type1 font parsing error.";
    public static final String GLYPH_METRICS_ERROR = "Error happened during parsing glyph {0} metrics";
    public static final String KERNING_PAIR_ERROR = "Error happened during parsing kerning pair glyph1: {0}; glyph2: {0}";
    public static final String ARRAY_PARSE_ERROR = "Error happened during parsing array: {0}";
    public static final String PARSE_ERROR = "Error happened during parsing {0}";
    /**
     * {0} names the parser that found its content empty.
     */
    public static final String PARSER_EMPTY_CONTENT = "The parser {0} could not start because parsing content is empty";
    public static final String MISSING_FONT_SECTION = "The required font section {0} is absent";
    /**
     * {0} is the encoding name, while the next message takes no argument.
     */
    public static final String ENCODING_NOT_SUPPORTED = "The encoding named '{0}' is not supporded";
    public static final String ENCODING_UNSUPPORTED = "The encoding is not supporded";
    public static final String SUBSET_CREATION_ERROR = "Subset could not be created";
    /**
     * Neither metric-font message takes an argument.
     */
    public static final String METRIC_NO_GLYPHS = "Metric font doesn't support glyphs retrieval";
    public static final String METRIC_NO_FEATURES = "Metric font doesn't support full font features";
}
