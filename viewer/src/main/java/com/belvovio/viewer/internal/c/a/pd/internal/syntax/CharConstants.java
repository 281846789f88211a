/*
 * Names the code points that the classifier and its callers compare against, together with two int
 * bounds. Most entries are char constants, which widen to int when compared with a code point. EOF
 * and MAX_CODE_POINT are ints because -1 and values above 0xFFFF do not fit in a char.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.syntax;

public class CharConstants {

    /**
     * -1 is outside every char value and every code point, so an int stream can mark end of input
     * without clashing with a real character.
     */
    public static final int EOF = -1;
    /**
     * This is the highest Unicode code point. It needs an int because it exceeds the char range of
     * 0..0xFFFF.
     */
    public static final int MAX_CODE_POINT = 0x10FFFF;

    public static final char NUL = 0x0000;
    public static final char COLON = ':';
    /**
     * U+FFFD fits in a single char because it lies in the Basic Multilingual Plane.
     */
    public static final char REPLACEMENT_CHAR = 0xFFFD;
    public static final char CARRIAGE_RETURN = 0x000D;
    public static final char HASH = '#';
    public static final char DOLLAR = '$';
    public static final char PLUS = '+';
    public static final char HYPHEN_MINUS = '-';
    public static final char DOT = '.';
    public static final char QUESTION_MARK = '?';
    public static final char SOLIDUS = '/';
    public static final char LOW_LINE = '_';
    public static final char LINE_FEED = 0x000A;
    public static final char TAB = 0x0009;
    public static final char VERTICAL_TAB = 0x000B;
    public static final char FORM_FEED = 0x000C;
    public static final char SPACE = 0x0020;
    public static final char AMPERSAND = '&';
    /**
     * U+FEFF is the byte order mark.
     */
    public static final char BYTE_ORDER_MARK = 0xFEFF;
    public static final char AT_SIGN = '@';
    public static final char COMMA = ',';
    public static final char PERCENT = '%';
    public static final char REVERSE_SOLIDUS = '\\';
    public static final char QUOTATION_MARK = '\"';
    public static final char GRAVE_ACCENT = '`';
    public static final char LESS_THAN = '<';
    public static final char GREATER_THAN = '>';
    public static final char VERTICAL_BAR = '|';
    public static final char LEFT_BRACKET = '[';
    public static final char RIGHT_BRACKET = ']';
    public static final char EQUALS = '=';
    public static final char EXCLAMATION = '!';
    public static final char APOSTROPHE = '\'';
    public static final char SEMICOLON = ';';
    /**
     * This is the same 0x80 threshold that isNonAscii tests with a literal, so changing one alone
     * would make the two disagree.
     */
    public static final char NON_ASCII_START = 0x0080;
    public static final char LEFT_PAREN = '(';
    public static final char RIGHT_PAREN = ')';
    public static final char ASTERISK = '*';
    public static final char UPPER_E = 'E';
    public static final char LOWER_E = 'e';
    public static final char UPPER_X = 'X';
    public static final char LOWER_X = 'x';
    /**
     * BACKSPACE, SHIFT_OUT, UNIT_SEPARATOR and DELETE serve as range bounds and single values in
     * isNonprintable, so changing them changes which controls count as nonprintable.
     */
    public static final char BACKSPACE = 0x0008;
    public static final char SHIFT_OUT = 0x000E;
    public static final char UNIT_SEPARATOR = 0x001F;
    public static final char DELETE = 0x007F;
    public static final char CIRCUMFLEX = '^';
    public static final char LEFT_BRACE = '{';
    public static final char RIGHT_BRACE = '}';
    public static final char UPPER_U = 'U';
    public static final char LOWER_U = 'u';
    public static final char TILDE = '~';
}
