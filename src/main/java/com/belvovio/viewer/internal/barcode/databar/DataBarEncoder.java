/*
 * Turns GS1 element text into the data bit string of a DataBar symbol, written as a string of '0'
 * and '1' characters. encodeWithColumns checks each character and parses the text into application
 * elements. selectEncodingMethod then picks a method code from the element identifiers and values,
 * and encodeMessage dispatches to the encoder for that method. The fixed-layout methods pack a
 * GTIN and one or two numeric fields into set widths; the others end in compactData, a
 * numeric/alphanumeric/ISO646 state machine whose step methods share a Pair holding the unconsumed
 * text in first and the emitted bits in second. padBits then fills the result to whole 12-bit
 * groups.
 */
package com.belvovio.viewer.internal.barcode.databar;

import com.belvovio.viewer.internal.thirdparty.vendor.barcode.BarcodeException;
import com.belvovio.viewer.internal.imaging.shared.core.lib.pairs.Pair;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode2.CharUtil;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.gs1.ApplicationElement;
import com.belvovio.viewer.internal.gs1.ElementStringParser;

import java.util.List;

public class DataBarEncoder {

	/**
	 * Passing -1 makes every column test in encodeMessage and padBits take the automatic path, so
	 * the symbol size follows the data length.
	 */
	public static String encode(String codetext, boolean validation, boolean dlMode) {
		return encodeWithColumns(codetext, validation, dlMode, -1);
	}

	/**
	 * A columns value above zero fixes the output at 12 * columns bits through padBits; zero or
	 * less sizes it to the data. Throws BarcodeException for empty text, for any character
	 * isValidChar rejects (reporting its position), and for a result outside 36..252 bits or not a
	 * multiple of 12.
	 */
	public static String encodeWithColumns(String codetext, boolean validation, boolean dlMode, int columns) {
		if (codetext.length() <= 0) {
			throw new BarcodeException("Codetext cannot be empty.");
		}

		for (int i = 0; i < codetext.length(); i++) {
			if (!isValidChar(codetext.charAt(i))) {
				throw new BarcodeException("Incorrect char:\"" + codetext.charAt(i) + "\" in position:"+i);
			}
		}

		// If parsing fails and dlMode is false, the whole text becomes one element with an empty
		// identifier, which selectEncodingMethod sends to the general-field code "00".
		List<ApplicationElement> elements = parseElements(codetext, dlMode);
		String encodingMethod = selectEncodingMethod(elements);


		String codetextBinary = encodeMessage(encodingMethod, elements, validation, columns);

		// These bounds allow 3 to 21 groups of 12 bits, the shortest and longest output this
		// encoder accepts.
		if (codetextBinary.length() < 36 || 0 != codetextBinary.length() % 12) {
			throw new BarcodeException("Error in binary data encoding. Binary data length:"+codetextBinary.length());
		}

		if (252 < codetextBinary.length()) {
			throw new BarcodeException("Data string exeeds allowed 252 data bits. Binary data length:"+codetextBinary.length());
		}

		return codetextBinary;
	}

	/**
	 * Builds the bit string as validation flag, method code, an optional two-bit size field and
	 * the method payload, then appends padding. These header lengths explain the start positions
	 * callers give compactData: one flag bit, a method code of 1, 2 or 5 bits, and 2 size bits
	 * give 4, 5 or 8, plus any fixed payload bits.
	 */
	protected static String encodeMessage(String method, List<ApplicationElement> elements, boolean validation, int columns) {
		boolean autoColumnCount = true;
		if (0 < columns) {
			autoColumnCount = false;
		}

		String validationPrefix = validation ? "1" : "0";

		Pair<EncodingMode, String> encoding = null;

		// The eight seven-bit codes share one payload layout, because the code itself already
		// records whether element two is a 310x or 320x value and which date identifier follows.
		if (method.equals("0111000") || method.equals("0111001") || method.equals("0111010") || method.equals("0111011")
				|| method.equals("0111100") || method.equals("0111101") || method.equals("0111110") || method.equals("0111111")) {
			encoding = encodeGtinDate(elements);
		}
		if (method.equals("0100")) {
			encoding = encodeGtinWeight(elements);
		}
		if (method.equals("0101")) {
			encoding = encodeGtinPrice(elements);
		}
		if (method.equals("01100")) {
			encoding = encodeGtinAmount(elements, autoColumnCount);
		}
		if (method.equals("01101")) {
			encoding = encodeGtinAmountCurrency(elements, autoColumnCount);
		}
		if (method.equals("1")) {
			encoding = encodeGtinWithData(elements, autoColumnCount);
		}
		if (method.equals("00")) {
			encoding = encodeGeneralField(elements, autoColumnCount);
		}

		String prefix = "";
		// Only the variable-length methods carry the size field; the fixed-layout methods have a
		// known length and get none.
		if (method.equals("1") || method.equals("00") || method.equals("01100") || method.equals("01101")) {
			int groups = 3;
			if (columns <= 0) {
				// 2 for the symbol size flag bits appended below
				int totalBits = validationPrefix.length() + method.length() + encoding.second.length() + 2;
				// Example: with the 1-bit flag, method "1" and a 50-bit payload, totalBits is 54,
				// which gives 4 full groups plus a remainder, so 5. Below 36 bits the count stays
				// 3.
				if (36 <= totalBits) {
					groups = totalBits / 12;
					if (0 != totalBits % 12) {
						groups++;
					}
				}
			} else {
					// With fixed columns the count comes straight from the caller, matching the 12
					// * columns target in padBits.
					groups = columns;
			}
			// The size field uses one more than the data group count. Continuing the example, 6
			// groups give a first bit of 0 for an even count and a second bit of 0 because 6 is at
			// most 14.
			groups++;

			prefix += (0 == groups%2 ? "0" : "1") + (14 >= groups ? "0" : "1");
		}

		String bits = validationPrefix + method + prefix + encoding.second;
		// The final compaction mode is passed on because padBits emits a leading 0000 only when
		// the data ended in numeric mode.
		bits += padBits(bits.length(), encoding.first, columns);

		return bits;
	}

