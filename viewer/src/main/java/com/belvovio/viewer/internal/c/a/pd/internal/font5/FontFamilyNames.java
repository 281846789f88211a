/*
 * Maps integer family codes to display names in a fixed table filled at class load; getFamilyName
 * returns null for any code not listed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.HashMap;
import java.util.Map;

public class FontFamilyNames {
   private static Map<Integer, String> familyNames = new HashMap();

   public FontFamilyNames() {
   }

   public static String getFamilyName(int familyCode) {
      return familyNames.get(familyCode);
   }

   static {
      // Several names appear under two codes: Courier New under 3 and 4099, Times New Roman under
      // 5 and 16901, and Univers under 52 and 4148. Looking up a code by name therefore has more
      // than one answer.
      familyNames.put(0, "Lineprinter");
      familyNames.put(3, "Courier New");
      familyNames.put(4, "Helvetica");
      familyNames.put(5, "Times New Roman");
      familyNames.put(52, "Univers");
      familyNames.put(4362, "Albertus");
      familyNames.put(4168, "Antique Olive");
      familyNames.put(16602, "Arial");
      familyNames.put(4113, "CG Omega");
      familyNames.put(4101, "CG Times");
      familyNames.put(4140, "Clarendon");
      familyNames.put(4116, "Coronet");
      familyNames.put(4099, "Courier New");
      familyNames.put(4197, "Garamond Antiqua");
      familyNames.put(48, "HP-GL Stick font");
      familyNames.put(4102, "Letter Gothic");
      familyNames.put(4297, "Marigold");
      familyNames.put(16901, "Times New Roman");
      familyNames.put(16686, "Symbol");
      familyNames.put(4148, "Univers");
      familyNames.put(31402, "Wingdings");
   }
}
