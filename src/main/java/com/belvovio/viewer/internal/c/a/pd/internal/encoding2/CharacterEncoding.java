/*
 * Converts between the codes in PDF text strings and Unicode characters. Subclasses supply the
 * per-code mapping through codeToChar, charToCodes and charToString. Every parse and enumerate
 * entry point switches on the codec's getKind value: kind 0 takes one unit per code and kind 1
 * takes fixed two-unit codes. Kind 2, and any other kind for the parse methods, takes
 * variable-length codes accepted by the codec's codespace ranges. Parse methods return the codes
 * as a list, while enumerate methods stream each code with an ordinal to a CodeCallback, and
 * decodeString chains these with codeToChar to build text. Literal strings are read as raw
 * character units and hex strings as digit groups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapBase2;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CodespaceRange;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public abstract class CharacterEncoding {

    /**
     * Scratch buffers of four units, the longest code the variable-length scanners assemble.
     * parseVariableHex and several enumerate methods overwrite them on every call instead of
     * allocating, so one instance must not run these scans concurrently.
     */
    protected byte[] byteBuffer = new byte[4];
    protected char[] charBuffer = new char[4];
    /**
     * Supplies getKind, which every dispatcher switches on, plus the codespace tests
     * containsChars, containsBytes, matchesAnyByte and getRanges. It must be set before any parse
     * or enumerate method runs, since they dereference it directly.
     */
    protected CMapBase2 codec;

    /**
     * Callers such as parseUnicodeCodes and enumerateVariableUnits treat a result of 0 as "no
     * mapping".
     */
    protected abstract char codeToChar(long code);

    /**
     * selectCode treats an empty list as unmappable and uses the first entry as the default
     * choice.
     */
    protected abstract GenericList<Long> charToCodes(char unicode);

    public abstract String charToString(char unicode);

    /**
     * Input that starts with '<' and ends with '>' is decoded as hex digits through
     * enumerateUnicodeCodes. Anything else is read as raw code units through enumerateCodes. Both
     * paths emit one char per reported code, with 0 for the 0xFFFFFFFF marker.
     */
    public String decodeString(String source) {
        if (StringHelper.startsWith(source, "<") && StringHelper.endsWith(source, ">")) {
            String string = StringHelper.trimEnd(source, new char[] {});
            String str3 = StringHelper.trimStart(string, new char[] {});
            return decodeCodesToString(str3);
        }
        return decodeCharsToString(source);
    }

    /**
     * Chooses one code to write for a char. An empty candidate list yields 0. Otherwise, chars
     * below 0x100 with several candidates go through pickCode, and every other case takes the
     * first candidate. The result is cast to char, so only the low 16 bits of a larger code
     * survive.
     */
    public char selectCode(char unicode, PdfFontBase font) {
        GenericList<Long> codes = charToCodes(unicode);
        if (codes.size() == 0) {
            return (char) 0;
        }

        // The list is scanned for 0x20 only when isSpace accepts the first candidate. If no 0x20
        // is found, selection falls through to the rules below.
        if ((codes.size() > 0) && ByteStringConverter.isSpace(TypeHelper.toInt(codes.get_Item(0), 10))) {
            Iterator iterator = codes.iterator();
            while (iterator.hasNext()) {
                int code = Long.valueOf((long) iterator.next()).intValue();
                if (code == 0x20) {
                    return (char) code;
                }
            }
        }

        if (unicode < 0x100 && codes.size() > 1) {
            return (char) pickCode(codes, unicode, font);
        } else {
            return (char) codes.get_Item(0).intValue();
        }
    }

    /**
     * Prefers a code the font draws. The font must be a SimpleFont whose first and last char are
     * non-zero and which has widths. With such a font, the first candidate with a non-zero width
     * entry that differs from the char itself wins. Example: candidates [0x41, 0xC1] for 'A' with
     * firstChar 32 look up entries 33 and 161. 0x41 is skipped as equal to 'A', so 0xC1 wins if
     * entry 161 is non-zero. Without such a font, a candidate equal to the char is preferred. The
     * fallback is the first candidate.
     */
    private long pickCode(GenericList<Long> codes, char unicode, PdfFontBase font) {
        if (codes.size() == 0) {
            return 0;
        }
        if (codes.size() == 1) {
            return codes.get_Item(0);
        }

        SimpleFont simpleFont = TypeHelper.safeCast(font, SimpleFont.class);

        if (simpleFont != null && simpleFont.getFirstChar() != 0 && simpleFont.getLastChar() != 0
                && simpleFont.getWidths() != null) {
            for (int i = 0; i < codes.size(); i++) {
                // The difference is masked to 32 bits and cast back to int. A code below firstChar
                // therefore becomes a negative index that the range check rejects: code 10 with
                // firstChar 32 gives -22.
                int index = (int) ((codes.get_Item(i) & 0xFFFFFFFFL) - simpleFont.getFirstChar() & 0xFFFFFFFFL);
                if (index >= 0 && index < simpleFont.getWidths().size()) {
                    if ((simpleFont.getWidths().get_Item(index)).getNumber().toInt() != 0 && (codes.get_Item(i) & 0xFFFFFFFFL) != unicode) {
                        return codes.get_Item(i);
                    }
                }
            }
            return codes.get_Item(0);
        } else {
            // Starting sentinel only; findCode overwrites it on both of its outcomes.
            long[] out_code = new long[] { 0xFFFFFFFFL };
            if (findCode(codes, unicode, out_code)) {
                return out_code[0];
            }

            return codes.get_Item(0);
        }
    }

    /**
     * Linear search for a candidate whose low 32 bits equal the char. On a match, breaking out of
     * the labelled block skips the reset, so out_code receives the match and the result is true.
     * When the loop ends without a match, the code becomes 0 and the result false. The finally
     * block disposes a Disposable iterator on either exit.
     */
    private boolean findCode(IGenericList<Long> codes, char unicode, long[] out_code) {
        Iterator<Long> iterator = codes.iterator();
        long code;
        boolean result = true;
        label: {
            try {
                for (; iterator.hasNext();) {
                    code = TypeHelper.unbox(iterator.next(), long.class);
                    if ((code & 0xFFFFFFFFL) == unicode) {
                        result = true;
                        break label;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            code = 0;
            result = false;
        }
        out_code[0] = code;
        return result;
    }

    /**
     * Maps a code given as a char straight through codeToChar. The helpers use a non-zero result
     * as the test that a code has a mapping.
     */
    public char mapChar(char chr) {
        return codeToChar(chr);
    }

    /**
     * Packs the first numBytes bytes big-endian into an unsigned 32-bit value: {0x81, 0x40} with
     * numBytes 2 gives 0x8140. Each byte is masked with 0xFF before shifting. The shifted int is
     * then masked to 32 bits, so a high byte at shift 24 cannot turn the long negative. At most 4
     * bytes fit.
     */
    public long readUnsignedBytes(byte[] bytes, int numBytes) {
        int shift_bits;
        long result = 0;
        for (int i = 0; i < numBytes; i++) {
            shift_bits = 8 * (numBytes - i - 1);
            result = (result | ((bytes[i] & 0xFF) << shift_bits) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        return result;
    }

    /**
     * Same big-endian packing over chars, each taken as one 8-bit position: {0x01, 0x41} with
     * numBytes 2 gives 0x0141. The chars are not masked, so they are expected to hold byte values.
     */
    public long readUnsignedChars(char[] chars, int numBytes) {
        long result = 0;
        for (int i = 0; i < numBytes; i++) {
            int shift_bits = 8 * (numBytes - i - 1);
            result = (result | ((chars[i] << shift_bits) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }
        return result;
    }

    /**
     * Discards the overflow flag, so a read that runs past the end silently returns a partial
     * value.
     */
    public long readCode(String source, int offset, int bytesToRead) {
        boolean dummy = false;
        return readCodeChecked(source, offset, bytesToRead, new boolean[] { dummy });
    }

    /**
     * Packs bytesToRead chars from offset big-endian. If the string ends first, out_overflow is
     * set and the partial value is returned without the remaining shifts. For example, reading 2
     * units at offset 0 of "A" gives 0x4100 with overflow true.
     */
    public final long readCodeChecked(String source, int offset, int bytesToRead, boolean[] out_overflow) {
        long result = 0;
        for (int i = 0; i < bytesToRead; i++) {
            if (offset + i >= source.length()) {
                out_overflow[0] = true;
                return result;
            }
            int shift_bits = 8 * (bytesToRead - i - 1);
            result = (result | ((source.charAt(offset + i) << shift_bits) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }
        out_overflow[0] = false;
        return result;
    }

    /**
     * Kind 0 yields one code per char, kind 1 two chars per code, and every other kind splits by
     * codespace lookup.
     */
    public GenericList<Long> parseCodes(String codes) {
        switch (codec.getKind()) {
        case 0: {
            return parseChars(codes);
        }
        case 1: {
            return parseUnicodeCodes(codes);
        }
        default: {
            return parseVariableBytes(codes);
        }
        }
    }

    /**
     * Literal operands go to parseCodes. For hex operands, the stream value loses its first and
     * last char, and the digits are grouped by kind. Kind 0 takes two digits per code and kind 1
     * four; any other kind is driven by the codespace ranges.
     */
    public GenericList<Long> parseOperand(EngineReference operand) {
        GenericList<Long> codes;
        if (!operand.isHexString()) {
            codes = parseCodes(operand.getValue());
        } else {
            String str1 = ((PdfString) operand).getStreamValue();
            str1 = StringHelper.remove(str1, str1.length() - 1, 1);
            str1 = StringHelper.remove(str1, 0, 1);
            switch (codec.getKind()) {
            case 0: {
                codes = parseHexPairs(str1);
                break;
            }
            case 1: {
                codes = parseQuads(str1);
                break;
            }
            default: {
                codes = parseVariableHex(str1);
                break;
            }
            }
        }

        return codes;
    }

    /**
     * A null callback returns 0 without work. Kinds other than 0, 1 and 2 match no case, so they
     * also return 0 and make no callbacks.
     */
    public int enumerateCodes(String source, CodeCallback callback) {
        int count = 0;
        if (callback == null) {
            return count;
        }

        switch (codec.getKind()) {
        case 0: {
            count = enumerateChars(source, (CodeCallback) callback);
            break;
        }
        case 1: {
            count = enumerateBytePairs(source, (CodeCallback) callback);
            break;
        }
        case 2: {
            count = enumerateVariableBytes(source, (CodeCallback) callback);
            break;
        }
        }

        return count;
    }

    protected GenericList<Long> parseChars(String chars) {
        GenericList<Long> result = new GenericList<Long>();
        for (int i = 0; i < chars.length(); i++) {
            result.addItem((long) chars.charAt(i));
        }
        return result;
    }

    /**
     * Each two-char slice is converted by Int64Formatter.parse into one code, so a four-digit
     * string yields two codes.
     */
    protected GenericList<Long> parseHexPairs(String hexPairs) {
        GenericList<Long> result = new GenericList<Long>();

        for (int i = 0; i < hexPairs.length(); i += 2) {
            result.addItem(Int64Formatter.parse(StringHelper.substring(hexPairs, i, 2), 515));
        }
        return result;
    }

    /**
     * Reads two chars per code through readCodeChecked.
     */
    protected GenericList<Long> parseUnicodeCodes(String bytes) {
        GenericList<Long> result = new GenericList<Long>();
        boolean overflow = false;

        for (int i = 0; i < bytes.length(); i += 2) {
            boolean[] out_overflow = new boolean[] { overflow };
            long code = readCodeChecked(bytes, i, 2, out_overflow);
            overflow = out_overflow[0];
            // A code is kept when it maps to a non-zero char without overflow, or when its first
            // char is not whitespace. In that branch, an overflow (a lone trailing non-whitespace
            // char) throws FormatException. A lone trailing whitespace char also overflows, but it
            // takes the else branch and becomes the substitute code instead of an error.
            if (mapChar((char) code) != 0 && !overflow || !Char.isWhiteSpace(bytes.charAt(i))) {
                if (overflow) {
                    throw new FormatException();
                }
            } else {
                // substitute the code parsed from "3000" and consume a single character
                code = (parseQuads("3000")).get_Item(0);
                i--;
            }
            result.addItem(code);
        }
        return result;
    }

    /**
     * Each four-char slice becomes one code, so eight digits give two codes.
     */
    protected GenericList<Long> parseQuads(String quads) {
        GenericList<Long> result = new GenericList<Long>();
        for (int i = 0; i < quads.length(); i += 4) {
            result.addItem(Int64Formatter.parse(StringHelper.substring(quads, i, 4), 515));
        }
        return result;
    }

    /**
     * At each position, prefixes of one to four chars are tried in order. The first one
     * codec.containsChars accepts becomes a code, so the shortest accepted length wins. A position
     * where no prefix is accepted is skipped by one char and emits nothing. Example: if
     * containsChars accepts {0x41} and {0x81, 0x40} but not {0x81}, the chars 0x41, 0x81, 0x40
     * give codes 0x41 and 0x8140.
     */
    protected GenericList<Long> parseVariableBytes(String bytes) {
        long codeValue = 0;
        boolean result = false;
        GenericList<Long> outCodes = new GenericList<Long>();

        int i = 0;
        while (i < bytes.length()) {
            int length = bytes.length() - i;
            // Caps the prefix at four units, the buffer size and the widest 32-bit code.
            if (length > 3) {
                length = 4;
            }

            char[] buffer = new char[4];

            int j;
            for (j = 0; j < length; j++) {
                buffer[j] = bytes.charAt(i + j);
                result = codec.containsChars(buffer, j + 1);
                if (result) {
                    codeValue = readUnsignedChars(buffer, j + 1);
                    i += j + 1;
                    break;
                }
            }

            if (!result) {
                i++;
                continue;
            }

            outCodes.addItem(codeValue);
        }
        return outCodes;
    }

    /**
     * Hex counterpart of parseVariableBytes. Digit pairs become bytes in byteBuffer, and prefixes
     * of one to four bytes are tested with containsBytes. An accepted prefix of n bytes advances
     * 2n digits. A position with no accepted prefix skips one pair and emits nothing. A single
     * leftover digit gives length / 2 == 0, so the inner loop never runs and the digit is dropped.
     */
    protected GenericList<Long> parseVariableHex(String hexPairs) {
        long codeValue = 0;
        boolean result = false;
        GenericList<Long> outCodes = new GenericList<Long>();

        int i = 0;
        while (i < hexPairs.length()) {
            result = false;
            int length = hexPairs.length() - i;
            // Eight digits are four bytes. With seven digits left, length / 2 still reads only
            // three bytes.
            if (length > 7) {
                length = 8;
            }

            int j;
            for (j = 0; j < length / 2; j++) {
                byteBuffer[j] = Convert2.toByte(StringHelper.substring(hexPairs, i + j * 2, 2), 515);
                result = codec.containsBytes(byteBuffer, j + 1);
                if (result) {
                    codeValue = readUnsignedBytes(byteBuffer, j + 1);
                    i += (j + 1) * 2;
                    break;
                }
            }

            if (!result) {
                i += 2;
                continue;
            }

            outCodes.addItem(codeValue);
        }
        return outCodes;
    }

    /**
     * Each char is reported as its own code, with its index as the ordinal. Returns the string
     * length.
     */
    protected int enumerateChars(String source, CodeCallback callback) {
        int i;

        for (i = 0; i < source.length(); i++) {
            callback.onCode(source.charAt(i), TypeHelper.toLong(Integer.valueOf(i), 9));
        }

        return i;
    }

    /**
     * Reads two chars per code through readCodeChecked, with ordinal index / 2. An odd trailing
     * char that is whitespace is still reported with its partial value; any other trailing char
     * throws FormatException. Returns index / 2 after the loop, e.g. 3 for a five-char string,
     * since index stops at 6.
     */
    protected int enumerateBytePairs(String source, CodeCallback callback) {
        long codeValue;

        boolean overflow = false;

        int index;
        for (index = 0; index < source.length(); index += 2) {
            boolean[] out_overflow = new boolean[] { overflow };
            codeValue = readCodeChecked(source, index, 2, out_overflow);
            overflow = out_overflow[0];
            if (overflow && !Char.isWhiteSpace(source.charAt(index))) {
                throw new FormatException();
            }

            callback.onCode(codeValue, TypeHelper.toLong(Integer.valueOf(index / 2), 9));
        }

        return index / 2;
    }

    /**
     * Streams variable-length codes from a literal string. Prefixes of up to four chars are tested
     * with containsChars as in parseVariableBytes, and each accepted code is reported with a
     * running ordinal. Unlike the parse form, a position with no accepted prefix is still
     * reported, as 0xFFFFFFFF, so every position yields one callback. Returns the number of
     * callbacks.
     */
    protected int enumerateVariableBytes(String source, CodeCallback callback) {
        int index;
        boolean result = false;

        long ordinal = 0;

        int i = 0;
        while (i < source.length()) {
            long code = 0;
            index = source.length() - i;
            if (index > 3) {
                index = 4;
            }

            for (int j = 0; j < index; j++) {
                charBuffer[j] = source.charAt(i + j);
                result = codec.containsChars(charBuffer, j + 1);
                if (result) {
                    code = readUnsignedChars(charBuffer, j + 1);
                    i += j + 1;
                    break;
                }
            }

            if (!result) {
                // 0xFFFFFFFF marks a code outside every codespace range
                code = 0xFFFFFFFFL;
                // A first byte that matches no range skips the codec's codespace length in chars.
                // Otherwise, prefixes are matched against the ranges. Each prefix that matches
                // none advances i by pickShortest over the last matching set. A match at the final
                // allowed length advances by pickShortest of that set and ends the walk.
                if (!codec.matchesAnyByte((byte) source.charAt(i))) {
                    i += (int) codec.getCodespaceLength();
                } else {
                    GenericList<CodespaceRange> last_encodings = null;

                    for (int j = 0; j < index; j++) {
                        if (i + j < source.length())
                            byteBuffer[j] = (byte) source.charAt(i + j);
                        GenericList<CodespaceRange> encodings = matchEncodings(byteBuffer, j + 1);
                        if (encodings.size() != 0) {
                            last_encodings = encodings;
                            if (j == index - 1) {
                                i += pickShortest(last_encodings);
                                break;
                            }
                        } else {
                            i += pickShortest(last_encodings);
                        }
                    }
                }
            }
            callback.onCode(code, ordinal);
            ordinal++;
        }

        return (int) ordinal;
    }

    /**
     * Reports chars from startIndex to endIndex inclusive, using their absolute indices as
     * ordinals, and returns endIndex - startIndex + 1. Both bounds must lie inside the string.
     */
    protected int enumerateCharRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        int index;
        for (index = startIndex; index < endIndex + 1; index++) {
            callback.onCode(source.charAt(index), TypeHelper.toLong(Integer.valueOf(index), 9));
        }

        return index - startIndex;
    }

    /**
     * Code positions startIndex to endIndex inclusive start at char offset startIndex * 2;
     * ordinals are absolute positions. Example: start 1, end 2 reads offsets 2 and 4. The loop
     * stops at 6, and (6 - 2) / 2 = 2 is returned.
     */
    protected int enumerateBytePairRange(String source, int startIndex, int endIndex, CodeCallback callback) {

        long codeValue;
        int index;
        boolean overflow = false;

        for (index = startIndex * 2; index < endIndex * 2 + 1; index += 2) {
            boolean[] out_overflow = new boolean[] { overflow };
            codeValue = readCodeChecked(source, index, 2, out_overflow);
            overflow = out_overflow[0];
            if (overflow && !Char.isWhiteSpace(source.charAt(index))) {
                throw new FormatException();
            }

            callback.onCode(codeValue, TypeHelper.toLong(Integer.valueOf(index / 2), 9));
        }

        return (index - startIndex * 2) / 2;
    }

    /**
     * Variable-length codes cannot be located by offset, so the scan always starts at 0 and
     * suppresses callbacks for ordinals below startIndex. Ordinals passed on are absolute. Once
     * the ordinal passes endIndex, the method returns it: start 2, end 4 reports ordinals 2, 3 and
     * 4 and returns 5. A string that ends first returns the total number of codes.
     */
    protected int enumerateVariableBytesRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        int index;
        boolean result = false;

        long ordinal = 0;

        int i = 0;
        while (i < source.length()) {
            long code = 0;
            index = source.length() - i;
            if (index > 3) {
                index = 4;
            }

            for (int j = 0; j < index; j++) {
                charBuffer[j] = source.charAt(i + j);
                result = codec.containsChars(charBuffer, j + 1);
                if (result) {
                    code = readUnsignedChars(charBuffer, j + 1);
                    i += j + 1;
                    break;
                }
            }

            // Positions with no accepted prefix are reported as 0xFFFFFFFF. This prefix walk has
            // no early exit: every prefix that matches no range advances i by pickShortest over
            // the last matching set.
            if (!result) {
                code = 0xFFFFFFFFL;
                if (!codec.matchesAnyByte((byte) source.charAt(i))) {
                    i += (int) codec.getCodespaceLength();
                } else {
                    GenericList<CodespaceRange> last_encodings = null;

                    for (int j = 0; j < index; j++) {
                        if (i + j < source.length())
                            byteBuffer[j] = (byte) source.charAt(i + j);
                        GenericList<CodespaceRange> encodings = matchEncodings(byteBuffer, j + 1);
                        if (encodings.size() == 0) {
                            i += pickShortest(last_encodings);
                        } else {
                            last_encodings = encodings;
                        }
                    }
                }
            }
            if ((int) ordinal > startIndex - 1)
                callback.onCode(code, ordinal);
            ordinal++;
            if (TypeHelper.toLong(ordinal, 10) > endIndex)
                return TypeHelper.toInt(ordinal, 10);
        }

        return (int) ordinal;
    }

    /**
     * Hex counterpart of enumerateCodes. Kind 0 reads two digits per code and kind 1 four digits
     * with a whitespace substitution; kind 2 reads codespace-driven bytes. A null callback or any
     * other kind returns 0.
     */
    public int enumerateUnicodeCodes(String bytes, CodeCallback callback) {
        int count = 0;
        if (callback == null) {
            return count;
        }

        switch (codec.getKind()) {
        case 0: {
            count = enumerateQuads(bytes, callback);
            break;
        }
        case 1: {
            count = enumerateVariableUnits(bytes, callback);
            break;
        }
        case 2: {
            count = enumerateVariableHex(bytes, callback);
            break;
        }
        }

        return count;
    }

    /**
     * Each code is a two-digit slice with ordinal i / 2. Returns i / 2 after the loop, e.g. 3 for
     * six digits.
     */
    protected int enumerateQuads(String source, CodeCallback callback) {
        int i;
        for (i = 0; i < source.length(); i += 2) {
            callback.onCode(Int64Formatter.parse(StringHelper.substring(source, i, 2), 515),
                    TypeHelper.toLong(Integer.valueOf(i / 2), 9));
        }

        return i / 2;
    }

    /**
     * Four digits per code. If fewer than four digits remain at a step, FormatException is thrown
     * before that group is parsed. Returns the number of callbacks made.
     */
    protected int enumerateVariableUnits(String source, CodeCallback callback) {
        long codeValue;
        String unit;
        int i;
        int step;
        int count = 0;

        for (i = 0; i < source.length(); i += step) {
            if (i + 4 > source.length()) {
                throw new FormatException();
            }
            unit = StringHelper.substring(source, i, 4);
            step = 4;
            codeValue = Int64Formatter.parse(unit, 515);
            // A zero from mapChar means the four-digit group has no mapping. Only then are its
            // first two digits tested with Char.isWhiteSpace.
            if (mapChar((char) codeValue) == 0)
                if (Char.isWhiteSpace((char) Int64Formatter.parse(StringHelper.substring(source, i, 2), 515))) {
                    // substitute the code parsed from "3000" and consume only two digits
                    codeValue = (parseQuads("3000")).get_Item(0);
                    step = 2;
                }

            callback.onCode(codeValue, count & 0xFFFFFFFFL);
            count++;
        }

        return count;
    }

    /**
     * An odd digit count is evened by inserting "0" before the last digit, so "ABC" becomes "AB0C"
     * and its final byte is read from "0C". The scan then works like enumerateVariableBytes on
     * digit pairs. An accepted prefix of n bytes advances 2n digits, and an unaccepted position is
     * reported as 0xFFFFFFFF.
     */
    protected int enumerateVariableHex(String source, CodeCallback callback) {
        if (source.length() % 2 == 1) {
            source = StringHelper.insert(source, source.length() - 1, "0");
        }

        int index;
        boolean found = false;

        long ordinal = 0;

        int i = 0;
        while (i < source.length()) {
            long code = 0;
            index = source.length() - i;
            if (index > 7) {
                index = 8;
            }

            for (int j = 0; j < index / 2; j++) {
                byteBuffer[j] = Convert2.toByte(StringHelper.substring(source, i + j * 2, 2), 515);
                found = codec.containsBytes(byteBuffer, j + 1);
                if (found) {
                    code = readUnsignedBytes(byteBuffer, j + 1);
                    i += (j + 1) * 2;
                    break;
                }
            }

            if (!found) {
                code = 0xFFFFFFFFL;
                // A first byte outside every range skips the codespace length, doubled to digits.
                // Otherwise, prefixes grow until one matches no range or the four-byte limit is
                // hit. The step is then pickShortest over the last non-empty match set, doubled to
                // digits.
                if (!codec.matchesAnyByte(Convert2.toByte(StringHelper.substring(source, i, 2), 515))) {
                    i += (int) codec.getCodespaceLength() * 2;
                } else {
                    GenericList<CodespaceRange> encodings = null;

                    for (int j = 0; j < index / 2; j++) {
                        byteBuffer[j] = Convert2.toByte(StringHelper.substring(source, i + j * 2, 2), 515);
                        GenericList<CodespaceRange> last_encodings = matchEncodings(byteBuffer, j + 1);
                        if (last_encodings.size() == 0) {
                            i += pickShortest(encodings) * 2;
                            break;
                        }
                        encodings = last_encodings;
                        if (j == index / 2 - 1) {
                            i += pickShortest(encodings) * 2;
                            break;
                        }
                    }
                }
            }
            callback.onCode(code, ordinal);
            ordinal++;
        }

        return (int) ordinal;
    }

    /**
     * Range form of enumerateCodes; it dispatches by kind the same way, and a null callback
     * returns 0.
     */
    public int enumerateRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        int count = 0;
        if (callback == null) {
            return count;
        }

        switch (codec.getKind()) {
        case 0: {
            count = enumerateCharRange(source, startIndex, endIndex, callback);
            break;
        }
        case 1: {
            count = enumerateBytePairRange(source, startIndex, endIndex, callback);
            break;
        }
        case 2: {
            count = enumerateVariableBytesRange(source, startIndex, endIndex, callback);
            break;
        }
        }

        return count;
    }

    /**
     * Range form of enumerateUnicodeCodes, with the same dispatch and the same null-callback
     * result.
     */
    public int enumerateUnicodeRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        int count = 0;

        if (callback == null) {
            return count;
        }

        switch (codec.getKind()) {
        case 0: {
            count = enumerateQuadRange(source, startIndex, endIndex, callback);
            break;
        }
        case 1: {
            count = enumerateVariableUnitRange(source, startIndex, endIndex, callback);
            break;
        }
        case 2: {
            count = enumerateVariableHexRange(source, startIndex, endIndex, callback);
            break;
        }
        }

        return count;
    }

    /**
     * Two-digit codes from position startIndex to endIndex inclusive, starting at digit startIndex
     * * 2; ordinals are absolute. Returns endIndex - startIndex + 1, e.g. 3 for start 1, end 3.
     */
    protected int enumerateQuadRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        int i;
        for (i = startIndex * 2; i < (endIndex + 1) * 2; i += 2) {
            callback.onCode(Int64Formatter.parse(StringHelper.substring(source, i, 2), 515), i / 2 & 0xFFFFFFFFL);
        }

        return i / 2 - startIndex;
    }

    /**
     * Four-digit codes from startIndex to endIndex inclusive. It stops early when fewer than four
     * digits remain instead of throwing, and it skips the whitespace substitution of
     * enumerateVariableUnits. Example: ten digits with start 0 and end 5 read groups at 0 and 4,
     * stop at 8, and return 2.
     */
    protected int enumerateVariableUnitRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        long codeValue;
        int length;
        String tmp;
        int i;
        for (i = startIndex * 4; i < (endIndex + 1) * 4 && i + 4 <= source.length(); i += 4) {
            length = 4;
            tmp = StringHelper.substring(source, i, length);
            codeValue = Int64Formatter.parse(tmp, 515);
            callback.onCode(codeValue, i / length & 0xFFFFFFFFL);
        }

        return i / 4 - startIndex;
    }

    /**
     * Scans from 0 and suppresses ordinals below startIndex, like enumerateVariableBytesRange.
     * However, the ordinal passed on is relative to startIndex, so the first reported code gets 0.
     * Stopping past endIndex returns endIndex - startIndex + 1; running out of digits returns the
     * total ordinal count.
     */
    protected int enumerateVariableHexRange(String source, int startIndex, int endIndex, CodeCallback callback) {
        int index;
        boolean result = false;

        long ordinal = 0;

        int i = 0;
        while (i < source.length()) {
            long code = 0;
            index = source.length() - i;
            if (index > 7) {
                index = 8;
            }

            for (int j = 0; j < index / 2; j++) {
                byteBuffer[j] = Convert2.toByte(StringHelper.substring(source, i + j * 2, 2), 515);
                result = codec.containsBytes(byteBuffer, j + 1);
                if (result) {
                    code = readUnsignedBytes(byteBuffer, j + 1);
                    i += (j + 1) * 2;
                    break;
                }
            }

            if (!result) {
                code = 0xFFFFFFFFL;
                if (!codec.matchesAnyByte((byte) source.charAt(i))) {
                    i += (int) codec.getCodespaceLength();
                } else {
                    GenericList<CodespaceRange> encodings = null;

                    for (int j = 0; j < index / 2; j++) {
                        int b = 1;
                        if (i + j * 2 + 2 < source.length())
                            b = 2;

                        byteBuffer[j] = Convert2.toByte(StringHelper.substring(source, i + j * 2, b), 515);
                        GenericList<CodespaceRange> last_encodings = matchEncodings(byteBuffer, j + 1);
                        if (last_encodings.size() == 0) {
                            if (encodings != null)
                                i += pickShortest(encodings);
                            continue;
                        }
                        encodings = last_encodings;
                    }
                }
            }

            if (TypeHelper.toLong(ordinal, 10) > startIndex - 1)
                callback.onCode(code, (ordinal & 0xFFFFFFFFL) - (startIndex & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            ordinal++;
            if ((ordinal & 0xFFFFFFFFL) > endIndex)
                return endIndex - startIndex + 1;
        }

        return (int) ordinal;
    }

    /**
     * Collects, in codec order, every range whose matches call accepts the first length bytes. An
     * empty list means the prefix lies in no range.
     */
    protected GenericList<CodespaceRange> matchEncodings(byte[] bytes, int length) {
        GenericList<CodespaceRange> result = new GenericList<CodespaceRange>();

        for (CodespaceRange encoding : codec.getRanges()) {
            if (encoding.matches(bytes, length)) {
                result.addItem(encoding);
            }
        }

        return result;
    }

    /**
     * With a single range, returns its byte count. Among several, returns the byte count of the
     * range whose low bound has the smallest first byte; ties keep the earliest range because the
     * comparison is strict. Example: ranges with low first bytes 0x40 (two bytes) and 0x20 (one
     * byte) give 1.
     */
    protected int pickShortest(GenericList<CodespaceRange> encodings) {
        if (encodings.size() == 1) {
            return encodings.get_Item(0).getByteCount();
        }

        // Handed to getBounds for each range; only low[0] is compared afterwards.
        byte[] low = new byte[4];
        byte[] high = new byte[4];

        int minIndex = 0;
        long minValue = 0xFFFFFFFFL;

        for (int i = 0; i < encodings.size(); i++) {
            encodings.get_Item(i).getBounds(low, high);
            if (TypeHelper.toInt(low[0], 6) < TypeHelper.toLong(minValue, 10)) {
                minValue = TypeHelper.toLong(low[0], 6);
                minIndex = i;
            }
        }

        return encodings.get_Item(minIndex).getByteCount();
    }

    /**
     * Receives each code and its ordinal from the enumerate methods, which call onCode directly.
     * beginInvoke wraps onCode in a TaskAction passed to TaskRunner.run and returns that
     * AsyncResult. endInvoke hands the result to TaskRunner.waitAndThrow.
     */
    public abstract static class CodeCallback extends AbstractResultTask {
        public abstract void onCode(long code, long ordinal);

        public final AsyncResult beginInvoke(final long code, final long ordinal, ScheduledAction callback,
                Object state) {
            return TaskRunner.run(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    onCode(code, ordinal);
                }
            });
        }

        public final void endInvoke(AsyncResult result) {
            TaskRunner.waitAndThrow(this, result);
        }
    }

    /**
     * Maps each code from enumerateUnicodeCodes through codeToChar and appends it. The 0xFFFFFFFF
     * marker becomes char 0, so the output holds one char per reported code.
     */
    protected String decodeCodesToString(String codes) {
        final TextBuilder[] builder = new TextBuilder[] { new TextBuilder() };
        CodeCallback collector = new CodeCallback() {
            @Override
            public void onCode(long code, long index) {
                char unicode = TypeHelper.toLong(Long.valueOf(code), 10) != TypeHelper.toLong(Long.valueOf(0xFFFFFFFFL), 10)
                        ? codeToChar(code)
                        : (char) 0;
                builder[0].append(unicode);
            }
        };
        enumerateUnicodeCodes(codes, collector);

        return builder[0].toString();
    }

    /**
     * Same collector as decodeCodesToString, fed by enumerateCodes over raw code units instead of
     * hex digits.
     */
    protected String decodeCharsToString(String characters) {
        final TextBuilder[] builder = new TextBuilder[] { new TextBuilder() };
        CodeCallback collector = new CodeCallback() {
            @Override
            public void onCode(long code, long index) {
                char unicode = TypeHelper.toLong(Long.valueOf(code), 10) != TypeHelper.toLong(Long.valueOf(0xFFFFFFFFL), 10)
                        ? codeToChar(code)
                        : (char) 0;
                builder[0].append(unicode);
            }
        };
        enumerateCodes(characters, collector);
        return builder[0].toString();
    }
}
