/*
 * Checks a string against a fixed table of eleven brace-wrapped GUID strings.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class GuidRegistry {
  /**
   * Order does not matter to the lookup; only membership does.
   */
  private static final String[] guids = new String[] {
      "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
      "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
      "{537E597D-251E-48DA-9664-29CA496B70F8}",
      "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
      "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
      "{718F2615-7933-40E3-A511-5F68FE14DD74}",
      "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
      "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
      "{74D29D05-69A4-4266-9549-3CC52836B632}",
      "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
      "{1077AF00-2848-4441-9489-44AD4C2D7A2C}"
  };

  /**
   * Returns true when ArrayUtils2.indexOf finds guid in the table, giving an index above -1; any
   * string not listed yields false.
   */
  public static boolean isKnownGuid(String guid) {
    return ArrayUtils2.indexOf(ArrayUtils2.asObjects(guids), guid) > -1;
  }
}
