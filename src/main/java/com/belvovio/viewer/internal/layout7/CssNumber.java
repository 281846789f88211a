/*
 * Classifies a string as a plain number and records the result as bit flags. The flag values are 1
 * numeric, 2 decimal, 4 negative, 8 affix before the digits, 16 affix after, 32 leading
 * whitespace, 64 trailing whitespace and 128 operator present. parse runs once from the
 * constructor, on the trimmed text. It takes an optional minus sign, an optional IntFormatter
 * affix, digits with at most one decimal separator, and an optional trailing affix. Rejected input
 * clears the flags.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class CssNumber {
    private int offsetLength;
    private int digitCount;
    private String text;
    private int flags;
    /**
     * When any of these appears after the sign and prefix affix, only the operator flag is set and
     * the number scan is skipped. For example, "3+4" gets flag 128 but never flag 1.
     */
    private static char[] OPERATOR_CHARS = new char[]{'+', '-', '*', '/', '%', '^', '=', '>', '<'};

    public CssNumber(String value) {
        this.parse(value);
    }

    public final boolean hasLeadingSpace() {
        return (this.flags & 32) == 32;
    }

    public final boolean hasTrailingSpace() {
        return (this.flags & 64) == 64;
    }

    public final boolean isNumeric() {
        return (this.flags & 1) == 1;
    }

    public final boolean hasDecimal() {
        return (this.flags & 2) == 2;
    }

    public final boolean isNegative() {
        return (this.flags & 4) == 4;
    }

    public final boolean hasUnitPrefix() {
        return (this.flags & 8) == 8;
    }

    public final boolean hasUnitSuffix() {
        return (this.flags & 16) == 16;
    }

    public final boolean hasOperator() {
        return (this.flags & 128) == 128;
    }

    public final int getOffsetLength() {
        return this.offsetLength;
    }

    public final int getDigitCount() {
        return this.digitCount;
    }

    public final String getText() {
        return this.text;
    }

    // flags stay 0 when the text is not a plain number with an optional sign, affix and decimal part
    private void parse(String value) {
        this.offsetLength = this.digitCount = this.flags = 0;
        // Null or empty input leaves text empty and every flag and count at zero.
        if (!StringUtils.isNotNullOrEmpty(value)) {
            this.text = "";
        } else {
            // Whitespace is checked on the untrimmed value, before trimming discards it.
            if (StringUtils.isWhitespace(value.charAt(0))) {
                this.flags = 32;
            }

            if (StringUtils.isWhitespace(value.charAt(value.length() - 1))) {
                this.flags |= 64;
            }

            this.text = StringUtil.trim(value);
            // Whitespace-only input also clears the leading and trailing space flags.
            if (this.text.length() <= 0) {
                this.flags = 0;
            } else {
                int position = 0;
                if (this.text.charAt(0) == '-') {
                    // A lone "-" has nothing after the sign, so it is rejected.
                    if (this.text.length() < 2) {
                        this.flags = 0;
                        return;
                    }

                    this.flags |= 4;
                    position = 1;
                }

                String affix = IntFormatter.getAffixSymbol();
                // The length check comes first so that substring never runs past the end of a text
                // shorter than the affix.
                if (position + affix.length() <= this.text.length() && StringUtil.areEqual(this.text.substring(position, position + affix.length()), affix, MatchOptions.ORDINAL)) {
                    // An affix with nothing after it, such as the affix alone or "-" plus the
                    // affix, is rejected.
                    if ((position += affix.length()) == this.text.length()) {
                        this.flags = 0;
                        return;
                    }

                    this.flags |= 8;
                }

                char separator = IntFormatter.getDecimalSeparator();
                int integerStart = position;
                int digitIndex = 0;

                // Counts the digit run starting at index 0 of the trimmed text, independently of
                // the sign and affix position used below.
                while (digitIndex < this.text.length() && Character.isDigit(this.text.charAt(digitIndex))) {
                    ++this.digitCount;
                    ++digitIndex;
                }

                if (StringUtil.indexOfAny(this.text, OPERATOR_CHARS, position, this.text.length() - position) != -1) {
                    this.flags |= 128;
                } else {
                    while (position < this.text.length()) {
                        if (Character.isDigit(this.text.charAt(position))) {
                            ++position;
                        } else {
                            // Any non-digit other than a first decimal separator ends the scan, so
                            // a second separator stops it too.
                            if (this.hasDecimal() || this.text.charAt(position) != separator) {
                                break;
                            }

                            this.flags |= 2;
                            this.offsetLength = position - integerStart;
                            // A separator with no digits before it must be followed by a digit.
                            // With '.' as the separator, ".5" is accepted with offsetLength 0,
                            // while "." and ".x" are rejected.
                            if (this.offsetLength == 0 && (position == this.text.length() - 1 || !Character.isDigit(this.text.charAt(position + 1)))) {
                                this.flags = 0;
                                return;
                            }

                            ++position;
                        }
                    }

                    // Without a separator, offsetLength is the length of the whole digit run. With
                    // '.', "12.5" keeps offsetLength 2 and gets flags 2|1.
                    if (!this.hasDecimal()) {
                        this.offsetLength = position - integerStart;
                    }

                    if (position < this.text.length()) {
                        // Leftover text is accepted only when it is exactly the affix and no affix
                        // came before. Otherwise the length and all flags are cleared, including
                        // the space flags.
                        if (this.hasUnitPrefix() || this.text.length() - position != affix.length() || !StringUtil.areEqual(this.text.substring(position), affix, MatchOptions.ORDINAL)) {
                            this.offsetLength = this.flags = 0;
                            return;
                        }

                        this.flags |= 16;
                    }

                    this.flags |= 1;
                }
            }
        }
    }
}
