/*
 * Builds a bar pattern string for twelve digits plus an optional check digit. The first digit is
 * not drawn itself; it picks whether digits two to seven use the left odd or left even code table.
 * The center guard follows, then digits eight to twelve and the check digit from the right table,
 * and startGuard closes both ends. The display text becomes the normalized value with the checksum
 * text appended.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.ext.vendor.barcode.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class Ean13 extends BarcodeSymbology
{
	public Ean13(BaseOptions options)
	{
		super(options);
	}

	@Override
	protected String normalize(String value)
	{
		String val = BarcodeUtil.padChars(value, BarcodeUtil.digits, 12);
		// This throws only when padChars changed the input and getUseCache() is true.
		if (!StringUtils.areEqual(val, value) && getParameters().getUseCache())
		{
			throw new BarcodeException(getInvalidCodeTextMessage());
		}
		return val;
	}

	@Override
	public String translate(String text)
	{
		String code = "";
		String pattern = "";
		char currentChar;
		String checksum;
		int s;

		String value = normalize(text);
		setDisplayText(value);

		// The display text is set before this step, but encoding always uses exactly twelve
		// characters, truncating or right-padding with '0'.
		if (value.length() > 12)
		{
			value = StringUtils.substring(value, 0, 12);
		}
		else
		{
			while (value.length() < 12)
			{
				value = StringUtils.append(value, CharFactory.charToString('0'));
			}
		}

		code = StringUtils.concat(new String[] { code, BarcodeUtil.startGuard });

		// For example, '5' selects ABBAAB, so digit two uses the odd table, digits three and four
		// the even table, and so on.
		currentChar = value.charAt(0);
		switch (currentChar)
		{
		case '0':
			pattern = "AAAAAA";
			break;
		case '1':
			pattern = "AABABB";
			break;
		case '2':
			pattern = "AABBAB";
			break;
		case '3':
			pattern = "AABBBA";
			break;
		case '4':
			pattern = "ABAABB";
			break;
		case '5':
			pattern = "ABBAAB";
			break;
		case '6':
			pattern = "ABBBAA";
			break;
		case '7':
			pattern = "ABABAB";
			break;
		case '8':
			pattern = "ABABBA";
			break;
		case '9':
			pattern = "ABBABA";
			break;
		}

		for (s = 1; s < 7; s++)
		{
			currentChar = value.charAt(s);
			if (pattern.charAt(s - 1) == 'A')
			{
				code = StringUtils.concat(new String[] { code, BarcodeUtil.leftOddCodes[currentChar - '0'] });
			}
			else if (pattern.charAt(s - 1) == 'B')
			{
				code = StringUtils.concat(new String[] { code, BarcodeUtil.leftEvenCodes[currentChar - '0'] });
			}
		}

		code = StringUtils.concat(new String[] { code, BarcodeUtil.centerGuard });

		for (s = 7; s < 12; s++)
		{
			currentChar = value.charAt(s);
			code = StringUtils.concat(new String[] { code, BarcodeUtil.rightCodes[currentChar - '0'] });
		}

		// This runs only after the digits are encoded, and it rejects NO when the context requires
		// a check digit.
		if (getEnableChecksum() == TriStateOption.NO &&
			ChecksumCalculatorFactory.needsExtraChecksum(getParameters().getContext())
		)
		{
			throw new BarcodeException(
				StringUtils.format("Unable to use {0} symbology without checksum.", new Object[] { getParameters().getContext() })
			);
		}

		// Only the first character of the calculated checksum is drawn, using the right-hand
		// table.
		if (getEnableChecksum() == TriStateOption.DEFAULT || getEnableChecksum() == TriStateOption.YES)
		{
			ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
			CheckDigitCalculator calculator = factory.createChecksum(getParameters().getContext(), value);
			if (calculator != null)
			{
				checksum = calculator.calculate();
				if (checksum != null)
				{
					setChecksumText(checksum);
					currentChar = checksum.charAt(0);
					code = StringUtils.append(code, BarcodeUtil.rightCodes[currentChar - '0']);
				}
			}
		}

		code = StringUtils.concat(new String[] { code, BarcodeUtil.startGuard });
		setDisplayText(StringUtils.concat(new String[] { getDisplayText(), getChecksumText() }));
		return code;
	}
}
