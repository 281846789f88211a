/*
 * Variant of CadDimAssocLoader that calls rewindHandle before the whole read and seekToHandle
 * before the trailing reference scan, and reads strings with readString2.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDimAssocNamed extends CadDimAssocLoader {
   public CadDimAssocNamed(CadDimAssoc dimAssoc, int index, DrawingHeader fileHeader) {
      super(dimAssoc, index, fileHeader);
   }

   @Override
   public void write() {
      this.rewindHandle();
      super.write();
   }

   @Override
   public String readString() {
      return this.readString2();
   }

   @Override
   protected void beforeRead() {
      this.seekToHandle();
      super.beforeRead();
   }
}
