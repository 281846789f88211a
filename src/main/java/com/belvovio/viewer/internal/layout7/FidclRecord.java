/*
 * Holds two integers, drawingGroupId and currentShapeId, which are read from and written to a
 * binary stream in the same order and shown in a short text form.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.StringUtil2;

final class FidclRecord {
   private int drawingGroupId;
   private int currentShapeId;

   FidclRecord(int drawingGroupId, int currentShapeId) {
      this.drawingGroupId = drawingGroupId;
      this.currentShapeId = currentShapeId;
   }

   @Override
   public final String toString() {
      return StringUtil2.format("Fidcl, dgid:{0}, cspidCur:{1}", this.drawingGroupId, this.currentShapeId);
   }

   FidclRecord(BinaryReader reader) throws Exception {
      this.drawingGroupId = reader.readInt();
      this.currentShapeId = reader.readInt();
   }

   /**
    * Writes the fields in the order the reading constructor reads them, so a written record reads
    * back with equal values.
    */
   final void write(ByteWriterWrapper writer) throws Exception {
      writer.writeInt(this.drawingGroupId);
      writer.writeInt(this.currentShapeId);
   }
}