	/**
	 * Joins every element as identifier plus value, with an FNC1 marker after each non-final
	 * variable-length element, and compacts the result starting at bit 5.
	 */
	protected static Pair<EncodingMode, String> encodeGeneralField(List<ApplicationElement> elements, boolean autoColumnCount) {
		String stringToEncode = "";
		for (int i = 0; i < elements.size(); i++) {
			stringToEncode += formatElement(elements.get(i), elements.size() - 1 == i);
		}

		Pair<EncodingMode, String> encoding = compactData(stringToEncode, 5, autoColumnCount);
		return new Pair<EncodingMode, String>(encoding.first, encoding.second);
	}

	/**
	 * Packs element one as a GTIN. A 14-digit value loses its last digit, the first remaining
	 * digit goes in 4 bits and the rest go in 10-bit groups of three digits, so a 14-digit GTIN
	 * yields 4 + 4 * 10 = 44 bits.
	 */
	protected static Pair<EncodingMode, String> encodeGtinWithData(List<ApplicationElement> elements, boolean autoColumnCount) {
		String gtinDigits = elements.get(0).getValue();

		String bits = "";
		if (14 == gtinDigits.length()) {
			gtinDigits = StringUtils.removeRange(gtinDigits, 13, 1); // remove check digit
		}
		String firstSymbol = BitStrings.toBinary(gtinDigits.charAt(0) - '0', 2);
		gtinDigits = StringUtils.removeRange(gtinDigits, 0, 1);
		bits += StringUtils.padLeft(firstSymbol, 4, '0');

		while (0 < gtinDigits.length()) {
			// Each three-digit group is at most 999, which fits in the 10 bits it is padded to.
			String group = BitStrings.toBinary(BitStrings.parseDecimal(gtinDigits.substring(0, 3)), 2);
			gtinDigits = StringUtils.removeRange(gtinDigits, 0, 3);
			bits += StringUtils.padLeft(group, 10, '0');
		}

		String stringToEncode = "";
		// Elements after the GTIN are compacted from bit 4 plus the GTIN bits, so the numeric step
		// can tell how much room is left in the current row.
		if (1 < elements.size()) {
			for (int i = 1; i < elements.size(); i++) {
				stringToEncode += formatElement(elements.get(i), elements.size() - 1 == i);
			}
		}

		Pair<EncodingMode, String> encoding = compactData(stringToEncode, 4 + bits.length(), autoColumnCount);
		return new Pair<EncodingMode, String>(encoding.first, bits + encoding.second);
	}

