/*
 * Stores a fixed number of float values in a Stream2, one 4-byte slot per element starting at
 * baseOffset, and exposes them through the FloatStorage accessors. The typed, boxed and Object
 * accessors all go through getFloat or setFloat, which bounds-check the index against count, turn
 * it into a byte position and hand the read or write to the nested codec. The codec encodes
 * through one shared scratch buffer. No backing array exists, so hasArray reports false and both
 * array getters return null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.shaded.core.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.core.lib.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.core.lib.internal.arrays.ArrayDescriptor;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.shaded.core.lib.internal.sync.SyncStream;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class FloatStreamArray implements FloatStorage, Disposable {

   private final Stream2 stream;
   private final ValueCodec codec;
   private final long baseOffset;
   private long count;

   /**
    * Records count only and writes no bytes, so a slot the stream does not yet hold reads back as
    * 0.0F when its read returns fewer than 4 bytes.
    */
   public FloatStreamArray(long count, Stream2 stream, long baseOffset) {
      this(stream, baseOffset);
      if(count < 0L) {
         throw new ArgumentOutOfRangeException("count", "count value must be positive");
      } else {
         this.count = count;
      }
   }

   /**
    * Copies count values, starting at collection position index, into consecutive slots from
    * baseOffset; for example, baseOffset 64 and count 3 write to bytes 64, 68 and 72. The count
    * parameter is reused as the loop counter after this.count has captured it.
    */
   public FloatStreamArray(FloatStorage collection, long index, long count, Stream2 stream, long baseOffset) {
      this(stream, baseOffset);
      if(collection == null) {
         throw new ArgumentNullException("collection", "source collection is null.");
      } else if(index < 0L) {
         throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
      } else if(count < 0L) {
         throw new ArgumentOutOfRangeException("count", "count is less than zero.");
      } else {
         this.count = count;

         for(long i = baseOffset; count-- > 0L; i += (long)this.codec.getSize()) {
            this.codec.write(collection.getFloat(index++), stream, i);
         }

      }
   }

   /**
    * Shared by both public constructors; count stays 0 until they set it, so checkIndex rejects
    * every index before that.
    */
   private FloatStreamArray(Stream2 stream, long baseOffset) {
      this.stream = stream;
      this.codec = new FloatStreamArray.ValueCodec();
      this.baseOffset = baseOffset;
   }

   @Override
   public void dispose() {
      if(this.stream instanceof TempFileStream) {
         this.stream.dispose();
      }

   }

   @Override
   public final int getCount() {
      return (int)this.count;
   }

   @Override
   public final long getLongCount() {
      return this.count;
   }

   public Float getValue(int index) {
      return Float.valueOf(this.getFloat(index));
   }

   @Override
   public void setItem(int index, Float newValue) {
      this.setFloat(index, newValue.floatValue());
   }

   public Float getValue(long index) {
      return Float.valueOf(this.getFloat(index));
   }

   @Override
   public void setItem(long index, Float newValue) {
      this.setFloat(index, newValue.floatValue());
   }

   @Override
   public boolean hasArray() {
      return false;
   }

   @Override
   public <ArrayType> ArrayType getArray() {
      return null;
   }

   @Override
   public ArrayDescriptor getArrayDescriptor() {
      return null;
   }

   @Override
   public final float getFloat(int index) {
      this.checkIndex((long)index);
      return this.codec.read(this.stream, this.baseOffset + (long)index * (long)this.codec.getSize());
   }

   @Override
   public final void setFloat(int index, float newValue) {
      this.checkIndex((long)index);
      this.codec.write(newValue, this.stream, this.baseOffset + (long)index * (long)this.codec.getSize());
   }

   @Override
   public final float getFloat(long index) {
      this.checkIndex(index);
      return this.codec.read(this.stream, this.baseOffset + index * (long)this.codec.getSize());
   }

   @Override
   public final void setFloat(long index, float newValue) {
      this.checkIndex(index);
      this.codec.write(newValue, this.stream, this.baseOffset + index * (long)this.codec.getSize());
   }

   /**
    * Valid indexes run from 0 to count - 1; both the int and the long accessors pass through here
    * before the stream is touched.
    */
   private void checkIndex(long index) {
      if(index < 0L) {
         throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
      } else if(index >= this.count) {
         throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
      }
   }

   @Override
   public Object getItem(long index) {
      return this.getValue(index);
   }

   @Override
   public Object getItem(int index) {
      return this.getValue(index);
   }

   /**
    * Encodes one float at a time through a single 4-byte buffer owned by this array, so concurrent
    * calls on the same array take turns on that buffer's lock.
    */
   private static class ValueCodec {

      private final int size;
      private final byte[] buffer;
      private final float defaultValue;

      public ValueCodec() {
         this.size = 4;
         this.buffer = new byte[this.size];
         this.defaultValue = 0.0F;
      }

      public final int getSize() {
         return this.size;
      }

      public final void write(float value, Stream2 stream, long offset) {
         // The buffer lock is taken first and the stream's sync root second, so the seek and the
         // write happen as one step for other users of a SyncStream.
         synchronized(this.buffer) {
            ByteConverter2.writeFloat(value, this.buffer, 0);
            if(TypeHelper.isInstanceOf(stream, SyncStream.class)) {
               SyncStream syncStream = (SyncStream)stream;
               synchronized(syncStream.getSyncRoot()) {
                  this.writeAt(stream, offset);
               }
            } else {
               this.writeAt(stream, offset);
            }

         }
      }

      public final float read(Stream2 stream, long offset) {
         synchronized(this.buffer) {
            boolean success;
            if(TypeHelper.isInstanceOf(stream, SyncStream.class)) {
               SyncStream syncStream = (SyncStream)stream;
               synchronized(syncStream.getSyncRoot()) {
                  success = this.readAt(stream, offset);
               }
            } else {
               success = this.readAt(stream, offset);
            }

            // A short read, such as one at or past the end of the stream, yields defaultValue 0.0F
            // rather than partly filled bytes.
            return !success?this.defaultValue:ByteConverter2.readFloat(this.buffer, 0);
         }
      }

      private void writeAt(Stream2 stream, long offset) {
         // Seeks only when the position differs, which skips the setPosition call on sequential
         // access such as the copying constructor's loop.
         if(stream.getPosition() != offset) {
            stream.setPosition(offset);
         }

         stream.write(this.buffer, 0, this.size);
      }

      private boolean readAt(Stream2 stream, long offset) {
         if(stream.getPosition() != offset) {
            stream.setPosition(offset);
         }

         return stream.read(this.buffer, 0, this.size) == this.size;
      }
   }
}
