/*
 * Groups static helpers for message property data. One group scrambles bytes through a three-block
 * substitution table, builds a 24-byte header whose bytes 20..23 readChecksum reads back, and
 * joins or trims byte arrays. Another evaluates condition trees of PropertyBag nodes against an
 * AlphaSpec: matchesCondition recurses over logic nodes, matchesLeaf picks the value to test, and
 * compareValues, compareLongs, checkFlags and compareDates apply an operator found by its position
 * in operatorTable. The rest converts, rebuilds and sizes ObjectTable property lists, and encodes
 * multi-valued properties as a count, an offset table and the values, a layout serializeList
 * writes and parseList reads for createProperty.
 */
package com.belvovio.viewer.internal.bundled.formats.email;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.bundled.formats.email.system.collections.ItemTable;
import com.belvovio.viewer.internal.bundled.formats.email.system.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.bundled.formats.email.system.collections.generic.ValueCollection;
import com.belvovio.viewer.internal.bundled.formats.email.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.formats.email.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.bundled.formats.email.system.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.bundled.formats.email.util.lang.ChoiceMap;
import com.belvovio.viewer.internal.bundled.formats.email.util.lang.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.bundled.formats.email.util.xml.PropertyBag;
import com.belvovio.viewer.internal.bundled.formats.email.util.xml.PropertyValue;

/**
 * Every method is static, and the only fields are two static final tables that nothing here writes
 * to after initialisation, so no call depends on an earlier one.
 */
class ChartDocument
{
	/**
	 * Scrambles data in place, one byte at a time, using all three 256-entry blocks of
	 * substitutionTable and a 16-bit counter seeded from the key. An empty array is left as it is,
	 * while a null array is rejected by the precondition call.
	 */
	public static void transformWithKey(byte[] data, long key) {

		Preconditions.requireNonNull(data, XorStrings.decodeBytes(new byte[] {}));

		int count = 0;
		// the key is folded to 16 bits once and then advanced by one for every byte
		int countTemp = (int) ((key & 0xffffffffL) ^ ((key & 0xffffffffL) >> 0x10));
		// The seed XORs the low 32 bits of key with themselves shifted right by 16. For key
		// 0x00010002 that is 0x00010002 ^ 0x1 = 0x00010003, of which only 0x0003 is used, so the
		// first data byte sees low byte 3 and high byte 0. num only counts down to run length
		// times; count is the index actually written.
		for (int num = data.length; --num >= 0; count++) {
			// Each byte goes through four steps that must keep this order: add the counter's low
			// byte, look up block 0 and add the high byte, look up block 1 (offset 256) and
			// subtract the high byte, then look up block 2 (offset 0x200) and subtract the low
			// byte. The & 255 masks keep every index inside its block, and the byte casts make all
			// sums and differences wrap modulo 256.
			data[count] = (byte) ((data[count] & 255) + ((byte) (countTemp & 0xffff) & 0xff));
			data[count] = (byte) ((substitutionTable[(data[count] & 255)] & 255) + ((byte) ((countTemp & 0xffff) >> 8) & 0xff));
			data[count] = (byte) ((substitutionTable[(data[count] & 255) + 256] & 255) - ((byte) ((countTemp & 0xffff) >> 8) & 0xff));
			data[count] = (byte) ((substitutionTable[(data[count] & 255) + 0x200] & 255) - ((byte) (countTemp & 0xffff) & 0xff));
			// Masking before the increment makes the counter wrap: after 0xffff the value becomes
			// 0x10000, whose low 16 bits are 0 at the next byte.
			countTemp = (countTemp & 0xffff) + 1;
		}
	}

	/**
	 * This method will substitute all bytes in the buffer according to the value
	 * table. The flag selects between the first and the third 256-byte block of
	 * the table.
	 * <p>
	 * This method substitutes 8 bytes at a time and then, if the length is
	 * not a multiple of 8, the rest.
	 * </p>
	 */
	public static void substituteBytes(byte[] psrc2, boolean fEncode) {
		// A null buffer is a no-op here rather than an error, unlike transformWithKey.
		if (psrc2 == null)
			return;

		// uLen is the length rounded down to a multiple of 8. For 13 bytes it is 8, so the
		// unrolled loop handles indices 0..7 and the tail loop handles the remaining 5.
		int uLen = (psrc2.length / 8) * 8, ndx = 0;
		// Block 1 (offset 256) is used only by transformWithKey; here the offset is either 0 or
		// 0x200.
		int ithTab = (fEncode) ? 0 : 0x200;
		for (; ndx < uLen; ndx += 8) {
			psrc2[ndx] = substitutionTable[(int) ((psrc2[ndx] & 0xff) + ithTab)];
			psrc2[ndx + 1] = substitutionTable[(int) ((psrc2[ndx + 1] & 0xff) + ithTab)];
			psrc2[ndx + 2] = substitutionTable[(int) ((psrc2[ndx + 2] & 0xff) + ithTab)];
			psrc2[ndx + 3] = substitutionTable[(int) ((psrc2[ndx + 3] & 0xff) + ithTab)];
			psrc2[ndx + 4] = substitutionTable[(int) ((psrc2[ndx + 4] & 0xff) + ithTab)];
			psrc2[ndx + 5] = substitutionTable[(int) ((psrc2[ndx + 5] & 0xff) + ithTab)];
			psrc2[ndx + 6] = substitutionTable[(int) ((psrc2[ndx + 6] & 0xff) + ithTab)];
			psrc2[ndx + 7] = substitutionTable[(int) ((psrc2[ndx + 7] & 0xff) + ithTab)];
		}

		// The tail runs backwards from index uLen + nTail - 1 down to uLen. Order does not matter
		// because each byte is replaced independently, and lengths below 8 are handled entirely
		// here.
		for (int nTail = psrc2.length % 8; nTail-- > 0;) {
			psrc2[nTail + uLen] = substitutionTable[(int) ((psrc2[nTail + uLen] & 0xff) + ithTab)];
		}
	}

