/*
 * Fills two CadDictionaryWithDefaultLoader hooks. An int is read and discarded before the reactor
 * count. Only for the header name "AC1014", one compact byte is read between the entry count and
 * the entry names.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionaryWithDefaultVersioned extends CadDictionaryWithDefaultLoader {
   public CadDictionaryWithDefaultVersioned(CadDictionaryWithDefault parentDictionary, int index, DrawingHeader fileHeader) {
      super(parentDictionary, index, fileHeader);
   }

   @Override
   protected void writePreReactorData() {
      this.readInt();
   }

   @Override
   protected void writeVersionData() {
      if("AC1014".equals(this.getHeader().getName())) {
         this.readByteCompact();
      }

   }
}
