/*
 * Builds ParseError objects with formatted messages, and tests characters as hex digits or name
 * characters. Each factory returns the error instead of throwing it, so a caller either writes
 * throw ParseErrors.x(...) or adds the result to an error list. The name tests look up characters
 * below 128 in a bit table, with one 32-bit word per block of 32 codes. Every character from 128
 * up is accepted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorToken;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.ScanToken;

/**
 * Parse errors definitions.
 */
public class ParseErrors {
    /**
     * Each element holds 32 bits, one for each of the 32 codes named in its trailing comment. A
     * set bit means that code is accepted.
     */
    private static final long identifierMask[] = {
            0L,            //0 - 31
            0L,            //32 - 63
            2281701374L,   //64 - 95
            134217726L     //96 - 127
    };

    /**
     * Differs from identifierMask only in the word for codes 32 - 63.
     */
    private static final long nameMask[] = {
            0L,            //0 - 31
            67051520L,     //32 - 63
            2281701374L,   //64 - 95
            134217726L     //96 - 127
    };

    public static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    public static int hexValue(char hexDigit) {
        // Digits give 0 to 9 and lowercase letters give 10 and up. For example, '7' gives 7 and
        // 'c' gives 99 - 97 + 10 = 12.
        return (hexDigit >= '0' && hexDigit <= '9') ? hexDigit - '0' : hexDigit - 'a' + 10;
    }

    public static boolean isNameChar(char sym) {
        // The sym >= 128 test runs first, which keeps the index sym >> 5 between 0 and 3. For code
        // 65, the word is 65 >> 5 = 2 and the bit is 65 & 31 = 1. The 0xffffffffL mask keeps only
        // the low 32 bits once the int shift is widened to long.
        return sym >= 128 || ((nameMask[sym >> 5] & (1 << (sym & 31)) & 0xffffffffL) != 0L);
    }

    public static boolean isNameStart(char sym) {
        // Same bit lookup as isNameChar, also against nameMask.
        return sym >= 128 || ((nameMask[sym >> 5] & (1 << (sym & 31)) & 0xffffffffL) != 0L);
    }

    /**
     * Only the exception's message is kept.
     */
    public static ParseError fromException(ArgumentException2 ex) {
        return new ParseError(ex.getMessage());
    }

    /**
     * The given text becomes the whole message, with no prefix.
     */
    public static ParseError invalidValueError(String cssValue) {
        return new ParseError(cssValue);
    }

    public static ParseError invalidColorToken(ScanToken value) {
        return new ParseError(StringHelper.format("Invalid color '{0}' at line {1}:{2}", new Object[] { value.getText(), Integer.valueOf(value.getLine()), Integer.valueOf(value.getColumn()) }));
    }

    public static ParseError invalidColorError(ColorToken value) {
        return new ParseError(StringHelper.format("Invalid color '{0}' at line {1}:{2}", new Object[] { value.getText(), Integer.valueOf(value.getLine()), Integer.valueOf(value.getColumn()) }));
    }

    /**
     * Reports the generic token message, without the position that invalidColorError includes.
     */
    public static ParseError invalidColorErrorWrapper(ColorToken value) {
        return invalidToken(value.getType(), value.getText());
    }

    public static ParseError invalidToken(int type, String token) {
        String msg = StringHelper.format("Invalid token '{0}'.", new Object[] { token });
        return new ParseError(msg);
    }

    /**
     * The unit type is printed as a number, as in "Lexical unit '36' is not supported."
     */
    public static ParseError unsupportedLexicalUnit(short unitType) {
        String msg = StringHelper.format("Lexical unit '{0}' is not supported.", new Object[] { Short.valueOf(unitType) });
        return new ParseError(msg);
    }

    public static ParseError invalidPropertyName(String name) {
        String msg = StringHelper.format("Invalid property name '{0}'.", new Object[] { name });
        return new ParseError(msg);
    }

    public static ParseError invalidPropertyValue(String value) {
        String msg = StringHelper.format("Invalid property value '{0}'.", new Object[] { value });
        return new ParseError(msg);
    }

    public static ParseError invalidPropertyValues(String name) {
        String msg = StringHelper.format("Invalid property values '{0}'.", new Object[] { name });
        return new ParseError(msg);
    }

    public static ParseError invalidIdentifier(String name) {
        String msg = StringHelper.format("Invalid identifier '{0}'.", new Object[] { name });
        return new ParseError(msg);
    }

    /**
     * Gives the same message as invalidIdentifier.
     */
    public static ParseError invalidIdentifierName(String name) {
        String msg = StringHelper.format("Invalid identifier '{0}'.", new Object[] { name });
        return new ParseError(msg);
    }

    public static ParseError malformedFunction(String funcName) {
        String msg = StringHelper.format("Malformed function '{0}'.", new Object[] { funcName });
        return new ParseError(msg);
    }
}