	/**
	 * Reads the unsigned 32-bit value at offset 20 of the raw data.
	 */
	public static long readChecksum(byte[] rbuf) {
		// Reads bytes 20..23, the positions where buildHeader stores the packed value, so the
		// buffer needs at least 24 bytes.
		return ByteConverter2.toUInt32(rbuf, 20);
	}

	/**
	 * Builds a fresh 24-byte buffer: bytes 0..3 stay zero, rawbuf is copied starting at byte 4,
	 * and the four bytes of checksumCombinep's packed value fill bytes 20..23. A 16-byte rawbuf
	 * exactly fills bytes 4..19. The packed value is copied second, so it replaces any rawbuf
	 * bytes that reach position 20.
	 */
	public static byte[] buildHeader(PackedValue checksumCombinep, byte[] rawbuf) {
		byte[] outbuf = new byte[24];

		ArrayCopy.copy(
				SystemArray.wrap(
						rawbuf),
				0,
				SystemArray.wrap(
						outbuf),
				4, rawbuf.length);

		ArrayCopy.copy(
				SystemArray.wrap(
						ByteConverter2.getBytesUInt32(
								checksumCombinep.getPacked())),
				0,
				SystemArray.wrap(
						outbuf),
				20, 4);

		return outbuf;
	}

	/**
	 * Encodes the output of {@link #buildHeader} to a string.
	 */
	public static String buildHeaderBase64(PackedValue checksumCombinep, byte[] rawbuf) {
		// The buffer encoded here is the fixed-size 24-byte array allocated by buildHeader,
		// whatever the length of rawbuf.
		return TypeConverter.encodeBase64(buildHeader(checksumCombinep, rawbuf));
	}

	/// <summary>
	/// Combine two 16-bit values into a 32-bit value.
	/// </summary>
	public static long combineWords(int n1, int n2) {
		// Only the low 16 bits of each argument are kept, and the result is built in a long, so it
		// lies in 0..2^32-1 and is never negative. For example n1 = 0x1234 and n2 = 0xABCD give
		// 0x1234ABCD, and n1 = 0x12345 contributes just 0x2345.
		return ((long) (n1 & 0xffff) << 16) | (n2 & 0xffff);
	}

	/**
	 * Returns a byte array that concatenates all the arrays in the argument list.
	 * Any null or zero-length arrays are ignored.
	 */
	public static byte[] concatAll(byte[]... arrays) {

		// Makes two passes over the same arguments: the first sums the lengths so the result is
		// allocated once, and the second copies. Both passes must apply the same skip test, or the
		// copy offsets would not match the allocation. With no usable arguments the result is a
		// new zero-length array, never null.
		int totalLen = 0;
		for (byte[] a : arrays) {
			if (a == null || a.length == 0)
				continue;

			totalLen += a.length;
		}

		byte[] rarray = new byte[totalLen];

		int currentIndex = 0;
		for (byte[] a : arrays) {
			if (a == null || a.length == 0)
				continue;

			ArrayCopy.copy(
					SystemArray.wrap(a),
					0,
					SystemArray.wrap(rarray),
					currentIndex, a.length);
			currentIndex += a.length;
		}

		return rarray;
	}

	/**
	 * Concatenate two arrays. Two-arguments version of concatAll. A null array
	 * yields the other one unchanged.
	 */
	public static byte[] concat(byte[] a1, byte[] a2) {
		// A null argument makes the other argument the result as the same array object, not a
		// copy, and two nulls give null. Zero-length arrays get no special treatment here, so two
		// non-null inputs always give a new array.
		if (a1 == null)
			return a2;

		if (a2 == null)
			return a1;

		byte[] result = new byte[(a1.length + a2.length)];

		ArrayCopy.copy(
				SystemArray.wrap(a1),
				0,
				SystemArray.wrap(result),
				0, a1.length);

		ArrayCopy.copy(
				SystemArray.wrap(a2),
				0,
				SystemArray.wrap(result),
				a1.length, a2.length);

		return result;
	}

	/**
	 * Concatenate three arrays. Three-arguments version of concatAll.
	 * Nulls are allowed (and effectively ignored).
	 */
	public static byte[] concat3(byte[] a1, byte[] a2, byte[] a3) {
		// Each null check reduces the call to concat on the other two, so nulls drop out in order.
		// With a1 and a2 null the result is a3 itself, and with all three null it is null.
		if (a1 == null)
			return concat(a2, a3);

		if (a2 == null)
			return concat(a1, a3);

		if (a3 == null)
			return concat(a1, a2);

		byte[] result = new byte[(a1.length + a2.length + a3.length)];

		ArrayCopy.copy(
				SystemArray.wrap(a1),
				0,
				SystemArray.wrap(result),
				0, a1.length);

		ArrayCopy.copy(
				SystemArray.wrap(a2),
				0,
				SystemArray.wrap(result),
				a1.length, a2.length);

		ArrayCopy.copy(
				SystemArray.wrap(a3),
				0,
				SystemArray.wrap(result),
				a1.length + a2.length, a3.length);

		return result;
	}

