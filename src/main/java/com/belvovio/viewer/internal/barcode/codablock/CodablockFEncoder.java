/*
 * Builds a Codablock-F symbol as newline-separated rows of bar patterns. encode checks the column
 * limit (4 to 62) and the row limit (2 to 44), where 0 means the value is chosen by trial splits.
 * splitCodetext cuts the text into rows that each start with a mode character, and padRows fills
 * out the row count with 'd'/'c' filler. Next, a weight character goes into each row and two check
 * characters go at the end of the last row. A Code 128 checksum is then appended per row, and the
 * rows are wrapped in 'g' and 'j' and mapped through barPatterns. currentMode is shared state that
 * splitCodetext and padWithFiller write and padRows and buildCheckChars read, so the order of
 * calls matters.
 */
package com.belvovio.viewer.internal.barcode.codablock;

import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.vendor.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.vendor.barcode.core.CapacityException;
import com.belvovio.viewer.internal.imaging.shared.core.lib.pairs.Pair;
import com.belvovio.viewer.internal.barcode.symbology2.ChecksumCodecBase;
import com.belvovio.viewer.internal.engine.core.render.common.options.RegionOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * Codablock-F encoding algorithm.
 */
public class CodablockFEncoder extends ChecksumCodecBase {
	/**
	 * Mode codes match detectSegment's first value (1, 2 or 3); the value left here depends on the
	 * last split or pad call.
	 */
	private int currentMode = 1;
	private final int columns;
	private final int rows;

	public CodablockFEncoder(RegionOptions bcSettings) {
		super(bcSettings);
		this.columns = bcSettings.getLeft();
		this.rows = bcSettings.getTop();
	}

	@Override
	public String encode(String text) {
		String codeText = text;
		if (StringUtils.isNullOrEmpty(StringUtils.trim(codeText))) {
			return StringUtils.EMPTY;
		}

		if (this.columns != 0 && (this.columns < 4 || this.columns > 62)) {
			throw new BarcodeException(StringUtils.format(
				"Specified count of columns ({0}) is incorrect. Please, use value between 4 and 62.",
				new Object[] { CharFactory.boxInt(this.columns) }));
		}

		if (this.rows != 0 && (this.rows < 2 || this.rows > 44)) {
			throw new BarcodeException(StringUtils.format(
				"Specified count of rows ({0}) is incorrect. Please, use value between 2 and 44.",
				new Object[] { CharFactory.boxInt(this.rows) }));
		}

		// Only the exact class stores the code text; subclasses also lose the first character in
		// buildCheckChars.
		if (ObjectUtils.getTypeOf(this) == CharFactory.getType(CodablockFEncoder.class)) {
			setCodeText(codeText);
		}

		int optimalALength = -1;
		int optimalWidth = -1;

		if (this.columns == 0) {
			// Each trial split rewrites currentMode, so the final split at the chosen width must
			// still run afterwards.
			for (int aLength = 4; aLength < 63; aLength++) {
				String[] codetextArray = splitCodetext(codeText, aLength);
				int suggestedLength = codetextArray.length;
				// One more row is counted when the last row cannot keep two free places for the
				// check characters that padRows reserves.
				if (codetextArray[codetextArray.length - 1].length() > aLength - 2) {
					++suggestedLength;
				}

				if (suggestedLength < 2) {
					suggestedLength = 2;
				}

				if (this.rows == 0) {
					// Takes the first width wider than 1.4 times its row count; e.g. 6 rows at
					// width 10 passes, since 8.4 < 10.
					if ((suggestedLength * 1.4) < aLength) {
						optimalALength = suggestedLength;
						optimalWidth = aLength;
						break;
					}
				} else if (suggestedLength <= this.rows) {
					optimalWidth = aLength;
					optimalALength = this.rows;
					break;
				}
			}
		} else {
			optimalWidth = this.columns;
			String[] codetextArray = splitCodetext(codeText, optimalWidth);
			int suggestedLength = codetextArray.length;
			if (codetextArray[codetextArray.length - 1].length() > optimalWidth - 2) {
				++suggestedLength;
			}

			if ((this.rows != 0 && this.rows < suggestedLength) ||
				suggestedLength > 44) {
				throw new CapacityException("The codetext is too big for specified columns or rows.");
			}

			if (this.rows != 0) {
				suggestedLength = this.rows;
			}

			if (suggestedLength < 2) {
				suggestedLength = 2;
			}

			optimalALength = suggestedLength;
		}

		// -1 means no trial width qualified.
		if (optimalALength == -1 || optimalALength > 44) {
			throw new CapacityException("The codetext is too big.");
		}

		String[] codetextArray = splitCodetext(codeText, optimalWidth);
		String[] paddedArray = padRows(codetextArray, optimalWidth, optimalALength);

		// Weights must be computed before insertion, because computeRowWeights checks each row's
		// first character.
		int[] wArray = computeRowWeights(paddedArray);
		paddedArray = applyRowWeights(paddedArray, wArray);

		// padRows left the last row two characters short, so these two check characters bring it
		// to full length.
		paddedArray[paddedArray.length - 1] = StringUtils
			.concat(new String[] { paddedArray[paddedArray.length - 1], buildCheckChars(codeText) });

		String[] resultWithCc = calcRowCheck(paddedArray);

		TextBuffer buffer = new TextBuffer();
		for (int i = 0; i < resultWithCc.length; i++) {
			// Characters index barPatterns by their numeric value, so weights and check characters
			// act directly as pattern indexes.
			resultWithCc[i] = StringUtils.concat(CharFactory.boxChar('g'), resultWithCc[i],
				CharFactory.boxChar('j'));
			for (char ch : StringUtils.toCharArray(resultWithCc[i])) {
				if (ch > barPatterns.length)
					throw new BarcodeException("CodablockF - unexpected symbol in the codetext.");

				buffer.append(barPatterns[ch]);
			}

			// "11" ends every row, and only rows before the last are followed by a newline.
			buffer.append("11");
			if (i != resultWithCc.length - 1)
				buffer.append("\n");
		}

		return buffer.toString();
	}

