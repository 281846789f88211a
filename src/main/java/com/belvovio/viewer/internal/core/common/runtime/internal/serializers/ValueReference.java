/*
 * Points at one typed value stored at an offset in a reader's stream, reading it on demand and
 * rewriting it by appending. Reads and writes both seek away and then restore the stream position,
 * and a write reports the value's new offset through an optional callback.
 */
package com.belvovio.viewer.internal.core.common.runtime.internal.serializers;

import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ValueReference {
   private final BinaryReader reader;
   private long offset;
   private RuntimeType valueType;
   private ForEachAction<Long> offsetCallback;

   public ValueReference(BinaryReader reader) {
      this.reader = reader;
   }

   public final Object getValue() {
      return this.readValue();
   }

   public final void setValue(Object value) {
      this.writeValue(value);
   }

   /**
    * A null type keeps the type set earlier, so only the offset moves.
    */
   public final void assign(long position, RuntimeType type) {
      this.offset = position;
      if (type != null) {
         this.valueType = type;
      }

   }

   public final void setCallback(ForEachAction<Long> callback) {
      this.offsetCallback = callback;
   }

   private Object readValue() {
      // With no type assigned yet, reading gives null instead of failing.
      if (this.valueType == null) {
         return null;
      } else {
         Stream2 stream = this.reader.getBaseStream();
         long position = stream.getPosition();
         stream.setPosition(this.offset);
         Object value = ObjectDispatcher.deserialize(this.valueType, this.reader);
         stream.setPosition(position);
         return value;
      }
   }

   private void writeValue(Object value) {
      if (this.valueType == null) {
         throw new NullReferenceException("Declared value type is not defined.");
      } else {
         Stream2 stream = this.reader.getBaseStream();
         long position = stream.getPosition();
         // The new value is appended at the stream end instead of overwriting the old bytes, and
         // offset then points at this appended copy.
         stream.setPosition(stream.getLength());
         this.offset = stream.getPosition();
         ObjectDispatcher.serialize(value, this.valueType, new BinaryWriter(stream));
         stream.setPosition(position);
         ForEachAction callback = this.offsetCallback;
         // The callback receives the new offset only after the stream position has been restored.
         if (callback != null) {
            callback.invoke(Long.valueOf(this.offset));
         }

      }
   }
}