	/**
	 * XORs the two values, then XORs bits 16..31 of that result with bits 0..15, giving a value in
	 * 0..65535; bits above 31 are discarded by the int cast. For n1 = 0x12345678 and n2 = 0 the
	 * halves are 0x1234 and 0x5678, and the result is 0x444C.
	 */
	public static int xorFold(long n1, long n2) {
		long xorm = (n1 ^ n2);
		return (((int) (xorm >> 16)) & 0xffff) ^ (((int) xorm) & 0xffff);
	}

	public static int xorFoldWith(long n1, Offset off) {
		// Applies the same folding with the second operand taken from off.getValue(); off must not
		// be null.
		return xorFold(n1, off.getValue());
	}

	/**
	 * Returns buf itself, not a copy, when prefixLen is 0 or buf is not longer than the prefix, so
	 * a buffer of exactly prefixLen bytes is never turned into an empty array. Otherwise a new
	 * array holds the bytes after the prefix: six bytes with prefixLen 2 give a four-byte copy of
	 * indices 2..5.
	 */
	private static byte[] stripPrefix(byte[] buf, int prefixLen) {
		if (buf == null) {
			throw new ArgumentNullException2(XorStrings.decodeBytes(new byte[] {}));
		}

		if (prefixLen == 0 || buf.length <= prefixLen) {
			return buf;
		}

		byte[] strippedBuf = new byte[(buf.length - prefixLen)];

		ArrayCopy.copy(
				SystemArray.wrap(buf),
				prefixLen,
				SystemArray.wrap(strippedBuf),
				0, strippedBuf.length);

		return strippedBuf;
	}

	public static long hashToLong(byte[] buf) {
		// Builds a new DurationValue on each call and returns its hash over buf; this class keeps
		// no state between calls.
		return DurationValue.of(0L, 0L).hash(buf);
	}

	/**
	 * Drops a leading marker chosen by version; null gives null and an empty buffer comes back as
	 * it is. For version 1, a first byte of 1 strips two bytes, so {1, 0, 7, 8} becomes {7, 8}.
	 * For any other version, four bytes are stripped when the 16-bit value read at offset 0 is 1.
	 * Because of stripPrefix, {1, 0} with version 1 is kept whole.
	 */
	public static byte[] trimByVersion(byte[] buf, int version) {
		if (buf != null && buf.length > 0) {
			switch (version) {
			case 0x01:
				return (buf[0] != 0x01) ? buf : stripPrefix(buf, 2);
			default:
				// The length check above 2 guards the two-byte read at offset 0, but a three- or
				// four-byte buffer still comes back unchanged from stripPrefix.
				return (buf.length > 2 && ByteConverter2.toInt16(buf, 0) == 1) ? stripPrefix(buf, 4) : buf;
			}
		} else if (buf != null && buf.length == 0) {
			return buf;
		} else {
			return null;
		}
	}

	/*-------------------------------------------------------------------------
	 * Operator table used by the condition evaluators below.
	 *-------------------------------------------------------------------------
	 */

	private static final ChoiceMap operatorTable = new ChoiceMap(
			XorStrings.decodeBytes(new byte[] {}),
			(XorStrings.decodeBytes(new byte[] {})),
			"=",
			(XorStrings.decodeBytes(new byte[] {})),
			(XorStrings.decodeBytes(new byte[] {})),
			"!=",
			"<",
			">=",
			">",
			"<=",
			(XorStrings.decodeBytes(new byte[] {})),
			"",
			(XorStrings.decodeBytes(new byte[] {})),
			(XorStrings.decodeBytes(new byte[] {})),
			(XorStrings.decodeBytes(new byte[] {})),
			(XorStrings.decodeBytes(new byte[] {})),
			(XorStrings.decodeBytes(new byte[] {})),
			(XorStrings.decodeBytes(new byte[] {})));

