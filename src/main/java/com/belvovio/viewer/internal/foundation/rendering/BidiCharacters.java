/*
 * Reports whether a single UTF-16 char belongs to a fixed set of right-to-left code points.
 * Candidates are first sorted into three bands: up to 0x085e, the single value 0x200f, and from
 * 0xfb1d upward. Only then are they matched against that band's list of single values and
 * inclusive ranges. A match sets a byte flag to 1, and the boolean result is derived from that
 * byte.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

public class BidiCharacters {
    public static boolean isRightToLeft(char ch) {
        // Stays 0 unless the character hits one of the listed values; every character outside the
        // three bands keeps 0 and yields false.
        byte result = 0;
        // Anything below 0x05be is rejected at once. The upper bound equals the largest char
        // value, so it excludes nothing.
        if (ch >= 0x05be && ch <= 65535) {
            // First band. For example, 0x05d5 falls inside 0x05d0–0x05ea and sets the flag, while
            // 0x05bf matches no entry and leaves it at 0.
            if (ch <= 0x085e) {
                if (ch == 0x05be ||
                        ch == 0x05c0 ||
                        ch == 0x05c3 ||
                        ch == 0x05c6 ||
                        ch >= 0x05d0 && ch <= 0x05ea ||
                        ch >= 0x05f0 && ch <= 0x05f4 ||
                        ch == 0x0608 ||
                        ch == 0x060b ||
                        ch == 0x060d ||
                        ch == 0x061b ||
                        ch >= 0x061e && ch <= 0x064a ||
                        ch >= 0x066d && ch <= 0x066f ||
                        ch >= 0x0671 && ch <= 0x06d5 ||
                        ch >= 0x06e5 && ch <= 0x06e6 ||
                        ch >= 0x06ee && ch <= 0x06ef ||
                        ch >= 0x06fa && ch <= 0x070d ||
                        ch == 0x0710 ||
                        ch >= 0x0712 && ch <= 0x072f ||
                        ch >= 0x074d && ch <= 0x07a5 ||
                        ch == 0x07b1 ||
                        ch >= 0x07c0 && ch <= 0x07ea ||
                        ch >= 0x07f4 && ch <= 0x07f5 ||
                        ch == 0x07fa ||
                        ch >= 0x0800 && ch <= 0x0815 ||
                        ch == 0x081a ||
                        ch == 0x0824 ||
                        ch == 0x0828 ||
                        ch >= 0x0830 && ch <= 0x083e ||
                        ch >= 0x0840 && ch <= 0x0858 ||
                        ch == 0x085e) {
                    result = 1;
                }
            } else if (ch == 0x200f) {
                result = 1; // RLM
            } else if (ch >= 0xfb1d) {
                if (ch == 0xfb1d ||
                        ch >= 0xfb1f && ch <= 0xfb28 ||
                        ch >= 0xfb2a && ch <= 0xfb36 ||
                        ch >= 0xfb38 && ch <= 0xfb3c ||
                        ch == 0xfb3e ||
                        ch >= 0xfb40 && ch <= 0xfb41 ||
                        ch >= 0xfb43 && ch <= 0xfb44 ||
                        ch >= 0xfb46 && ch <= 0xfbc1 ||
                        ch >= 0xfbd3 && ch <= 0xfd3d ||
                        ch >= 0xfd50 && ch <= 0xfd8f ||
                        ch >= 0xfd92 && ch <= 0xfdc7 ||
                        ch >= 0xfdf0 && ch <= 0xfdfc ||
                        ch >= 0xfe70 && ch <= 0xfe74 ||
                        ch >= 0xfe76 && ch <= 0xfefc ||
                        ch >= 0x10800 && ch <= 0x10805 ||
                        ch == 0x10808 ||
                        ch >= 0x1080a && ch <= 0x10835 ||
                        ch >= 0x10837 && ch <= 0x10838 ||
                        ch == 0x1083c ||
                        ch >= 0x1083f && ch <= 0x10855 ||
                        ch >= 0x10857 && ch <= 0x1085f ||
                        ch >= 0x10900 && ch <= 0x1091b ||
                        ch >= 0x10920 && ch <= 0x10939 ||
                        ch == 0x1093f ||
                        ch == 0x10a00 ||
                        ch >= 0x10a10 && ch <= 0x10a13 ||
                        ch >= 0x10a15 && ch <= 0x10a17 ||
                        ch >= 0x10a19 && ch <= 0x10a33 ||
                        ch >= 0x10a40 && ch <= 0x10a47 ||
                        ch >= 0x10a50 && ch <= 0x10a58 ||
                        ch >= 0x10a60 && ch <= 0x10a7f ||
                        ch >= 0x10b00 && ch <= 0x10b35 ||
                        ch >= 0x10b40 && ch <= 0x10b55 ||
                        ch >= 0x10b58 && ch <= 0x10b72 ||
                        ch >= 0x10b78 && ch <= 0x10b7f) {
                    result = 1;
                }
            }
        }
        // Instead of returning the 0/1 byte directly, passes it boxed to TypeHelper.getFlag with
        // 6, and reports true only when that call returns 1.
        return TypeHelper.getFlag(Byte.valueOf(result), 6) == 1;
    }
}
