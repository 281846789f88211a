/*
 * Splits a string into runs that are either all lowercase or all not lowercase, as judged by
 * CharHelper.isLowercase. hasNext does the scanning: it moves position past the next run, builds a
 * Word2 and stores it as the current word, which next and getCurrentWord return. So hasNext must
 * be called before each next; calling next twice returns the same word.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class TextTokenizer implements ChunkIterator {

	public static class Word2 {
		private boolean wordChar;
		private StringBuilderWrapper text = new StringBuilderWrapper();

		public Word2(boolean isWordChar) {
			wordChar = isWordChar;
		}

		void append(char c) {
			text.append(c);
		}

		public boolean isWordChar() {
			return wordChar;
		}

		public String getText() {
			return text.toString();
		}
	}

	private String text;
	/**
	 * -1 means nothing has been consumed; for an empty string position already equals length - 1,
	 * so hasNext returns false at once.
	 */
	private int position = -1;
	private int length;
	private Word2 currentWord;

	public TextTokenizer(String value) {
		text = value;
		length = value.length();
	}

	@Override
	public void dispose() {
		text = null;
	}

	@Override
	public boolean hasNext() {
		if (position == length - 1) {
			return false;
		}

		position++;
		// For "abCD1e" the successive calls yield "ab", "CD1" and "e".
		char ch = text.charAt(position);
		char[] buff = new char[] { '\0' };
		currentWord = new Word2(CharHelper.isLowercase(ch));
		currentWord.append(ch);
		// extend the word while the character class stays the same
		while (peekChar(buff)) {
			ch = buff[0];
			boolean lower = CharHelper.isLowercase(ch);
			if (currentWord.isWordChar() && !lower) {
				break;
			}

			if (!currentWord.isWordChar() && lower) {
				break;
			}

			position++;
			currentWord.append(ch);
		}

		return true;
	}

	/**
	 * The one-element array acts as an out parameter; at the end of the text it receives 0 and the
	 * method returns false.
	 */
	private boolean peekChar(char[] nextChar) {
		if (position + 1 < length) {
			nextChar[0] = text.charAt(position + 1);
			return true;
		}

		nextChar[0] = 0;
		return false;
	}

	public Word2 getCurrentWord() {
		return currentWord;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return getCurrentWord();
	}
}