	/**
	 * The fixed part is the 40 GTIN bits from packGtinDigits plus two bits from the last digit of
	 * element two's identifier, which must be 0 to 3. The amount value and any following elements
	 * are then compacted.
	 */
	protected static Pair<EncodingMode, String> encodeGtinAmount(List<ApplicationElement> elements, boolean autoColumnCount) {
		String bits = packGtinDigits(elements.get(0));
		// The identifier is read at index 3, so it must have at least four characters; for
		// example, identifier 3922 gives 2, written as 10.
		int firstDigit = elements.get(1).getIdentifier().charAt(3) - '0';
		if (0 <= firstDigit && 3 >= firstDigit) {
			bits += StringUtils.padLeft(BitStrings.toBinary(firstDigit, 2), 2, '0');
		} else
			throw new BarcodeException("Encodng method 01101, last digit must be between 0 and 3.");

		String amount = elements.get(1).getValue();
		// The FNC1 separates the amount from the elements after it. With no further elements none
		// is added, and compactData strips any trailing FNC1 in any case.
		if (2 < elements.size()) {
			amount += (char) 0xCF;// add FNC1 symbol
			for (int i = 2; i < elements.size(); i++) {
				amount += formatElement(elements.get(i), elements.size() - 1 == i);
			}
		}

		Pair<EncodingMode, String> encoding = compactData(amount, 8 + bits.length(), autoColumnCount);
		return new Pair<EncodingMode, String>(encoding.first, bits + encoding.second);
	}

	/**
	 * Works like encodeGtinAmount, except that the first three value characters form a numeric
	 * code packed in 10 bits (999 fits) and only the rest of the value is compacted as the amount.
	 */
	protected static Pair<EncodingMode, String> encodeGtinAmountCurrency(List<ApplicationElement> elements, boolean autoColumnCount) {
		String bits = packGtinDigits(elements.get(0));
		int firstDigit = elements.get(1).getIdentifier().charAt(3) - '0';

		if (0 <= firstDigit && 3 >= firstDigit) {
			bits += StringUtils.padLeft(BitStrings.toBinary(firstDigit, 2), 2, '0');
		} else
			throw new BarcodeException("Encodng method 01101, last digit must be between 0 and 3.");

		String currency = elements.get(1).getValue();
		currency = currency.substring(0, Math.min(currency.length(), 3));
		if (StringUtils.isNullOrEmpty(currency))
			currency = "0";// an empty currency code is encoded as 0
		// parseDecimal must see digits here. Example: value 123456 gives code 123 in 10 bits and
		// leaves amount 456.
		bits += StringUtils.padLeft(BitStrings.toBinary(BitStrings.parseDecimal(currency), 2), 10, '0');

		String amount = elements.get(1).getValue();
		// Removing at most three characters keeps a short value from failing; a value of three or
		// fewer characters leaves an empty amount.
		amount = StringUtils.removeRange(amount, 0, Math.min(amount.length(), 3));
		if (2 < elements.size()) {
			amount += (char) 0xCF;// add FNC1 symbol
			for (int i = 2; i < elements.size(); i++) {
				amount += formatElement(elements.get(i), elements.size() - 1 == i);
			}
		}
		Pair<EncodingMode, String> encoding = compactData(amount, 8 + bits.length(), autoColumnCount);
		return new Pair<EncodingMode, String>(encoding.first, bits + encoding.second);
	}

	/**
	 * Layout is 40 GTIN bits, then the 3103 value in 15 bits, whose limit of 32767 is the largest
	 * 15-bit number. Mode Numeric lets padBits start with 0000.
	 */
	protected static Pair<EncodingMode, String> encodeGtinWeight(List<ApplicationElement> elements) {
		String bits = packGtinDigits(elements.get(0));

		int weight = BitStrings.parseDecimal(elements.get(1).getValue());
		if (weight > 32767)
			throw new BarcodeException("Value of the (3103) AI cannot be greater than 032767");
		bits += StringUtils.padLeft(BitStrings.toBinary(weight, 2), 15, '0');

		return new Pair<EncodingMode, String>(EncodingMode.Numeric, bits);
	}

	/**
	 * Both price identifiers share 15 bits. 3202 values stay in 0..9999, and 3203 values are
	 * shifted up by 10000, so 0..22767 becomes 10000..32767 and the two ranges never overlap.
	 * Example: 3203 with 500 is written as 10500.
	 */
	protected static Pair<EncodingMode, String> encodeGtinPrice(List<ApplicationElement> elements) {
		String bits = packGtinDigits(elements.get(0));

		int price = BitStrings.parseDecimal(elements.get(1).getValue());

		if (elements.get(1).getIdentifier().equals("3202") && price > 9999)
			throw new BarcodeException("Value of the (3202) AI cannot be greater than 009999");

		if (elements.get(1).getIdentifier().equals("3203")) {
			if (price > 22767)
				throw new BarcodeException("Value of the (3203) AI cannot be greater than 022767");
			price += 10000;
		}

		bits += StringUtils.padLeft(BitStrings.toBinary(price, 2), 15, '0');

		return new Pair<EncodingMode, String>(EncodingMode.Numeric, bits);
	}

