/*
 * Parses a space-separated pair: the first token becomes the width through
 * CssValueConverter.parseAbsoluteLength, and the second becomes the height as an invariant-culture
 * number. An empty string leaves both at zero, and a single token throws ImageFormatException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.api.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

class DimensionParser {
   public DimensionParser(String str) {
      if(!StringUtil.isEmpty(str)) {
         String[] stringArray = StringUtil.split(str, ' ');
         if(stringArray.length < 2) {
            throw new ImageFormatException();
         } else {
            this.width = CssValueConverter.parseAbsoluteLength(stringArray[0]);
            this.height = DoubleHelper.parseWithProvider(stringArray[1], CultureInfo2.invariant());
         }
      }
   }

   private double width;
   private double height;
}
