/*
 * Stores a fixed number of short values in a Stream2, one slot per element starting at baseOffset,
 * with the slot size taken from TypeHelper. Both public constructors write every slot when the
 * array is created. The count-only constructor writes zeros, and the copying constructor copies
 * from another ConditionalOperand, so the stream covers all count slots from the start. Indexed
 * accessors bounds-check, compute the byte position and hand the encoding to the nested codec,
 * which works through one shared scratch buffer.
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

public class ShortStreamArray implements ConditionalOperand, Disposable {

   private final Stream2 stream;
   private final ValueCodec codec;
   private final long baseOffset;
   private long count;

   /**
    * Writes a zero into every slot, so reads of unset elements return stored zeros rather than
    * relying on short reads. A count of 1000 means 1000 separate locked slot writes.
    */
   public ShortStreamArray(long count, Stream2 stream, long baseOffset) {
      this(stream, baseOffset);
      if(count < 0L) {
         throw new ArgumentOutOfRangeException("count", "count value must be positive");
      } else {
         this.count = count;

         for(long i = baseOffset; count-- > 0L; i += (long)this.codec.getSize()) {
            this.codec.write((short)0, stream, i);
         }

      }
   }

   /**
    * Takes an int index and an int count, unlike the long-count constructor. It copies count
    * values from collection, starting at index, into consecutive slots from baseOffset.
    */
   public ShortStreamArray(ConditionalOperand collection, int index, int count, Stream2 stream, long baseOffset) {
      this(stream, baseOffset);
      if(collection == null) {
         throw new ArgumentNullException("collection", "source collection is null.");
      } else if(index < 0) {
         throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
      } else if(count < 0) {
         throw new ArgumentOutOfRangeException("count", "count is less than zero.");
      } else {
         this.count = (long)count;

         for(long i = baseOffset; count-- > 0; i += (long)this.codec.getSize()) {
            this.codec.write(collection.getShort(index++), stream, i);
         }

      }
   }

   private ShortStreamArray(Stream2 stream, long baseOffset) {
      this.stream = stream;
      this.codec = new ShortStreamArray.ValueCodec();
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

   public Short getValue(int index) {
      return Short.valueOf(this.getShort(index));
   }

   @Override
   public void setItem(int index, Short newValue) {
      this.setShort(index, newValue.shortValue());
   }

   public Short getValue(long index) {
      return Short.valueOf(this.getShort(index));
   }

   @Override
   public void setItem(long index, Short newValue) {
      this.setShort(index, newValue.shortValue());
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
   public final short getShort(int index) {
      this.checkIndex((long)index);
      return this.codec.read(this.stream, this.baseOffset + (long)index * (long)this.codec.getSize());
   }

   @Override
   public final void setShort(int index, short newValue) {
      this.checkIndex((long)index);
      this.codec.write(newValue, this.stream, this.baseOffset + (long)index * (long)this.codec.getSize());
   }

   @Override
   public final short getShort(long index) {
      this.checkIndex(index);
      return this.codec.read(this.stream, this.baseOffset + index * (long)this.codec.getSize());
   }

   @Override
   public final void setShort(long index, short newValue) {
      this.checkIndex(index);
      this.codec.write(newValue, this.stream, this.baseOffset + index * (long)this.codec.getSize());
   }

   /**
    * Valid indexes run from 0 to count - 1; both the int and the long accessors check here before
    * the stream is touched.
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
    * Encodes one short at a time through a buffer sized by TypeHelper.sizeOf. Every call on this
    * array shares that buffer and uses it as the lock that makes the calls take turns.
    */
   private static class ValueCodec {

      // byte size of the element type identified by type code 7
      private final int size = TypeHelper.sizeOf(7);
      private final byte[] buffer;
      private final short defaultValue;

      public ValueCodec() {
         this.buffer = new byte[this.size];
         this.defaultValue = 0;
      }

      public final int getSize() {
         return this.size;
      }

      public final void write(short value, Stream2 stream, long offset) {
         // The buffer lock is taken before the stream's sync root, so the seek and the write
         // happen as one step for other SyncStream users.
         synchronized(this.buffer) {
            ByteConverter2.writeShort(value, this.buffer, 0);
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

      public final short read(Stream2 stream, long offset) {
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

            // A read that fills fewer than size bytes returns defaultValue 0 instead of partly
            // filled bytes.
            return !success?this.defaultValue:ByteConverter2.readShort(this.buffer, 0);
         }
      }

      private void writeAt(Stream2 stream, long offset) {
         // Seeks on every call, whether or not the position already matches, so the stream's prior
         // position never affects where the value lands.
         stream.setPosition(offset);
         stream.write(this.buffer, 0, this.size);
      }

      private boolean readAt(Stream2 stream, long offset) {
         stream.setPosition(offset);
         return stream.read(this.buffer, 0, this.size) == this.size;
      }
   }
}
