/*
 * Converts colour mode keywords to integer codes through a static StringIndex table, and codes
 * back to keywords.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ColorMode
{
   private static final StringIndex MODES = new StringIndex(1, new String[] { "greyscale", "mono", "watermark", "standard" });

   public static int parse(String value)
   {
       // Text the table does not contain yields 0 without calling indexOf.
       return MODES.contains(value) ? MODES.indexOf(value) : 0;
   }

   public static String format(int mode)
   {
       return MODES.nameAt(mode);
   }
}
