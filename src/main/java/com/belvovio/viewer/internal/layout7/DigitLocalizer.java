/*
 * Replaces ASCII digits in text with Arabic-Indic or extended Arabic-Indic forms chosen from a
 * digit type, a contextual flag and script flags, and separately reports whether localizing
 * applies. Digit type 1 selects U+0660..U+0669 and type 2 selects U+06F0..U+06F9, while type 3
 * picks by script flags only in a contextual run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class DigitLocalizer {
    static boolean usesLocalDigits(int digitType, boolean numericContext, int scriptType) {
        return shouldLocalize(digitType, numericContext, scriptType);
    }

    static String localizeDigits(String text, int digitType, boolean contextual, int scriptType) {
        char[] mapping = selectDigits(digitType, contextual, scriptType);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            char current = text.charAt(index);
            if (ArchiveUtil.isDigitLike(current)) {
                sb.append(mapDigit(current, mapping));
            } else {
                sb.append(current);
            }
        }

        return sb.toString();
    }

    private static boolean shouldLocalize(int digitType, boolean contextual, int scriptType) {
        if (digitType == 0) {
            return false;
        }

        // Script flag 13 turns localizing off for every digit type.
        if (ArchiveUtil.hasFlag(scriptType, 13)) {
            return false;
        }

        switch (digitType) {
            case 1:
            case 2: {
                return true;
            }
            case 3: {
                if (!contextual) {
                    return false;
                }

                // Type 3 applies only in a contextual run whose script carries flag 41, 32 or 1.
                return ArchiveUtil.hasFlag(scriptType, 41) ||
                        ArchiveUtil.hasFlag(scriptType, 32) ||
                        ArchiveUtil.hasFlag(scriptType, 1);
            }
            default:
                return false;
        }
    }

    private static char[] selectDigits(int digitType, boolean contextual, int scriptType) {
        if (digitType == 1) {
            return ARABIC_DIGITS;
        }

        if (digitType == 2) {
            return EXTENDED_ARABIC_DIGITS;
        }

        if (digitType == 3 && contextual) {
            // Flags 41 and 32 take precedence over flag 1 when several are set; with none of them,
            // or with type 3 outside a contextual run, the ASCII table is returned, so the text
            // comes back unchanged.
            if (ArchiveUtil.hasFlag(scriptType, 41) || ArchiveUtil.hasFlag(scriptType, 32)) {
                return EXTENDED_ARABIC_DIGITS;
            }

            if (ArchiveUtil.hasFlag(scriptType, 1)) {
                return ARABIC_DIGITS;
            }
        }

        return ASCII_DIGITS;
    }

    private static char mapDigit(char value, char[] digits) {
        if (value >= '0' && value <= '9') {
            // The offset from '0' indexes the ten-entry table, so '7' maps to entry 7.
            return digits[value - '0'];
        }

        return value;
    }

    private static char[] ARABIC_DIGITS = new char[] { '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669' };
    private static char[] ASCII_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    private static char[] EXTENDED_ARABIC_DIGITS = new char[] { '\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9' };
}
