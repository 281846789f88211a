/*
 * Defines the CSS token kinds as byte type codes and builds tokens of each kind through static
 * factories, which a tokenizer calls with the literal text, the line and column, and the start and
 * end indexes. Every factory passes a null source location and widens its code to short for the
 * Token base class. Kinds that carry extra data get nested subclasses. FlaggedToken is used for
 * hash, ident, function, at-keyword, url and bad-url tokens and holds a byte flag. NumericToken is
 * used for number and percentage tokens and holds a numeric type and a GuidValue, and
 * DimensionToken adds a unit string to it. UnicodeRangeToken holds an int start and end. toString
 * maps a code back to its token name for readable debug text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.SourceLocation;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.Token;

/**
 * Each token kind is told apart only by its short type code from the Token base, so code that
 * inspects tokens, such as TokenReader, compares getType() with the constants below. The
 * subclasses are needed only to reach the extra fields.
 */
public class CssToken extends Token {

	/**
	 * The type code of <b>&lt;whitespace-token&gt;</b>.
	 */
	public static final byte whitespaceTypeCode = 1;

	/**
	 * The type code of <b>&lt;string-token&gt;</b>.
	 */
	public static final byte stringTypeCode = 2;

	/**
	 * The type code of <b>&lt;bad-string-token&gt;</b>.
	 */
	public static final byte badStringTypeCode = 3;

	/**
	 * The type code of <b>&lt;hash-token&gt;</b>.
	 */
	public static final byte hashTypeCode = 4;

	/**
	 * The type code of <b>&lt;delim-token&gt;</b>.
	 */
	public static final byte delimTypeCode = 5;

	/**
	 * The type code of <b>&lt;suffix-match-token&gt;</b>.
	 */
	public static final byte suffixMatchTypeCode = 6;

	/**
	 * The type code of <b>&lt;(-token&gt;</b>.
	 */
	public static final byte leftParenTypeCode = 7;

	/**
	 * The type code of <b>&lt;)-token&gt;</b>.
	 */
	public static final byte rightParenTypeCode = 8;

	/**
	 * The type code of <b>&lt;substring-match-token&gt;</b>.
	 */
	public static final byte substringMatchTypeCode = 9;

	/**
	 * The type code of <b>&lt;number-token&gt;</b>.
	 */
	public static final byte numberTypeCode = 10;

	/**
	 * The type code of <b>&lt;dimension-token&gt;</b>.
	 */
	public static final byte dimensionTypeCode = 11;

	/**
	 * The type code of <b>&lt;percentage-token&gt;</b>.
	 */
	public static final byte percentageTypeCode = 12;

	/**
	 * The type code of <b>&lt;comma-token&gt;</b>.
	 */
	public static final byte commaTypeCode = 13;

	/**
	 * The type code of <b>&lt;ident-token&gt;</b>.
	 */
	public static final byte identTypeCode = 14;

	/**
	 * The type code of <b>&lt;function-token&gt;</b>.
	 */
	public static final byte functionTypeCode = 15;

	/**
	 * The type code of <b>&lt;at-keyword-token&gt;</b>.
	 */
	public static final byte atKeywordTypeCode = 16;

	/**
	 * The type code of <b>&lt;url-token&gt;</b>.
	 */
	public static final byte urlTypeCode = 17;

	/**
	 * The type code of <b>&lt;bad-url-token&gt;</b>.
	 */
	public static final byte badUrlTypeCode = 18;

	/**
	 * The type code of <b>&lt;CDC-token&gt;</b>.
	 */
	public static final byte cdcTypeCode = 19;

	/**
	 * The type code of <b>&lt;CDO-token&gt;</b>.
	 */
	public static final byte cdoTypeCode = 20;

	/**
	 * The type code of <b>&lt;comment-token&gt;</b>.
	 */
	public static final byte commentTypeCode = 21;

	/**
	 * The type code of <b>&lt;column-token&gt;</b>.
	 */
	public static final byte columnTypeCode = 22;

	/**
	 * The type code of <b>&lt;semicolon-token&gt;</b>.
	 */
	public static final byte semicolonTypeCode = 23;

	/**
	 * The type code of <b>&lt;colon-token&gt;</b>.
	 */
	public static final byte colonTypeCode = 24;

	/**
	 * The type code of <b>&lt;[-token&gt;</b>.
	 */
	public static final byte leftBracketTypeCode = 25;

	/**
	 * The type code of <b>&lt;]-token&gt;</b>.
	 */
	public static final byte rightBracketTypeCode = 26;

	/**
	 * The type code of <b>&lt;prefix-match-token&gt;</b>.
	 */
	public static final byte prefixMatchTypeCode = 27;

