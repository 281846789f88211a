/*
 * Splits a string into tokens stored in LayoutNode3 nodes, with the kind in startX and the text in
 * label. Tracing the paths gives kind 1 for numbers, including letters that follow their digits; 2
 * to 6 for rotate, scale, skewX, skewY and translate; 7 to 9 for '(', ')' and ','; 10 for any
 * other character or a keyword cut short; and 0 at the end. The constructor encodes the text and
 * initialize loads the first character. Each peekToken call then scans from the lookahead in
 * currentChar through chained state methods, and a ';' starts a comment running to the line end.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.encoding6.Encoding3;

class ValueTokenizer
{
	/**
	 * Maps a character code to the state readToken starts in; codes absent from the map get class
	 * 0, a single-character token. 65536 maps to -1 and acts as the end marker: appendToBuffer
	 * never stores it and skipComment stops on it.
	 */
	private static final Dictionary2<Integer, Integer> charClasses = new Dictionary2<Integer, Integer>(128);

	static
	{
		for (int c = '0'; c <= '9'; c++)
			charClasses.set_Item(c, 5);
		for (int c = '-'; c <= '-'; c++)
			charClasses.set_Item(c, 2);
		charClasses.set_Item((int)'r', 7);
		charClasses.set_Item((int)'s', 31);
		charClasses.set_Item((int)'t', 19);
		charClasses.set_Item(40, 28); // '('
		charClasses.set_Item(41, 29); // ')'
		charClasses.set_Item(44, 30); // ','
		charClasses.set_Item(65536, -1);
	}

	/**
	 * Replaced by a ByteOrderMarkStream when the input starts with EF BB BF.
	 */
	BufferedSeekStream stream;
	/**
	 * The token being scanned; rewind reads back its saved position, line, column and index.
	 */
	private LayoutNode3 currentToken;

	/**
	 * One-character lookahead that the next state method tests; a lone CR has already been turned
	 * into 10.
	 */
	private int currentChar;
	/**
	 * Holds the current token's text; it starts at 128 chars and doubles when full.
	 */
	private char[] buffer = new char[128];
	private int bufferLength;
	private int charStart;
	private int charIndex;
	private int column;
	private int line;
	/**
	 * Newlines that advance still has to hand out without reading the stream; set after a comment.
	 */
	private int pendingNewlines;

	/**
	 * headToken and tailToken start at one empty node, and queued tokens are linked through
	 * parent.
	 */
	private LayoutNode3 headToken;
	private LayoutNode3 tailToken;

	private static final StringIndexMap EMPTY = new StringIndexMap("");

	public ValueTokenizer(String text)
	{
		BufferStream input = new BufferStream(Encoding3.getInstance().getBytes(text));
		stream = new BufferedSeekStream(input, false);
		initialize();
	}

	private void initialize()
	{
		// charIndex starts at -1 and column at 0, so the first advance gives index 0 and column 1.
		charStart = -1;
		line = 1;
		column = 0;
		charIndex = -1;
		pendingNewlines = 0;

		advance();

		// A first byte of 239 must be followed by 187 and 191, the UTF-8 byte order mark, or a
		// ChartException is thrown.
		if (currentChar == 239)
		{
			advance();
			int b1 = currentChar;
			advance();
			int b2 = currentChar;
			if (b1 != 187 || b2 != 191)
				throw new ChartException(StringUtil.format("illegal byte order mark: EF {0,2:X} {1,2:X}", b1, b2));

			// After wrapping, column and index are reset so the first character after the mark is
			// again column 1, index 0; line stays 1.
			stream = new ByteOrderMarkStream(stream);
			column = 0;
			charIndex = -1;
			advance();
		}

		LayoutNode3 dummyHead = new LayoutNode3();
		headToken = dummyHead;
		tailToken = dummyHead;
	}

	/**
	 * Loads the next character into currentChar and raises column and charIndex by one; a newline
	 * raises line and sets column to 0. A CR not followed by LF becomes 10, while in a CR LF pair
	 * only the LF counts as a line.
	 */
	private void advance()
	{
		if (pendingNewlines > 0)
		{
			currentChar = 10;
			pendingNewlines--;
			return;
		}

		charStart = stream.getPosition();
		currentChar = stream.read();
		column++;
		charIndex++;

		if (currentChar == 13 && stream.peek() != 10)
			currentChar = 10;
		if (currentChar == 10)
		{
			line++;
			column = 0;
		}
	}

	/**
	 * Stores currentChar and moves on, so after a call the state methods test the following
	 * character. At the end marker nothing is stored and the stream does not advance. Example: a
	 * full 128-slot buffer grows to 256 before the store.
	 */
	private void appendToBuffer()
	{
		if (bufferLength >= buffer.length)
		{
			char[] newBuffer = new char[2 * buffer.length];
			SystemArray.copy(SystemArray.wrap(buffer), 0, SystemArray.wrap(newBuffer), 0, buffer.length);
			buffer = newBuffer;
		}

		if (currentChar != 65536)
		{
			buffer[bufferLength++] = (char)currentChar;
			advance();
		}
	}

	/**
	 * Skips from ';' to a newline; depth starts at 1 and each newline lowers it, so the first
	 * newline ends the loop. Returns false if the end marker comes first. On success,
	 * pendingNewlines is line minus the start line, here 1, so the next advance hands back that
	 * newline.
	 */
	private boolean skipComment()
	{
		int commentStart = charStart;
		int startLine = line;
		int startColumn = column;
		int startIndex = charIndex;
		int depth = 1;

		advance();
		for (;;)
		{
			if (currentChar == 10)
			{
				depth--;
				if (depth == 0)
					break;
				advance();
			}
			else if (currentChar == 65536)
			{
				return false;
			}
			else
			{
				advance();
			}
		}

		pendingNewlines = line - startLine;
		advance();
		return true;
	}

	/**
	 * Skips spaces, tabs, CR and LF and drops comments by starting over. It then records position,
	 * column, line and index on a new token, stores the first character and dispatches on that
	 * character's class, so the chosen method tests the second character.
	 */
	private LayoutNode3 readToken()
	{
		// skip whitespace
		while (currentChar == ' ' || currentChar >= 9 && currentChar <= 10 || currentChar == 13)
			advance();

		// If skipComment reaches the end marker, scanning falls through and the end marker yields
		// a kind 0 token with no label characters.
		if (currentChar == ';' && skipComment())
			return readToken();

		int tokenType = 10;
		int prevCharStart = charStart;
		LayoutNode3 token = currentToken = new LayoutNode3();
		token.startY = charStart;
		token.endY = column;
		token.depth = line;
		token.endX = charIndex;

		// Get char class
		int charClass;
		if (charClasses.containsKey(currentChar))
			charClass = charClasses.get_Item(currentChar).intValue();
		else
			charClass = 0; // default

		bufferLength = 0;
		appendToBuffer();

		// Trace for 'rotate(': 'r' starts matchO, each matcher stores one more letter up to
		// matchE, and finishAs2 sets kind 2 with label rotate, leaving '(' for the next call.
		switch (charClass)
		{
		case 0:
			finishToken(tokenType, prevCharStart, token);
			break;
		case -1:
			token.startX = 0;
			break;
		case 1:
			readWord(tokenType, prevCharStart, token);
			break;
		case 2:
			readSignedNumber(tokenType, prevCharStart, token);
			break;
		case 3:
			readIntegerDigits(tokenType, prevCharStart, token);
			break;
		case 4:
			readAfterDot(tokenType, prevCharStart, token);
			break;
		case 5:
			readDottedName(tokenType, prevCharStart, token);
			break;
		case 6:
			readFractionDigits(tokenType, prevCharStart, token);
			break;
		case 7:
			matchO(tokenType, prevCharStart, token);
			break;
		case 8:
			matchT(tokenType, prevCharStart, token);
			break;
		case 9:
			matchA(tokenType, prevCharStart, token);
			break;
		case 10:
			matchT2(tokenType, prevCharStart, token);
			break;
		case 11:
			matchE(tokenType, prevCharStart, token);
			break;
		case 12:
			finishAs2(tokenType, prevCharStart, token);
			break;
		case 13:
			matchA3(tokenType, prevCharStart, token);
			break;
		case 14:
			matchL(tokenType, prevCharStart, token);
			break;
		case 15:
			matchE3(tokenType, prevCharStart, token);
			break;
		case 16:
			finishAs3(tokenType, prevCharStart, token);
			break;
		case 17:
			finishAs4(tokenType, prevCharStart, token);
			break;
		case 18:
			finishAs5(tokenType, prevCharStart, token);
			break;
		case 19:
			matchR(tokenType, prevCharStart, token);
			break;
		case 20:
			matchA4(tokenType, prevCharStart, token);
			break;
		case 21:
			matchN(tokenType, prevCharStart, token);
			break;
		case 22:
			matchS(tokenType, prevCharStart, token);
			break;
		case 23:
			matchL2(tokenType, prevCharStart, token);
			break;
		case 24:
			matchA5(tokenType, prevCharStart, token);
			break;
		case 25:
			matchT3(tokenType, prevCharStart, token);
			break;
		case 26:
			matchE4(tokenType, prevCharStart, token);
			break;
		case 27:
			finishAs6(tokenType, prevCharStart, token);
			break;
		case 28:
			finishAs7(tokenType, prevCharStart, token);
			break;
		case 29:
			finishAs8(tokenType, prevCharStart, token);
			break;
		case 30:
			finishAs9(tokenType, prevCharStart, token);
			break;
		case 31:
			matchCOrK(tokenType, prevCharStart, token);
			break;
		case 32:
			matchKE(tokenType, prevCharStart, token);
			break;
		case 33:
			matchW(tokenType, prevCharStart, token);
			break;
		case 34:
			matchXY(tokenType, prevCharStart, token);
			break;
		}
		token.label = StringUtil.fromChars(buffer, 0, bufferLength);
		return token;
	}

	/**
	 * With tokenType 10, the characters stored so far stay as a kind 10 token; for example, 'ro'
	 * followed by a space gives label ro. Any other tokenType cuts the buffer to prevCharStart
	 * minus the token start and rewinds the stream to just after that text.
	 */
	private void finishToken(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (tokenType != 10)
		{
			bufferLength = prevCharStart - token.startY;
			rewind();
		}
		token.startX = tokenType;
	}

	/**
	 * Consumes digits, letters and '-' until some other character appears, then sets kind 1, so
	 * '1e-5' stays one token.
	 */
	private void readWord(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		int wordStart = charStart;
		// Loop while digits, uppercase, lowercase, or '-'

		if (currentChar >= 48 && currentChar <= 57 || currentChar >= 65 && currentChar <= 90 || currentChar >= 97 && currentChar <= 122 || currentChar == 45)
		{
			appendToBuffer();
			readWord(1, wordStart, token);
		}
		else
		{
			token.startX = 1;
		}
	}

	/**
	 * Reached after a '-': more minus signs repeat this method, a digit leads into
	 * readIntegerDigits, and anything else ends a kind 10 token, so '-x' gives label '-'.
	 */
	private void readSignedNumber(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar >= 48 && currentChar <= 57)
		{
			// digit
			appendToBuffer();
			readIntegerDigits(tokenType, prevCharStart, token);
		}
		else if (currentChar == 45)
		{
			// minus
			appendToBuffer();
			readSignedNumber(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	/**
	 * Example '-3.5': after '3', the '.' moves to readAfterDot and '5' to readFractionDigits, and
	 * the token ends as kind 1 with label -3.5.
	 */
	private void readIntegerDigits(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		// Consume additional digits
		if (currentChar >= 48 && currentChar <= 57)
		{
			appendToBuffer();
			readIntegerDigits(tokenType, prevCharStart, token);
		}
		else if (currentChar == 46)
		{
			// '.'
			appendToBuffer();
			readAfterDot(tokenType, prevCharStart, token);
		}
		else
		{
			token.startX = 1;
		}
	}

	private void readAfterDot(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		int start = charStart;
		if (currentChar >= 65 && currentChar <= 90 || currentChar >= 97 && currentChar <= 122)
		{
			appendToBuffer();
			readWord(1, start, token);
		}
		else if (currentChar >= 48 && currentChar <= 57)
		{
			appendToBuffer();
			readFractionDigits(1, start, token);
		}
		else
		{
			token.startX = 1;
		}
	}

	/**
	 * Entry point for a leading digit: digits repeat here, a '.' goes to readAfterDot and a letter
	 * to readWord. '12.5' gives kind 1, and '1.2.3' stops after '1.2' because readFractionDigits
	 * takes no second dot.
	 */
	private void readDottedName(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		int start = charStart;
		if (currentChar >= 65 && currentChar <= 90 || currentChar >= 97 && currentChar <= 122)
		{
			appendToBuffer();
			readWord(1, start, token);
		}
		else if (currentChar >= 48 && currentChar <= 57)
		{
			appendToBuffer();
			readDottedName(1, start, token);
		}
		else if (currentChar == 46)
		{
			appendToBuffer();
			readAfterDot(1, start, token);
		}
		else
		{
			token.startX = 1;
		}
	}

	private void readFractionDigits(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		int start = charStart;
		if (currentChar >= 65 && currentChar <= 90 || currentChar >= 97 && currentChar <= 122)
		{
			appendToBuffer();
			readWord(1, start, token);
		}
		else if (currentChar >= 48 && currentChar <= 57)
		{
			appendToBuffer();
			readFractionDigits(1, start, token);
		}
		else
		{
			token.startX = 1;
		}
	}

	private void matchO(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		// match 'o'
		if (currentChar == 111)
		{
			appendToBuffer();
			matchT(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchT(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 116)
		{
			appendToBuffer();
			matchA(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchA(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 97)
		{
			appendToBuffer();
			matchT2(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchT2(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 116)
		{
			appendToBuffer();
			matchE(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchE(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 101)
		{
			appendToBuffer();
			finishAs2(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void finishAs2(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 2;
	}

	private void matchA3(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 97)
		{
			appendToBuffer();
			matchL(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchL(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 108)
		{
			appendToBuffer();
			matchE3(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchE3(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 101)
		{
			appendToBuffer();
			finishAs3(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void finishAs3(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 3;
	}

	private void finishAs4(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 4;
	}

	private void finishAs5(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 5;
	}

	/**
	 * Tests the second character of a 't' token; the chain through matchE4 spells translate and
	 * ends in kind 6.
	 */
	private void matchR(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 114)
		{
			appendToBuffer();
			matchA4(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchA4(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 97)
		{
			appendToBuffer();
			matchN(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchN(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 110)
		{
			appendToBuffer();
			matchS(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchS(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 115)
		{
			appendToBuffer();
			matchL2(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchL2(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 108)
		{
			appendToBuffer();
			matchA5(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchA5(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 97)
		{
			appendToBuffer();
			matchT3(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchT3(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 116)
		{
			appendToBuffer();
			matchE4(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchE4(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 101)
		{
			appendToBuffer();
			finishAs6(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void finishAs6(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 6;
	}

	private void finishAs7(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 7;
	}

	private void finishAs8(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 8;
	}

	private void finishAs9(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		token.startX = 9;
	}

	/**
	 * Tests the second character of an 's' token: 'c' continues toward scale through matchA3, and
	 * 'k' toward skewX or skewY through matchKE.
	 */
	private void matchCOrK(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 99)
		{
			appendToBuffer();
			matchA3(tokenType, prevCharStart, token);
		}
		else if (currentChar == 107)
		{
			appendToBuffer();
			matchKE(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchKE(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 101)
		{
			appendToBuffer();
			matchW(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	private void matchW(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 119)
		{
			appendToBuffer();
			matchXY(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	/**
	 * The final letter picks the kind: 'X' gives 4 and 'Y' gives 5; a lowercase x or y does not
	 * match.
	 */
	private void matchXY(int tokenType, int prevCharStart, LayoutNode3 token)
	{
		if (currentChar == 88)
		{
			// 'X'
			appendToBuffer();
			finishAs4(tokenType, prevCharStart, token);
		}
		else if (currentChar == 89)
		{
			// 'Y'
			appendToBuffer();
			finishAs5(tokenType, prevCharStart, token);
		}
		else
		{
			finishToken(tokenType, prevCharStart, token);
		}
	}

	/**
	 * Seeks to the token's first character and reads it, then restores the line, column and index
	 * saved when the token began. It then advances bufferLength more times so currentChar is the
	 * first character after the kept text.
	 */
	private void rewind()
	{
		stream.seek(currentToken.startY);
		advance();
		line = currentToken.depth;
		column = currentToken.endY;
		charIndex = currentToken.endX;

		for (int i = 0; i < bufferLength; i++)
			advance();
	}

	/**
	 * Returns the next queued token and moves head and tail to it; when none is queued, it scans a
	 * new one from the stream, and that token is not linked into the queue here.
	 */
	public final LayoutNode3 peekToken()
	{
		if (headToken.parent == null)
			return readToken();
		headToken = tailToken = headToken.parent;
		return headToken;
	}
}
