/*
 * Static helpers for the CSS parser: a hex-digit test and a hex-digit value, plus factories that
 * build a CssParseException with a formatted message. Each factory only creates the exception, and
 * the caller decides whether to throw it or pass it to a report call. Messages are built with
 * Strings.format using numbered placeholders such as {0}.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codec.read.CssRule;

public final class CssErrors {


    /**
     * True for 0-9, a-f and A-F; for example 'C' passes through the third range and 'g' fails all
     * three.
     */
    public static boolean isHexDigit(char c) {
        return ((c >= '0') && (c <= '9')) ||
                ((c >= 'a') && (c <= 'f')) ||
                ((c >= 'A') && (c <= 'F'));
    }

    /**
     * Digits map through ch - '0', so '7' gives 7; any other char is read as an offset from 'a',
     * so 'c' gives 10 + 2 = 12.
     */
    public static int hexValue(char ch) {
        if (ch >= '0' && ch <= '9') return (ch - '0');
        else return (10 + (ch - 'a'));
    }

    /**
     * Only the message of t is carried into the new exception.
     */
    public static CssParseException wrap(Throwable t) {
        return new CssParseException(t.getMessage());
    }

    public static CssParseException create(String message) {
        return new CssParseException(message);
    }

    /**
     * Fills the message with the token's text, line and column, in that order.
     */
    public static CssParseException invalidColor(CssRule token) {
        return new CssParseException(Strings.format("Invalid color '{0}' at line {1}:{2}",
                new Object[]{token.getText(), token.getLine(), token.getColumn()}));
    }

    public static CssParseException invalidIdentifier(String ident) {
        String message = Strings.format("Invalid identifier '{0}'.", new Object[]{ident});
        CssParseException exception = new CssParseException(message);
        return exception;
    }

    /**
     * Delegates to invalidTokenAt with the token's type and text; the message shows only the text.
     */
    public static CssParseException invalidToken(CssRule token) {
        return invalidTokenAt(token.getType(), token.getText());
    }

    public static CssParseException invalidTokenAt(int tokenType, String text) {
        String message = Strings.format("Invalid token '{0}'.", new Object[]{text});
        CssParseException exception = new CssParseException(message);
        return exception;
    }

    /**
     * The numeric unit code is placed in the message as it is.
     */
    public static CssParseException unsupportedUnit(short unitType) {
        String text = Strings.format("Lexical unit '{0}' is not supported.", new Object[]{unitType});
        CssParseException exception = new CssParseException(text);
        return exception;
    }

    public static CssParseException invalidPropertyValue(String value) {
        String message = Strings.format("Invalid property value '{0}'.", new Object[]{value});
        CssParseException exception = new CssParseException(message);
        return exception;
    }

    /**
     * Both property setters call this when a converted value is rejected while operands remain,
     * and they pass the property name.
     */
    public static CssParseException invalidPropertyValues(String values) {
        String message = Strings.format("Invalid property values '{0}'.", new Object[]{values});
        CssParseException exception = new CssParseException(message);
        return exception;
    }

    public static CssParseException malformedFunction(String name) {
        String message = Strings.format("Malformed function '{0}'.", new Object[]{name});
        CssParseException exception = new CssParseException(message);
        return exception;
    }

    private static final long[] asciiLetterMask = {
            0L,
            0L,
            2281701374L,
            134217726L
    };

    private static final long[] asciiWordMask = {
            0L,
            67051520L,
            2281701374L,
            134217726L
    };
}
