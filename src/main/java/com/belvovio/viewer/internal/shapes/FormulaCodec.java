/*
 * Parses formula text into a tree and has the record writer encode it into record bytes with
 * packed flags. It also checks and reads existing record bytes at offsets that depend on whether
 * the context's format settings report the extended format.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class FormulaCodec {

	private RenderContext2 context;
	private FormulaParser formulaParser;
	FormulaRecordWriter2 formulaEncoder;
	private ContextWrapper stringHelper;
	private ShapeState6 byteHelper;

	FormulaCodec(RenderContext2 context) {
		this.context = context;
		formulaParser = new FormulaParser(this.context);
		formulaEncoder = new FormulaRecordWriter2(this.context);
		stringHelper = new ContextWrapper(this.context);
		byteHelper = new ShapeState6(this.context);
	}

	/**
	 * Any failure in parsing or encoding is rethrown as a code-5 format error whose message ends
	 * with the quoted formula, so only the cause's message is kept.
	 */
	byte[] encodeFormula(int recordId, String formula, int row, int col, int folder, int xf, boolean object,
							 boolean longFormula, boolean lastFlag) {
		try {
			TransitionCapable root = parseFormulaText(formula);
			byte[] data = formulaEncoder.encode(root, context, recordId, row, col,
					FormulaRecordWriter2.buildFlags(object, lastFlag, false), xf, folder, longFormula);
			return data;
		} catch (Exception e) {
			throw new FormatException2(5, e.getMessage() + "\"" + formula + "\"." );
		}
	}

	/**
	 * Expects a non-empty string: charAt(0) throws on an empty one before the parser runs.
	 */
	TransitionCapable parseFormulaText(String formula) {
		// Skip a leading '=' when present
		int startIndex = formula.charAt(0) == '=' ? 1 : 0;
		return formulaParser.parse(formula, startIndex);
	}

	boolean matchesRecordType(byte recordType, byte[] recordData) {
		if (context.getFormatSettings().isExtendedFormat()) {
			return ByteConverter2.toInt32(recordData, 0) == 7 && recordData[4] == recordType;
		}
		return recordData[0] == 5 && recordData[2] == recordType;
	}

	/**
	 * row and col are one-element out-parameters; in the compact layout the row is unsigned 16-bit
	 * at offset 3 and the column one unsigned byte, 0 to 255.
	 */
	void readRecordHeader(byte[] recordData, int[] row, int[] col) {
		if (context.getFormatSettings().isExtendedFormat()) {
			row[0] = ByteConverter2.toInt32(recordData, 5);
			col[0] = ByteFieldCodec.readLength14(recordData, 9);
		} else {
			row[0] = ByteConverter2.toInt16(recordData, 3) & 0xFFFF;
			col[0] = recordData[5] & 0xFF;
		}
	}
}
