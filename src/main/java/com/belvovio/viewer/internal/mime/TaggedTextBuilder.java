/*
 * Builds a string by splicing data and the inherited writeTo output into the inherited name text,
 * at a point found by searching name for fixed marker strings, or by wrapping name in fixed text
 * when no marker matches. The inherited index selects the mode: at zero, the insertion follows a
 * marker and data is written before the writeTo output; otherwise it comes before the marker and
 * the writeTo output is written first.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class TaggedTextBuilder extends LabelFormatter {

    // Inserts the data into the template text at a position found by searching for marker strings
    @Override
    public String format(String data) {
        // With no name there is nothing to splice into, so data is just formatted into a fixed
        // pattern.
        if (StringHelper.isNullOrEmpty(name)) {
            return StringHelper.format(XorStrings.decode(new byte[]{}), data);
        } else {
            StringBuilderWrapper result = new StringBuilderWrapper();
            if (index == 0) {
                int pos = StringHelper.indexOfWithComparison(name, XorStrings.decode(new byte[]{}), (short) 5);
                if (pos >= 0) {
                    // Looks for the closing ">" from the marker onwards; with a marker at 3 and
                    // ">" found at 9, the insertion goes at 10, while a miss (pos2 of -1) falls
                    // back to a fixed 6 characters past the marker, giving 9.
                    int pos2 = StringHelper.indexOfFromWithComparison(name, ">", pos, (short) 5);
                    pos = pos2 > 0 ? pos2 + 1 : pos + 6;
                    result.append(StringHelper.substring(name, 0, pos));
                    result.append(data);
                    writeTo(result);
                    // The length argument name.length() - pos takes everything after the insertion
                    // point.
                    result.append(StringHelper.substring(name, pos, name.length() - pos));
                } else if (pos == -1) {
                    pos = StringHelper.indexOfWithComparison(name, XorStrings.decode(new byte[]{}), (short) 5);
                    if (pos >= 0) {
                        // pos2 marks where the marked section ends, searched from the marker
                        // onwards; when it is not positive, the closing text is appended after the
                        // whole tail instead of before it.
                        int pos2 = StringHelper.indexOfFromWithComparison(name, XorStrings.decode(new byte[]{}), pos, (short) 5);
                        pos += XorStrings.decode(new byte[]{}).length();
                        result.append(StringHelper.substring(name, 0, pos));
                        result.append(XorStrings.decode(new byte[]{}));
                        result.append(data);
                        writeTo(result);
                        if (pos2 > 0) {
                            result.append(StringHelper.substring(name, pos, pos2 - pos));
                            result.append(XorStrings.decode(new byte[]{}));
                            result.append(StringHelper.substring(name, pos2, name.length() - pos2));
                        } else {
                            result.append(StringHelper.substring(name, pos, name.length() - pos));
                            result.append(XorStrings.decode(new byte[]{}));
                        }
                    } else {
                        pos = StringHelper.indexOfWithComparison(name, XorStrings.decode(new byte[]{}), (short) 5);
                        if (pos >= 0) {
                            // Unlike the branch above, this end search runs over the whole of
                            // name.
                            int pos2 = StringHelper.indexOfWithComparison(name, XorStrings.decode(new byte[]{}), (short) 5);
                            pos += XorStrings.decode(new byte[]{}).length();
                            result.append(StringHelper.substring(name, 0, pos));
                            result.append(XorStrings.decode(new byte[]{}));
                            result.append(data);
                            writeTo(result);
                            if (pos2 > 0) {
                                result.append(StringHelper.substring(name, pos, pos2 - pos));
                                result.append(XorStrings.decode(new byte[]{}));
                                result.append(StringHelper.substring(name, pos2, name.length() - pos2));
                            } else {
                                result.append(StringHelper.substring(name, pos, name.length() - pos));
                                result.append(XorStrings.decode(new byte[]{}));
                            }
                        } else {
                            // Fallback when none of the marker searches succeeds: data and the
                            // writeTo output are placed before name, and fixed text surrounds the
                            // lot.
                            result.append(XorStrings.decode(new byte[]{}));
                            result.append(XorStrings.decode(new byte[]{}));
                            result.append(data);
                            writeTo(result);
                            result.append(name);
                            result.append(XorStrings.decode(new byte[]{}));
                            result.append(XorStrings.decode(new byte[]{}));
                        }
                    }
                }
            } else {
                int pos = StringHelper.indexOfWithComparison(name, XorStrings.decode(new byte[]{}), (short) 5);
                if (pos >= 0) {
                    result.append(StringHelper.substring(name, 0, pos));
                    writeTo(result);
                    // Here the writeTo output comes before data, reversing the order used when
                    // index is zero.
                    result.append(data);
                    result.append(StringHelper.substring(name, pos, name.length() - pos));
                } else if (pos == -1) {
                    result.append(name);
                    writeTo(result);
                    result.append(data);
                }
            }
            return result.toString();
        }
    }

    @Override
    protected String nextLabel() {
        // Returns a fixed string, independent of any state.
        return XorStrings.decode(new byte[]{});
    }
}
