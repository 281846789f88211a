/*
 * Maps text onto a string of bar and space width symbols. normalize keeps the accepted character
 * set, and encode wraps the data in '*' start and stop characters, with an optional check
 * character before the stop. Each character's ten-bit table value is split into five bar symbols
 * ('1' or '2') interleaved with five space symbols ('0' or '*'). charToIndex links a character to
 * its table row, and bitWeights supplies the masks the interleaving loop reads.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.generation.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

public class Code39Encoder extends BarcodeSymbology
{
	/**
	 * 44 values, indexed 0-43 by charToIndex. The upper five of the ten base-2 bits drive the bar
	 * symbols, and the lower five drive the space symbols.
	 */
	private static final int[] encodingTable = new int[] { BitStrings.parse("0011001000", 2),
			BitStrings.parse("1000101000", 2), BitStrings.parse("0100101000", 2), BitStrings.parse("1100001000", 2),
			BitStrings.parse("0010101000", 2), BitStrings.parse("1010001000", 2), BitStrings.parse("0110001000", 2),
			BitStrings.parse("0001101000", 2), BitStrings.parse("1001001000", 2), BitStrings.parse("0101001000", 2),
			BitStrings.parse("1000100100", 2), BitStrings.parse("0100100100", 2), BitStrings.parse("1100000100", 2),
			BitStrings.parse("0010100100", 2), BitStrings.parse("1010000100", 2), BitStrings.parse("0110000100", 2),
			BitStrings.parse("0001100100", 2), BitStrings.parse("1001000100", 2), BitStrings.parse("0101000100", 2),
			BitStrings.parse("0011000100", 2), BitStrings.parse("1000100010", 2), BitStrings.parse("0100100010", 2),
			BitStrings.parse("1100000010", 2), BitStrings.parse("0010100010", 2), BitStrings.parse("1010000010", 2),
			BitStrings.parse("0110000010", 2), BitStrings.parse("0001100010", 2), BitStrings.parse("1001000010", 2),
			BitStrings.parse("0101000010", 2), BitStrings.parse("0011000010", 2), BitStrings.parse("1000110000", 2),
			BitStrings.parse("0100110000", 2), BitStrings.parse("1100010000", 2), BitStrings.parse("0010110000", 2),
			BitStrings.parse("1010010000", 2), BitStrings.parse("0110010000", 2), BitStrings.parse("0001110000", 2),
			BitStrings.parse("0000001110", 2), BitStrings.parse("0000011100", 2), BitStrings.parse("0011010000", 2),
			BitStrings.parse("1001010000", 2), BitStrings.parse("0000010110", 2), BitStrings.parse("0101010000", 2),
			BitStrings.parse("0000011010", 2) };

	/**
	 * bitWeights[i] equals 2^(9-i). encode pairs mask i with shift 9-i and mask i+5 with shift
	 * 4-i, so each switch sees a single bit, 0 or 1.
	 */
	private final int[] bitWeights = new int[] { 0x200, 0x100, 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };

	public Code39Encoder(BaseOptions options)
	{
		super(options);
	}

	// '0'->0, '1'->1, ..., '9'->9
	// 'A'->10, 'B'->11, ..., 'Z'->35
	// '-'->36, '.'->40, ' '->42, '$'->38, '/'->43, '+'->41, '%'->37, '*'->39

	private static int charToIndex(char c)
	{
		// Stays -1 for any character not listed. Lowercase letters are shifted to uppercase first,
		// so 'b' gives 10 + ('B' - 'A') = 11, the same as 'B'.
		int i = -1;

		if (CharHelper.isDigit(c))
			i = c - '0';
		else if (CharHelper.isLetter(c))
		{
			int x = c;
			if (CharHelper.isLowerCase(c))
				x += 'A' - 'a';
			i = 10 + (x - 'A');
		}
		else
		{
			switch (c)
			{
				case ' ':
					i = 42;
					break;
				case '-':
					i = 36;
					break;
				case '$':
					i = 38;
					break;
				case '/':
					i = 43;
					break;
				case '+':
					i = 41;
					break;
				case '%':
					i = 37;
					break;
				case '.':
					i = 40;
					break;
				case '*':
					i = 39;
					break;
			}
		}
		return i;
	}

	@Override
	protected String normalize(String data)
	{
		// Lowercase letters and '*' are not in this set. When getUseCache() is true, any character
		// the filter removes makes normalize throw instead of being dropped.
		String normalizedData = BarcodeUtil.filterChars(data, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%");
		if (!StringUtils.isUnchanged(normalizedData, data) && getOptions().getUseCache())
		{
			throw new BarcodeException(getErrorMessage());
		}

		return normalizedData;
	}

	@Override
	public String encode(String data)
	{
		// Only letters, digits and the following special characters can be
		// encoded: [-. $/+%]
		// The start/stop character '*' cannot be part of a value
		validate(data);

		String encoding = "";
		// normalize runs after validate, so validate sees the unfiltered input. encoding grows by
		// ten symbols per encoded character.
		data = normalize(data);

		String dataToEncode = StringUtils.concat(new String[] { "*", data });

		// No check character is added for the VIN and CODE32 contexts, even with YES. The
		// calculator receives data without the leading '*', and its result is placed between the
		// data and the stop '*'.
		if (getChecksumOption() == TriStateOption.YES && !getOptions().getContext().equals(Symbologies.VIN)
				&& !getOptions().getContext().equals(Symbologies.CODE32))
		{
			CheckDigitCalculator checksumCalc = new ChecksumCalculatorFactory().createChecksum(
					getOptions().getContext(), data);
			if (checksumCalc != null)
			{
				String calculatedCheckDigit = checksumCalc.calculate();
				if (calculatedCheckDigit != null)
				{
					appendChecksum(calculatedCheckDigit);
					dataToEncode = StringUtils.concat(dataToEncode, calculatedCheckDigit);
				}
			}
		}

		// Both '*' characters are encoded too, so empty data still yields 20 symbols and "AB"
		// yields 40.
		dataToEncode = StringUtils.concat(dataToEncode, "*");

		for (char ch : StringUtils.toCharArray(dataToEncode))
		{
			// charToIndex gives -1 for characters it does not list, and the result is used
			// directly as an index. Every character in dataToEncode, including a calculated check
			// character, must therefore be one it recognises.
			int value = encodingTable[charToIndex(ch)];

			for (int i = 0; i < 5; i++)
			{

				// Example: the row parsed from 0011010000 (the '*' entry) gives bar bits
				// 0,0,1,1,0, written as 1,1,2,2,1, and space bits 1,0,0,0,0, written as *,0,0,0,0.
				// Taken in pairs, this produces 1*10202010.
				switch ((value & bitWeights[i]) >> (9 - i))
				{

					case 0:
					case 2:
						encoding = StringUtils.concat(encoding, CharFactory.fromChar('1'));
						break;
					case 1:
					case 3:
						encoding = StringUtils.concat(encoding, CharFactory.fromChar('2'));
						break;
				}

				switch ((value & bitWeights[i + 5]) >> (4 - i))
				{

					case 0:
					case 2:
						encoding = StringUtils.concat(encoding, CharFactory.fromChar('0'));
						break;
					case 1:
					case 3:
						encoding = StringUtils.concat(encoding, CharFactory.fromChar('*'));
						break;
				}

			}

		}

		return encoding;
	}

}
