/*
 * Builds the bar pattern of a UPC-E value. Input is padded or trimmed to a number-system digit
 * plus six digits, and encodeParityDigits expands it into eleven digits. The check digit is
 * computed from that expanded form. The number-system digit and check digit are not drawn as bars;
 * together they pick a parity row that selects the odd or even left-hand code for each of the six
 * digits. The output is the start guard, six digit patterns, then the center guard followed by
 * '1'.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.generation.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class UpcEEncoder extends BarcodeSymbology
{
	/**
	 * Rows are indexed by check digit and used for number system 0. Each of the six letters picks
	 * odd (O) or even (E) coding for one encoded digit.
	 */
	private String[] numberSystem0Parity = new String[] { "EEEOOO", "EEOEOO", "EEOOEO", "EEOOOE", "EOEEOO", "EOOEEO",
			"EOOOEE", "EOEOEO", "EOEOOE", "EOOEOE" };
	/**
	 * Each row is the O/E complement of the matching numberSystem0Parity row. These rows are used
	 * when the first digit is '1'.
	 */
	private String[] numberSystem1Parity = new String[] { "OOOEEE", "OOEOEE", "OOEEOE", "OOEEEO", "OEOOEE", "OEEOOE",
			"OEEEOO", "OEOEOE", "OEOEEO", "OEEOEO" };

	public UpcEEncoder(BaseOptions options)
	{
		super(options);
	}

	@Override
	protected String normalize(String data)
	{
		// The target length 7 keeps a number-system digit. Length 6 is used for input of exactly
		// six characters, or for longer input that does not start with '0' or '1'. For example,
		// "123456" and "2345678" target 6, while "0123456" targets 7.
		int size = 7;
		if (data.length() > 6 && (data.charAt(0) != '0' && data.charAt(0) != '1'))
			size = 6;
		if (data.length() == 6)
			size = 6;
		String normalizedData = BarcodeUtil.padChars(data, BarcodeUtil.digits, size);
		if (!StringUtils.isUnchanged(normalizedData, data) && getOptions().getUseCache())
		{
			throw new BarcodeException(getErrorMessage());
		}

		return normalizedData;
	}

	@Override
	public String encode(String strData)
	{
		String barcode = "";

		strData = normalize(strData);

		// After normalize, a value longer than 7 keeps only its first six characters, a value of
		// exactly 7 is kept, and a shorter value is right-padded with '0' to six, e.g. "12345"
		// becomes "123450".
		if (strData.length() > 7)
		{
			strData = StringUtils.substring(strData, 0, 6);
		}
		else
		{
			while (strData.length() < 6)
				/// we are allowed to append ZEROES
				strData = StringUtils.concat(strData, CharFactory.fromChar('0'));
		}
		// A six-character value gets number system '0' prefixed, so "123450" becomes "0123450" and
		// validate sees seven characters.
		if (strData.length() == 6)
		{
			strData = StringUtils.concat(new Object[] { CharFactory.fromChar('0'), strData });
		}
		validate(strData);

		boolean bNumSys = false;
		if (strData.charAt(0) == '1')
			bNumSys = true;

		String parityPattern;
		char chkDigit = '\0';
		// strTmp is the expanded eleven-digit form the checksum is computed on. It is empty when
		// the first digit is not '0' or '1' or the length is not 7.
		String strTmp = encodeParityDigits(strData);

		// Some contexts reported by needsExtraChecksum cannot be drawn with the checksum option
		// set to NO.
		if (getChecksumOption() == TriStateOption.NO
				&& ChecksumCalculatorFactory.needsExtraChecksum(getOptions().getContext()))
		{
			throw new BarcodeException(StringUtils.format("Unable to use {0} symbology without checksum.",
					new Object[] { getOptions().getContext() }));
		}

		// The parity always needs the check digit, so it is computed even with NO, which only keeps
		// it out of the text; failing to obtain one throws.
		CheckDigitCalculator calculator = new ChecksumCalculatorFactory().createChecksum(
				getOptions().getContext(), strTmp);
		if (calculator != null)
		{
			String val = calculator.calculate();

			if (val != null)
			{
				if (getChecksumOption() != TriStateOption.NO)
					appendChecksum(val);
				// Only the first character of the calculator's result is used.
				chkDigit = val.charAt(0);
			}
		}

		// '\0' remains when there is no calculator or the result is null; without a check digit no
		// parity row can be chosen.
		if (chkDigit == '\0')
			throw new BarcodeException("Unable to calculate checksum for UPC-E.");

		// chkDigit - 48 turns '0'..'9' into a row index, e.g. number system 0 with check digit 3
		// selects "EEOOOE".
		if (bNumSys == false)
			parityPattern = numberSystem0Parity[chkDigit - 48];
		else
			parityPattern = numberSystem1Parity[chkDigit - 48];

		barcode = StringUtils.concat(barcode, BarcodeUtil.startGuard);
		int i = 1;
		// Encodes strData positions 1-6; position 0 is carried only by the parity choice. With
		// "EEOOOE", positions 1, 2 and 6 use leftEvenCodes and positions 3-5 use leftOddCodes.
		while (i < 7)
		{
			if (parityPattern.charAt(i - 1) == 'O')
			{
				barcode = StringUtils.concat(barcode, BarcodeUtil.leftOddCodes[strData.charAt(i) - 48]);
			}
			else if (parityPattern.charAt(i - 1) == 'E')
			{
				barcode = StringUtils.concat(barcode, BarcodeUtil.leftEvenCodes[strData.charAt(i) - 48]);
			}
			i++;
		}
		// Only the center guard and a single '1' close the pattern; no right-hand digit codes
		// follow.
		barcode = StringUtils.concat(barcode,
				StringUtils.concat(new Object[] { BarcodeUtil.centerGuard, CharFactory.fromChar('1') }));

		return barcode;
	}

	/**
	 * Expands a seven-character value into eleven digits, with the layout chosen by its last
	 * character. Returns "" when the first character is not '0' or '1', when the length is not 7,
	 * or when the chosen layout does not apply.
	 */
	private String encodeParityDigits(String upcE)
	{
		String strTmp = "";

		if (!(upcE.charAt(0) == '0' || upcE.charAt(0) == '1') || upcE.length() != 7)
		{
			return "";
		}
		switch (upcE.charAt(6))
		{
			// For a last digit of 0-2, it moves to fourth place and is followed by four zeros,
			// e.g. "0123452" becomes "0122" + "0000" + "345" = "01220000345".
			case '0':
			case '1':
			case '2':
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(0)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(1)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(2)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(6)));
				strTmp = StringUtils.concat(strTmp, "0000");
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(3)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(4)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(5)));

				return strTmp;
			// For '3', five zeros follow the fourth character, e.g. "0123453" becomes
			// "01230000045". A fourth character of 0, 1 or 2 returns "" instead.
			case '3':
				if (!(upcE.charAt(3) == '0' || upcE.charAt(3) == '1' || upcE.charAt(3) == '2'))
				{
					strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(0)));
					strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(1)));
					strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(2)));
					strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(3)));
					strTmp = StringUtils.concat(strTmp, "00000");
					strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(4)));
					strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(5)));

					return strTmp;
				}
				else
					return "";

			// For '4', five zeros follow the fifth character, e.g. "0123454" becomes "01234" +
			// "00000" + "5" = "01234000005".
			case '4':
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(0)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(1)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(2)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(3)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(4)));
				strTmp = StringUtils.concat(strTmp, "00000");
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(5)));

				return strTmp;

			// For 5-9, four zeros go before the last digit, e.g. "0123457" becomes "01234500007".
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(0)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(1)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(2)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(3)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(4)));
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(5)));
				strTmp = StringUtils.concat(strTmp, "0000");
				strTmp = StringUtils.concat(strTmp, CharFactory.fromChar(upcE.charAt(6)));

				return strTmp;
		}

		// Any other last character matches no case and leaves strTmp empty.
		return strTmp;
	}
}
