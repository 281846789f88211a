/*
 * Writes an array as an int length followed by each element, and reads it back into a Java array
 * built by reflection from the element type's runtime class. A length of -1 marks a missing array,
 * and every element goes through ObjectDispatcher with the root element type of the type given at
 * construction.
 */
package com.belvovio.viewer.internal.core.common.runtime.internal.serializers;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization2.Serializer;

import java.lang.reflect.Array;

public class ArraySerializer implements Serializer {
   private final RuntimeType elementType;

   public ArraySerializer(RuntimeType elementType) {
      this.elementType = elementType;
   }

   @Override
   public final void serialize(Object value, BinaryWriter writer) {
      Array2 array = TypeHelper.as(value, Array2.class);
      if (array == null) {
         // When TypeHelper.as yields null, only this -1 marker is written, and deserialize turns
         // it back into null.
         writer.writeInt(-1);
      } else {
         int length = array.getLength();
         writer.writeInt(length);
         if (length > 0) {
            RuntimeType itemType = this.elementType.getRootElementType();

            for(int i = 0; i < length; ++i) {
               ObjectDispatcher.serialize(array.getValueChecked(i), itemType, writer);
            }
         }

      }
   }

   @Override
   public final Object deserialize(BinaryReader reader) {
      int length = reader.readInt();
      // Any negative length, not just -1, reads as null; a length of zero gives an empty array of
      // the element class.
      if (length < 0) {
         return null;
      } else {
         RuntimeType itemType = this.elementType.getRootElementType();
         Object array = Array.newInstance(itemType.getRuntimeClass(), length);
         if (length > 0) {
            for(int i = 0; i < length; ++i) {
               Array.set(array, i, ObjectDispatcher.deserialize(itemType, reader));
            }
         }

         return array;
      }
   }
}
