/*
 * Translates single date-pattern letters between two notations, ignoring their case. Forward turns
 * J into y and T into d, and escapes D and Y with a backslash. Backward turns D into T and Y into
 * J, and escapes J and T. Each handled letter first flushes the untouched characters since
 * startOfRange, sets a flags code and returns a negative position. Every other character goes to
 * BaseEvaluator.scanTokenEnd.
 */
package com.belvovio.viewer.internal.shapes;

class DateTokenTranslator extends CharTranslator {
	@Override
	public int translateForward(char[] patternChars, int srcIdx, int charCount, int startOfRange, StringBuilder buf,
								ByteFlag flags) {
		switch (patternChars[srcIdx]) {
		case 'D':
		case 'Y':
		case 'd':
		case 'y':
			// Copies the pending run of unchanged characters, from startOfRange up to but not
			// including this letter, before the replacement is appended.
			if (startOfRange < srcIdx) {
				buf.append(patternChars, startOfRange, srcIdx - startOfRange);
			}

			buf.append('\\');
			buf.append(patternChars[srcIdx]);
			flags.flags = 48;
			// Encodes the handled index as a negative result: srcIdx 3 returns -5, and even index
			// 0 returns -2, below -1.
			return -srcIdx - 2;
		case 'J':
		case 'j':
			if (startOfRange < srcIdx) {
				buf.append(patternChars, startOfRange, srcIdx - startOfRange);
			}

			buf.append('y');
			flags.flags = 17;
			return -srcIdx - 2;
		case 'T':
		case 't':
			if (startOfRange < srcIdx) {
				buf.append(patternChars, startOfRange, srcIdx - startOfRange);
			}

			buf.append('d');
			flags.flags = 19;
			return -srcIdx - 2;
		default:
			// Other characters are handed to scanTokenEnd with the same range state.
			return BaseEvaluator.scanTokenEnd(patternChars, srcIdx, charCount, startOfRange, buf);
		}
	}

	@Override
	public int translateBackward(char[] patternChars, int srcIdx, int charCount, int startOfRange, StringBuilder buf,
								 ByteFlag flags) {
		switch (patternChars[srcIdx]) {
		case 'D':
		case 'd':
			if (startOfRange < srcIdx) {
				buf.append(patternChars, startOfRange, srcIdx - startOfRange);
			}

			buf.append('T');
			flags.flags = 19;
			return -srcIdx - 2;
		case 'J':
		case 'T':
		case 'j':
		case 't':
			if (startOfRange < srcIdx) {
				buf.append(patternChars, startOfRange, srcIdx - startOfRange);
			}

			buf.append('\\');
			buf.append(patternChars[srcIdx]);
			flags.flags = 48;
			return -srcIdx - 2;
		case 'Y':
		case 'y':
			if (startOfRange < srcIdx) {
				buf.append(patternChars, startOfRange, srcIdx - startOfRange);
			}

			buf.append('J');
			flags.flags = 17;
			return -srcIdx - 2;
		default:
			return BaseEvaluator.scanTokenEnd(patternChars, srcIdx, charCount, startOfRange, buf);
		}
	}
}