	/**
	 * Layout is 40 GTIN bits, 20 bits for the weight or price, and 16 bits for a date.
	 */
	protected static Pair<EncodingMode, String> encodeGtinDate(List<ApplicationElement> elements) {
		String bits = packGtinDigits(elements.get(0));

		String dateString = elements.get(1).getValue();
		// The number is the identifier character at index 3 followed by the value without its
		// first character. Example: identifier 3103 and value 012345 give 3 and 12345, so 312345,
		// which fits in 20 bits.
		int yrmon = BitStrings.parseDecimal(StringUtils.substring(elements.get(1).getIdentifier(), 3, 1)
				+ StringUtils.substring(dateString, 1, dateString.length() - 1));
		bits += StringUtils.padLeft(BitStrings.toBinary(yrmon, 2), 20, '0');

		int days;
		if (3 == elements.size()) {
			String timeString = elements.get(2).getValue();
			// Packs yy, mm and dd as yy * 384 + (mm - 1) * 32 + dd. With months 1..12 and days up
			// to 31 the largest result is 38399, which fits in 16 bits.
			days = BitStrings.parseDecimal(timeString.substring(0, 2)) * 384
					+ (BitStrings.parseDecimal(StringUtils.substring(timeString, 2, 2)) - 1) * 32
					+ BitStrings.parseDecimal(StringUtils.substring(timeString, 4, 2));
		} else {
			// 38400 lies just above every value the formula can give for such fields, so it cannot
			// collide with a packed date.
			days = 38400; // no date included in GS1 defined field
		}
		bits += StringUtils.padLeft(BitStrings.toBinary(days, 2), 16, '0');

		return new Pair<EncodingMode, String>(EncodingMode.Numeric, bits);
	}

	/**
	 * Takes the 12 characters after the first one, which for a 14-digit GTIN skips the leading
	 * digit and the check digit, and packs them as four 10-bit groups, 40 bits. The leading digit
	 * is not stored; every method that calls this is chosen by selectEncodingMethod only when that
	 * digit is 9.
	 */
	protected static String packGtinDigits(ApplicationElement gtin) {
		String strippedGtin = StringUtils.substring(gtin.getValue(), 1, 12);
		String bits = "";
		while (0 < strippedGtin.length()) {
			String group = BitStrings.toBinary(BitStrings.parseDecimal(strippedGtin.substring(0, 3)), 2);
			strippedGtin = StringUtils.removeRange(strippedGtin, 0, 3);
			bits += StringUtils.padLeft(group, 10, '0');
		}
		return bits;
	}

	/**
	 * The order of tests matters. A two-element 3103, 3202 or 3203 value in range takes the weight
	 * or price code before the broader 310/320 tests can. The amount codes are tried only after
	 * the date codes. Any list starting with identifier 01 falls back to "1", anything else to
	 * "00".
	 */
	protected static String selectEncodingMethod(List<ApplicationElement> elements) {
		final String GTIN_ALONE = "1";
		final String GTIN_WEIGHT = "0100";
		final String GTIN_PRICE1 = "0101";// AIs 3202 and 3203
		final String GTIN_DATEYMD = "0111000";// AIs 310X and 11
		final String GTIN_MULTIPLE = "00";
		final String GTIN_AMOUNTPOS = "01100";// AIs 3920-3923
		final String GTIN_AMOUNT = "01101"; // AIs 3930-3933

		if (elements.size() == 0)
			throw new BarcodeException("Codetext is empty");

		if (2 == elements.size() && elements.get(0).getIdentifier().equals("01") && elements.get(0).getValue().startsWith("9"))
		{
			if (elements.get(1).getIdentifier().equals("3103")
					&& elements.get(1).isValueInRange(0, 32767))
				return GTIN_WEIGHT;
			if (elements.get(1).getIdentifier().equals("3202")
					&& elements.get(1).isValueInRange(0, 9999))
				return GTIN_PRICE1;
			if (elements.get(1).getIdentifier().equals("3203")
					&& elements.get(1).isValueInRange(0, 22767))
				return GTIN_PRICE1;
		}
		// Three elements need a weight or price no larger than 99999 and a third element in yyMMdd
		// form. The identifier prefix of element two and the identifier of element three together
		// pick one of eight codes.
		if (3 == elements.size() && elements.get(0).getIdentifier().equals("01") && elements.get(0).getValue().startsWith("9")
				&& elements.get(1).isValueInRange(0, 99999)
				&& elements.get(2).matchesDateFormat("yyMMdd"))
		{
			if (elements.get(1).getIdentifier().startsWith("310") && elements.get(2).getIdentifier().equals("11"))
				return GTIN_DATEYMD;

			if (elements.get(1).getIdentifier().startsWith("320") && elements.get(2).getIdentifier().equals("11"))
				return "0111001";

			if (elements.get(1).getIdentifier().startsWith("310") && elements.get(2).getIdentifier().equals("13"))
				return "0111010";

			if (elements.get(1).getIdentifier().startsWith("320") && elements.get(2).getIdentifier().equals("13"))
				return "0111011";

			if (elements.get(1).getIdentifier().startsWith("310") && elements.get(2).getIdentifier().equals("15"))
				return "0111100";

			if (elements.get(1).getIdentifier().startsWith("320") && elements.get(2).getIdentifier().equals("15"))
				return "0111101";

			if (elements.get(1).getIdentifier().startsWith("310") && elements.get(2).getIdentifier().equals("17"))
				return "0111110";

			if (elements.get(1).getIdentifier().startsWith("320") && elements.get(2).getIdentifier().equals("17"))
				return "0111111";
		}
		// Two elements with a 310x or 320x value but no date reuse the date layouts, and
		// encodeGtinDate then writes its no-date day value. A 3103 value above 32767 lands here
		// too.
		if (2 == elements.size() && elements.get(0).getIdentifier().equals("01") && elements.get(0).getValue().startsWith("9")
				&& elements.get(1).isValueInRange(0, 99999))
		{
			if (elements.get(1).getIdentifier().startsWith("310"))
				return GTIN_DATEYMD;

			if (elements.get(1).getIdentifier().startsWith("320"))
				return "0111001";
		}

		if (2 <= elements.size() && elements.get(0).getIdentifier().equals("01") && elements.get(0).getValue().startsWith("9")) {
			if (elements.get(1).isIdentifierInRange(3920, 3923))
				return GTIN_AMOUNTPOS;
			if (elements.get(1).isIdentifierInRange(3930, 3933))
				return GTIN_AMOUNT;
		}

		if (1 <= elements.size() && elements.get(0).getIdentifier().equals("01"))
			return GTIN_ALONE;
		return GTIN_MULTIPLE;
	}