	/**
	 * The type code of <b>&lt;{-token&gt;</b>.
	 */
	public static final byte leftBraceTypeCode = 28;

	/**
	 * The type code of <b>&lt;}-token&gt;</b>.
	 */
	public static final byte rightBraceTypeCode = 29;

	/**
	 * The type code of <b>&lt;unicode-range-token&gt;</b>.
	 */
	public static final byte unicodeRangeTypeCode = 30;

	// values of flag

	public static final byte flagBasic = 1;

	/**
	 * Flag values reuse the numbers 1 to 4, which are also type codes, so they belong with getFlag
	 * or getNumericType and not with getType. For example, flagString is 2, which getType would
	 * read as stringTypeCode.
	 */
	public static final byte flagString = 2;

	/**
	 * NumericToken starts its numeric type at this value (3) rather than at flagNumeric.
	 */
	public static final byte flagBlockStart = 3;

	public static final byte flagNumeric = 4;

	/**
	 * The type code of <b>&lt;dash-match-token&gt;</b>.
	 */
	public static final byte dashMatchTypeCode = 31;

	/**
	 * The type code of <b>&lt;include-match-token&gt;</b>.
	 */
	public static final byte includeMatchTypeCode = 32;

	// private

	private CssToken(short type, String literal, int line, int column, int startIndex, int endIndex,
			SourceLocation source)

	{
		// The constructor is private, so code outside this file can get plain tokens only from the
		// factories, while the nested subclasses can still call it.
		super(type, literal, line, column, startIndex, endIndex, source);
	}

	// static functions

