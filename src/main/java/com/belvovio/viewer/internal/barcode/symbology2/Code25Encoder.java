/*
 * Turns digit input into a string of '1' and '0' modules. normalize reduces the input to digits,
 * and encode validates the result. encode then appends a check digit from the checksum factory
 * when requested, and places each digit's 12-character pattern between the start code and the stop
 * code.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.generation.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class Code25Encoder extends BarcodeSymbology
{
	/**
	 * Indexed by digit value, since charAt(i) - 48 maps '0'..'9' to 0..9. Each entry is 12
	 * characters, so n digits give 3 + 12n + 4 characters, e.g. "12" gives 31.
	 */
	private final static String[] digitPatterns = new String[] { "100100100100", "100100100110", "100100110100",
			"100100110110", "100110100100", "100110100110", "100110110100", "100110110110", "110100100100",
			"110100100110" };

	public Code25Encoder(BaseOptions options)
	{
		super(options);
	}

	@Override
	protected String normalize(String data)
	{
		// Only the digits 0-9 are kept
		String normalizedData = BarcodeUtil.filterChars(data, BarcodeUtil.digits);
		// Input is rejected only when filtering changed it and getUseCache() is true; otherwise
		// stray characters are dropped, e.g. "1a2" becomes "12".
		if (!StringUtils.isUnchanged(normalizedData, data) && getOptions().getUseCache())
		{
			throw new BarcodeException(getErrorMessage());
		}

		return normalizedData;
	}

	@Override
	public String encode(String data)
	{
		data = normalize(data);
		validate(data);

		// the start code with the code ‘110’
		String barcode = "110";

		// The check digit is computed from the normalized digits before any pattern is built, then
		// encoded like any other digit. A null calculator or a null result leaves data unchanged.
		if (getChecksumOption() == TriStateOption.YES)
		{
			CheckDigitCalculator calculator = new ChecksumCalculatorFactory().createChecksum(
					getOptions().getContext(), data);
			if (calculator != null)
			{
				String calculatedCheckDigit = calculator.calculate();
				if (calculatedCheckDigit != null)
				{
					appendChecksum(calculatedCheckDigit);
					data = StringUtils.concat(data, calculatedCheckDigit);
				}
			}
		}

		// each digit 0-9 is encoded as a series of 1s and 0s according to a
		// binary pattern
		for (int i = 0; i < data.length(); i++)
			barcode = StringUtils.concat(barcode, digitPatterns[data.charAt(i) - 48]);

		// the stop code with the code ‘1001’
		barcode = StringUtils.concat(new String[] { barcode, "1001" });

		return barcode;
	}
}
