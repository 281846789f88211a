/*
 * Static helpers for CMap code values: they test whether a code fits in one to four bytes, and
 * convert between supplementary code points and eight-hex-digit UTF-16 surrogate strings. They
 * also check whether an encoding name starts with "identity-".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class CodePoints {

    public static boolean isByteRange(long v) {

        // Limits are 256, 65536 and 16777216 for one, two and three bytes; the four-byte test
        // compares v directly, without conversion.
        return TypeHelper.castTo(v, 10) < 256;
    }

    public static boolean isTwoByteRange(long v) {
        return TypeHelper.castTo(v, 10) < 65536;
    }

    public static boolean isThreeByteRange(long v) {
        return TypeHelper.castTo(v, 10) < 16777216;
    }

    public static boolean isFourByteRange(long v) {
        return v < 4294967296L;
    }
    
    public static <TSource, TResult> Enumerable<TResult> castList(Enumerable<TSource> inputList) {
        Enumerable<TResult> resultList;
        // Unchecked cast: the same enumerable is returned, and its elements are not converted.
        resultList= (Enumerable<TResult>) inputList;
        return resultList;
    }

    public static int decodeSurrogatePair(String s) {
        // Expects exactly eight hex digits, high then low surrogate; any other length, null, or a
        // half outside its surrogate range gives -1. Example "D83DDE00": H=0xD83D, L=0xDE00,
        // (0x3D<<10)=0xF400, so 0x10000+0xF400+0x200=0x1F600.
        if (s == null || s.length() != 8)
            return -1;

        String sH, sL;
        sH = StringHelper.substring(s, 0, 4);
        sL = StringHelper.substring(s, 4, 4);

        int H = ValueConverter.toInt32(sH, 16);
        int L = ValueConverter.toInt32(sL, 16);

        if (!(H >= 0xD800 && H <= 0xDBFF) || !(L >= 0xDC00 && L <= 0xDFFF))
            return -1;
        H = ((H & 1023) << 10);
        return (65536 + H + (L & 1023));
    }

    public static boolean isSupplementaryCodePoint(int codePoint) {
        return codePoint > 0xFFFF && codePoint < 0x110000;
    }

    public static String toSurrogateString(int codePoint) {
        // Inverse of decodeSurrogatePair, meaningful for supplementary code points: 0x1F600 minus
        // 0x10000 is 0xF600, giving high 0xD83D and low 0xDE00, formatted as "D83DDE00".
        long v = TypeHelper.castTo(TypeHelper.castTo(TypeHelper.castTo(codePoint, 9), 10) - 65536L, 10);
        long h, l;

        h = 0xD800L | TypeHelper.castTo(TypeHelper.castTo(v, 10) >> 10, 10);
        l = 0xDC00L | TypeHelper.castTo(TypeHelper.castTo(v, 10) & 0x3FFL, 10);
        String hstr = Int64Formatter.format(h, "X4");
        String lstr = Int64Formatter.format(l, "X4");
        return StringHelper.concat(new String[]{hstr, lstr});
    }

    public static boolean isIdentityName(String encodingName) {
        // A case-insensitive prefix test: "Identity-H" matches, but "MyIdentity-H" does not,
        // because the match must start at index 0.
        int index = StringHelper.indexOf(StringHelper.toLower(encodingName), "identity-");
        return index == 0;
    }

}
