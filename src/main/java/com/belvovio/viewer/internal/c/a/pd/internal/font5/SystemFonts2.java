/*
 * Copies the local graphics environment's font family names once, at class load, into a map from
 * each name to itself, and answers availability and lookup questions from that copy. Fonts
 * installed later are not seen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.awt.GraphicsEnvironment;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class SystemFonts2 {
   private static final Hashtable<String, String> families = new Hashtable();

   private SystemFonts2() {
   }

   public static boolean isAvailable(String name) {
      return TextUtils.isValidFamilyName(name) && families.containsKey(name);
   }

   public static String getFamily(String name) {
      return (String)families.get(name);
   }

   public static String getDefaultFamily() {
      Iterator iterator = families.entrySet().iterator();
      // Hashtable iteration order is unspecified, so the default is some installed family rather
      // than the first alphabetically, or null when there are none.
      if (iterator.hasNext()) {
         Map.Entry<String, String> entry = (Map.Entry) iterator.next();
         return (String)entry.getValue();
      } else {
         return null;
      }
   }

   static {
      String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

      for (String name : names) {
         families.put(name, name);
      }

   }
}