	/**
	 * The one-element array acts as the parser's output slot for the list. A false status with
	 * dlMode set rejects text that is not valid GS1 element strings.
	 */
	protected static List<ApplicationElement> parseElements(String elementString, boolean dlMode) {
		ArrayList2[] elements = { new ArrayList2<ApplicationElement>() };

		boolean status = ElementStringParser.tryParseElements(elementString, '\n', new String[1],
				elements, new String[] { "" });
		if (!status) {
			if (dlMode)
				throw new BarcodeException("Wrong GS1 Application Identifiers format");
			elements = new ArrayList2[] { new ArrayList2<ApplicationElement>() };
			elements[0].add(new ApplicationElement("", elementString));
		}
		return elements[0];
	}

	/**
	 * Works out how many bits are missing, then fills them: 0000 first when compaction ended in
	 * numeric mode, then repeated 00100, with a cut copy for the remainder. Example in auto mode:
	 * 40 bits need 8 more; numeric mode adds 0000, leaving 4, so 0010 is added, giving 00000010.
	 */
	protected static String padBits(int bits, EncodingMode mode, int columns) {
		int remainingBits = 0;
		String str = "";
		if (columns <= 0)
		{// auto mode
			if (bits < 36) {
			remainingBits = 36 - bits;
			} else {
				// At 36 bits or more the data are filled to the next multiple of 12; for example,
				// 50 bits get 10 more.
				remainingBits = (0 == bits % 12 ? 0 : 12 - (bits % 12));
			}
		}
		else
		{ // pad to fill row
			remainingBits = 12 * columns - bits;
		}
		if (0 == remainingBits)
			return str;

		String pad = "0000";

		if (EncodingMode.Numeric == mode) {
			if (4 <= remainingBits) {
				str += pad;
				remainingBits -= 4;
			} else {
				str += pad.substring(0, remainingBits);
				remainingBits = 0;
			}
		}
		if (0 == remainingBits)
			return str;

		pad = "00100";
		for (int i = 0; i < remainingBits / pad.length(); i++)
			str += pad;
		remainingBits = remainingBits % pad.length();
		if (0 < remainingBits) {
			str += pad.substring(0, remainingBits);
		}
		return str;
	}

	/**
	 * The FNC1 marker (char 0xCF) follows only a variable-length element that is not last, since a
	 * fixed-length element ends at a known place. An element without a spec gets none.
	 */
	protected static String formatElement(ApplicationElement elt, boolean last) {
		String str = elt.getIdentifier() + elt.getValue();
		if (!last && null != elt.getSpec() && elt.getSpec().variableLength) {
			str += (char)0xCF;
		}
		return str;
	}

