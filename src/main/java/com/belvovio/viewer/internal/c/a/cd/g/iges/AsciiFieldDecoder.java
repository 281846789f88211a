package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Field decoder implementation for ASCII files
 */
class AsciiFieldDecoder implements FieldDecoder {
	/**
	 * Returns the integer value in the given field
	 *
	 * @param intermediate Intermediate structure of the record read from the
	 *                     file
	 * @param fieldNumber  Number of the field to be converted
	 * @return Integer value in the given field
	 * @throws ArgumentNullException2       Thrown if the provided intermediate
	 *                                      representation is null
	 * @throws ArgumentOutOfRangeException2 Thrown if the provided field number
	 *                                      is out of range
	 * @throws ArgumentException2           Thrown if the intermediate form is
	 *                                      not of the ASCII type
	 */
	@Override
	public final int getIntField(IntermediateForm intermediate, int fieldNumber) {
		// Checks run in order: null, range, then type. The range check uses only the
		// IntermediateForm interface, so it fires even for non-ASCII forms.
		if (intermediate == null) {
			throw new ArgumentNullException2("intermediate",
					"FieldDecoderAscii.GetIntField(): Null intermediate form provided");
		}
		// Valid field numbers are 0 to getFieldCount() - 1. With 5 fields, 5 and -1 are both
		// rejected.
		if (intermediate.getFieldCount() <= fieldNumber || fieldNumber < 0) {
			throw new ArgumentOutOfRangeException2("fieldNumber",
					"FieldDecoderAscii.GetIntField(): Field number is out of range for this intermediate form");
		}
		// The cast below depends on this check.
		if (!TypeHelper.isInstanceOf(intermediate, AsciiIntermediateForm.class)) {
			throw new ArgumentException2("FieldDecoderAscii.GetIntField(): Intermediate " +
					"form is not of IIntermediateRepAscii type", "intermediate");
		}

		// An unparsable field yields whatever IntegerFormatter.tryParse left, starting from 0,
		// with no exception.
		return AsciiDecodingHelper.integerFromField(((AsciiIntermediateForm) intermediate).getField(fieldNumber));
	}

	/**
	 * Returns the real number value in the given field
	 *
	 * @param intermediate Intermediate structure of the record read from the
	 *                     file
	 * @param fieldNumber  Number of the field to be converted
	 * @return Real number value in the given field
	 * @throws ArgumentNullException2       Thrown if the provided intermediate
	 *                                      representation is null
	 * @throws ArgumentOutOfRangeException2 Thrown if the provided field number
	 *                                      is out of range
	 * @throws ArgumentException2           Thrown if the intermediate form is
	 *                                      not of the ASCII type
	 */
	@Override
	public final double getRealField(IntermediateForm intermediate, int fieldNumber) {
		if (intermediate == null) {
			throw new ArgumentNullException2("intermediate",
					"FieldDecoderAscii.GetRealField(): Null intermediate form provided");
		}
		if (intermediate.getFieldCount() <= fieldNumber || fieldNumber < 0) {
			throw new ArgumentOutOfRangeException2("fieldNumber",
					"FieldDecoderAscii.GetRealField(): " +
							"Field number is out of range for this intermediate form");
		}

		if (!TypeHelper.isInstanceOf(intermediate, AsciiIntermediateForm.class)) {
			throw new ArgumentException2("FieldDecoderAscii.GetRealField(): " +
					"Intermediate form is not of IIntermediateRepAscii type", "intermediate");
		}

		// Accepts a D exponent and yields 0.0 for unparsable text.
		return AsciiDecodingHelper.realFromField(((AsciiIntermediateForm) intermediate)
				.getField(fieldNumber));
	}