	/**
	 * Calculates row code 128 check sum.
	 *
	 * @param paddedArray data rows.
	 * @return data with calculated check sum.
	 */
	private String[] calcRowCheck(String[] paddedArray) {
		// The checksum is taken over 'g' plus the row, matching the 'g' that encode adds later. An
		// entry is set only when a calculator and a result exist, and the checksum text left
		// behind is that of the last row.
		String[] result = new String[paddedArray.length];

		for (int i = 0; i < paddedArray.length; i++) {
			String ccData = StringUtils.concat(new Object[] { CharFactory.boxChar('g'), paddedArray[i] });
			CheckDigitCalculator calcChecksum = new ChecksumCalculatorFactory()
				.createChecksum(Symbologies.CODE128, ccData);
			if (calcChecksum != null) {
				String cc = calcChecksum.calculate();
				if (cc != null) {
					setChecksumText(cc);
					result[i] = StringUtils
						.concat(new String[] { paddedArray[i], cc });
				}
			}
		}

		return result;
	}

	/**
	 * Applies row weights.
	 *
	 * @param paddedArray row data.
	 * @param wArray      row weights.
	 * @return data with applied weights and type characters.
	 */
	private String[] applyRowWeights(String[] paddedArray, int[] wArray) {
		// Inserts the weight after the mode character; row "cXY" with weight 44 becomes 'c', char
		// 44, "XY".
		String[] result = new String[paddedArray.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = StringUtils.concat(new Object[] {
				StringUtils.substring(paddedArray[i], 0, 1), CharFactory.boxChar((char) wArray[i]),
				StringUtils.substring(paddedArray[i], 1) });
		}

		return result;
	}