	/**
	 * Trailing FNC1 markers are dropped first, since nothing follows them; input made only of
	 * markers yields Numeric and no bits. The loop then runs the step for the current mode until
	 * the text is used up. Each step either consumes characters or writes a latch code and changes
	 * mode, and the final mode is returned for padBits.
	 */
	protected static Pair<EncodingMode, String> compactData(String dataString, int startPos, boolean autoColumnCount) {
		if (StringUtils.isNullOrEmpty(dataString)) {
			// nothing to encode
			return new Pair<EncodingMode, String>(EncodingMode.Numeric, "");
		}

		String bits = "";
		EncodingMode mode = EncodingMode.Numeric;
		if (!StringUtils.isNullOrEmpty(dataString)) {
			while (true) {
				if (0xCF == dataString.charAt(dataString.length() - 1)) {
					dataString = StringUtils.removeRange(dataString, dataString.length() - 1, 1); // remove FNC1 at end
																									// of term
					if (StringUtils.isNullOrEmpty(dataString)) {
						break;
					}
				} else {
					break;
				}
			}
		}
		Pair<String, String> infoString = new Pair<String, String>(dataString, bits);

		while (0 < infoString.first.length()) {
			switch (mode) {
			case Numeric:
				mode = encodeNumericChar(infoString, startPos, autoColumnCount);
				break;
			case AlphaNumeric:
				mode = nextAlphanumericStep(infoString);
				break;
			case ISO646:
				mode = nextIso646Step(infoString);
				break;
			default:
				throw new BarcodeException("Unknown compaction mode.");
			}
		}

		return new Pair<EncodingMode, String>(mode, infoString.second);
	}

