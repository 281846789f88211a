/*
 * Static helpers for reading binary records and turning MIME messages into text. Byte-level
 * routines read and write little-endian integers, search ASCII strings inside byte arrays, and
 * check fixed leading signatures so that content can be classified by its first bytes. Payload
 * builders and readers write and read small length-prefixed records. Text extraction goes from a
 * message's body or matching body part, through the sanitising replacements, and through replacing
 * content-id references with hex-encoded image data. The only shared state is the static code-page
 * list and `contentTypeMap`; both are filled once at class load and only read afterwards.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.runtime.collections.ItemCollection;
import com.belvovio.viewer.internal.mime.runtime.collections.ItemList;
import com.belvovio.viewer.internal.mime.runtime.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ProcessingException;
import com.belvovio.viewer.internal.mime.runtime.io.LineReader;
import com.belvovio.viewer.internal.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntSize;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFormat2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.CultureNames;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.mime.system.text.Encoding;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.mime.system.util.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.util.TypeHelper;

import java.util.Iterator;

class TagWriter {
	private static final Pattern2 emptyValue = new Pattern2(
			XorStrings.decode(new byte[]{}), 0);

	/**
	 * Package-visible list filled by the static block below in ascending numeric order, once, when
	 * the class loads.
	 */
	static final ItemList<Integer> knownCodePages = new ItemList<>();

	/**
	 * Thirteen fixed entries looked up by position: `detectFormatCode` maps positions 0 to 3 and
	 * `toEncodingId` maps positions 4 to 12, so reordering or inserting entries silently changes
	 * both mappings.
	 */
	private static final ChoiceMap contentTypeMap = new ChoiceMap(
			XorStrings.decode(new byte[]{}),
			XorStrings.decode(new byte[]{}),
			XorStrings.decode(new byte[]{}),
			XorStrings.decode(new byte[]{}),
			"",
			"",
			XorStrings.decode(new byte[]{}),
			"",
			XorStrings.decode(new byte[]{}),
			"",
			"",
			"",
			XorStrings.decode(new byte[]{}));

	static {
		knownCodePages.addItem(37);
		knownCodePages.addItem(437);
		knownCodePages.addItem(500);
		knownCodePages.addItem(708);
		knownCodePages.addItem(720);
		knownCodePages.addItem(737);
		knownCodePages.addItem(775);
		knownCodePages.addItem(850);
		knownCodePages.addItem(852);
		knownCodePages.addItem(855);
		knownCodePages.addItem(857);
		knownCodePages.addItem(858);
		knownCodePages.addItem(860);
		knownCodePages.addItem(861);
		knownCodePages.addItem(862);
		knownCodePages.addItem(863);
		knownCodePages.addItem(864);
		knownCodePages.addItem(865);
		knownCodePages.addItem(866);
		knownCodePages.addItem(869);
		knownCodePages.addItem(870);
		knownCodePages.addItem(874);
		knownCodePages.addItem(875);
		knownCodePages.addItem(932);
		knownCodePages.addItem(936);
		knownCodePages.addItem(949);
		knownCodePages.addItem(950);
		knownCodePages.addItem(1026);
		knownCodePages.addItem(1047);
		knownCodePages.addItem(1140);
		knownCodePages.addItem(1141);
		knownCodePages.addItem(1142);
		knownCodePages.addItem(1143);
		knownCodePages.addItem(1144);
		knownCodePages.addItem(1145);
		knownCodePages.addItem(1146);
		knownCodePages.addItem(1147);
		knownCodePages.addItem(1148);
		knownCodePages.addItem(1149);
		knownCodePages.addItem(1200);
		knownCodePages.addItem(1201);
		knownCodePages.addItem(1250);
		knownCodePages.addItem(1251);
		knownCodePages.addItem(1252);
		knownCodePages.addItem(1253);
		knownCodePages.addItem(1254);
		knownCodePages.addItem(1255);
		knownCodePages.addItem(1256);
		knownCodePages.addItem(1257);
		knownCodePages.addItem(1258);
		knownCodePages.addItem(1361);
		knownCodePages.addItem(10000);
		knownCodePages.addItem(10001);
		knownCodePages.addItem(10002);
		knownCodePages.addItem(10003);
		knownCodePages.addItem(10004);
		knownCodePages.addItem(10005);
		knownCodePages.addItem(10006);
		knownCodePages.addItem(10007);
		knownCodePages.addItem(10008);
		knownCodePages.addItem(10010);
		knownCodePages.addItem(10017);
		knownCodePages.addItem(10021);
		knownCodePages.addItem(10029);
		knownCodePages.addItem(10079);
		knownCodePages.addItem(10081);
		knownCodePages.addItem(10082);
		knownCodePages.addItem(12000);
		knownCodePages.addItem(12001);
		knownCodePages.addItem(20000);
		knownCodePages.addItem(20001);
		knownCodePages.addItem(20002);
		knownCodePages.addItem(20003);
		knownCodePages.addItem(20004);
		knownCodePages.addItem(20005);
		knownCodePages.addItem(20105);
		knownCodePages.addItem(20106);
		knownCodePages.addItem(20107);
		knownCodePages.addItem(20108);
		knownCodePages.addItem(20127);
		knownCodePages.addItem(20261);
		knownCodePages.addItem(20269);
		knownCodePages.addItem(20273);
		knownCodePages.addItem(20277);
		knownCodePages.addItem(20278);
		knownCodePages.addItem(20280);
		knownCodePages.addItem(20284);
		knownCodePages.addItem(20285);
		knownCodePages.addItem(20290);
		knownCodePages.addItem(20297);
		knownCodePages.addItem(20420);
		knownCodePages.addItem(20423);
		knownCodePages.addItem(20424);
		knownCodePages.addItem(20833);
		knownCodePages.addItem(20838);
		knownCodePages.addItem(20866);
		knownCodePages.addItem(20871);
		knownCodePages.addItem(20880);
		knownCodePages.addItem(20905);
		knownCodePages.addItem(20924);
		knownCodePages.addItem(20932);
		knownCodePages.addItem(20936);
		knownCodePages.addItem(20949);
		knownCodePages.addItem(21025);
		knownCodePages.addItem(21866);
		knownCodePages.addItem(28591);
		knownCodePages.addItem(28592);
		knownCodePages.addItem(28593);
		knownCodePages.addItem(28594);
		knownCodePages.addItem(28595);
		knownCodePages.addItem(28596);
		knownCodePages.addItem(28597);
		knownCodePages.addItem(28598);
		knownCodePages.addItem(28599);
		knownCodePages.addItem(28603);
		knownCodePages.addItem(28605);
		knownCodePages.addItem(29001);
		knownCodePages.addItem(38598);
		knownCodePages.addItem(50220);
		knownCodePages.addItem(50221);
		knownCodePages.addItem(50222);
		knownCodePages.addItem(50225);
		knownCodePages.addItem(50227);
		knownCodePages.addItem(51932);
		knownCodePages.addItem(51936);
		knownCodePages.addItem(51949);
		knownCodePages.addItem(52936);
		knownCodePages.addItem(54936);
		knownCodePages.addItem(57002);
		knownCodePages.addItem(57003);
		knownCodePages.addItem(57004);
		knownCodePages.addItem(57005);
		knownCodePages.addItem(57006);
		knownCodePages.addItem(57007);
		knownCodePages.addItem(57008);
		knownCodePages.addItem(57009);
		knownCodePages.addItem(57010);
		knownCodePages.addItem(57011);
		knownCodePages.addItem(65000);
		knownCodePages.addItem(65001);
	}

	/**
	 * Accepts the 36-character hyphenated form, or the same form wrapped in braces (38
	 * characters); surrounding whitespace is trimmed first. For example,
	 * "{12345678-1234-1234-1234-123456789abc}" passes: a brace at 0 and 37, hyphens at 9, 14, 19
	 * and 24, and hex digits elsewhere.
	 */
	static boolean isGuid(String text) {
		if (StringHelper.isNullOrEmpty(text)) {
			return false;
		}
		text = StringHelper.trim(text);
		// A leading '{' counts as a brace only when the text is at least 38 long, and then exactly
		// 38 with '}' last; any shorter text must be exactly 36 characters.
		boolean flag = '{' == text.charAt(0) && text.length() >= 38
				? '}' == text.charAt(37) && 38 == text.length()
				: 36 == text.length();
		if (!flag) {
			return false;
		}
		// Offset i skips the opening brace so the hyphen positions 8, 13, 18 and 23 are measured
		// from the first hex digit.
		int i = '{' == text.charAt(0) ? 1 : 0;
		flag = '-' == text.charAt(i + 8) && '-' == text.charAt(i + 13) && '-' == text.charAt(i + 18)
				&& '-' == text.charAt(i + 23);
		if (!flag) {
			return false;
		}
		// The loop stops at length - i, so the closing brace is excluded from the hex check;
		// hyphens are also accepted here because their positions were already verified.
		for (int j = i, length = text.length() - i; j < length; ++j) {
			char c = text.charAt(j);
			flag = ('A' <= c && 'F' >= c) || ('a' <= c && 'f' >= c) || ('0' <= c && '9' >= c) || '-' == c;
			if (!flag) {
				return flag;
			}
		}
		return flag;
	}

	/**
	 * Tests the upper 16 bits of the value: 0x80000000 shifts to 32768 and passes, while
	 * 0xFFFF0000 shifts to 65535 and fails.
	 */
	static boolean isInExtendedRange(final long n) {
		final long n2 = n >> 16;
		return n2 >= 32768L && n2 <= 65534L;
	}

	/**
	 * Writes the low 32 bits least significant byte first; for example, 0x12345678 becomes {0x78,
	 * 0x56, 0x34, 0x12}. Higher bits of the long are ignored.
	 */
	static byte[] toLittleEndian4(final long n) {
		final byte[] array = new byte[4];
		array[0] = (byte) (n & 0xFF);
		array[1] = (byte) ((n & 0xFF00) >> 8);
		array[2] = (byte) ((n & 0xFF0000) >> 16);
		array[3] = (byte) ((n & 0xFF000000) >> 24);
		return array;
	}

	/**
	 * The first value's low four bytes go in least-significant-first order, but the second value's
	 * low four bytes go most-significant-first, so 0x01020304 in n2 yields bytes 4..7 = {1, 2, 3,
	 * 4}.
	 */
	static byte[] toLittleEndian8(final long n, final long n2) {
		final byte[] array = new byte[8];
		array[0] = (byte) (n & 0xFF);
		array[1] = (byte) ((n & 0xFF00) >> 8);
		array[2] = (byte) ((n & 0xFF0000) >> 16);
		array[3] = (byte) ((n & 0xFF000000) >> 24);
		array[4] = (byte) ((n2 & 0xFF000000) >> 24);
		array[5] = (byte) ((n2 & 0xFF0000) >> 16);
		array[6] = (byte) ((n2 & 0xFF00) >> 8);
		array[7] = (byte) (n2 & 0xFF);
		return array;
	}

	static long readUInt32LE(final byte[] array, final int n) {
		// The bounds check requires four bytes from offset n, so reading at n = length - 3 throws
		// instead of indexing past the end.
		if (n + 4 > array.length) {
			throw new InvalidValueException(XorStrings.decode(new byte[]{}));
		}
		// Each byte is masked with 0xff before shifting so negative bytes do not sign-extend, and
		// the long mask keeps the result unsigned; {0x78, 0x56, 0x34, 0x12} at n = 0 gives
		// 0x12345678.
		return ((array[3 + n]&0xff) << 24 & 0xFFFFFFFFL | (array[2 + n]&0xff) << 16 & 0xFFFFFFFFL | (array[1 + n]&0xff) << 8 & 0xFFFFFFFFL | (array[n] &0xff)) & 0xFFFFFFFFL;
	}

	static int findStringOffset(final byte[] array, final String s) {
		return findStringFrom(array, s, 0);
	}

	/**
	 * Returns every offset, including overlapping ones, because the next search restarts at i + 1;
	 * searching for "aa" in "aaa" yields {0, 1}. An array shorter than the pattern yields an empty
	 * result.
	 */
	static Integer[] findAllStringOffsets(final byte[] array, final String s) {
		final ItemList list = new ItemList();
		final byte[] bytes = Encoding.getAsciiEncoding().getBytes(s);
		if (array.length < bytes.length) {
			return (Integer[]) list.toArray(new Integer[]{});
		}
		// The scan jumps between occurrences of the pattern's first byte rather than testing every
		// offset, and checks the remaining bytes only at those candidates.
		for (int i = SystemArray.indexOf(SystemArray.wrap(array), Byte.valueOf(bytes[0])); i != -1; i =
				SystemArray.indexOfFrom(SystemArray.wrap(array), Byte.valueOf(bytes[0]), i + 1)) {
			// Once fewer bytes remain than the pattern length, no later offset can match, so the
			// loop ends.
			if (array.length - i < bytes.length) {
				break;
			}
			boolean b = true;
			for (int j = 0; j < s.length(); ++j) {
				if (array[i + j] != bytes[j]) {
					b = false;
					break;
				}
			}
			if (b) {
				list.addItem(Integer.valueOf(i));
			}
		}
		return (Integer[]) list.toArray(new Integer[]{});
	}

	/**
	 * Same scan as `findAllStringOffsets`, but starting at offset n and returning the first match.
	 * It returns -1 when the array is shorter than the pattern, when the tail is too short, or
	 * when no candidate first byte remains, since `indexOfFrom` then leaves n2 at -1.
	 */
	static int findStringFrom(final byte[] array, final String s, final int n) {
		final byte[] bytes = Encoding.getAsciiEncoding().getBytes(s);
		if (array.length < bytes.length) {
			return -1;
		}
		int n2;
		for (n2 = SystemArray.indexOfFrom(SystemArray.wrap(array), Byte.valueOf(bytes[0]), n); n2 != -1; n2 =
				SystemArray.indexOfFrom(SystemArray.wrap(array), Byte.valueOf(bytes[0]), n2 + 1)) {
			if (array.length - n2 < bytes.length) {
				return -1;
			}
			boolean b = true;
			for (int i = 0; i < s.length(); ++i) {
				if (array[n2 + i] != bytes[i]) {
					b = false;
					break;
				}
			}
			if (b) {
				return n2;
			}
		}
		return n2;
	}

	/**
	 * Copies exactly length bytes starting at n and decodes them as ASCII; the caller must keep n
	 * + length within the array.
	 */
	static String readEncodedString(final byte[] array, final int n, final int length) {
		final byte[] array2 = new byte[length];
		ArrayCopy.copy(SystemArray.wrap(array), n, SystemArray.wrap(array2), 0, length);
		return Encoding.getAsciiEncoding().getString(array2);
	}

	/**
	 * The first argument is the text that is searched, the second is the substring to find, and
	 * the third is its replacement. Only the first occurrence changes: ("a-b-c", "-", "+") gives
	 * "a+b-c". An empty source gives empty, an empty search string returns the source unchanged,
	 * and a null or empty replacement deletes the match.
	 */
	static String replaceFirst(String newValue, final String oldValue, String s2) {
		if (StringHelper.isNullOrEmpty(newValue)) {
			return StringHelper.empty;
		}
		if (StringHelper.isNullOrEmpty(oldValue)) {
			return newValue;
		}
		if (StringHelper.isNullOrEmpty(s2)) {
			s2 = StringHelper.empty;
		}
		final int index = StringHelper.indexOfStringAt(newValue, oldValue, 0);
		return (index == -1) ? newValue
				: StringHelper.insertAt(StringHelper.removeRange(newValue, index, oldValue.length()), index, s2);
	}

	/**
	 * Null input returns false without running the pattern; the three methods below follow the
	 * same rule but pass option flags 66 to the matcher.
	 */
	static boolean matchesFirstPattern(final String input) {
		if (input != null) {
			return Pattern2.matches(input,
					XorStrings.decode(new byte[]{}));
		}
		return false;
	}

	static boolean matchesSecondPattern(final String input) {
		if (input != null) {
			return Pattern2.matchesWithOptions(input,
					XorStrings.decode(new byte[]{}), 66);
		}
		return false;
	}

	static boolean matchesThirdPattern(final String input) {
		if (input != null) {
			return Pattern2.matchesWithOptions(input,
					XorStrings.decode(new byte[]{}), 66);
		}
		return false;
	}

	static boolean matchesFourthPattern(final String input) {
		if (input != null) {
			return Pattern2.matchesWithOptions(input,
					XorStrings.decode(new byte[]{}), 66);
		}
		return false;
	}

	/**
	 * Flag 1 selects the Unicode encoding; any other value falls back to ASCII.
	 */
	static byte[] getEncodingFor(final String s, final int n) {
		return (n == 1) ? Encoding.getUnicodeEncoding().getBytes(s) : Encoding.getAsciiEncoding().getBytes(s);
	}

	/**
	 * The code page is read after `setText`, so it reflects the supplied text; `reset` then clears
	 * the blob before the string is encoded with that code page.
	 */
	static byte[] encodeWithCodePage(final String s) {
		final NamedBlob namedBlob = new NamedBlob();
		namedBlob.setText(s);
		final Encoding encoding = RecordFactory.fromIndex(namedBlob.getCodePage());
		namedBlob.reset();
		return encoding.getBytes(s);
	}

	/**
	 * Compares the encodings by their `RecordFactory` indexes rather than by raw numbers, so two
	 * code-page numbers that resolve to the same encoding count as a match. When no
	 * culture-derived code page is available (0), the set is treated as matching.
	 */
	static boolean isCodePageMatched(final PropertySet propertySet) {
		final int codePage = getCodePageOf(propertySet);
		if (codePage > 0) {
			final Encoding encoding = RecordFactory.fromIndex(propertySet.getCodePage());
			final Encoding encoding2 = RecordFactory.fromIndex(codePage);
			return RecordFactory.getIndex(encoding) == RecordFactory.getIndex(encoding2);
		}
		return true;
	}

	/**
	 * Reads the integer property with tag 1072758787 into a one-element array and maps it through
	 * the culture table; a missing property or a failing lookup both yield 0.
	 */
	static int getCodePageOf(final PropertySet propertySet) {
		int cultureId = 0;
		final int[] array = new int[]{0};
		final boolean found = propertySet.getIntInto(1072758787L, array);
		cultureId = array[0];
		if (found) {
			try {
				return CultureInfo2.fromIndex(cultureId).getInfo().getValue();
			} catch (RuntimeException ex) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Output is the concatenated header chunks followed by three UTF-16 strings, each terminated
	 * by two zero bytes: s (or the trimmed text when s is empty), then s2, then the trimmed text.
	 * For text " a ", the trimmed form is "a".
	 */
	static byte[] buildEntryBytes(final String text, final String s, final String s2) {
		final String trim = StringHelper.trim(text);
		ItemList<byte[]> list = new ItemList<>();
		list.add(new byte[]{});
		list.add(SignatureDetector.prefixB);
		list.add(new byte[]{});
		final byte[] header = ByteUtils.concatChunks(list);
		// Two zero bytes act as the terminator written after each UTF-16 string.
		final byte[] array = {0,0};
		final MemoryStream2 memoryStream = new MemoryStream2();
		try {
			memoryStream.write(header, 0, header.length);
			final byte[] bytes = Encoding.getUnicodeEncoding().getBytes(StringHelper.isNullOrEmpty(s) ? trim : s);
			memoryStream.write(bytes, 0, bytes.length);
			memoryStream.write(array, 0, array.length);
			final byte[] bytes2 = Encoding.getUnicodeEncoding().getBytes(s2);
			memoryStream.write(bytes2, 0, bytes2.length);
			memoryStream.write(array, 0, array.length);
			final byte[] bytes3 = Encoding.getUnicodeEncoding().getBytes(trim);
			memoryStream.write(bytes3, 0, bytes3.length);
			memoryStream.write(array, 0, array.length);
			return memoryStream.toArray();
		} finally {
			// The stream is disposed even when an encoding or write step throws, and the returned
			// array was taken before disposal.
			if (memoryStream != null) {memoryStream.dispose();}
		}
	}

	/**
	 * Identical references, or a null on either side, count as a match; otherwise the first n
	 * bytes must agree, and an array shorter than n fails.
	 */
	static boolean startsWithBytes(final byte[] array, final byte[] array2, final int n) {
		if (array == array2 || array == null || array2 == null) {
			return true;
		}
		if (array.length < n || array2.length < n) {
			return false;
		}
		for (int i = 0; i < n; ++i) {
			if (array[i] != array2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the upper 16 bits of n and replaces the low 16 with 31 when the component is Unicode,
	 * otherwise 30; for example, 0x0037001E becomes 0x0037001F for Unicode. A non-empty string is
	 * stored as bytes in the component's default encoding; an empty one only sets the tag.
	 */
	static void writeFlaggedValue(final long n, final String s, final CalendarComponent calendarComponent) {
		final long n2 = calendarComponent.isUnicode() ? ((n & 0xFFFF0000L) | 31L) : ((n & 0xFFFF0000L) | 30L);
		if (!StringHelper.isNullOrEmpty(s)) {
			calendarComponent.addProperty(PropertyValue2.createBinary(n2, calendarComponent.getDefaultEncoding().getBytes(s)));
		} else {
			calendarComponent.getProperties().setLongProperty(n2);
		}
	}

	/**
	 * Maps the detected name's position in `contentTypeMap` to a code (0 to 3, 1 to 1, 2 to 4, 3
	 * to 0). A name missing from the first four positions, including a null, gives -1.
	 */
	static int detectFormatCode(final byte[] array) {
		switch (contentTypeMap.indexOf(detectFormatName(array))) {
		case 0: {
			return 3;
		}
		case 1: {
			return 1;
		}
		case 2: {
			return 4;
		}
		case 3: {
			return 0;
		}
		default: {
			return -1;
		}
		}
	}

	/**
	 * Returns null for arrays shorter than four bytes. Otherwise it tests signatures in a fixed
	 * order, and the first hit wins, so moving a check can change the result for data that matches
	 * two signatures. No match returns an empty string.
	 */
	static String detectFormatName(final byte[] array) {
		if (array == null || array.length < 4) {
			return null;
		}
		final byte[] bytes = Encoding.getAsciiEncoding().getBytes("");
		final byte[] bytes2 = Encoding.getAsciiEncoding().getBytes(XorStrings.decode(new byte[]{}));
		final byte[] array2 = {};
		final byte[] array3 = {};
		final byte[] array4 = {};
		final byte[] array5 = {};
		final byte[] array6 = {};
		final byte[] array7 = {};
		// Round-trips the first four bytes through an unsigned 32-bit value so each prefix
		// comparison sees a fresh four-byte array.
		final byte[] bytesUInt32 = ByteConverter2.getBytesUInt32(ByteConverter2.toUInt32(array, 0));
		if (startsWithBytes(bytesUInt32, bytes, bytes.length)) {
			return XorStrings.decode(new byte[]{});
		}
		if (startsWithBytes(bytesUInt32, bytes2, bytes2.length)) {
			return XorStrings.decode(new byte[]{});
		}
		if (startsWithBytes(bytesUInt32, array2, array2.length) || startsWithBytes(bytesUInt32, array3, array3.length)) {
			return XorStrings.decode(new byte[]{});
		}
		if (startsWithBytes(bytesUInt32, array4, array4.length) || startsWithBytes(bytesUInt32, array5, array5.length) || startsWithBytes(bytesUInt32, array6, array6.length)) {
			return XorStrings.decode(new byte[]{});
		}
		if (hasAnySignature(array)) {
			return XorStrings.decode(new byte[]{});
		}
		if (hasFourthSignature(array)) {
			return XorStrings.decode(new byte[]{});
		}
		if (hasFirstSignature(array)) {
			return XorStrings.decode(new byte[]{});
		}
		// The eight-byte prefix check runs last and only when at least eight bytes exist, so
		// shorter data never reaches the 64-bit conversion.
		if (array.length >= 8 && startsWithBytes(ByteConverter2.getBytesUInt64(ByteConverter2.toUInt64(array, 0)), array7, array7.length)) {
			return XorStrings.decode(new byte[]{});
		}
		return StringHelper.empty;
	}

	/**
	 * Both leading 32-bit values, read through `BinaryReader`, must equal the two constants; the
	 * second is read only if the first matches.
	 */
	public static boolean hasFirstSignature(final byte[] buffer) {
		final MemoryStream2 memoryStream = new MemoryStream2(buffer);
		try {
			final BinaryReader binaryReader = new BinaryReader(memoryStream);
			if (binaryReader.readUInt32() == 1196314761L) {
				return binaryReader.readUInt32() == 169478669L;
			}
			return false;
		} finally {
			if (memoryStream != null) {memoryStream.dispose();}
		}
	}

	public static boolean hasAnySignature(final byte[] array) {
		return hasSecondSignature(array) || hasThirdSignature(array);
	}

	/**
	 * Requires a first 16-bit value of 0 or 1 and a second of 9, skips the next 12 bytes (2 + 4 +
	 * 2 + 4), then requires a zero 16-bit value. Eighteen bytes are read in total.
	 */
	public static boolean hasSecondSignature(final byte[] buffer) {
		final MemoryStream2 memoryStream = new MemoryStream2(buffer);
		try {
			final BinaryReader binaryReader = new BinaryReader(memoryStream);
			final int fileType = binaryReader.readInt16();
			if (fileType != 0 && fileType != 1) {
				return false;
			}
			if (binaryReader.readInt16() != 9) {
				return false;
			}
			binaryReader.readInt16();
			binaryReader.readInt32();
			binaryReader.readInt16();
			binaryReader.readInt32();
			if (binaryReader.readInt16() != 0) {
				return false;
			}
			return true;
		} finally {
			if (memoryStream != null) {memoryStream.dispose();}
		}
	}

	/**
	 * Needs the 32-bit constant at offset 0 followed by a zero 16-bit value at offset 4.
	 */
	public static boolean hasThirdSignature(final byte[] buffer) {
		final MemoryStream2 memoryStream = new MemoryStream2(buffer);
		try {
			final BinaryReader binaryReader = new BinaryReader(memoryStream);
			if (binaryReader.readUInt32() != 2596720087L) {
				return false;
			}
			if (binaryReader.readInt16() != 0) {
				return false;
			}
			return true;
		} finally {
			if (memoryStream != null) {memoryStream.dispose();}
		}
	}

	/**
	 * After a leading value of 1, the length check guarantees four readable bytes at offset 40,
	 * where the second constant must appear.
	 */
	public static boolean hasFourthSignature(final byte[] buffer) {
		final MemoryStream2 memoryStream = new MemoryStream2(buffer);
		try {
			final BinaryReader binaryReader = new BinaryReader(memoryStream);
			if (binaryReader.readUInt32() != 1L) {
				return false;
			}
			if (binaryReader.getStream().getLength() < 44L) {
				return false;
			}
			binaryReader.getStream().setPosition(40L);
			return binaryReader.readUInt32() == 1179469088L;
		} finally {
			if (memoryStream != null) {memoryStream.dispose();}
		}
	}

	/**
	 * Builds a payload around a newly generated `ByteSequence` id string, stamped with the current
	 * time.
	 */
	static byte[] getDefaultBytes() {
		return encodeStringPayload(ByteSequence.newGuid().toString());
	}

	static byte[] encodeStringPayload(final String s) {
		return buildPayload(DateTime.now().copy(), s);
	}

	/**
	 * Layout: the prefix b, then four zero bytes, then eight bytes holding the date value, or
	 * eight zero bytes when d equals `DateTime.MIN_VALUE`. Eight more zero bytes follow, then the
	 * body length as a 32-bit integer, then the body. The body is the UTF-8 form of s unless the
	 * `hasFiveChunks` parse succeeds.
	 */
	static byte[] buildPayload(final DateTime d, final String s) {
		byte[] a = null;
		final byte[] b = {};
		byte[] bytes = Encoding.getUtf8Encoding().getBytes(s);
		if (hasFiveChunks(s)) {
			try {
				bytes = new ByteSequence(s).toBytes();
			} catch (Throwable t) {}
		}
		a = PropertySetHelper.concat(PropertySetHelper.concat(a, b), new byte[4]);
		final byte[] c = DateTime.isEqual(d, DateTime.MIN_VALUE) ? PropertySetHelper.concat(a, new byte[8])
				: PropertySetHelper.concat(a, PropertyValue2.createDateTime(805765184L, d.copy()).getData());
		return PropertySetHelper.concat(
				PropertySetHelper.concat(PropertySetHelper.concat(c, new byte[8]), ByteConverter2.getBytesInt32(bytes.length)), bytes);
	}

	private static boolean hasFiveChunks(final String s) {
		return s.split("").length == 5;
	}

	/**
	 * Reads a 32-bit length at offset 36 and the body from offset 40. For example, a 56-byte array
	 * whose length field holds 16 yields bytes 40 to 55. A short array, a length below 1, or a
	 * length beyond the data returns empty.
	 */
	static String extractText(final byte[] array) {
		if (array == null || array.length < 40) {
			return StringHelper.empty;
		}
		final int length = ByteConverter2.toInt32(array, 36);
		if (length < 1 || array.length - 40 < length) {
			return StringHelper.empty;
		}
		final byte[] destinationArray = new byte[length];
		SystemArray.copyRange(SystemArray.wrap(array), 40, SystemArray.wrap(destinationArray), 0, length);
		// The body is first parsed as a `ByteSequence`; if that throws, the raw bytes are decoded
		// as UTF-8 instead.
		try {
			return new ByteSequence(destinationArray).toString();
		} catch (RuntimeException ex) {
			return Encoding.getUtf8Encoding().getString(destinationArray);
		}
	}

	/**
	 * For each address it appends the user name when present; otherwise, when b is set, the
	 * display name with replacements applied, and otherwise the domain. Each piece is followed by
	 * a separator.
	 */
	static String joinItemsText(final MailAddressCollection mailAddressCollection, final boolean b) {
		final StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper(100);
		for (int i = 0; i < mailAddressCollection.size(); ++i) {
			final String userName = mailAddressCollection.get_Item(i).getUserName();
			if (userName.length() > 0) {
				stringBuilderWrapper.append(userName).append("");
			} else if (b) {
				stringBuilderWrapper.append(StringHelper.replaceString(mailAddressCollection.get_Item(i).getDisplayName(), "", " ")).append("");
			} else {
				stringBuilderWrapper.append(mailAddressCollection.get_Item(i).getDomain()).append("");
			}
		}
		// Trims one trailing character from a non-empty result so the separator after the last
		// item is dropped.
		if (stringBuilderWrapper.getCharCount() > 0) {
			stringBuilderWrapper.setLength(stringBuilderWrapper.getCharCount() - 1);
		}
		return stringBuilderWrapper.toString();
	}

	/**
	 * The message body wins when non-empty. Otherwise the first body part whose media type
	 * compares equal to the constant is flushed and read to the end, using its header encoding or
	 * UTF-8 when that is null.
	 */
	static String getBodyText(final MimeMessage obj) {
		final String body = obj.getBody();
		if (!StringHelper.isNullOrEmpty(body)) {
			return body;
		}
		for (int i = 0; i < obj.getBodyParts().size(); ++i) {
			if (StringHelper.compare(obj.getBodyParts().get_Item(i).getContentType().getMediaType(),
					XorStrings.decode(new byte[]{}))
					!= 0) {
				continue;
			}
			try {
				Encoding encoding = obj.getBodyParts().get_Item(i).getHeaders().getModel();
				if (encoding == null) {
					encoding = Encoding.getUtf8Encoding();
				}
				// Flushing before reading makes the content source hold the part's data; the
				// finally block then rewinds it to 0 so later readers start at the beginning, and
				// a failing seek is ignored.
				obj.getBodyParts().get_Item(i).flush();
				return new LineReader(obj.getBodyParts().get_Item(i).getContentSource(), encoding)
						.readToEnd();
			} finally {
				 try { obj.getBodyParts().get_Item(i).getContentSource().seek(0L, 0); }catch (RuntimeException e){}
			}
		}
		return StringHelper.empty;
	}

	/**
	 * Same lookup as `getBodyText`, but it prefers the message's text body over the general body.
	 */
	static String getAltBodyText(final MimeMessage obj) {
		final String textBody = obj.getTextBody();
		if (!StringHelper.isNullOrEmpty(textBody)) {
			return textBody;
		}
		for (int i = 0; i < obj.getBodyParts().size(); ++i) {
			if (StringHelper.compare(obj.getBodyParts().get_Item(i).getContentType().getMediaType(),
					XorStrings.decode(new byte[]{}))
					!= 0) {
				continue;
			}
			try {
				Encoding encoding = obj.getBodyParts().get_Item(i).getHeaders().getModel();
				if (encoding == null) {
					encoding = Encoding.getUtf8Encoding();
				}
				obj.getBodyParts().get_Item(i).flush();
				return new LineReader(obj.getBodyParts().get_Item(i).getContentSource(), encoding)
						.readToEnd();
			} finally {
				try { obj.getBodyParts().get_Item(i).getContentSource().seek(0L, 0); }catch (RuntimeException e){}
			}
		}
		return StringHelper.empty;
	}

	/**
	 * Only the first part whose media type matches (comparison mode 5) is considered: the loop
	 * breaks there even when its content source is null, which returns null. The whole source is
	 * read after a seek to 0.
	 */
	static byte[] getFirstMediaBytes(final MimeMessage mimeMessage) {
		byte[] array = null;
		final Iterator<BodyPart> iterator = mimeMessage.getBodyParts().iterator();
		while (iterator.hasNext()) {
			final BodyPart bodyPart = iterator.next();
			if (StringHelper.compareWithComparison(bodyPart.getContentType().getMediaType(),
					XorStrings.decode(new byte[]{}), (short) 5)
					!= 0) {
				continue;
			}
			if (bodyPart.getContentSource() != null) {
				array = new byte[(int) bodyPart.getContentSource().getLength()];
				bodyPart.getContentSource().seek(0L, 0);
				bodyPart.getContentSource().read(array, 0, array.length);
			}
			break;
		}
		return array;
	}

	/**
	 * Walks every header collected under the name with id 27 and, for each date-string header
	 * whose parsed date is earlier than both the zero-tick date and `MIN_VALUE`, sets that date to
	 * `MIN_VALUE`. The returned value is always the `MIN_VALUE` copy; a missing header list
	 * returns it directly.
	 */
	static DateTime resolveCharset(final MimeMessage mimeMessage) {
		final DateTime copy = DateTime.MIN_VALUE.copy();
		final DateTime copy2 = DateTime.fromTicks(0L).copy();
		final ItemList<Object> list = (ItemList<Object>) mimeMessage.getHeaderCollection().getAll(
				FormatTable.getNameById(27));
		if (list == null) {
			return copy;
		}
		Iterator<Object> iterator = list.iterator();
		while (iterator.hasNext()) {
			final RtfDateString rtfDateString = TypeHelper.cast(iterator.next(), RtfDateString.class);
			if (rtfDateString != null && rtfDateString.getParsedDate() != null && DateTime.isEarlier(rtfDateString.getParsedDate(), copy2)
					&& DateTime.isEarlier(rtfDateString.getParsedDate(), copy)) {
				rtfDateString.getParsedDate().setValue(copy);
			}
		}
		return copy;
	}

	/**
	 * `parseText` on s is tried first and `convertText` on text second; failures are swallowed.
	 * When neither produces a value, the result falls back to a fixed constant, so the method
	 * never returns null.
	 */
	static String chooseEncodingName(String s, String text) {
		String parsed = null;
		if (s.length() > 0) {
			try {
				parsed = TextConverter.parseText(s);
			} catch (RuntimeException ex) {
			}
		}
		if (parsed == null && text.length() > 0) {
			try {
				parsed = TextConverter.convertText(text);
			} catch (RuntimeException ex2) {
			}
		}
		String result = parsed;
		if (result == null) {
			result = XorStrings.decode(new byte[]{});
		}
		return result;
	}

	/**
	 * The first pattern's matches are deleted, then the second replacement is applied twice: one
	 * regex pass does not rescan its own output, so the second pass catches matches the first left
	 * behind or created.
	 */
	public static String cleanText(String input) {
		input = Pattern2.replace(input,
				XorStrings.decode(new byte[]{}), StringHelper.empty, 66);
		final String pattern = XorStrings.decode(new byte[]{});
		final String replacement = XorStrings.decode(new byte[]{});
		input = Pattern2.replace(input, pattern, replacement, 66);
		input = Pattern2.replace(input, pattern, replacement, 66);
		return input;
	}

	/**
	 * `cleanText` runs only when the marker substring is present; the three literal replacements
	 * that follow always run, in this order.
	 */
	private static String sanitizeText(String s) {
		if (StringHelper.contains(s, XorStrings.decode(new byte[]{}))) {s = cleanText(s);}
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), "");
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
		return s;
	}

	/**
	 * One regex removal, four literal replacements and a final case-option regex replacement are
	 * applied in sequence; each step sees the previous one's output.
	 */
	private static String sanitizeSpecial(String s) {
		s = Pattern2.replace(s, XorStrings.decode(new byte[]{}), StringHelper.empty);
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
		s = StringHelper.replaceString(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
		s = Pattern2.replace(s, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), 66);
		return s;
	}

	/**
	 * A null body returns empty before the switch, even for mode 1, which reads the text body.
	 * Mode 0 converts the body; mode 1 converts the sanitised text body with the message charset
	 * and then inlines images referenced by content id; mode 2 inlines images into the raw body.
	 * Any other mode throws. Every result passes through `sanitizeSpecial`.
	 */
	public static String getPlainText(final MimeMessage a1) {
		if (a1.getBody() == null) {
			return StringHelper.empty;
		}
		String s = null;
		switch (a1.getBodyHtmlAsInt()) {
			case 0: {
				s = TextConverter.convertText(a1.getBody());
				break;
			}
			case 1: {
				s = TextConverter.convertWithCharset(sanitizeText(a1.getTextBody()), a1.getModel());
				s = appendMediaReferences(a1.getRecipients(), s);
				// Resources are taken from the message's own properties first and then from each
				// body part's properties, so a reference already replaced by an earlier source is
				// not replaced again.
				s = appendLinkedResources(a1.getProperties(), s);
				final Iterator<BodyPart> iterator = a1.getBodyParts().iterator();
				while (iterator.hasNext()) {
					s = appendLinkedResources(iterator.next().getProperties(), s);
				}
				break;
			}
			case 2: {
				s = appendMediaReferences(a1.getRecipients(), a1.getBody());
				break;
			}
			default: {
				throw new InvalidValueException();
			}
		}
		s = sanitizeSpecial(s);
		return s;
	}

	/**
	 * Only entries with a content type whose media type starts with the prefix, a non-empty
	 * content id, a non-empty content source and a disposition type other than the excluded one
	 * are inlined. Each is read whole, after rewinding if needed, and replaces its prefixed
	 * content-id reference in s.
	 */
	private static String appendMediaReferences(final MimeEntityCollection mimeEntityCollection, String s) {
		final Iterator<MessageAttachment> iterator = mimeEntityCollection.iterator();
		while (iterator.hasNext()) {
			final MessageAttachment messageAttachment = iterator.next();
			if (messageAttachment.getContentType() != null
					&& messageAttachment.getContentType().getMediaType().startsWith(XorStrings.decode(new byte[]{})) && !StringHelper
					.isNullOrEmpty(messageAttachment.getContentId()) && messageAttachment.getContentSource() != null
					&& messageAttachment.getContentSource().getLength() > 0L
					&& !XorStrings.decode(new byte[]{}).equals(messageAttachment.getDisposition().getDispositionType())) {
				final String reference = XorStrings.decode(new byte[]{}) + messageAttachment.getContentId();
				final byte[] array = new byte[(int) messageAttachment.getContentSource().getLength()];
				if (messageAttachment.getContentSource().getPosition() != 0L) {
					messageAttachment.getContentSource().seek(0L, 0);
				}
				messageAttachment.getContentSource().read(array, 0, array.length);
				s = replaceImageSource(s, reference, messageAttachment.getContentType().getMediaType(), array);
			}
		}
		return s;
	}

	/**
	 * Same inlining as `appendMediaReferences`, but filtered by content-type name (neither of two
	 * suffixes) and a media type starting with either of two prefixes; there is no disposition
	 * check.
	 */
	private static String appendLinkedResources(final PageList list, String s) {
		for (final PageItem pageItem : list) {
			if (pageItem.getContentType() != null && !StringHelper.endsWith(pageItem.getContentType().getName(), XorStrings.decode(new byte[]{})) && !StringHelper.endsWith(pageItem.getContentType().getName(), XorStrings.decode(new byte[]{})) && !StringHelper.isNullOrEmpty(pageItem.getContentId()) && pageItem.getContentSource() != null && pageItem.getContentSource().getLength() > 0L && (StringHelper.startsWith(pageItem.getContentType().getMediaType(), XorStrings.decode(new byte[]{})) || StringHelper.startsWith(pageItem.getContentType().getMediaType(), XorStrings.decode(new byte[]{})))) {
				final String reference = StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), pageItem.getContentId()});
				final byte[] array = new byte[(int) pageItem.getContentSource().getLength()];
				if (pageItem.getContentSource().getPosition() != 0L) {
					pageItem.getContentSource().seek(0L, 0);
				}
				pageItem.getContentSource().read(array, 0, array.length);
				s = replaceImageSource(s, reference, pageItem.getContentType().getMediaType(), array);
			}
		}
		return s;
	}

	// Converts the image to JPEG where possible and builds the replacement markup with its size and bytes.
	private static String embedImageData(final String original, final byte[] array, final String newValue) {
		// `ImageBase.open` failures fall back to the original bytes, while a `ProcessingException`
		// from saving returns null, which leaves the reference unreplaced.
		byte[] array2 = null;
		final StringBuilderWrapper sb = new StringBuilderWrapper();
		final MemoryStream2 memoryStream = new MemoryStream2();
		try {
			final MemoryStream2 source = new MemoryStream2(array);
			try {
				final ImageBase image = ImageBase.open(source);
				try {
					image.saveTo(memoryStream, ImageFormat2.getJpeg());
				} catch (ProcessingException ex) {
					return null;
				} finally {
					if (image != null) {
						image.dispose();
					}
				}
				array2 = memoryStream.toArray();
			} catch (Exception ex2) {
				array2 = array;
			} finally {
				if (source != null) {
					source.dispose();
				}
			}
		} finally {
			if (memoryStream != null) {
				memoryStream.dispose();
			}
		}
		// Dimensions come from the converted bytes; data without the expected leading markers
		// gives 0 by 0.
		final IntSize copy = readJpegDimensions(new MemoryStream2(array2)).copy();
		// Pixel counts are scaled by 96 / 8, which is 12, so a 100-pixel width is formatted from
		// 1200.0.
		final String width = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{copy.getWidth() * 96.0f / 8.0f});
		final String height = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{copy.getHeight() * 96.0f / 8.0f});
		// The size fragment is added only when the original text does not already contain the
		// formatted width, height and reference, so existing sizing is not duplicated.
		if (!StringHelper.contains(original, StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{width, height, newValue}))) {
			sb.appendFormat(XorStrings.decode(new byte[]{}), width, height);
		}
		sb.append(XorStrings.decode(new byte[]{}));
		if (sb.getCharCount() > 0) {
			// Every byte of the image is appended through the per-byte format string, so output
			// length grows in proportion to the image size.
			for (int i = 0; i < array2.length; ++i) {
				sb.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{array2[i]}));
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Every occurrence of the formatted reference is replaced, not just the first. When
	 * `embedImageData` returns null, s comes back unchanged.
	 */
	private static String replaceImageSource(final String s, final String s2, final String s3, final byte[] c) {
		final String reference = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{s2});
		final String replacement = embedImageData(s, c, reference);
		if (replacement != null) {
			return StringHelper.replaceString(s, reference, replacement);
		}
		return s;
	}

	/**
	 * Positions 4 to 12 of `contentTypeMap` map to 1 to 9 in order, for example position 7 to 4;
	 * any other position, including a missing entry, gives -1.
	 */
	public static long toEncodingId(final String s) {
		final int index = contentTypeMap.indexOf(s);
		switch (index) {
			case 4: {
				return 1L;
			}
			case 5: {
				return 2L;
			}
			case 6: {
				return 3L;
			}
			case 7: {
				return 4L;
			}
			case 8: {
				return 5L;
			}
			case 9: {
				return 6L;
			}
			case 10: {
				return 7L;
			}
			case 11: {
				return 8L;
			}
			case 12: {
				return 9L;
			}
			default: {
				return -1L;
			}
		}
	}

	// Reads width and height from the SOF0 segment of a JFIF stream; (0, 0) when not found.
	public static IntSize readJpegDimensions(final SeekableStream stream) {
		final byte[] buffer = new byte[4];
		stream.read(buffer, 0, 4);
		// The first four bytes must be 255, 216, 255 and 224 in that order, otherwise the result
		// is 0 by 0.
		if ((buffer[0]&0xff) != 255 || (buffer[1]&0xff)!= 216 || (buffer[2]&0xff) != 255 || (buffer[3]&0xff)!= 224) {
			return new IntSize(0, 0);
		}
		// The position after those four bytes marks the start of the first segment, whose
		// big-endian length n is measured from there.
		final long position = stream.getPosition();
		stream.read(buffer, 0, 2);
		final int n = ((buffer[0]&0xff) << 8) + (buffer[1]&0xff);
		stream.read(buffer, 0, 4);
		// The next four bytes must decode to the expected ASCII tag and be followed by a zero
		// byte.
		if (!XorStrings.decode(new byte[]{}).equals(Encoding.getAsciiEncoding().getString(buffer, 0, 4)) || stream.readByte() != 0) {
			return new IntSize(0, 0);
		}
		int n3;
		// Each step reads a two-byte marker and a big-endian length, then moves by length + 2. For
		// example, a segment at 20 with length 16 leads to the next one at 38.
		for (long n2 = position + n; n2 < stream.getLength(); n2 += (long) (n3 + 2)) {
			stream.setPosition(n2);
			stream.read(buffer, 0, 4);
			n3 = (((int) buffer[2]&0xff) << 8) + (buffer[3]&0xff);
			if (n3 >= 7 && (buffer[0]&0xff) == 255 && (buffer[1]&0xff) == 192) {
				// One byte after the length is skipped, then height and width are read big-endian;
				// bytes 0x01 0x90 give 400. `IntSize` receives width first.
				stream.setPosition(stream.getPosition() + 1L);
				stream.read(buffer, 0, 4);
				final int n4 = (((int) buffer[0]&0xff) << 8) + (buffer[1]&0xff);
				final int n5 = (((int) buffer[2]&0xff) << 8) + (buffer[3]&0xff);
				return new IntSize(n5, n4);
			}
		}
		return new IntSize(0, 0);
	}

	/**
	 * Skips a six-byte header, two NUL-terminated fields, eight bytes and a third NUL-terminated
	 * field, then reads a 32-bit length. Reaching end of stream in any skip returns without
	 * touching the entity.
	 */
	public static void readEmbeddedObject(final MemoryStream2 stream, final MimeEntity entity) {
		final byte[] array = new byte[10];
		stream.read(array, 0, 6);
		int byteValue;
		do {
			byteValue = stream.readByte();
			if (byteValue == -1) {
				return;
			}
		} while (byteValue != 0);
		do {
			byteValue = stream.readByte();
			if (byteValue == -1) {
				return;
			}
		} while (byteValue != 0);
		stream.read(array, 0, 8);
		do {
			byteValue = stream.readByte();
			if (byteValue == -1) {
				return;
			}
		} while (byteValue != 0);
		stream.read(array, 0, 4);
		final int declaredLength = ByteConverter2.toInt32(array, 0);
		if (declaredLength < 0) {
			return;
		}
		// The declared length is clamped to the bytes left, so a length of 1000 with 300 remaining
		// copies 300.
		final int length = (int) Math.min((long) declaredLength, stream.getLength() - stream.getPosition());
		final byte[] array2 = new byte[length];
		final int read = stream.read(array2, 0, length);
		entity.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
		// Only the bytes actually read are written, and the source is rewound so later readers
		// start at 0.
		entity.getContentSource().write(array2, 0, read);
		entity.getContentSource().seek(0L, 0);
		// The remaining bytes are decoded as UTF-16 and split on NUL; when the entity is a
		// `MessageAttachment`, the last piece becomes its file name.
		final int i = (int) (stream.getLength() - stream.getPosition());
		final byte[] array3 = new byte[i];
		stream.read(array3, 0, i);
		final String[] parts = StringHelper
				.splitCharsWithComparison(Encoding.getUnicodeEncoding().getString(array3), new char[]{'\0'}, (short) 1);
		if (parts.length > 0 && entity instanceof MessageAttachment) {
			((MessageAttachment) entity).setFileName(CultureNames.fromName(parts[parts.length - 1]));
		}
	}

	/**
	 * Uses the long name when present, else the short name. It requires the content id to equal
	 * one of three constants (comparison mode 5) and the name to end with a suffix compared under
	 * the invariant culture.
	 */
	private static boolean isTextPart(final Attachment2 attachment2) {
		final String name = !StringHelper.isNullOrEmpty(attachment2.getLongName()) ? attachment2.getLongName()
				: attachment2.getShortName();
		return (StringHelper.equalsWithComparison(attachment2.getContentId(),
				XorStrings.decode(new byte[]{}), (short) 5)
				|| StringHelper.equalsWithComparison(attachment2.getContentId(),
				XorStrings.decode(new byte[]{}), (short) 5)
				|| StringHelper.equalsWithComparison(attachment2.getContentId(),
				XorStrings.decode(new byte[]{}), (short) 5))
				&& StringHelper.endsWithCulture(name, XorStrings.decode(new byte[]{}), true,
				CultureInfo2.getInvariant());
	}

	/**
	 * The loop does not stop at the first match, so the value from the last matching table entry
	 * is used, read with the message code page. The result is true only when that value is
	 * non-empty and contains both substrings.
	 */
	private static boolean hasEmptyCharset(final MailMessage mailMessage) {
		String stringByCodePage = null;
		for (final TableEntry tableEntry : (ItemCollection<TableEntry>) mailMessage.getPropertySets().getItems()) {
			if (StringHelper.equalsWithComparison(tableEntry.getName(),
					XorStrings.decode(new byte[]{}), (short) 5)) {
				stringByCodePage = tableEntry.getStringByCodePage(mailMessage.getCodePage());
			}
		}
		return !StringHelper.isNullOrEmpty(stringByCodePage) && (StringHelper.contains(stringByCodePage,
				XorStrings.decode(new byte[]{}))
				&& StringHelper.contains(stringByCodePage, XorStrings.decode(new byte[]{})));
	}

	/**
	 * Requires exactly one attachment that passes `isTextPart` and a true `hasEmptyCharset`.
	 */
	static boolean isSingleTextBody(final MailMessage mailMessage) {
		return mailMessage.getAttachments().size() == 1 && isTextPart(mailMessage.getAttachments().get_Item(0))
				&& hasEmptyCharset(mailMessage);
	}

	/**
	 * Needs the subject to start and end with the marker strings and the single-text-attachment
	 * test to pass. Because it requires `hasEmptyCharset` to be false, it never agrees with
	 * `isSingleTextBody` on the same message.
	 */
	static boolean isTextWithoutCharset(final MailMessage mailMessage) {
		return StringHelper.startsWithComparison(mailMessage.getSubject(), XorStrings.decode(new byte[]{}), (short) 5)
				&& StringHelper.endsWithComparison(mailMessage.getSubject(), XorStrings.decode(new byte[]{}), (short) 5)
				&& (mailMessage.getAttachments().size() == 1
				&& isTextPart(mailMessage.getAttachments().get_Item(0)))
				&& !hasEmptyCharset(mailMessage);
	}

	/**
	 * After the subject markers and exactly one attachment, the integer property with tag
	 * 923074563 must exist; the flag n records its absence. The result is true only when that
	 * property is 1 and the content id equals the constant.
	 */
	static boolean hasSingleSpecialPart(final MailMessage mailMessage) {
		if (StringHelper.startsWithComparison(mailMessage.getSubject(), XorStrings.decode(new byte[]{}), (short) 5) && StringHelper
				.endsWithComparison(mailMessage.getSubject(), XorStrings.decode(new byte[]{}), (short) 5)) {
			if (mailMessage.getAttachments().size() != 1) {
				return false;
			}
			final Attachment2 value = mailMessage.getAttachments().get_Item(0);
			int n = 0;
			final int[] array = {0};
			if (!value.getIntInto(923074563L, array)) {
				n = 1;
			}
			final int n2 = array[0];
			if (n != 0) {
				return false;
			}
			if (n2 == 1) {
				if (!StringHelper.equalsWithComparison(value.getContentId(), XorStrings.decode(new byte[]{}), (short) 5)) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Results come back through one-element arrays: array3[0] gets the name, and array[0] and
	 * array2[0] get two 32-bit values; the returned array is the trailing data.
	 */
	public static byte[] readNameTable(final MemoryStream2 memoryStream, final int[] array, final int[] array2, final String[] array3) {
		final byte[] array4 = new byte[4];
		memoryStream.read(array4, 0, array4.length);
		final long nameLength = ByteConverter2.toUInt32(array4, 0);
		// A name length other than the two sentinel values means an inline ASCII name of 1 to 513
		// bytes; a length of 0 or above 513 aborts with null.
		if (nameLength != 4294967295L && nameLength != 4294967294L) {
			if ((nameLength & 0xFFFFFFFFL) > 0L && (nameLength & 0xFFFFFFFFL) <= 513L) {
				final byte[] array5 = new byte[(int) (nameLength & 0xFFFFFFFFL)];
				memoryStream.read(array5, 0, array5.length);
				array3[0] = Encoding.getAsciiEncoding().getString(array5);
			} else if ((nameLength & 0xFFFFFFFFL) == 0L || (nameLength & 0xFFFFFFFFL) > 513L) {
				return null;
			}
		} else {
			// After a sentinel, a numeric id follows. Id 2 aborts, ids 3, 8 and 14 assign fixed
			// names, and other ids leave array3[0] untouched.
			memoryStream.read(array4, 0, array4.length);
			switch ((int) ByteConverter2.toUInt32(array4, 0)) {
				case 2:
					return null;
				case 3:
					array3[0] = XorStrings.decode(new byte[]{});
					break;
				case 8:
					array3[0] = XorStrings.decode(new byte[]{});
					break;
				case 14:
					array3[0] = XorStrings.decode(new byte[]{});
					break;
				default:
					break;
			}
		}
		final byte[] lengthBytes = new byte[4];
		memoryStream.read(lengthBytes, 0, lengthBytes.length);
		final long skipLength = ByteConverter2.toUInt32(lengthBytes, 0);
		// A skip length under 5 skips nothing; larger lengths skip that many bytes, clamped to
		// what remains.
		if ((skipLength & 0xFFFFFFFFL) >= 5L && (skipLength & 0xFFFFFFFFL) <= 4294967295L) {
			final long remaining = Math.max(0L, memoryStream.getLength() - memoryStream.getPosition());
			final byte[] array6 = new byte[(int) Math.min(skipLength & 0xFFFFFFFFL, remaining)];
			memoryStream.read(array6, 0, array6.length);
		}
		// Sixteen bytes are consumed without being used, so that the two 32-bit values that follow
		// are read from the right offsets.
		final byte[] array7 = new byte[16];
		memoryStream.read(array7, 0, array7.length);
		final byte[] array8 = new byte[4];
		memoryStream.read(array8, 0, array8.length);
		array[0] = ByteConverter2.toInt32(array8, 0);
		memoryStream.read(array8, 0, array8.length);
		array2[0] = ByteConverter2.toInt32(array8, 0);
		memoryStream.read(array8, 0, 4);
		final int dataLength = ByteConverter2.toInt32(array8, 0);
		// A negative data length returns null; otherwise up to that many bytes are returned,
		// clamped to the bytes left.
		if (dataLength < 0) {
			return null;
		}
		final long available = Math.max(0L, memoryStream.getLength() - memoryStream.getPosition());
		final byte[] array9 = new byte[(int) Math.min((long) dataLength, available)];
		memoryStream.read(array9, 0, array9.length);
		return array9;
	}

	/**
	 * Null or empty input is false; otherwise the input must start with the prefix constant.
	 */
	static boolean isNonEmptyTextKey(final String input) {
		if (StringHelper.isNullOrEmpty(input)) {
			return false;
		}
		return StringHelper.startsWith(input, XorStrings.decode(new byte[]{}));
	}

	/**
	 * The bytes are decoded as ASCII before the prefix test; a null array is false.
	 */
	static boolean isNonEmptyText(final byte[] array) {
		return array != null && isNonEmptyTextKey(Encoding.getAsciiEncoding().getString(array));
	}

	// Unpacks a date (day, month, year bits) and an optional time (seconds, minutes, hours bits).
	static DateTime decodePackedValue(final int n, final int n2) {
		// A non-positive date value returns `MIN_VALUE`, and a non-positive time value leaves the
		// time at midnight.
		if (n <= 0) {
			return DateTime.MIN_VALUE;
		}
		int hour = 0;
		int min = 0;
		int sec = 0;
		// Day uses bits 0 to 4, month bits 5 to 8, and year bits 9 to 30. For example, 1034351
		// (2020 × 512 + 3 × 32 + 15) gives the 15th day of month 3 of 2020.
		final int day = n & 0x1F;
		final int month = (n >> 5) & 0xF;
		final int year = (n >> 9) & 0x3FFFFF;
		if (n2 > 0) {
			// Seconds use bits 0 to 5, minutes bits 6 to 11, and hours bits 12 to 16, so 42925 (10
			// × 4096 + 30 × 64 + 45) gives 10:30:45.
			sec = (n2 & 0x3F);
			min = ((n2 >> 6) & 0x3F);
			hour = ((n2 >> 12) & 0x1F);
		}
		return new DateTime(year, month, day, hour, min, sec, 1L);
	}
}
