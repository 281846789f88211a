/*
 * Turns bytes into text in a character set chosen from up to three ids, then replaces escape
 * sequences in that text. Decoding takes the first non-zero id, maps it to a code page through
 * CodePages and puts U+FFFD in place of bytes it cannot decode. unescapeUnicode then handles U+
 * escapes, which carry one char value, before M+ escapes, which carry a one-digit set selector and
 * a two-byte value decoded in another code page. When either pass converts something, the whole
 * text is scanned again.
 */
package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.shared.lib.imaging.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.lang.ByteConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.lang.NumberHelper;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.text.DecoderReplacementFallback;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.text.EncoderReplacementFallback;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.text.Encoding;

public final class UnicodeEscapeDecoder {
    /**
     * Decodes text that might have unicode escapes. Those can be U+2122 and M+... escapes.
     *
     * @param data               bytes to decode
     * @param fallback           character set used when charSetName is 0
     * @param charSetName        the character set to decode
     * @param defaultCharSetName charSetName to use in case the data is using M+... escapes
     * @param noSlash            whether escapes without a leading backslash are decoded too
     * @return decoded string
     */
    public static String decode(byte[] data, int fallback, int charSetName, int defaultCharSetName, boolean noSlash) {
        // Passing 0 as the middle id makes the order charSetName, then fallback.
        return decodeWithFallback(data, fallback, 0, charSetName, defaultCharSetName, noSlash);
    }

    /**
     * Decodes text that might have unicode escapes. Those can be U+2122 and M+... escapes.
     *
     * @param data               bytes to decode
     * @param fallback           character set used when both other ids are 0
     * @param otherCharSetId     character set used when charSetName is 0
     * @param charSetName        the character set to decode
     * @param defaultCharSetName charSetName to use in case the data is using M+... escapes
     * @param noSlash            whether escapes without a leading backslash are decoded too
     * @return decoded string
     */
    public static String decodeWithFallback(byte[] data, int fallback, int otherCharSetId, int charSetName, int defaultCharSetName, boolean noSlash) {
        // Zero means unset. With charSetName 0, otherCharSetId 0 and fallback 8, the id used is 8,
        // which CodePages turns into 1252.
        int usedCharsetName = charSetName;
        if (usedCharsetName == 0)
            usedCharsetName = otherCharSetId;
        if (usedCharsetName == 0)
            usedCharsetName = fallback;
        Encoding encoding = Encoding.getEncoding(
                CodePages.getCodePageNumber(usedCharsetName),
                new EncoderReplacementFallback("\uFFFD"),
                new DecoderReplacementFallback("\uFFFD"));
        // Bytes that are invalid in the chosen code page come out as U+FFFD instead of failing,
        // and an id that CodePages does not know throws before this line.
        String outerPlane = encoding.getString(data);

        return unescapeUnicode(outerPlane, defaultCharSetName, noSlash);
    }

    /**
     * Resolves the id in the same order as decodeWithFallback and returns the configured Encoding
     * without decoding anything.
     */
    public static Encoding createDecoder(int fallback, int otherCharsetName, int charSetName, int defaultCharsetName) {
        int enc = charSetName;
        if (enc == 0)
            enc = otherCharsetName;
        if (enc == 0)
            enc = fallback;
        return Encoding.getEncoding(
                CodePages.getCodePageNumber(enc),
                new EncoderReplacementFallback("\uFFFD"),
                new DecoderReplacementFallback("\uFFFD"));
    }