	/**
	 * Handles one step in ISO646 mode. An FNC1 writes 01111 and returns to numeric. The step
	 * latches to numeric (000) when the next four characters are numeric and the next ten need no
	 * ISO646, and to alphanumeric (00100) when the next five are alphanumeric under the same
	 * ten-character check. Neither latch consumes input.
	 */
	protected static EncodingMode nextIso646Step(Pair<String, String> infoString) {
		if ((char) 0xCF == infoString.first.charAt(0)) {
			infoString.second += "01111";
			infoString.first = StringUtils.removeRange(infoString.first, 0, 1);
			return EncodingMode.Numeric;
		}

		if (4 <= infoString.first.length() && EncodingMode.Numeric == detectMode(infoString.first.substring(0, 4))
				&& EncodingMode.ISO646 != detectMode(infoString.first.substring(0, Math.min(infoString.first.length(), 10)))) {
			infoString.second += "000";
			return EncodingMode.Numeric;
		}

		if (5 <= infoString.first.length()
				&& EncodingMode.AlphaNumeric == detectMode(infoString.first.substring(0, 5))
				&& EncodingMode.ISO646 != detectMode(infoString.first.substring(0, Math.min(infoString.first.length(), 10)))) {
			infoString.second += "00100";
			return EncodingMode.AlphaNumeric;
		}

		// Values come from character codes: digits minus '+' give 5..14 in 5 bits, uppercase minus
		// 1 gives 64..89 in 7 bits, and lowercase minus 7 gives 90..115 in 7 bits. Punctuation
		// uses fixed 8-bit values.
		if (CharHelper.isDigit(infoString.first.charAt(0))) {
			return encodeIso646Char(infoString, '+', 5, EncodingMode.ISO646);
		} else if (CharUtil.isLetterCase(infoString.first.charAt(0), true)) {
			return encodeIso646Char(infoString, 1, 7, EncodingMode.ISO646);
		} else if (CharUtil.isLetterCase(infoString.first.charAt(0), false)) {
			return encodeIso646Char(infoString, 7, 7, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '!') {
			return encodeFixedChar(infoString, 232, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '"') {
			return encodeFixedChar(infoString, 233, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '%') {
			return encodeFixedChar(infoString, 234, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '&') {
			return encodeFixedChar(infoString, 235, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '\'') {
			return encodeFixedChar(infoString, 236, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '(') {
			return encodeFixedChar(infoString, 237, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == ')') {
			return encodeFixedChar(infoString, 238, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '*') {
			return encodeFixedChar(infoString, 239, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '+') {
			return encodeFixedChar(infoString, 240, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == ',') {
			return encodeFixedChar(infoString, 241, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '-') {
			return encodeFixedChar(infoString, 242, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '.') {
			return encodeFixedChar(infoString, 243, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '/') {
			return encodeFixedChar(infoString, 244, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == ':') {
			return encodeFixedChar(infoString, 245, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == ';') {
			return encodeFixedChar(infoString, 246, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '<') {
			return encodeFixedChar(infoString, 247, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '=') {
			return encodeFixedChar(infoString, 248, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '>') {
			return encodeFixedChar(infoString, 249, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '?') {
			return encodeFixedChar(infoString, 250, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == '_') {
			return encodeFixedChar(infoString, 251, 8, EncodingMode.ISO646);
		} else if (infoString.first.charAt(0) == ' ') {
			return encodeFixedChar(infoString, 252, 8, EncodingMode.ISO646);
		} else
			throw new BarcodeException("Error in Databar ISO646 encodation");
	}

	/**
	 * Handles one step in alphanumeric mode. An FNC1 writes 01111 and returns to numeric, and a
	 * character only ISO646 can hold latches there with 00100. Numeric mode is latched with 000
	 * when six numeric characters follow, or when the whole remainder of four or five characters
	 * is numeric.
	 */
	protected static EncodingMode nextAlphanumericStep(Pair<String, String> infoString) {
		if ((char) 0xCF == infoString.first.charAt(0)) {
			infoString.second += "01111";
			infoString.first = StringUtils.removeRange(infoString.first, 0, 1);
			return EncodingMode.Numeric;
		}

		if (isIso646Char(infoString.first.charAt(0))) {
			infoString.second += "00100";
			return EncodingMode.ISO646;
		}

		if (6 <= infoString.first.length() && EncodingMode.Numeric == detectMode(infoString.first.substring(0, 6))) {
			infoString.second += "000";
			return EncodingMode.Numeric;
		}
		if (4 <= infoString.first.length() && infoString.first.length() < 6
				&& EncodingMode.Numeric == detectMode(infoString.first)) {
			infoString.second += "000";
			return EncodingMode.Numeric;
		}
		// Digits reuse the 5-bit values 5..14. Uppercase minus 33 gives 32..57 in 6 bits, and the
		// five punctuation marks take the next values, 58..62.
		if (CharHelper.isDigit(infoString.first.charAt(0))) {
			return encodeIso646Char(infoString, '+', 5, EncodingMode.AlphaNumeric);
		}
		// for A-Z
		if (CharUtil.isLetterCase(infoString.first.charAt(0), true)) {
			return encodeIso646Char(infoString, 33, 6, EncodingMode.AlphaNumeric);
		}
		else if (infoString.first.charAt(0) == '*') {
			return encodeFixedChar(infoString, 58, 6, EncodingMode.AlphaNumeric);
		} else if (infoString.first.charAt(0) == ',') {
			return encodeFixedChar(infoString, 59, 6, EncodingMode.AlphaNumeric);
		} else if (infoString.first.charAt(0) == '-') {
			return encodeFixedChar(infoString, 60, 6, EncodingMode.AlphaNumeric);
		} else if (infoString.first.charAt(0) == '.') {
			return encodeFixedChar(infoString, 61, 6, EncodingMode.AlphaNumeric);
		} else if (infoString.first.charAt(0) == '/') {
			return encodeFixedChar(infoString, 62, 6, EncodingMode.AlphaNumeric);
		} else
			throw new BarcodeException("Error in Databar Alphanumeric encodation");
	}

	/**
	 * Writes the character minus the base in bitLen bits and consumes it. The caller's base must
	 * keep the value non-negative and within bitLen bits.
	 */
	protected static EncodingMode encodeIso646Char(Pair<String, String> infoString, int iso646Base, int bitLen,
			EncodingMode mode) {
		int val = infoString.first.charAt(0) - iso646Base;
		infoString.second += StringUtils.padLeft(BitStrings.toBinary(val, 2), bitLen, '0');
		infoString.first = StringUtils.removeRange(infoString.first, 0, 1);
		return mode;
	}

	/**
	 * Same as encodeIso646Char but with a set value, for characters outside the contiguous ranges.
	 */
	protected static EncodingMode encodeFixedChar(Pair<String, String> infoString, int val, int bitLen,
			EncodingMode mode) {
		infoString.second += StringUtils.padLeft(BitStrings.toBinary(val, 2), bitLen, '0');
		infoString.first = StringUtils.removeRange(infoString.first, 0, 1);
		return mode;
	}

	/**
	 * Numeric mode packs two characters into 7 bits as 11 * first + second + 8, where FNC1 counts
	 * as 10; for example, 12 gives 21, written 0010101. A non-numeric character ahead writes the
	 * 0000 latch to alphanumeric without consuming anything.
	 */
	protected static EncodingMode encodeNumericChar(Pair<String, String> infoString, int startPos,
			boolean autoColumnCount) {

		if (!isNumericOrFnc1(infoString.first.charAt(0))) { // not a numeric character
			infoString.second += "0000";
			return EncodingMode.AlphaNumeric;
		}

		if (2 <= infoString.first.length()) {
			if (isNumericOrFnc1(infoString.first.charAt(0)) && isNumericOrFnc1(infoString.first.charAt(1))) {
				int v = 11 * numericValue(infoString.first.charAt(0)) + numericValue(infoString.first.charAt(1)) + 8;
				infoString.second += StringUtils.padLeft(BitStrings.toBinary(v, 2), 7, '0');
				infoString.first = StringUtils.removeRange(infoString.first, 0, 2);
				return EncodingMode.Numeric;
			} else {
				infoString.second += "0000";
				return EncodingMode.AlphaNumeric;
			}
		}

		// here for one character remaining
		int bitsInBlock = (startPos + infoString.second.length());
		if (36 <= bitsInBlock) {
			bitsInBlock = bitsInBlock % 12;
			if (0 != bitsInBlock) {
				bitsInBlock = 12 - bitsInBlock;
			}
		} else {
			bitsInBlock = 36 - bitsInBlock;
		}
		// With fixed columns one more row is counted, since padBits fills up to 12 * columns in
		// any case.
		if (!autoColumnCount) {
			bitsInBlock += 12;
		}
		if (4 <= bitsInBlock && 7 > bitsInBlock) { // four bit term
			int v = numericValue(infoString.first.charAt(0)) + 1;// encode first numeric-only character
			infoString.second += StringUtils.padLeft(BitStrings.toBinary(v, 2), 4, '0');
		} else {
			// encode the character paired with FNC1
			int v = 11 * numericValue(infoString.first.charAt(0)) + 10 + 8;
			infoString.second += StringUtils.padLeft(BitStrings.toBinary(v, 2), 7, '0');
		}

		// all input consumed
		infoString.first = "";
		return EncodingMode.Numeric;
	}

	/**
	 * Reports the widest mode the text needs: Numeric while every character is a digit or FNC1,
	 * AlphaNumeric after the first other character, and ISO646 at the first ISO646-only character,
	 * where the scan stops. Example: 12A gives AlphaNumeric and 12a gives ISO646.
	 */
	protected static EncodingMode detectMode(String input) {
		EncodingMode mode = EncodingMode.Numeric;

		for (int i = 0; i < input.length(); i++) {
			char currentInputChar = input.charAt(i);

			if (EncodingMode.Numeric == mode && !isNumericOrFnc1(currentInputChar))
				mode = EncodingMode.AlphaNumeric;

			if (EncodingMode.AlphaNumeric == mode && isIso646Char(currentInputChar)) {
				mode = EncodingMode.ISO646;
				break;
			}
		}

		return mode;
	}

	/**
	 * FNC1 counts as 10, one past the digits, so the pair formula 11 * a + b + 8 gives each pair
	 * its own value.
	 */
	protected static int numericValue(char c) {
		if ((char) 0xCF == c)
			return 10;
		return c - '0';
	}

	protected static boolean isNumericOrFnc1(char c) {
		return CharHelper.isDigit(c) || (char) 0xCF == c;
	}

	/**
	 * Accepts digits, uppercase letters, the ISO646-only set and * , - . / but not the 0xCF
	 * marker, so codetext itself cannot carry a marker.
	 */
	protected static boolean isValidChar(char c) {
		return CharHelper.isDigit(c)
				|| isIso646Char(c)
				|| CharUtil.isLetterCase(c, true)
				|| c == '*' || c == ','
				|| c == '-' || c == '.'
				|| c == '/';
	}

	/**
	 * Lowercase letters and the punctuation that alphanumeric mode cannot encode; meeting one in
	 * alphanumeric mode forces the ISO646 latch.
	 */
	protected static boolean isIso646Char(char c) {
		return (c >= 'a' && c <= 'z')
				|| c == '!'
				|| c == '"'
				|| c == '%'
				|| c == '&'
				|| c == '\''
				|| c == '('
				|| c == ')'
				|| c == '+'
				|| c == ':'
				|| c == ';'
				|| c == '<'
				|| c == '='
				|| c == '>'
				|| c == '?'
				|| c == '_'
				|| c == ' ';
	}

	/**
	 * Compaction state for compactData; the mode it ends in tells padBits whether to start with
	 * 0000.
	 */
	protected enum EncodingMode {
		Numeric,
		AlphaNumeric,
		ISO646;

		/**
		 * Returns a copy of the constants array.
		 */
		public static EncodingMode[] getValues() {
			return values().clone();
		}
	}
}
