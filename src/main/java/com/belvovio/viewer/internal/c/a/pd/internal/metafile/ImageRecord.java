/*
 * Reads one image payload from metafile records. Records 523 and 524 return true, and record 3907
 * skips 22 leading bytes and reads the rest into imageData. Every other number returns false, and
 * addObjectSlots hands back the stored bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;

public class ImageRecord extends MetafileParser {
   private byte[] imageData;

   @Override
   protected boolean dispatchRecord(int recordNumber, int recordSize) {
      switch(recordNumber) {
         case 523:
         case 524:
            return true;
         case 3907:
            // Skip the first 22 bytes; the rest of the record is the image data
            int startPos = 22;
            // Shorter records are refused and leave imageData as it was, which is null if nothing
            // has been read yet.
            if (recordSize < startPos) {
               return false;
            }
            this.addStockObject().getStream().setPosition(this.addStockObject().getStream().getPosition() + startPos);
            this.imageData = TextShaperFactory.readBytes(this.addStockObject(), recordSize - startPos);
         default:
            return false;
      }
   }

   byte[] addObjectSlots() {
      return this.imageData;
   }
}
