/*
 * Encodes text as a Codabar pattern string. filterInput keeps only the characters
 * "0123456789-$:/.+" and throws in strict mode if filtering changed anything. encode then wraps
 * the text in start and stop characters and, when checksums are on, puts a check digit before the
 * stop character. Each character then goes through indexOfSymbol to pick an entry of
 * codabarPatterns, and the entries are joined. The check-digit context and both guard characters
 * are read once from the parameters in the constructor.
 */
package com.belvovio.viewer.internal.barcode.codablock;

import com.belvovio.viewer.internal.vendor.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.CheckDigitModulus;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.vendor.barcode.core.engine.codecs.CodecBase;
import com.belvovio.viewer.internal.vendor.barcode.core.engine.parameters.CodabarParameters;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.barcode.checksum.MultiModeCheckDigit;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * Represents the Codabar encoding functionality.
 */
public class CodabarEncoder extends CodecBase {
	/**
	 * Check-digit mode passed to MultiModeCheckDigit.
	 */
	private CheckDigitModulus context;

	/**
	 * Both guard defaults are replaced by the constructor's values from the parameters.
	 */
	private short startChar = 0x41;
	private short stopChar = 0x41;

	public CodabarEncoder(CodabarParameters bcSettings) {
		super(bcSettings);
		this.context = bcSettings.getBackground();
		this.startChar = bcSettings.getOffsetX();
		this.stopChar = bcSettings.getOffsetY();
	}

	@Override
	protected String filterInput(String input) {
		String filtered = BarcodeUtil.filterChars(input, "0123456789-$:/.+");
		// Non-strict mode drops the rejected characters silently, so "12a3" encodes as "123".
		if (!StringUtils.areEqual(filtered, input)) {
			if (getCodeTextParameters().isStrict())
				throw new BarcodeException(getInvalidCodeTextMessage());
		}

		return filtered;
	}

	/**
	 * Translates string to Codabar encoding.
	 *
	 * @return Codabar encoded string.
	 */
	@Override
	public String encode(String input) {
		String codeText = filterInput(input);

		setCodeText(codeText);

		// With start 'A', stop 'B' and text "12", chars is "A12B", which later gives four
		// patterns.
		String chars = StringUtils.format("{0}{1}{2}",
			new Object[] { (char) this.startChar, codeText, (char) this.stopChar });

		// The check digit is computed over the wrapped string, guards included, but is placed
		// between the code text and the stop character.
		if (getChecksumEnabled() == TriStateOption.YES) {
			CheckDigitCalculator checkSum = new MultiModeCheckDigit(chars, this.context);

			if (checkSum != null) {
				String cc = checkSum.calculate();
				if (cc != null) {
					setChecksumText(cc);
				}
			}

			chars = StringUtils.format("{0}{1}{2}{3}",
				new Object[] { CharFactory.boxShort(this.startChar), codeText, getChecksumText(),
					CharFactory.boxShort(this.stopChar) });
		}

		TextBuffer buffer = new TextBuffer();
		// A guard value outside the digits, "-$:/.+" and uppercase A to D makes indexOfSymbol
		// throw here.
		for (char ch : StringUtils.toCharArray(chars)) {
			buffer.append(codabarPatterns[indexOfSymbol(ch)]);
		}

		return buffer.toString();
	}

	private static final String[] codabarPatterns = {
		"101010020", "101020010", "101001020", "200101010", "102010010",
		"201010010", "100101020", "100102010", "100201010", "201001010",
		"101002010", "102001010", "20102020", "20201020", "20202010",
		"10202020", "1020010010", "1001001020", "1010010020", "1010020010" };

	/**
	 * Reverses indexOfSymbol for indexes 0 to 15, e.g. symbolAt(12) is ':' and indexOfSymbol(':')
	 * is 12; from 16 up, String.charAt throws.
	 */
	public static char symbolAt(int index) {
		return "0123456789-$:/.+".charAt(index);
	}

	/**
	 * Gives the index into codabarPatterns: digits 0 to 9, "-$:/.+" 10 to 15, uppercase A to D 16
	 * to 19; lowercase letters and anything else stay -1 and throw.
	 */
	public static int indexOfSymbol(char ch) {
		int result = -1;
		if (CharHelper.isDigit(ch)) {
			result = (short) (ch) - '0';
		} else if (CharHelper.isLetter(ch)) {
			switch (ch) {
				case 'A':
					result = 16;
					break;
				case 'B':
					result = 17;
					break;
				case 'C':
					result = 18;
					break;
				case 'D':
					result = 19;
					break;
			}
		} else {
			switch (ch) {
				case '$':
					result = 11;
					break;
				case '+':
					result = 15;
					break;
				case '-':
					result = 10;
					break;
				case '.':
					result = 14;
					break;
				case '/':
					result = 13;
					break;
				case ':':
					result = 12;
					break;
			}
		}

		if (result == -1)
			throw new BarcodeException("encoder error");

		return result;
	}
}
