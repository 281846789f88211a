/*
 * Variant of CadDictionaryVarEntry that wraps base steps with handle positioning. rewindHandle
 * runs before the whole read, seekToHandle runs before the reference scan, and advanceHandle runs
 * before the items are written. writeOwnerReferences and syncStreamState surround the body. The
 * variable's value is read with readString2 and written with writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadDictionaryVarNamed extends CadDictionaryVarEntry {
   public CadDictionaryVarNamed(CadDictionaryVar parentVar, int index, DrawingHeader fileHeader) {
      super(parentVar, index, fileHeader);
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
       // Comes after the base body, so it follows the items that writeItems emitted.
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
