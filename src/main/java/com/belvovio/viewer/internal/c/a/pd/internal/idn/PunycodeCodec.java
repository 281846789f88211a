/*
 * Converts between Unicode strings and Punycode's ASCII form using the bootstring parameters base
 * 36, tMin 1, alphabetSize 26 as upper threshold, skew 38, damp 700, initial bias 72 and initial
 * code point 128. encode copies code points below 128, adds the delimiter if any were copied, then
 * emits variable-length digits for the remaining code points in ascending order. decode reverses
 * this, inserting each decoded code point at its computed index. Both share adaptBias and the
 * digit mappings and keep no state between calls. Overflow or a bad digit yields an empty
 * ParseResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.idn;

import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Class for decoding and encoding punycode.
 */
public class PunycodeCodec {
    private static final int base = 36;
    private static final int tMin = 1;
    private static final int alphabetSize = 26;
    private static final int skew = 38;
    private static final int damp = 700;
    private static final int initialBias = 72;
    private static final int initialN = 128;
    private static final char delimiter = '-';

    /**
     * Damps delta by 700 on the first call and by 2 afterwards, adds delta / numPoints, then
     * divides by 35 while above 455, with each division adding 36. Example: delta 124, numPoints 1
     * and first gives 124 / 700 = 0, so the bias becomes 0.
     */
    private int adaptBias(int delta, int numPoints, boolean isFirst) {
        delta = delta / (isFirst ? damp : 2);
        delta += delta / numPoints;
        int k = 0;
        while (delta > ((base - tMin) * alphabetSize) / 2) {
            delta = delta / (base - tMin);
            k += base;
        }
        return k + (((base - tMin + 1) * delta) / (delta + skew));
    }

    /**
     * '0'..'9' give 26..35 and letters of either case give 0..25. Any other code point returns
     * base, which decode treats as invalid.
     */
    private int decodeDigit(int codePoint) {
        if (codePoint >= 48 && codePoint - 48 < 10) {
            return codePoint - 22;
        }
        if (codePoint >= 65 && codePoint - 65 < alphabetSize) {
            return codePoint - 65;
        }
        if (codePoint >= 97 && codePoint - 97 < alphabetSize) {
            return codePoint - 97;
        }
        return base;
    }

    private char encodeDigit(int digit) {
        // Lowercase inverse of decodeDigit: 0..25 give 'a'..'z', and 26..35 give '0'..'9' (26 + 22
        // = 48).
        digit = digit < alphabetSize ? digit + 97 : digit + 22;
        return ValueConverter.toChar(Integer.valueOf(digit));
    }