    public static String unescapeUnicode(String inner, int defaultCharsetName, boolean noSlash) {
        boolean found;

        {
            // unescape U+ first
            int idx = 0;
            int startIdx = 0;
            TextBuilder buf = new TextBuilder();
            found = false;
            do {
                idx = StringHelper.indexOf(inner, "U+", idx, (short)5);

                // A "U+" match counts as an escape only when a backslash comes right before it, or
                // at any position when noSlash is true.
                if (idx >= 0 && ((idx > 0 && inner.charAt(idx - 1) == '\\') || noSlash)) {
                    int prefix = 0;
                    // With a backslash, idx moves back onto it and prefix becomes 1, so the escape
                    // runs from idx to idx+2+prefix+4. For "ab\U+2122", the match at 3 becomes idx
                    // 2, "ab" is copied, the characters at 5 to 8 are parsed and startIdx becomes
                    // 9.
                    if (idx > 0 && inner.charAt(idx - 1) == '\\') {
                        prefix = 1;
                        idx--;
                    }

                    // If fewer than four characters remain after the marker, the rest is copied
                    // unchanged and the pass ends, so an escape cut off at the end stays literal.
                    if(inner.length() < idx + 2 + prefix + 4){
                        buf.append(StringHelper.substring(inner, startIdx));
                        break;
                    }
                    buf.append(StringHelper.substring(inner, startIdx, idx - startIdx));
                    String sHex = StringHelper.substring(inner, idx + 2 + prefix, 4);
                    int hex = 0;
                    {
                        int[] tempHex;
                        tempHex = new int[] { hex };
                        boolean tempXVarhex = NumberHelper.TryParse(sHex, 515, CultureInfo.getInvariantCulture(), tempHex);
                        hex = tempHex[0];
                        if (tempXVarhex) {
                            // The cast keeps the low 16 bits, so one escape yields exactly one
                            // char.
                            buf.append(CharHelper.charToString((char) hex));
                            found = true;
                            startIdx = idx + 2 + prefix + 4;
                        }
                        else {
                            // On a failed parse, the escape text, backslash included, is left to
                            // be copied with the next chunk.
                            startIdx = idx;
                        }
                    }

                    idx += 2 + prefix;
                }
                else if (idx >= 0) {
                    // not an escape: continue searching after it
                    idx += 2;
                }
                else{
                    // No more matches: the tail from startIdx is copied and idx stays negative,
                    // which ends the loop.
                    buf.append(StringHelper.substring(inner, startIdx));
                }

            } while (idx >= 0);
            inner = buf.toString();
        }


        {
            // unescape M+
            int idx = 0;
            int startIdx = 0;
            TextBuilder buf = new TextBuilder();
            do {
                idx = StringHelper.indexOf(inner, "M+", idx, (short)5);

                // Same acceptance rule and backslash handling as the U+ pass. Here the escape is
                // seven characters plus prefix: "M+", one selector digit and four value
                // characters.
                if (idx >= 0 && ((idx > 0 && inner.charAt(idx - 1) == '\\') || noSlash)) {
                    int prefix = 0;
                    if (idx > 0 && inner.charAt(idx - 1) == '\\') {
                        prefix = 1;
                        idx--;
                    }
                    if(inner.length() < idx + 3 + prefix + 4){
                        buf.append(StringHelper.substring(inner, startIdx));
                        break;
                    }

                    buf.append(StringHelper.substring(inner, startIdx, idx - startIdx));

                    String codePageString = StringHelper.substring(inner, idx + 2 + prefix, 1);
                    boolean converted = false;
                    int codePage = 0;
                    {
                        int[] tempCodePage;
                        tempCodePage = new int[] { codePage };
                        boolean tempXVarcodePage = NumberHelper.TryParse(codePageString, tempCodePage);
                        codePage = tempCodePage[0];
                        // The selector must parse and its low 16 bits must lie from 1 to 5;
                        // otherwise the escape is kept as text.
                        if (tempXVarcodePage && ((codePage & 0xFFFF) >= 1) && ((codePage & 0xFFFF) <= 5)) {
                            int outcp;
                            // A non-zero defaultCharsetName overrides the digit. Either way the
                            // result is a CodePages id, so a value outside 0 to 45 throws at the
                            // lookup below.
                            if (defaultCharsetName == 0)
                                outcp = CodePageSymbols.codepageFromSymbol(codePageString);
                            else
                                outcp = CodePageSymbols.codepageFromId(defaultCharsetName);

                            String sChar = StringHelper.substring(inner, idx + 3 + prefix, 4);
                            int code = 0;
                            {
                                int[] tempHex;
                                tempHex = new int[] { code };
                                boolean tempXVarhex = NumberHelper.TryParse(sChar, 515, CultureInfo.getInvariantCulture(), tempHex);
                                code = tempHex[0];
                                if (tempXVarhex) {
                                    // The value becomes two bytes in the reverse of
                                    // getBytesUInt16's order. It is then decoded in the chosen
                                    // code page through the one-argument getEncoding rather than
                                    // with the U+FFFD fallbacks.
                                    byte[] fb = ByteConverter.getBytesUInt16(code);
                                    byte[] mfb = new byte[fb.length];
                                    for (int i = 0; i < fb.length; i++)
                                        mfb[i] = fb[fb.length - 1 - i];

                                    buf.append(Encoding.getEncoding(CodePages.getCodePageNumber(outcp)).getString(mfb));
                                    found = true;
                                    converted = true;
                                }
                            }
                        }
                    }
                    // A converted escape is skipped whole (7 + prefix characters); an unconverted
                    // one is copied later with the text that follows it.
                    if (!converted)
                        startIdx = idx;
                    else
                        startIdx = idx + 7 + prefix;

                    idx += 2 + prefix;
                }
                else if (idx >= 0) {
                    // not an escape: continue searching after it
                    idx += 2;
                }
                else{
                    buf.append(StringHelper.substring(inner, startIdx));
                }

            } while (idx >= 0);

            inner = buf.toString();
        }

        // Any conversion in either pass triggers a full rescan of the result, so text produced by
        // one pass can itself be decoded. The recursion stops once a scan converts nothing.
        if (found){
            inner = unescapeUnicode(inner,defaultCharsetName,noSlash);
        }
        return inner;
    }

    private UnicodeEscapeDecoder() {
    }
}
