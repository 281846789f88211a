/*
 * Turns text data into a String in two stages. First, the byte overloads pick a code page and
 * decode the bytes with a U+FFFD replacement fallback. Then the string overload expands escape
 * sequences in the result. The code page is uniCodepage, else rtfDefaultCodepage, else
 * oemCodepage, with 0 meaning unset, and it is mapped through CodepageLookup.toCodePageNumber. The
 * string stage makes a U+ pass and then an M+ pass, each copying text into a TextBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.DecoderReplacementFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.EncoderReplacementFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public final class TextDecoder {
    public static String decode(byte[] data, int fallbackCodepage, int uniCodepage, int textCodepage, boolean escape) {
        // The single fallback code page is passed as oemCodepage with no RTF default, so it is
        // used only when uniCodepage is 0.
        return decode(data, fallbackCodepage, 0, uniCodepage, textCodepage, escape);
    }

    public static String decode(byte[] data, int oemCodepage, int rtfDefaultCodepage, int uniCodepage, int textCodepage, boolean escape) {
        if (uniCodepage == 0) {
            uniCodepage = rtfDefaultCodepage;
        }

        // If all three are 0, uniCodepage stays 0, which is Codepage.DEFAULT and decodes like
        // US_ASCII.
        if (uniCodepage == 0) {
            uniCodepage = oemCodepage;
        }

        // textCodepage becomes the uniCodepage of the string stage, and there it picks the M+ code
        // page when it is nonzero.
        return decode(TextEncodingFactory.getEncoding(CodepageLookup.toCodePageNumber(uniCodepage), new EncoderReplacementFallback("\uFFFD"), new DecoderReplacementFallback("\uFFFD")).decode(data), textCodepage, escape);
    }

    public static TextEncodingFactory getEncoding(int oemCodepage, int rtfDefaultCodepage, int uniCodepage, int textCodepage) {
        if (uniCodepage == 0) {
            uniCodepage = rtfDefaultCodepage;
        }

        if (uniCodepage == 0) {
            uniCodepage = oemCodepage;
        }

        return TextEncodingFactory.getEncoding(CodepageLookup.toCodePageNumber(uniCodepage), new EncoderReplacementFallback("\uFFFD"), new DecoderReplacementFallback("\uFFFD"));
    }

    // Expands U+XXXX and M+nXXXX sequences (backslash-prefixed ones always, bare ones only when escape is set),
    // repeating while anything was replaced.
    public static String decode(String input, int uniCodepage, boolean escape) {
        boolean replace = false;
        {
            String text = input;
            int start = 0;
            int index = 0;

            TextBuilder builder = new TextBuilder();
            do {
                index = StringUtils.indexOf(text, "U+", index, (short) 5);
                // With escape off, the first bare U+ found ends the pass, and the rest of the text
                // is copied unchanged, including any later backslash sequences.
                if (index < 0 || ((index == 0 || text.charAt(index - 1) != '\\') && !escape)) {
                    builder.append(StringUtils.substring(text, start));
                    break;
                }

                int n1 = 0;
                if (index > 0 && text.charAt(index - 1) == '\\') {
                    n1++;
                    index -= n1;
                }

                // A full sequence needs n1 + 6 chars: the optional backslash, "U+" and four more.
                // A shorter tail is copied as it is.
                if (text.length() < index + n1 + 6) {
                    builder.append(StringUtils.substring(text, start));
                    break;
                }

                builder.append(StringUtils.substring(text, start, index - start));
                // Trace for "A\U+0041B": U+ is found at 2, index moves back to 1 with n1 = 1, and
                // length 9 passes the check of 8. "A" is copied, and "0041" from position 4 is
                // parsed; on success start becomes 8, so "B" is copied later.
                String s = StringUtils.substring(text, index + n1 + 2, 4);
                int uni = 0;
                int[] tempRef_uni = new int[]{uni};
                boolean replace0 = IntHasher.tryParse(s, 515, CultureInfo3.invariantCulture(), tempRef_uni);
                uni = tempRef_uni[0];
                if (!replace0) {
                    // If the parse fails, the sequence stays in place and is copied together with
                    // the text that follows it.
                    start = index;
                } else {
                    builder.append(CharHelper.toText((char) uni));
                    replace = true;
                    start = index + n1 + 6;
                }

                // The next search starts just past the "U+" of this sequence, not past its four
                // chars.
                index += n1 + 2;
            } while (index >= 0);
            text = builder.toString();

            start = 0;
            index = 0;
            builder = new TextBuilder();
            do {
                // This scan works like the U+ pass, but a sequence is the optional backslash,
                // "M+", one char choosing the code page, and then four more chars, n1 + 7 in all.
                index = StringUtils.indexOf(text, "M+", index, (short) 5);
                if (index < 0 || ((index == 0 || text.charAt(index - 1) != '\\') && !escape)) {
                    builder.append(StringUtils.substring(text, start));
                    break;
                }

                int n1 = 0;
                if (index > 0 && text.charAt(index - 1) == '\\') {
                    n1++;
                    index -= n1;
                }

                if (text.length() < index + n1 + 7) {
                    builder.append(StringUtils.substring(text, start));
                    break;
                }

                builder.append(StringUtils.substring(text, start, index - start));
                String s1 = StringUtils.substring(text, index + n1 + 2, 1);
                int codepageId = 0;
                boolean replace0;
                {
                    int codepageId0 = 0;
                    int[] tempRef_codepageId0 = new int[]{codepageId0};
                    replace0 = IntHasher.tryParse(s1, tempRef_codepageId0);
                    codepageId0 = tempRef_codepageId0[0];
                    codepageId = codepageId0;
                }

                // The parsed char must be 1 to 5 in its low 16 bits; otherwise the sequence is
                // kept as it is.
                if (!replace0 || (!((codepageId & 0xFFFF) >= 1 && (codepageId & 0xFFFF) <= 5))) {
                    replace0 = false;
                } else {
                    // When uniCodepage is 0, the parsed char picks the code page through
                    // CodepageMapper.toCodepageId. Otherwise the caller's uniCodepage goes through
                    // CodepageMapper.fromCodepageId, and the char only gates the match.
                    int codepage = uniCodepage == 0 ? CodepageMapper.toCodepageId(s1) : CodepageMapper.fromCodepageId(uniCodepage);
                    String s2 = StringUtils.substring(text, index + n1 + 3, 4);
                    int uni = 0;
                    int[] tempRef_uni = new int[]{uni};
                    boolean parsed = IntHasher.tryParse(s2, 515, CultureInfo3.invariantCulture(), tempRef_uni);
                    uni = tempRef_uni[0];
                    if (!parsed) {
                        replace0 = false;
                    } else {
                        // The low two bytes of the parsed value are decoded in reverse order with
                        // the chosen code page.
                        byte[] b = ByteConverter2.toBytes(uni);
                        byte[] b2 = new byte[2];
                        for (int i = 0; i < b2.length; i++) {
                            b2[i] = b[b2.length - 1 - i];
                        }

                        // This encoding comes from the one-argument getEncoding, without the
                        // U+FFFD fallbacks that the byte decode uses.
                        builder.append(TextEncodingFactory.getEncoding(CodepageLookup.toCodePageNumber(codepage)).decode(b2));
                        replace = true;
                        replace0 = true;
                    }
                }

                if (!replace0) {
                    start = index;
                } else {
                    start = index + n1 + 7;
                }

                index += n1 + 2;
            } while (index >= 0);
            text = builder.toString();

            // A sequence that only appears after an expansion, such as a backslash left just
            // before a newly produced "U+0041", is handled by the next call. The calls stop once a
            // call replaces nothing.
            return replace ? decode(text, uniCodepage, escape) : text;
        }
    }

    private TextDecoder() {
    }
}
