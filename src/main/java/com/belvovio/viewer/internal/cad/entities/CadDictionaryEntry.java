/*
 * Provides two hooks to its DictionaryFlagsObject base: one reads a single bit and discards it,
 * and the other writes a single false bit through the stream helper as the end flag.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionaryEntry extends DictionaryFlagsObject {
   public CadDictionaryEntry(CadDictionary parentDictionary, int index, DrawingHeader fileHeader) {
      super(parentDictionary, index, fileHeader);
   }

   @Override
   protected void writePostReactorData() {
      this.readBit();
   }

   @Override
   protected void writeEndFlag() {
      this.streamHelper.writeBit(false);
   }
}