	public static CssToken whitespaceToken(String literal, int line, int column, int startIndex, int endIndex) {
		// TokenReader.skipWhitespace loops over tokens that have this code.
		return new CssToken((short) whitespaceTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken stringToken(String literal, int line, int column, int startIndex, int endIndex) {
		// The literal is stored exactly as the caller passes it, and no check is made here on how
		// it was delimited.
		return new CssToken((short) stringTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken badStringToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) badStringTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	/**
	 * Returns a FlaggedToken whose flag starts at flagString (2). The caller must call setFlag for
	 * any other value.
	 */
	public static FlaggedToken hashToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new FlaggedToken((short) hashTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken delimToken(int delim, int line, int column, int startIndex, int endIndex) {
		// The narrowing cast keeps only the low 16 bits of the value, so 0x41 becomes 'A' but
		// 0x1F600 becomes the char 0xF600. The result then goes through the char overload.
		return delimToken((char) delim, line, column, startIndex, endIndex);
	}

	public static CssToken delimToken(char delim, int line, int column, int startIndex, int endIndex) {
		// Builds a one-character literal with StringHelper.repeat and a count of 1. The String
		// overload below is the only delimToken overload that constructs the token.
		return delimToken(StringHelper.repeat(delim, 1), line, column, startIndex, endIndex);
	}

	public static CssToken delimToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) delimTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken suffixMatchToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) suffixMatchTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken substringMatchToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) substringMatchTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken leftParenToken(int char_, int line, int column, int startIndex, int endIndex) {
		// The literal is the character the caller passes, cast from int like delimToken, and not a
		// fixed "(". The matching of parentheses in TokenReader uses the type code alone.
		return new CssToken((short) leftParenTypeCode, StringHelper.repeat((char) char_, 1), line, column, startIndex, endIndex, null);
	}

	public static CssToken rightParenToken(int char_, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) rightParenTypeCode, StringHelper.repeat((char) char_, 1), line, column, startIndex, endIndex, null);
	}

	public static NumericToken numberToken(String value, int line, int column, int startIndex, int endIndex) {
		// The source text becomes the literal, while the numeric value starts as a new GuidValue
		// and the numeric type starts at flagBlockStart. The tokenizer must set both after the
		// call if it needs other values.
		return new NumericToken((short) numberTypeCode, value, line, column, startIndex, endIndex, null);
	}

	public static NumericToken percentageToken(String value, int line, int column, int startIndex, int endIndex) {
		return new NumericToken((short) percentageTypeCode, value, line, column, startIndex, endIndex, null);
	}

	/**
	 * Has the same defaults as numberToken. The unit stays null until setUnit is called.
	 */
	public static DimensionToken dimensionToken(String value, int line, int column, int startIndex, int endIndex) {
		return new DimensionToken((short) dimensionTypeCode, value, line, column, startIndex, endIndex, null);
	}

	public static CssToken commaToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) commaTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	/**
	 * Like the other FlaggedToken factories, this returns a token with flag flagString.
	 */
	public static FlaggedToken identToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new FlaggedToken((short) identTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	/**
	 * TokenReader treats this code as an opener that rightParen closes. Its toString writes "("
	 * after the text of this token.
	 */
	public static FlaggedToken functionToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new FlaggedToken((short) functionTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static FlaggedToken atKeywordToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new FlaggedToken((short) atKeywordTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static FlaggedToken urlToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new FlaggedToken((short) urlTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static FlaggedToken badUrlToken(String value, int line, int column, int startIndex, int endIndex) {
		// Has the same shape as urlToken. The literal parameter is named value here, but it is
		// stored the same way.
		return new FlaggedToken((short) badUrlTypeCode, value, line, column, startIndex, endIndex, null);
	}

	public static CssToken cdoToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) cdoTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken cdcToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) cdcTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken commentToken(String value, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) commentTypeCode, value, line, column, startIndex, endIndex, null);
	}

	public static CssToken columnToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) columnTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken colonToken(char char_, int line, int column, int startIndex, int endIndex) {
		// Unlike leftParenToken, this takes a char directly, so no narrowing cast takes place.
		return new CssToken((short) colonTypeCode, StringHelper.repeat(char_, 1), line, column, startIndex, endIndex, null);
	}

	public static CssToken semicolonToken(char char_, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) semicolonTypeCode, StringHelper.repeat(char_, 1), line, column, startIndex, endIndex, null);
	}

	public static CssToken leftBracketToken(char char_, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) leftBracketTypeCode, StringHelper.repeat(char_, 1), line, column, startIndex, endIndex, null);
	}

	public static CssToken rightBracketToken(char char_, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) rightBracketTypeCode, StringHelper.repeat(char_, 1), line, column, startIndex, endIndex, null);
	}

	public static CssToken prefixMatchToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) prefixMatchTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken leftBraceToken(char char_, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) leftBraceTypeCode, StringHelper.repeat(char_, 1), line, column, startIndex, endIndex, null);
	}

	public static CssToken rightBraceToken(char char_, int line, int column, int startIndex, int endIndex) {
		// Together with leftBraceToken, this gives the pair that TokenReader matches when a block
		// starts with "{".
		return new CssToken((short) rightBraceTypeCode, StringHelper.repeat(char_, 1), line, column, startIndex, endIndex, null);
	}

	public static UnicodeRangeToken unicodeRangeToken(String literal, int line, int column, int startIndex, int endIndex) {
		// The UnicodeRangeToken constructor fixes the type code itself. The range start and end
		// stay 0 until setStart and setEnd are called.
		return new UnicodeRangeToken(literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken dashMatchToken(String literal, int line, int column, int startIndex, int endIndex) {
		// Codes 31 and 32 are declared after the flag constants but are ordinary type codes, and
		// toString names them like the others.
		return new CssToken((short) dashMatchTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	public static CssToken includeMatchToken(String literal, int line, int column, int startIndex, int endIndex) {
		return new CssToken((short) includeMatchTypeCode, literal, line, column, startIndex, endIndex, null);
	}

	// public methods

	@Override
	public String toString() {
		String type;
		// The switch names every code from 1 to 32. An unknown code falls to the default branch
		// and gives an empty type name rather than an exception.
		switch (getType()) {
		case whitespaceTypeCode:
			type = "whitespace-token";
			break;
		case stringTypeCode:
			type = "string-token";
			break;
		case badStringTypeCode:
			type = "bad-string-token";
			break;
		case hashTypeCode:
			type = "hash-token";
			break;
		case delimTypeCode:
			type = "delim-token";
			break;
		case suffixMatchTypeCode:
			type = "suffix-match-token";
			break;
		case leftParenTypeCode:
			type = "(-token";
			break;
		case rightParenTypeCode:
			type = ")-token";
			break;
		case substringMatchTypeCode:
			type = "substring-match-token";
			break;
		case numberTypeCode:
			type = "number-token";
			break;
		case dimensionTypeCode:
			type = "dimension-token";
			break;
		case percentageTypeCode:
			type = "percentage-token";
			break;
		case commaTypeCode:
			type = "comma-token";
			break;
		case identTypeCode:
			type = "ident-token";
			break;
		case functionTypeCode:
			type = "function-token";
			break;
		case atKeywordTypeCode:
			type = "at-keyword-token";
			break;
		case urlTypeCode:
			type = "url-token";
			break;
		case badUrlTypeCode:
			type = "bad-url-token";
			break;
		case cdcTypeCode:
			type = "CDC-token";
			break;
		case cdoTypeCode:
			type = "CDO-token";
			break;
		case commentTypeCode:
			type = "comment-token";
			break;
		case columnTypeCode:
			type = "column-token";
			break;
		case semicolonTypeCode:
			type = "semicolon-token";
			break;
		case colonTypeCode:
			type = "colon-token";
			break;
		case leftBracketTypeCode:
			type = "[-token";
			break;
		case rightBracketTypeCode:
			type = "]-token";
			break;
		case prefixMatchTypeCode:
			type = "prefix-match-token";
			break;
		case leftBraceTypeCode:
			type = "{-token";
			break;
		case rightBraceTypeCode:
			type = "}-token";
			break;
		case unicodeRangeTypeCode:
			type = "unicode-range-token";
			break;
		case dashMatchTypeCode:
			type = "dash-match-token";
			break;
		case includeMatchTypeCode:
			type = "include-match-token";
			break;
		default:
			type = StringHelper.Empty;
			break;
		}

		String value = getText();
		// A null text is shown as the placeholder instead of being passed to concat.
		if (value == null)
			value = "<no text>";
		// The pieces are "<", the name, ", ", the line text, ", ", the column text and ">", and
		// the text follows with no separator. For example, an ident-token with text color comes
		// out as <ident-token, line, column>color.
		return StringHelper.concat(new String[] { "<", type, ", ", IntParser.toText(getLine()), ", ", IntParser.toText(getColumn()), ">", value });
	}

	/**
	 * Inherits the numeric value and numeric type from NumericToken, and the factory gives it
	 * dimensionTypeCode instead of numberTypeCode.
	 */
	public static class DimensionToken extends NumericToken {
		private String unit;

		public DimensionToken(short i, String text, int line, int column, int start, int end, SourceLocation sourceLocation)

		{
			// The numeric defaults are set by the NumericToken constructor. Only unit starts as
			// null here.
			super(i, text, line, column, start, end, sourceLocation);
		}

		/**
		 * Unit component.
		 *
		 * @return string
		 */
		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}
	}

	public static class FlaggedToken extends CssToken {
		/**
		 * Type flag of the token.
		 */
		private byte flag;

		public FlaggedToken(short type, String value, int line, int column, int start, int end, SourceLocation sourceLocation)

		{
			super(type, value, line, column, start, end, sourceLocation);

			// Every FlaggedToken starts with flagString (2) whatever its type code, and only
			// setFlag changes it.
			setFlag(CssToken.flagString);
		}

		public byte getFlag() {
			return flag;
		}

		public void setFlag(byte flag) {
			this.flag = flag;
		}
	}

	public static class NumericToken extends CssToken {
		private byte numericType;

		/**
		 * Numeric value.
		 */
		private GuidValue value;

		public NumericToken(short type, String value, int line, int column, int start, int end, SourceLocation sourceLocation)

		{
			super(type, value, line, column, start, end, sourceLocation);

			// The value is never null after construction, so getValue can call copy() at once on a
			// new token.
			this.value = new GuidValue();

			// Numeric tokens start at flagBlockStart (3), so a caller that reads getNumericType
			// before setting it sees 3.
			setNumericType(CssToken.flagBlockStart);
		}

		/**
		 * Numeric type flag of the token.
		 *
		 * @return byte
		 */
		public byte getNumericType() {
			return numericType;
		}

		public void setNumericType(byte numericType) {
			this.numericType = numericType;
		}

		/**
		 * Copy of the numeric value.
		 *
		 * @return GuidValue
		 */
		public GuidValue getValue() {
			// Returns the result of copy() rather than the stored object.
			return value.copy();
		}

		public void setValue(GuidValue value) {
			// Stores a copy as well. A null argument throws NullPointerException at the copy()
			// call, and the old value stays in place.
			this.value = value.copy();
		}
	}

	/**
	 * start and end are range bounds that the caller sets, separate from the startIndex and
	 * endIndex text positions passed to the constructor. Nothing here checks that start is less
	 * than or equal to end.
	 */
	public static class UnicodeRangeToken extends CssToken {
		/**
		 * Start of the range.
		 */
		private int start;

		/**
		 * End of the range.
		 */
		private int end;

		public UnicodeRangeToken(String literal, int line, int column, int startIndex, int endIndex, SourceLocation sourceLocation)

		{

			// The type code is fixed here, so a UnicodeRangeToken always reports
			// unicodeRangeTypeCode.
			super((short) unicodeRangeTypeCode, literal, line, column, startIndex, endIndex, sourceLocation);

		}

		/**
		 * gets Start of the range.
		 *
		 * @return int
		 */
		public int getStart() {
			return this.start;
		}

		/**
		 * sets Start of the range.
		 *
		 * @param start
		 *            int
		 */
		public void setStart(int start) {
			this.start = start;
		}

		/**
		 * gets End of the range.
		 *
		 * @return int
		 */
		public int getEnd() {
			return this.end;
		}

		/**
		 * sets End of the range.
		 *
		 * @param end
		 *            int
		 */
		public void setEnd(int end) {
			this.end = end;
		}

	}
}
