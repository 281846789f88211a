/*
 * Answers whether a string is one of eleven fixed GUID strings. The public constants can be
 * referenced directly, and the private GUIDS array gathers them for the lookup in isKnownGuid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

public final class PdfNameValidator {

    public static final String GUID_1 = "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}";
    public static final String GUID_2 = "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}";
    public static final String GUID_3 = "{537E597D-251E-48DA-9664-29CA496B70F8}";
    public static final String GUID_4 = "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}";
    public static final String GUID_5 = "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}";
    public static final String GUID_6 = "{718F2615-7933-40E3-A511-5F68FE14DD74}";
    public static final String GUID_7 = "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}";
    public static final String GUID_8 = "{99C354EC-2A31-4F3A-8C34-17A803B33A25}";
    public static final String GUID_9 = "{74D29D05-69A4-4266-9549-3CC52836B632}";
    public static final String GUID_10 = "{63CBF3EE-C526-402C-8F71-62C540BF5142}";
    public static final String GUID_11 = "{1077AF00-2848-4441-9489-44AD4C2D7A2C}";

    /**
     * Holds all eleven constants in declaration order; any constant left out of this array is not
     * recognized by isKnownGuid.
     */
    private static final String[] GUIDS = {
            GUID_1,
            GUID_2,
            GUID_3,
            GUID_4,
            GUID_5,
            GUID_6,
            GUID_7,
            GUID_8,
            GUID_9,
            GUID_10,
            GUID_11};

    private PdfNameValidator() {
    }

    /**
     * Returns true when ArrayUtils.indexOf finds the argument at some position, meaning any index
     * above -1, and false otherwise.
     */
    public static boolean isKnownGuid(String guid) {
        return ArrayUtils.indexOf(GUIDS, guid) > -1;
    }
}
