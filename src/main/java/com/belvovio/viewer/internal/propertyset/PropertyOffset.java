/*
 * Pairs a property id with a byte offset and reads or writes them as two consecutive ints, id
 * first.
 */
package com.belvovio.viewer.internal.propertyset;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * A serialized property entry in the Properties dictionary
 */
public class PropertyOffset
{
   public int propertyId;

   public int offset;

   public PropertyOffset(int propertyId, int offset)
   {
      this.propertyId = propertyId;
      this.offset = offset;
   }

   /**
    * Reads eight bytes from the reader's current position.
    */
   public PropertyOffset(BinaryReader reader)
   {
      propertyId = reader.readInt();
      offset = reader.readInt();
   }

   public void write(BinaryWriter writer)
   {
      // Writes in the same order the reader constructor reads, so that a written pair reads back
      // unchanged.
      writer.writeInt(propertyId);
      writer.writeInt(offset);
   }
}
