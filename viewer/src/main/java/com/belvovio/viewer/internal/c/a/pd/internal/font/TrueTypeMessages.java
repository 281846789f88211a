/*
 * Message texts for TrueType and TTC parsing failures; the table messages take the table name as
 * {0}.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class TrueTypeMessages {
    public static final String UNEXPECTED_TTF_ERROR = "Unexpected TTF font parsing error.";
    public static final String TTC_HEADER_ERROR = "Incorrect TTC file header.";
    public static final String TABLE_PARSE_ERROR = "Parsing of table '{0}' has failed.";
    public static final String TABLE_MISSING = "The required table '{0}' was not found.";
    public static final String TABLE_OUT_OF_FILE = "The required table '{0}' is out of file. The font file is broken.";
    /**
     * Takes no arguments and is used as fixed text.
     */
    public static final String UNEXPECTED_EOF = "Unexpected end of file. The font file is cropped.";
    public static final String ENCODING_TYPE_UNSUPPORTED = "The encoding type is not supported by this font.";
    public static final String WRITE_UNSUPPORTED = "This writing operation is not supported.";
}
