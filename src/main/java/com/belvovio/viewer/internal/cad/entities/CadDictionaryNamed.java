/*
 * Extends the dictionary entry loader by wrapping base steps with handle positioning. rewindHandle
 * runs before the whole read, seekToHandle runs before the base beforeRead, and advanceHandle runs
 * before the items are written. The body is placed between writeOwnerReferences and
 * syncStreamState. String values go through readString2 and writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadDictionaryNamed extends CadDictionaryEntry {
   public CadDictionaryNamed(CadDictionary parentDictionary, int index, DrawingHeader fileHeader) {
      super(parentDictionary, index, fileHeader);
   }

   @Override
   public void write() {
      this.rewindHandle();
      super.write();
   }
   
   @Override
   public void writeBody(BitBuffer stream) {
       this.writeOwnerReferences();
       super.writeBody(stream);
       // Runs after the base body has finished, so it follows everything the base wrote.
       this.syncStreamState();
   }

   @Override
   public String readString() {
      return this.readString2();
   }

   @Override
   public void writeValue(String value) {
      this.writeString(value);
   }

   @Override
   protected void beforeRead() {
      this.seekToHandle();
      super.beforeRead();
   }
   
   @Override
   protected void writeItems(BitBuffer stream) {
       this.advanceHandle();
       super.writeItems(stream);
   }

}
