/*
 * Fills four DictionaryObject hooks. An int is read and discarded before the reactor data, and a
 * zero long is written as trailing data. The two version hooks act only for one header name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionaryVersioned extends DictionaryObject {
   public CadDictionaryVersioned(CadDictionary parentDictionary, int index, DrawingHeader fileHeader) {
      super(parentDictionary, index, fileHeader);
   }

   @Override
   protected void writePreReactorData() {
      this.readInt();
   }

   @Override
   protected void writeTrailingData() {
      this.streamHelper.writeLong(0L);
   }

   @Override
   protected void writeVersionData() {
      // This is an exact, case-sensitive match that also returns false for a null name. For any
      // other name, no byte is read and none is written.
      if("AC1014".equals(this.getHeader().getName())) {
         this.readByteCompact();
      }

   }

   @Override
   protected void writeVersionEnd() {
      if("AC1014".equals(this.getHeader().getName())) {
         this.streamHelper.writeByte((byte)0);
      }

   }
}