    /**
     * Encodes the given string to the punycode ASCII representation.
     *
     * @param input Input value.
     * @return ASCII representation of the input string.
     */
    public ParseResult<String> encode(String input) {
        StringCursor cursor = new StringCursor(input);
        TextBuilder output = new TextBuilder();

        int n = initialN;
        int delta = 0;
        int bias = initialBias;
        int basic = 0;
        int h = 0;

        cursor.advance();
        while (!cursor.isEnd()) {
            if (cursor.current() < initialN) {
                cursor.appendCurrent(output, false);
                basic++;
                h++;
            }
            cursor.advance();
        }
        // An all-non-ASCII input gets no delimiter.
        if (basic != 0) {
            output.append(delimiter);
        }
        // Each round finds the smallest code point not below n and codes every occurrence of it in
        // input order.
        while (h < cursor.length()) {
            int minimum = Integer.MAX_VALUE;
            cursor.reset();
            cursor.advance();
            while (!cursor.isEnd()) {
                if ((cursor.current() >= n) && (cursor.current() < minimum)) {
                    minimum = cursor.current();
                }
                cursor.advance();
            }
            // Checks that delta += (minimum - n) * (h + 1) cannot overflow int before performing
            // it.
            if ((minimum - n) > ((Integer.MAX_VALUE - delta) / (h + 1))) {
                return new ParseResult<String>();
            }
            delta += (minimum - n) * (h + 1);
            n = minimum;

            cursor.reset();
            cursor.advance();
            while (!cursor.isEnd()) {
                if (cursor.current() < n) {
                    delta++;
                    if (delta < 0) {
                        return new ParseResult<String>();
                    }
                }
                if (cursor.current() == n) {
                    // Writes delta as a variable-length number whose threshold t comes from k and
                    // bias. Example: "ü" alone gives delta (252 - 128) * 1 = 124, emitted as 't',
                    // 'd', 'a', so the result is "tda".
                    int q = delta;
                    for (int k = base; ; k += base) {
                        int t = k <= bias ? tMin : k >= bias + alphabetSize ? alphabetSize : k - bias;
                        if (q < t) {
                            break;
                        }
                        output.append(encodeDigit(t + ((q - t) % (base - t))));
                        q = (q - t) / (base - t);
                    }
                    output.append(encodeDigit(q));
                    // The first code point coded after the basic ones gets the first-time damping.
                    bias = adaptBias(delta, h + 1, h == basic);
                    delta = 0;
                    h++;
                }
                cursor.advance();
            }
            // Moves past the code point just coded so the next round searches from n + 1.
            delta++;
            n++;
        }
        return new ParseResult<String>(output.toString());
    }

    /**
     * Decodes the given punycode string to the original string.
     *
     * @param input Input value.
     * @return Decoded representation of the input string.
     */
    public ParseResult<String> decode(String input) {
        int n = initialN, i = 0, bias = initialBias;

        StringCursor cursor = new StringCursor(input);
        TextBuilder output = new TextBuilder();

        int basic = -1, pos = 0;
        cursor.advance();
        // Records the last delimiter, since only the text before it is basic.
        while (!cursor.isEnd()) {
            if (cursor.current() == delimiter) {
                basic = pos;
            }
            pos++;
            cursor.advance();
        }
        cursor.reset();

        if (basic != -1) {
            for (int j = 0; j < basic; j++) {
                cursor.advance();
                // Basic text must be ASCII; a code point of 128 or more fails decoding.
                if (cursor.current() >= initialN) {
                    return new ParseResult<String>();
                }
                cursor.appendCurrent(output, false);
            }
            // Steps onto the delimiter so the advance below lands on the first digit. Without a
            // delimiter, that advance lands on the first character instead.
            cursor.advance();
        }

        cursor.advance();
        while (!cursor.isEnd()) {
            int oldI = i, w = 1;
            // Reads one variable-length number into i with weight w. Running out of input
            // mid-number, an invalid digit, or an overflow of i or w fails.
            for (int j = base; ; j += base) {
                if (cursor.isEnd()) {
                    return new ParseResult<String>();
                }
                int digit = decodeDigit(cursor.current());
                cursor.advance();
                if (digit >= base) {
                    return new ParseResult<String>();
                }
                if (digit > (Integer.MAX_VALUE - i) / w) {
                    return new ParseResult<String>();
                }
                i += digit * w;
                int t = j <= bias ? tMin : j >= bias + alphabetSize ? alphabetSize : j - bias;
                if (digit < t) {
                    break;
                }
                if (w > Integer.MAX_VALUE / (base - t)) {
                    return new ParseResult<String>();
                }
                w *= base - t;
            }
            bias = adaptBias(i - oldI, output.getLength() + 1, oldI == 0);
            if (i / (output.getLength() + 1) > Integer.MAX_VALUE - n) {
                return new ParseResult<String>();
            }
            // i holds both how far n advances and the insertion index. For "tda", i is 124 with
            // empty output, so n becomes 128 + 124 = 252 ('ü') and is inserted at index 0.
            n += i / (output.getLength() + 1);
            i %= output.getLength() + 1;
            output.insert(i, (char) n);
            i++;
        }
        return new ParseResult<String>(output.toString());
    }
}
