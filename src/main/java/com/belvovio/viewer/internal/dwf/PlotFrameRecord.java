/*
 * A BaseResource subtype that adds nothing but record type 4.
 */
package com.belvovio.viewer.internal.dwf;

class PlotFrameRecord extends BaseResource {
   @Override
   public int getRecordType() {
      return 4;
   }
}
