/*
 * Fills two CadDictionaryVarLoader hooks. After the reactor count is read, one bit is read and
 * discarded. When writing, one false bit follows the zero int and comes before the schema byte.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionaryVarEntry extends CadDictionaryVarLoader {
   public CadDictionaryVarEntry(CadDictionaryVar parentVariable, int index, DrawingHeader fileHeader) {
      super(parentVariable, index, fileHeader);
   }

   @Override
   protected void writePostReactorData() {
      this.readBit();
   }

   @Override
   protected void writeVersionData() {
      this.streamHelper.writeBit(false);
   }
}
