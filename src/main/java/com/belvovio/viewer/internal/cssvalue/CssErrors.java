package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Utility class to create CSS errors.
 */
public class CssErrors {
	// Bit masks over ASCII: letters and '_' may start an identifier; digits may also follow.
	private static final long[] IDENTIFIER_START_MASK = {0, 0, 2281701374L, 134217726};
	private static final long[] IDENTIFIER_CHAR_MASK = {0, 67051520, 2281701374L, 134217726};

	/**
	 * Returns a value indicating if the character is in the range 0-9, a-f or A-F.
	 */
	public static boolean isHexDigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	/**
	 * Returns the integer value of the hexadecimal digit.
	 */
	public static int hexDigitValue(char c) {
		// The input must satisfy isHexDigit, since other characters give values outside 0 to 15:
		// 'g' gives 16. Examples: 'B' gives 11, '7' gives 7, 'f' gives 15.
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return (c >= '0' && c <= '9') ? c - '0' : c - 'a' + 10;
	}

	/**
	 * Only the message is carried over; the cause and stack trace of ex are not kept.
	 */
	public static AntiDiagonalPaintContext fromThrowable(Throwable ex) {
		return new AntiDiagonalPaintContext(ex.getMessage());
	}

	/**
	 * Creates an exception given the message.
	 */
	public static AntiDiagonalPaintContext fromMessage(String message) {
		return new AntiDiagonalPaintContext(message);
	}

	/**
	 * Creates an exception indicating an invalid color.
	 */
	public static AntiDiagonalPaintContext invalidColor(TreeNode token) {
		// The message includes the token position, for example Invalid color 'x' at line 3:14.
		return new AntiDiagonalPaintContext(StringUtil.format("Invalid color '{0}' at line {1}:{2}", token.getText(), token.getLine(), token.getColumn()));
	}

	/**
	 * Creates an exception indicating an invalid identifier.
	 */
	public static AntiDiagonalPaintContext invalidIdentifier(String value) {
		String message = StringUtil.format("Invalid identifier '{0}'.", value);
		return new AntiDiagonalPaintContext(message);
	}

	/**
	 * Creates an exception indicating an invalid token.
	 */
	public static AntiDiagonalPaintContext invalidToken(TreeNode token) {
		return CssErrors.invalidTokenType(token.getTokenType(), token.getText());
	}

	/**
	 * tokenType is accepted but only text appears in the message.
	 */
	public static AntiDiagonalPaintContext invalidTokenType(int tokenType, String text) {
		String message = StringUtil.format("Invalid token '{0}'.", text);
		return new AntiDiagonalPaintContext(message);
	}

	/**
	 * type is shown as the numeric lexical unit code.
	 */
	public static AntiDiagonalPaintContext unsupportedUnit(short type) {
		String message = StringUtil.format("Lexical unit '{0}' is not supported.", type);
		return new AntiDiagonalPaintContext(message);
	}

	public static AntiDiagonalPaintContext invalidPropertyValue(String value) {
		String message = StringUtil.format("Invalid property value '{0}'.", value);
		return new AntiDiagonalPaintContext(message);
	}

	public static AntiDiagonalPaintContext invalidPropertyValues(String name) {
		String message = StringUtil.format("Invalid property values '{0}'.", name);
		return new AntiDiagonalPaintContext(message);
	}

	public static AntiDiagonalPaintContext malformedFunction(String functionName) {
		String message = StringUtil.format("Malformed function '{0}'.", functionName);
		return new AntiDiagonalPaintContext(message);
	}
}