	/**
	 * Evaluates one string condition by looking comparisonOp up in operatorTable and switching on
	 * its position; positions 2 and 5 hold the literals "=" and "!=". The fourth argument selects
	 * the comparison mode for positions 0, 3, 2 and 5, and matchesLeaf passes its case flag in
	 * that slot. An operator outside these six positions raises InvalidStateException naming the
	 * operator.
	 */
	public static boolean compareValues(String testValue, String comparisonOp, String scriptValue, boolean isVersionStr) {
		if (StringHelper.isNullOrEmpty(comparisonOp)) {
			throw new ArgumentNullException2(XorStrings.decodeBytes(new byte[] {}));
		}

		switch (operatorTable.indexOf(comparisonOp)) {
		// Position 0 is a containment test and position 3 its inverse. They differ on a null or
		// empty testValue: position 0 yields false and position 3 yields true. With the flag set,
		// indexOfWithComparison is used with comparison code 5 instead of contains.
		case 0:
			if (StringHelper.isNullOrEmpty(testValue)) {
				return false;
			} else if (isVersionStr) {

				return (StringHelper.indexOfWithComparison(testValue, scriptValue,
						(short) 5) >= 0);
			} else {

				return (StringHelper.contains(testValue, scriptValue));
			}
		case 3:
			if (StringHelper.isNullOrEmpty(testValue)) {
				return true;
			} else if (isVersionStr) {

				return (StringHelper.indexOfWithComparison(testValue, scriptValue,
						(short) 5) < 0);
			} else {

				return !(StringHelper.contains(testValue, scriptValue));
			}
		// Positions 1 and 4 ignore scriptValue and only test testValue against the empty string.
		case 1:
			return StringHelper.valueEquals(testValue, StringHelper.empty);
		case 4:
			return !(StringHelper.valueEquals(testValue, StringHelper.empty));
		case 2: // "="
			// compareWithCase returns an ordering value, and only zero versus non-zero is used
			// here.
			return StringHelper.compareWithCase(testValue, scriptValue, isVersionStr) == 0;
		case 5: // "!="
			return StringHelper.compareWithCase(testValue, scriptValue, isVersionStr) != 0;
		default:
			throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {comparisonOp}));
		}
	}

	/**
	 * Tests bits rather than ordering. isDWordString, lower-cased, must match one of two mode
	 * strings, or InvalidStateException is raised before the operator is even looked at. Only the
	 * operator at position 2 ("=") is accepted.
	 */
	public static boolean checkFlags(long testValue, String comparisonOp, long expectedValue, String isDWordString) {
		if (StringHelper.isNullOrEmpty(comparisonOp)) {
			throw new ArgumentNullException2(XorStrings.decodeBytes(new byte[] {}));
		}

		if ((!(XorStrings.decodeBytes(new byte[] {}).equals(StringHelper.toLower(isDWordString))))
				&& (!(XorStrings.decodeBytes(new byte[] {})
						.equals(StringHelper.toLower(isDWordString))))) {
			throw new InvalidStateException(
					StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {isDWordString}));
		}

		switch (operatorTable.indexOf(comparisonOp)) {
		case 2: // "="
			// One mode is true when every bit set in expectedValue is also set in testValue, and
			// the other when at least one of those bits is missing. With testValue 0b1011 and
			// expectedValue 0b0011 the AND gives 0b0011, so the first mode yields true and the
			// second false. An expectedValue of 0 makes the first mode always true.
			if ((XorStrings.decodeBytes(new byte[] {}).equals(StringHelper.toLower(isDWordString)))) {
				return (testValue & expectedValue) == expectedValue;
			} else if ((XorStrings.decodeBytes(new byte[] {}).equals(StringHelper.toLower(isDWordString)))) {
				return (testValue & expectedValue) != expectedValue;
			} else {
				return false;
			}
		default:
			throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {comparisonOp}));
		}
	}

	/// <summary>
	/// Compare as signed long values.
	/// </summary>
	public static boolean compareLongs(long testValue, String comparisonOp, long expecValue) {
		if (StringHelper.isNullOrEmpty(comparisonOp)) {
			throw new ArgumentNullException2(XorStrings.decodeBytes(new byte[] {}));
		}

		// Positions 2 and 5 to 9 of operatorTable map to =, !=, <, >=, > and <=; any other
		// position, including 3 and 4, throws. The comparison is signed, so -1 < 0 holds.
		switch (operatorTable.indexOf(comparisonOp)) {
		case 2: // "="
			return testValue == expecValue;
		case 5: // "!="
			return testValue != expecValue;
		case 8: // ">"
			return testValue > expecValue;
		case 7: // ">="
			return testValue >= expecValue;
		case 6: // "<"
			return testValue < expecValue;
		case 9: // "<="
			return testValue <= expecValue;
		default:
			throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {comparisonOp}));
		}
	}

	/**
	 * Only the low 16 bits of the code pick the case, but the full code is formatted. For 3604511
	 * the low 16 bits are 31, which is listed, so the formatted number is returned; for 235405315
	 * they are 3, which is not listed, so the result is the empty string.
	 */
	public static String getTypeName(long fullTypeCode) {
		switch ((int) (fullTypeCode & 0xffff)) {
		case 13:
		case 30:
		case 31:
		case 72:
		case 258:
		case 4098:
		case 4099:
		case 4100:
		case 4101:
		case 4102:
		case 4103:
		case 4116:
		case 4126:
		case 4160:
		case 4168:
			return LongFormatter.formatLong(fullTypeCode);
		default:
			return StringHelper.empty;
		}

	}

	/**
	 * Evaluates a condition tree recursively against spec. A node with a logic-operator attribute
	 * combines its children, each of which must be a PropertyBag; otherwise, a node with an
	 * operand-type attribute is a leaf handed to matchesLeaf. A null spec, a node without
	 * attributes, an unknown logic operator or a node with neither attribute yields false.
	 */
	static boolean matchesCondition(PropertyBag root, AlphaSpec spec) {
		boolean resultVal = false;

		if (spec == null) {
			return false;
		}

		// has condition subnode?
		if (root.getAttributes() != null) {
			// combination of sub-conditions
			if (root.getAttributes().getAttribute(FieldNames.LOGIC_OPERATOR) != null) {
				String logicOperator = root.getAttributes().getAttribute(FieldNames.LOGIC_OPERATOR).getValue();
				switch (operatorTable.indexOf(logicOperator)) {
				// The result is the value of the last child evaluated, so a node without children
				// yields false here even though no child failed.
				case 10:
					// stops at the first sub-condition that does not match
					for (Object subCond : root.getChildren()) {
						resultVal = matchesCondition((PropertyBag) subCond, spec);
						if (!resultVal) {
							break;
						}
					}

					break;
				// Evaluation stops at the first matching child and yields true; a node with no
				// children yields false.
				case 11:
					// stops at the first sub-condition that matches
					for (Object subCond : root.getChildren()) {
						resultVal = matchesCondition((PropertyBag) subCond, spec);
						if (resultVal) {
							break;
						}
					}

					break;
				default:
					break;
				}
			}
			// leaf
			else if (root.getAttributes().getAttribute(FieldNames.OPERAND_TYPE) != null) {
				resultVal = matchesLeaf(root, spec);
			}
		}

		return resultVal;
	}

	/**
	 * Reads the operand type, operator and value through getStringProperty, so a leaf missing any
	 * of the three throws ArgumentNullException2 before the emptiness checks below. The case flag
	 * is optional and defaults to false. The operand type, looked up in operatorTable, chooses
	 * which spec value is compared and how.
	 */
	private static boolean matchesLeaf(PropertyBag root, AlphaSpec spec) {
		String val;

		if (root.getAttributes() == null) {
			return false;
		}

		String wstOpType = getStringProperty(root, FieldNames.OPERAND_TYPE);
		String wstOperator = getStringProperty(root, FieldNames.OPERATOR);
		String wstValue = getStringProperty(root, FieldNames.VALUE);
		boolean caseSensitive = false;

		if (root.getAttributes().getAttribute(FieldNames.CASE_FLAG) != null) {
			caseSensitive = BooleanUtils.parse(root.getAttributes().getAttribute(FieldNames.CASE_FLAG).getValue());
		}

		// An empty operand type or operator makes the leaf false rather than an error.
		if (!StringHelper.isNullOrEmpty(wstOpType) && !StringHelper.isNullOrEmpty(wstOperator)) {
			switch (operatorTable.indexOf(wstOpType)) {
			// string comparisons
			case 12:

				// Positions 12 and 13 compare spec's string value or its label through
				// compareValues, passing the case flag as its fourth argument.
				val = spec.getStringValue();
				return compareValues(val, wstOperator, wstValue, caseSensitive);
			case 13:
				val = spec.getLabel();
				return compareValues(val, wstOperator, wstValue, caseSensitive);
			// integer comparisons; a negative or unparsable value never matches
			case 14:
				// The return value of tryParse is ignored and the holder starts at 0, so d1 is
				// whatever the holder contains afterwards. Only a negative number is rejected
				// before the signed comparison with spec.getLongValue().
				long d1;
				long[] out_d1 = { 0 };
				Int64.tryParse(wstValue, out_d1);
				d1 = out_d1[0];
				if (d1 < 0) {
					return false;
				}

				return compareLongs(spec.getLongValue(), wstOperator, d1);
			case 15:
				// Uses the same parsing and negative check as position 14, but compares against
				// spec.getOtherLongValue().
				long res;
				long[] out_res = { 0 };
				Int64.tryParse(wstValue, out_res);
				res = out_res[0];
				if (res < 0) {
					return false;
				}

				return compareLongs(spec.getOtherLongValue(), wstOperator, res);
			// boolean comparisons
			case 16:
				// Only "=" is accepted. The value, lower-cased, must equal one of two strings, and
				// the match then depends on whether spec.isEnabled() agrees with it.
				switch (operatorTable.indexOf(wstOperator)) {
				case 2: // "="
					return (XorStrings.decodeBytes(new byte[] {}).equals(StringHelper.toLower(wstValue))
							&& spec.isEnabled())
							|| (XorStrings.decodeBytes(new byte[] {})
									.equals(StringHelper.toLower(wstValue)) && !spec.isEnabled());
				default:
					throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {wstOperator}));
				}
			case 17:
				// Works as above but with spec.isDisabled(); here the second alternative is
				// decided by the value string alone, without consulting spec.
				switch (operatorTable.indexOf(wstOperator)) {
				case 2: // "="
					return ((XorStrings.decodeBytes(new byte[] {})
							.equals(StringHelper.toLower(wstValue)) && !spec.isDisabled())
							|| (XorStrings.decodeBytes(new byte[] {})
									.equals(StringHelper.toLower(wstValue))));
				default:
					throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {wstOperator}));
				}
			default:
				// An operand type outside positions 12 to 17 is rejected with
				// InvalidStateException.
				throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {wstOpType}));
			}
		}

		return false;
	}

	/**
	 * Precondition: root has attributes, which both callers check before calling. A missing
	 * attribute throws rather than returning null; an attribute whose value is null is passed
	 * through.
	 */
	private static String getStringProperty(PropertyBag root, String str) {
		PropertyValue attr = root.getAttributes().getAttribute(str);

		if (attr != null) {
			return attr.getValue();
		} else {
			throw new ArgumentNullException2(XorStrings.decodeBytes(new byte[] {}));
		}
	}

	/**
	 * Converts, in place, the properties of the list whose data type is fromType to
	 * the type toType, re-encoding their string data, and replaces embedded message
	 * objects with their converted form. The flag entry 873267203 is updated to
	 * match the target type.
	 */
	public static void convertProperties(ObjectTable plist, long fromType, long toType, int cpid) {
		// Source bytes are decoded with the encoding chosen by cpid. The target is ASCII when the
		// low 32 bits of fromType equal 31, and the library's Unicode encoding otherwise.
		Encoding2 from = RecordFactory.fromIndex(cpid);
		Encoding2 to = ((fromType & 0xffffffffL) == 31L) ? Encoding2.getAsciiEncoding() : Encoding2.getUnicodeEncoding();

		ItemList<Long> toRemove = new ItemList<Long>();
		ItemList<PropertyValue2> toAdd = new ItemList<PropertyValue2>();
		// Iterating over a copy of the values lets the loop call plist.put for embedded objects
		// without changing the collection it walks.
		for (PropertyValue2 p : new ItemList<PropertyValue2>(plist.getValues())) {
			DocumentResource resource = TypeHelper.cast(p, DocumentResource.class);
			if (resource != null)
			// no new entry for objects, only the embedded message entry is replaced
			{
				// loadTree may return null, in which case the entry is left untouched.
				MailMessage obj = resource.loadTree();
				if (obj != null) {
					plist.put(p.getFullTypeCode(), new DocumentResource(obj.toMsgFormat()));
				}

				// don't do anything else.
				continue;
			} else if ((p.getFullTypeCode() & 0xff) == (toType & 0xffffffffL)) {
				continue;
			}

			// Only the low 8 bits of the type code are compared with toType above, and the new
			// code replaces exactly those bits. For type code 3604511 (0x0037001F) and toType 30,
			// the new code is 0x0037001E.
			long newTypeCode = (p.getFullTypeCode() & 0xffffff00L) | (toType & 0xffffffffL);

			// Entries of data type 4126 or 4127 only get the new code; their data is not
			// re-encoded.
			if ((p.getDataType() == 4126) || (p.getDataType() == 4127)) {
				toRemove.addItem(p.getFullTypeCode());
				p.setTypeCode(newTypeCode);
				toAdd.addItem(p);
			} else if (p.getDataType() == (fromType & 0xffffffffL)) {
				// add to remove, since the ID will be changed
				toRemove.addItem(p.getFullTypeCode());
				// Update data
				if (p.getData() != null && p.getData().length != 0) {
					// Entries of fromType are re-encoded from the cpid encoding to the target one.
					// An entry with null or empty data has already been queued for removal but is
					// not queued for adding, so it leaves the list.
					p.setData(to.getBytes(from.getString(p.getData())));
					p.setTypeCode(newTypeCode);
					toAdd.addItem(p); // add updated property back to the list, leave other data alone
				}
			}
		}

		// remove the old entries
		for (long pr : toRemove) {
			// All removals run before any addition, so an added entry whose new code equals
			// another entry's old code is not deleted afterwards.
			plist.removeId(pr);
		}

		// update properties
		for (PropertyValue2 p : toAdd) {
			plist.put(p.getFullTypeCode(), p);
		}

		// switch the flag bits of entry 873267203 to match the target type
		if (plist.containsId(873267203L)) {
			// Only the two flag bits 0x20000 and 0x40000 change, chosen by fromType. With fromType
			// 31 a flag of 0x40001 becomes 0x20001; with any other fromType, 0x20001 becomes
			// 0x40001. The entry is removed and put back as a new Int32 value rather than edited
			// in place.
			long bodyFlag = plist.getEntry(873267203L).getInt64();

			if ((fromType & 0xffffffffL) == 31L) {
				bodyFlag = (bodyFlag & ~0x40000L) | 0x20000L;
			} else {
				bodyFlag = (bodyFlag & ~0x20000L) | 0x40000L;
			}
			plist.removeId(873267203L);
			plist.put(873267203L, PropertyValue2.createInt32(873267203L, bodyFlag));
		}
	}

	/**
	 * Works on a clone of testValue, so the caller's value is not replaced; a null testValue fails
	 * at the clone call. expecValue is used as given, so truncation applies to the tested side
	 * only.
	 */
	public static boolean compareDates(DateTime testValue, String comparisonOp, DateTime expecValue, int timeSensitive) {
		if (StringHelper.isNullOrEmpty(comparisonOp)) {
			throw new ArgumentNullException2(XorStrings.decodeBytes(new byte[] {}));
		}

		DateTime value = testValue.cloneValue();
		// 0 compares the date part only
		if (timeSensitive == 0)
		{
			// The replacement is built from year, month and day alone, so the time of day in
			// testValue plays no part in the comparison.
			value = new DateTime(testValue.getYear(), testValue.getMonth(), testValue.getDay());
		}

		// Operator positions map as in compareLongs, and anything else throws.
		switch (operatorTable.indexOf(comparisonOp)) {
		case 2: // "="
			return DateTime.equal(value, expecValue);
		case 5: // "!="
			return DateTime.notEqual(value, expecValue);
		case 6: // "<"
			return DateTime.less(value, expecValue);
		case 7: // ">="
			return DateTime.greaterOrEqual(value, expecValue);
		case 8: // ">"
			return DateTime.greater(value, expecValue);
		case 9: // "<="
			return DateTime.lessOrEqual(value, expecValue);
		default:
			throw new InvalidStateException(StringHelper.format(XorStrings.decodeBytes(new byte[] {}), new Object[] {comparisonOp}));
		}
	}

	/**
	 * Builds a new table with four entries, plus a fifth only when shortFileName is non-empty. The
	 * four entries are the file name as Unicode bytes, two Int32 entries set to 0, and toDateLong
	 * converted to a number. Using set on a fresh table means each code appears once.
	 */
	public static ObjectTable createDocumentProperties(String attachFileName, boolean toDateLong, String shortFileName) {
		ObjectTable m_Properties = new ObjectTable();
		byte[] buf = Encoding2.getUnicodeEncoding().getBytes(attachFileName);
		m_Properties.set(805371935L, new PropertyValue2(805371935L, buf));
		m_Properties.set(906100739L, PropertyValue2.createInt32(906100739L, 0L));
		m_Properties.set(906166275L, PropertyValue2.createInt32(906166275L, 0L));
		m_Properties.set(906625035L, PropertyValue2.createInt32(906625035L, TypeConverter.toInt64(Boolean.valueOf(toDateLong))));

		if (!StringHelper.isNullOrEmpty(shortFileName)) {
			m_Properties.set(907214879L, new PropertyValue2(907214879L, Encoding2.getUnicodeEncoding().getBytes(shortFileName)));
		}

		return m_Properties;
	}

	/**
	 * rebuild internal property list
	 */
	public static ObjectTable rebuildProperties(MailMessage msg) {
		// Fills in defaults on msg itself before copying, so this call changes msg and the two
		// defaulted entries are included in the loop below. Each copied entry is a new
		// PropertyValue2 with the same code. The size entry is added last, and only when no entry
		// 235405315 was copied.
		ObjectTable pl = new ObjectTable();

		if (msg.getTopicValue() == null) {
			msg.setDefault(3604511L);
		}

		if (msg.getConversationTopic() == null) {
			msg.setDefault(7340063L);
		}

		for (PropertyValue2 p : (ValueCollection<PropertyValue2>) msg.getProperties().getValues()) {
			// entry 269025538 is skipped when entry 269680898 is present; entries without data are skipped too
			if ((p.getFullTypeCode() == 269025538L) && (msg.getProperties().containsId(269680898L))) {
				continue;
			}

			if (p.getData() != null) {
				// Entry 3604511 gets its bytes through concat with a zero-length first array,
				// which copies them into a new array instead of sharing the stored one. All other
				// entries pass their data array on directly.
				PropertyValue2 p1 = new PropertyValue2(p.getFullTypeCode(),
						((p.getFullTypeCode() == 3604511L) ? concat(new byte[0], msg.getProperties().getEntry(3604511L).getData()) : p.getData()));
				p1.addValues(p.getValues());
				if (p1.isArrayType()) {
					TableEntry[] out_1 = { null };
					// For array types the entry is replaced by what tryGetProperty returns. When
					// it returns false or a null entry, the entry is left out of the new table.
					boolean i = msg.tryGetProperty(p1, out_1) && out_1[0] != null;
					p1 = out_1[0];
					if (i) {
						// an empty multi-valued entry is stored with a one-byte buffer
						if (p1.getData().length == 0) {
							p1.copyData(new byte[1]);
						}

						pl.set(p1.getFullTypeCode(), p1);
					}
				} else {
					pl.set(p1.getFullTypeCode(), p1);
				}

			}
		}

		if (!pl.containsId(235405315L)) {
			// The stored size is msg.calculateSize() plus 4.
			pl.set(235405315L, PropertyValue2.createInt32(235405315L, msg.calculateSize() + 4));
		}

		return pl;
	}

	/**
	 * calculate internal property list size
	 */
	public static int computeSize(ObjectTable pl) {
		// Starts from a 20-byte base plus 8 bytes per entry, then adds the data length of each
		// entry that has data and a type other than 2, 3, 4, 10 or 11, and finally adds 4 plus 2
		// bytes for each of (1 + arrHeader). For three entries, one of type 3 with 4 bytes, one of
		// type 31 with 10 bytes and one without data: 20 + 24 = 44, plus 10 is 54, arrHeader
		// becomes 3, and 54 + 4 + 8 gives 66. An empty table gives 30.
		int sz = 20 + 8 * pl.size();

		// counts the entries whose data is added to the size
		int arrHeader = 2;
		for (PropertyValue2 p : (ValueCollection<PropertyValue2>) pl.getValues()) {
			if (p.getData() != null && p.getData().length != 0) {
				switch (p.getDataType()) {
				/* these data types add no data size */
				case 2:
				case 3:
				case 4:
				case 10:
				case 11:
					break;
				default:
					sz += p.getData().length;
					++arrHeader;
					break;
				}
			}
		}

		sz += 4 + (1 + arrHeader) * 2;
		return sz;
	}

	/// <summary>
	/// Static method to take a type code and array of bytes representing values to create an internal property.
	/// </summary>
	/// <param name="fullTypeCode">The full typecode of the property.</param>
	/// <param name="bytes">Array of bytes representing the values to add.</param>
	/// <returns>Internal property, or null if creation could not succeed.</returns>
	static PropertyValue2 createProperty(long fullTypeCode, byte[] bytes) {
		// The data type is the low 16 bits of the code. Any throwable from parseList, including
		// the IndexOutOfBoundsException it raises for bad offsets, falls back to a single-value
		// entry holding the whole input, with the input's length as an Int32 for its data. A null
		// input, an empty list, or a type parseList returns null for (any type other than 4126,
		// 4127 and 4354, unless reading the header throws) gives null.
		int dataType = (int) (fullTypeCode & 0xffff);

		if (bytes == null) {
			return null;
		}

		ItemCollection<Object> values;
		try {
			values = parseList(bytes, dataType);
		} catch (Throwable e) {
			// failure to process as multi-valued data. Just process as binary.
			ItemList<byte[]> bw = new ItemList<>();
			bw.add(bytes);
			PropertyValue2 p2 = new PropertyValue2(fullTypeCode, bw);
			p2.copyData(ByteConverter2.getBytesInt32(bytes.length));
			return p2;
		}

		if (values == null || values.size() == 0) {
			return null;
		}

		PropertyValue2 p = new PropertyValue2(fullTypeCode, values);

		// combined data buffer
		byte[] data = null;
		switch (dataType) {

		case 4354:
			// For 4354 each value adds 8 bytes: its length as an Int32 followed by four zero
			// bytes.
			for (Object obj : values) {
				byte[] buf = (byte[]) obj;
				byte[] bufStaticOrNew = new byte[8];

				ArrayCopy.copy(
						SystemArray.wrap(ByteConverter2.getBytesInt32(buf.length)),
						0,
						SystemArray.wrap(bufStaticOrNew),
						0, 4);

				data = concat(data, bufStaticOrNew);
			}

			break;
		case 4127:
		case 4126:
			// For 4126 and 4127 each value adds 4 bytes holding the encoded length of the string
			// plus a terminating NUL, in ASCII for 4126 and the Unicode encoding for 4127. For the
			// ASCII string abc that length is 4.
			for (Object obj : values) {
				String str = (String) obj;
				data = concat(data,
						ByteConverter2.getBytesInt32(((dataType == 4127) ? Encoding2.getUnicodeEncoding().getBytes(StringHelper.concatObjects(new Object[] {str, Character.valueOf('\0')}))
								: Encoding2.getAsciiEncoding().getBytes(StringHelper.concatObjects(new Object[] {str, Character.valueOf('\0')}))).length));
			}

			break;
		default:
			break;
		}

		p.copyData(data);
		return p;
	}

	/**
	 * Writes the value count, the start offset of each value and then the values.
	 */
	static byte[] serializeList(ItemTable data, int dataType) {
		// Writes the value count, then one Int32 start offset per value, then the values back to
		// back with no separators or terminators. The first offset is 4 + 4 * count because the
		// header occupies that many bytes. For ASCII values ab and xyz under 4126, the header is
		// 2, 12, 14 and the total is 17 bytes. parseList reads this layout, taking the last value
		// to run to the end of the buffer.
		byte[] buf = null;
		byte[] todoBuf = null;
		MemoryStream2 m1 = new MemoryStream2();
		try {
			BinaryWriter bw = new BinaryWriter(m1);
			bw.writeInt32(data.size());
			int prevEnd = 4 + data.size() * 4;
			bw.writeInt32(prevEnd);
			for (int i = 0; i < data.size(); i++) {
				switch (dataType) {
				case 4126:
					// For 4126 the offset advances by the character count, which equals the ASCII
					// byte count when each character encodes to one byte.
					prevEnd += ((String) data.get_Item(i)).length();
					todoBuf = concat(todoBuf, Encoding2.getAsciiEncoding().getBytes((String) data.get_Item(i)));
					break;
				case 4127:
					prevEnd += Encoding2.getUnicodeEncoding().getBytes((String) data.get_Item(i)).length;
					todoBuf = concat(todoBuf, Encoding2.getUnicodeEncoding().getBytes((String) data.get_Item(i)));
					break;
				case 4354:
					prevEnd += SystemArray.wrap((byte[]) data.get_Item(i)).getLength();
					todoBuf = concat(todoBuf, (byte[]) data.get_Item(i));
					break;
				default:
					break;
				}

				// The offset written after value i is the start of value i + 1, so the final end
				// is never written. count offsets are written in total, the first one before the
				// loop.
				if (i != data.size() - 1) {
					bw.writeInt32(prevEnd);
				}
			}

			if (todoBuf != null) {
				bw.writeBytes(todoBuf);
				bw.flush();
				buf = m1.toArray();
			}
		} finally {
			// The stream is disposed in every case, including when a cast or a write throws.
			if (m1 != null) {
				m1.dispose();
			}
		}

		return buf;
	}

	/**
	 * Parse list of values for multi-valued strings and binaries.
	 */
	private static ItemCollection<Object> parseList(byte[] bytes, int dataType) {
		// Only 4126, 4127 and 4354 get a result list; for other types the offsets are still read,
		// but null is returned. A count above (bytes.length - 1) / 4 returns the list still empty:
		// 9 bytes allow at most 2 values. That bound also keeps count small enough for the int
		// cast of the offsets array size.
		ItemCollection<Object> res = null;
		switch (dataType) {
		case 4126:
		case 4127:
			res = new ItemList<>();
			break;
		case 4354:
			res = new ItemList<>();
			break;
		default:
			break;
		}

		long count = ByteConverter2.toUInt32(bytes, 0); // number of values, followed by their offsets
		if (count > (bytes.length - 1) / 4) {
			return res;
		}

		long[] offsets = new long[((int) count)];
		for (int i = 0; i < count; i++) {
			if (4 + 4 * i >= bytes.length) {
				return res;
			}

			offsets[i] = ByteConverter2.toUInt32(bytes, 4 + 4 * i);
		}

		if (res == null) {
			return null;
		}

		for (int i = 0; i < count; i++) {
			// Each value runs from its offset to the next value's offset, and the last one runs to
			// the end of the buffer; with 17 bytes and offsets 12 and 14 the lengths are 2 and 3.
			// A decreasing offset, or one past the end, throws IndexOutOfBoundsException, which
			// createProperty turns into its single-value fallback.
			long len = (i == count - 1) ? (SystemArray.wrap(bytes).getLength() & 0xffffffffL) - (offsets[i]) : (offsets[i + 1]) - (offsets[i]);
			if (offsets[i] > bytes.length || len < 0 || offsets[i] + len > bytes.length) {
				throw new IndexOutOfBoundsException("Value offset out of range: " + offsets[i]);
			}

			byte[] data = new byte [(int)len];
			ArrayCopy.copy(
					SystemArray.wrap(bytes),
					(int)offsets[i],
					SystemArray.wrap(data),
					0, (int)len);

			switch (dataType) {
			case 4126:
				res.addItem(Encoding2.getAsciiEncoding().getString(data));
				break;
			case 4127:
				res.addItem(Encoding2.getUnicodeEncoding().getString(data));
				break;
			case 4354:
				res.addItem(data);
				break;
			default:
				break;
			}
		}

		return res;
	}

	/**
	 * This permutation table of length 768 (2^8 * 3 bytes) is used for the
	 * substitution function. The table contains three tables of 256 bytes each.
	 */
	private static final byte[] substitutionTable = new byte[] {};
}