	/**
	 * Returns the string stored in the given field
	 *
	 * @param intermediate Intermediate structure of the record read from the
	 *                     file
	 * @param fieldNumber  Number of the field to be converted
	 * @return String stored in the given field
	 * @throws ArgumentNullException2       Thrown if the provided intermediate
	 *                                      representation is null
	 * @throws ArgumentOutOfRangeException2 Thrown if the provided field number
	 *                                      is out of range
	 * @throws ArgumentException2           Thrown if the intermediate form is
	 *                                      not of the ASCII type
	 */
	@Override
	public final String getStringField(IntermediateForm intermediate, int fieldNumber) {
		if (intermediate == null) {
			throw new ArgumentNullException2("intermediate",
					"FieldDecoderAscii.GetStringField(): Null intermediate form provided");
		}
		if (intermediate.getFieldCount() <= fieldNumber || fieldNumber < 0) {
			throw new ArgumentOutOfRangeException2("fieldNumber",
					"FieldDecoderAscii.GetStringField(): " +
							"Field number is out of range for this intermediate form");
		}
		if (!TypeHelper.isInstanceOf(intermediate, AsciiIntermediateForm.class)) {
			throw new ArgumentException2("FieldDecoderAscii.GetStringField(): " +
					"Intermediate form is not of IIntermediateRepAscii type", "intermediate");
		}

		// The field is returned unchanged, including any padding.
		return AsciiDecodingHelper.asString(((AsciiIntermediateForm) intermediate).getField(fieldNumber));
	}

	/**
	 * Checks if the given intermediate form field is empty
	 *
	 * @param intermediate         Intermediate structure of the record read
	 *                             from the file
	 * @param fieldNumber          Number of the field to be converted
	 * @param discardWhiteSpace    True if whitespace is to be discarded
	 * @return True if the given field is empty
	 * @throws ArgumentNullException2       Thrown if the provided intermediate
	 *                                      representation is null
	 * @throws ArgumentOutOfRangeException2 Thrown if the provided field number
	 *                                      is out of range
	 * @throws ArgumentException2           Thrown if the intermediate form is
	 *                                      not of the ASCII type
	 */
	@Override
	public final boolean isFieldEmpty(IntermediateForm intermediate, int fieldNumber, boolean discardWhiteSpace) {
		if (intermediate == null) {
			throw new ArgumentNullException2("intermediate",
					"FieldDecoderAscii.IsFieldEmpty(): Null intermediate form provided");
		}
		if (intermediate.getFieldCount() <= fieldNumber || fieldNumber < 0) {
			throw new ArgumentOutOfRangeException2("fieldNumber",
					"FieldDecoderAscii.IsFieldEmpty(): " +
							"Field number is out of range for this intermediate form");
		}
		if (!TypeHelper.isInstanceOf(intermediate, AsciiIntermediateForm.class)) {
			throw new ArgumentException2("FieldDecoderAscii.IsFieldEmpty(): " +
					"Intermediate form is not of IIntermediateRepAscii type", "intermediate");
		}

		String field = ((AsciiIntermediateForm) intermediate).getField(fieldNumber);
		// An empty field counts as empty whatever discardWhiteSpace says.
		if (Strings.isEmpty(field)) {
			return true;
		}

		// With discardWhiteSpace, "   " counts as empty; without it, the same field is not empty.
		if (discardWhiteSpace) {
			return Strings.isEmpty(Strings.trim(field));
		}

		return false;
	}

	/**
	 * Converts an array of strings stored as a single line string to its
	 * original format
	 *
	 * @param packed Array of string items packed to a single string
	 * @return Array of strings unpacked from the string
	 * @throws ArgumentNullException2 Thrown if the provided string is null
	 */
	@Override
	public final String[] unpackStrings(String packed) {
		if (packed == null) {
			throw new ArgumentNullException2("packed", "FieldDecoderAscii.UnpackStrings(): Null string set provided");
		}
		// Splits on '\r', the separator that AsciiDecodingHelper.packStrings writes.
		return AsciiDecodingHelper.unpackStrings(packed);
	}
}
