/*
 * Keeps eleven GUID strings as public constants plus a private array of them, and answers whether
 * a given string is among them by searching that array. No EnumBase registration is involved; the
 * class is a static holder with a single query.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

//<summary>
//       * Contains known GUIDs and checks whether a given string is one of them.
//       * </summary>
public final class ImageCodecGuids {
    public static final String knownGuid0 = "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}";
    public static final String knownGuid1 = "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}";
    public static final String knownGuid2 = "{537E597D-251E-48DA-9664-29CA496B70F8}";
    public static final String knownGuid3 = "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}";
    public static final String knownGuid4 = "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}";
    public static final String knownGuid5 = "{718F2615-7933-40E3-A511-5F68FE14DD74}";
    public static final String knownGuid6 = "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}";
    public static final String knownGuid7 = "{99C354EC-2A31-4F3A-8C34-17A803B33A25}";
    public static final String knownGuid8 = "{74D29D05-69A4-4266-9549-3CC52836B632}";
    public static final String knownGuid9 = "{63CBF3EE-C526-402C-8F71-62C540BF5142}";
    public static final String knownGuid10 = "{1077AF00-2848-4441-9489-44AD4C2D7A2C}";
    /**
     * The array lists every knownGuid constant once. A new constant is recognized by isKnownGuid
     * only if it is also added here.
     */
    private static final String[] knownGuids = new String[]{knownGuid0, knownGuid1, knownGuid2, knownGuid3, knownGuid4,
            knownGuid5, knownGuid6, knownGuid7, knownGuid8, knownGuid9, knownGuid10
    };

    private ImageCodecGuids() {
    }

    /**
     * Returns true exactly when Array2.indexOf gives a position above -1 for guid in the array.
     */
    public static boolean isKnownGuid(String guid) {
        return Array2.indexOf(knownGuids, guid) > -1;
    }
}
