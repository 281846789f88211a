/*
 * Static string helpers for XML handling, with a private constructor so the class is not
 * instantiated. encode hands the value to ANSI_ENCODING. getDeclaredPrefix extracts the part after
 * "xmlns:" from a namespace declaration name.
 */
package com.belvovio.viewer.internal.io4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.text.ANSI_ENCODING;

public final class XmlNamespaceUtil {
   public static String encode(String value, boolean flag) {
      return ANSI_ENCODING.encode(value);
   }

   // Returns the prefix declared by an "xmlns:" attribute name; other names are returned unchanged.
   public static String getDeclaredPrefix(String name) {
      if(StringHelper.startsWith(name, "xmlns:")) {
         // Every part after the first is joined without separators, so extra colons are dropped:
         // "xmlns:a:b" gives "ab".
         String[] parts = StringHelper.split(name, new char[]{':'});
         String result = StringHelper.empty;

         for(int i = 1; i < parts.length; i++) {
            result = StringHelper.concat(result, parts[i]);
         }

         return result;
      } else {
         return name;
      }
   }

   private XmlNamespaceUtil() {
   }
}