	/**
	 * Computes row weights for data and check columns.
	 *
	 * @param paddedArray row data.
	 * @return row weights.
	 */
	private int[] computeRowWeights(String[] paddedArray) {
		// First row: rows minus 2 if it starts with 'c', else (rows + 62) % 96, e.g. 3 rows give
		// 65. For a later row i: i + 42 when it starts with 'c', else i + 10 below row 6 and i +
		// 20 from row 6, e.g. row 2 gives 12 and row 7 gives 27.
		int length = paddedArray.length;
		int[] wArray = new int[length];
		if (paddedArray[0].charAt(0) == 'c') {
			wArray[0] = length - 2;
		} else {
			wArray[0] = (length + 62) % 96;
		}

		for (int i = 1; i < length; i++) {
			if (paddedArray[i].charAt(0) == 'c') {
				wArray[i] = i + 42;
			} else {
				if (i < 6) {
					wArray[i] = i + 10;
				} else {
					wArray[i] = i + 20;
				}
			}
		}

		return wArray;
	}

	/**
	 * Builds check characters.
	 *
	 * @param codeText original text.
	 * @return check characters.
	 */
	private String buildCheckChars(String codeText) {
		String cc;

		if (ObjectUtils.getTypeOf(this) == CharFactory.getType(CodablockFEncoder.class)) {
			cc = codeText;
		} else {
			cc = StringUtils.substring(codeText, 1);
		}

		calcCheckChars(cc, currentMode);
		return calcCheckChars(cc, currentMode);
	}

	/**
	 * Calculates check characters.
	 *
	 * @param cc   codetext.
	 * @param mode start code point mode.
	 * @return check characters.
	 */
	public static String calcCheckChars(String cc, int mode) {
		int x = 0;
		int y = 0;

		// For each character c at position i, j is (i * c) % 86, x adds (j + c) % 86 and y adds j,
		// both kept modulo 86. For "AB": i=0 gives x=65, y=0; i=1 gives j=66, x=(65+46)%86=25,
		// y=66.
		for (int i = 0; i < cc.length(); ++i) {
			cc = StringUtils.replace(cc, '\u00cf', '\u001d');
			int j = (i * (cc.charAt(i))) % 86;
			x = (x + ((j + cc.charAt(i))) % 86) % 86;
			y = (y + j) % 86;
		}

		if (mode == 1 || mode == 2) {
			// The three ranges give 32, 16 and 38 entries, 86 in all, so any x or y in 0 to 85 has
			// a slot. Continuing "AB": x=25 maps to 0x59, and y=66 is the 19th item of the third
			// range, 0x2C. Mode 3 keeps the raw sums.
			ArrayList2 positions = new ArrayList2();
			for (int i = 0x40; i <= 0x5F; i++) {
				positions.addItem(Integer.valueOf(i));
			}

			for (int i = 0; i <= 0xF; i++) {
				positions.addItem(Integer.valueOf(i));
			}

			for (int i = 0x1A; i <= 0x3F; i++) {
				positions.addItem(Integer.valueOf(i));
			}

			x = (int) (Integer) positions.getItem(x);
			y = (int) (Integer) positions.getItem(y);
		}

		return StringUtils.concat(new Object[] { "", CharFactory.boxChar((char) x), CharFactory.boxChar((char) y) });
	}

