/*
 * Scans raw input text for escapes before segments are built. parseEciSegments cuts the text at
 * backslash-plus-six-digit ECI markers into tokens. splitFnc1 cuts one token's text at <FNC1>
 * markers into plain and FNC1 chunks. modeOf picks the QR data mode of one char. SegmentEncoder
 * calls parseEciSegments first, then splitFnc1 on each low-numbered token, and modeOf for each
 * char.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.barcode2.CharUtil;
import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.regex.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.a.c.regex.Match2;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.collections3.ArrayList2;

public class InputParser {
    public static ArrayList2<TokenState> parseEciSegments(String inputString) {
        ArrayList2<TokenState> result = new ArrayList2<>();
        // The first token holds the text before any marker; each token's text is filled in when
        // the next marker or the end of input is reached.
        result.add(new TokenState());
        for (Match2 match : AdaptiveResampler.matches(inputString, "\\\\+\\d{6}")) {
            String seg = match.text();
            int prevSlash = 0;
            // prevSlash ends at the index of the last leading backslash, so a match with k
            // backslashes gives prevSlash = k - 1.
            for (int i = 0; i < seg.length() && seg.charAt(i) == '\\'; i++)
                prevSlash = i;
            // An even number of backslashes is escaped backslashes, not a marker, so the match
            // stays in the surrounding text. With three backslashes, the first two stay as text
            // and the third starts the marker.
            if ((prevSlash + 1) % 2 != 1)
                continue;
            TokenState token = new TokenState();
            // The new token's text starts right after the six digits. For "ab\000026cd" the match
            // starts at 2 with length 7, so count is 9 and index is 26; the previous token gets
            // "ab" and the final one gets "cd".
            token.count = match.start() + seg.length();
            token.text = "";
            token.index = BitStrings.parseInt(StringUtils.substring(seg, prevSlash + 1, 6));
            TokenState last = result.get(result.size() - 1);
            last.text = StringUtils.substring(inputString, last.count, match.start() + prevSlash - last.count);
            result.add(token);
        }
        // save the rest of data
        TokenState itemRest = result.get(result.size() - 1);
        itemRest.text = StringUtils.substring(inputString, itemRest.count, inputString.length() - itemRest.count);

        // Remove empty tokens
        for (int i = 0; i < result.size(); ) {
            if (result.get(i).text.equals("")) {
                result.removeAt(i);
            } else {
                i++;
            }
        }
        return result;
    }

    protected static boolean isValidFnc1Value(String inputString) {
        try {
            // Accepts text that parses as a number no greater than 99, such as "10"; "100" parses
            // but fails. A single ASCII letter such as "a" is accepted only when parsing throws.
            if (99 >= BitStrings.parseInt(inputString)) {
                return true;
            }
        } catch (Exception ex) {
            if (1 >= inputString.length() && inputString.length() > 0) {
                char c = inputString.charAt(0);
                return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
            }
        }
        return false;
    }

    public static ArrayList2<DataChunk2> splitFnc1(String inputString) {
        ArrayList2<DataChunk2> parts = new ArrayList2<>();

        int offset = 0;
        while (offset < inputString.length()) {
            int fnc1Pos = inputString.indexOf("<FNC1>", offset);
            // Every "<FNC1>(" also matches "<FNC1>", so the second-position branch runs exactly
            // when the nearest marker is followed by "(". For "01<FNC1>(5)abc<FNC1>x" the chunks
            // are data "01", FNC1 "5", data "abc", FNC1 "" and data "x".
            int fnc1SecondPos = inputString.indexOf("<FNC1>(", offset);

            if (fnc1Pos < 0 && fnc1SecondPos < 0) {
                // this is just data
                String data = StringUtils.substringFrom(inputString, offset);
                parts.add(new DataChunk2(false, data));
                offset = inputString.length();
                break;
            } else if (fnc1SecondPos <= fnc1Pos && 0 <= fnc1SecondPos) {
                // data + FNC1 in second position
                // + value
                int count = fnc1SecondPos - offset;
                if (0 < count) {
                    parts.add(new DataChunk2(false, StringUtils.substring(inputString, offset, count)));
                }
                offset += count;

                offset += "<FNC1>(".length();
                int closeParenthesis = -1;
                for (int i = offset; i < inputString.length(); i++) {
                    if (')' == inputString.charAt(i)) {
                        closeParenthesis = i;
                        break;
                    }
                }
                if (closeParenthesis < 0) {
                    throw new ArgumentException2("FNC1 in second position doesn't have closing bracket");
                }
                String value = StringUtils.substring(inputString, offset, closeParenthesis - offset);
                if (!isValidFnc1Value(value)) {
                    throw new ArgumentException2("FNC1 in second position " + value + " must have only one symbol or value, which is less 255.");
                }
                parts.add(new DataChunk2(true, value));
                offset = ++closeParenthesis;
            } else {
                // data + FNC1 in first position
                int count = fnc1Pos - offset;
                if (0 < count) {
                    parts.add(new DataChunk2(false, StringUtils.substring(inputString, offset, count)));
                }
                offset += count;

                // + FNC1 in first position
                parts.add(new DataChunk2(true, ""));
                offset += "<FNC1>".length();
            }
        }
        return parts;
    }


    public static Mode modeOf(char chr) {
        // Digits are tested first, then the alphanumeric table, then any char up to 255; a char
        // above 255 that is not Kanji also gets Bytes.
        if (CharUtil.isDigit(chr)) {
            return Mode.Numeric;
        } else if (chr < QrTables.alphanumericTable.length && 0 <= QrTables.alphanumericTable[chr]) {
            return Mode.AlphaNumeric;
        } else if (chr <= 255) {
            return Mode.Bytes;
        } else if (ShiftJisEncoder.isKanji(chr)) {
            return Mode.Kanji;
        } else {
            return Mode.Bytes;
        }
    }
}
