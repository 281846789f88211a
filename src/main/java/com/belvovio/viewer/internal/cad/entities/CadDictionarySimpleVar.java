/*
 * Fills two CadDictionaryVarLoader hooks: an int is read and discarded before the reactor count,
 * and a zero long is written in the body.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionarySimpleVar extends CadDictionaryVarLoader {
   public CadDictionarySimpleVar(CadDictionaryVar baseVariable, int index, DrawingHeader fileHeader) {
      super(baseVariable, index, fileHeader);
   }

   @Override
   protected void writePreReactorData() {
      this.readInt();
   }

   @Override
   protected void writeExtraCounts() {
      // In writeBody this long comes right after the xdata and before the zero int.
      this.streamHelper.writeLong(0L);
   }
}