	/**
	 * Pads all rows with auxiliary characters.
	 *
	 * @param codetextArray codetext rows.
	 * @param columns       columns count.
	 * @param aLength       rows count.
	 * @return all rows with auxiliary characters.
	 */
	private String[] padRows(String[] codetextArray, int columns, int aLength) {
		ArrayList2 result = new ArrayList2();
		for (int i = 0; i < aLength; i++) {
			// A row that already has columns + 1 characters is kept as is. The first row is padded
			// in currentMode, an empty later row in mode 1, and the last row to two fewer
			// characters so the check characters fit.
			if (i >= codetextArray.length || codetextArray[i].length() != columns + 1) {
				String line = "";
				if (i < codetextArray.length) {
					line = codetextArray[i];
				}

				String padded;
				if (result.size() == 0) {
					padded = padWithFiller(line, columns, currentMode);
				} else {
					int subtraction = (result.size() == aLength - 1) ? 2 : 0;
					if ("".equals(line)) {
						padded = padWithFiller(line, columns - subtraction, 1);
					} else {
						padded = padWithFiller(line, columns - subtraction, currentMode);
					}
				}

				result.addItem(padded);
			} else {
				result.addItem(codetextArray[i]);
			}
		}

		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Splits codetext into rows.
	 *
	 * @param cc      codetext.
	 * @param columns columns count.
	 * @return codetext rows array.
	 */
	private String[] splitCodetext(String cc, int columns) {
		String codeText = cc;
		ArrayList2 result = new ArrayList2();
		// The position is kept in a one-element array so advancePosition can move it forward.
		int[] i = { 0 };

		ComparisonAdapter smartGSMod = new ComparisonAdapter();
		do {
			// Each row begins with the mode character of the segment at the current position, so a
			// full row is that character plus columns codes.
			Pair nextM = detectSegment(codeText, i[0]);
			StringBuilder suffix = new StringBuilder();
			suffix.append(nextM.second);
			smartGSMod.setMode((int) nextM.first);
			smartGSMod.setFillMode(smartGSMod.getMode());
			while (i[0] < codeText.length() && suffix.length() != columns + 1) {
				prepareNextCodes(cc, i[0], suffix, smartGSMod, columns + 1 - suffix.length());
				String gsCodes = getNextCodes(smartGSMod);
				// When the next codes would overflow the row, the row is filled out with filler
				// and closed, and those codes start the next row.
				if (suffix.length() + gsCodes.length() > columns + 1) {
					suffix = new StringBuilder(padWithFiller(suffix.toString(), columns,
						smartGSMod.getFillMode()));
					break;
				} else {
					suffix.append(gsCodes);
					if (suffix.length() == columns + 1)
						break;

					advancePosition(cc, i, suffix, smartGSMod);
					updateMode(cc, i[0], smartGSMod);
				}
			}

			result.add(suffix.toString());
			// The mode reached at the end of each row is kept for padRows and buildCheckChars.
			currentMode = smartGSMod.getMode();
		} while (i[0] < codeText.length());

		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Pads with filler codes.
	 *
	 * @param line    codetext line.
	 * @param columns columns count.
	 * @param mode    current code mode.
	 * @return padded line.
	 */
	private String padWithFiller(String line, int columns, int mode) {
		String result = line;
		int padMode = mode;
		// Appends 'd' and 'c' in turn until the length is columns + 1; modes 1 and 3 start with
		// 'd' and mode 2 with 'c'. E.g. "b", 3 columns, mode 2 gives "bcdc" and leaves currentMode
		// at 3.
		while (result.length() != columns + 1) {
			switch (padMode) {
				case 1:
					result = StringUtils.concat(result, CharFactory.boxChar('d'));
					padMode = 2;
					break;
				case 2:
					result = StringUtils.concat(result, CharFactory.boxChar('c'));
					padMode = 3;
					break;
				case 3:
					result = StringUtils.concat(result, CharFactory.boxChar('d'));
					padMode = 2;
					break;
			}
		}

		currentMode = padMode;
		return result;
	}

	/**
	 * Detects segment for given codetext position.
	 *
	 * @param codeText codetext.
	 * @param i        codetext position.
	 * @return detected segment.
	 */
	private Pair detectSegment(String codeText, int i) {
		// Two digits in a row select mode 3 ('c'); characters 0 to 31 or 128 to 160 select mode 1
		// ('b'); anything else selects mode 2 ('d'). The position must be inside the text.
		if (codeText.length() > i + 1
			&& Character.isDigit(codeText.charAt(i))
			&& Character.isDigit(codeText.charAt(i + 1))
			) {
			return new Pair(3, 'c');
		} else if (codeText.charAt(i) >= 128
			&& codeText.charAt(i) <= 160
			) {
			return new Pair(1, 'b');
		} else if (codeText.charAt(i) >= 0
			&& codeText.charAt(i) <= 31
			) {
			return new Pair(1, 'b');
		} else {
			return new Pair(2, 'd');
		}
	}
}
