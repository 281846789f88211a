/*
 * Stores a fixed number of long values in a Stream2, one 8-byte slot per element starting at
 * baseOffset, with a fill value returned for slots the stream does not hold. Element accessors
 * bounds-check the index and delegate to the nested codec, while copyTo and copyFrom move whole
 * runs of raw bytes between this stream and another. When a write or copy lands past the current
 * end, the codec's ensureLength grows the stream, filling the gap with the repeated fill value. It
 * also leaves the stream positioned at the requested offset, and the copying code relies on that.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.shaded.core.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.core.lib.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.core.lib.internal.arrays.ArrayDescriptor;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shaded.core.lib.internal.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.shaded.core.lib.internal.sync.SyncStream;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class LongStreamArray implements PairOperandsB, Disposable {

   private static final String NUM_ITEMS_NAME = "numItems";
   private static final String OFFSET_NAME = "offset";
   private final Stream2 stream;
   private final ValueCodec codec;
   private final long baseOffset;
   private long count;

   /**
    * Writes nothing: it records count and moves the stream to baseOffset. Slots beyond the
    * stream's length read back as defaultValue until they are written.
    */
   public LongStreamArray(long count, Stream2 stream, long baseOffset, long defaultValue) {
      this(stream, baseOffset, defaultValue);
      if(count < 0L) {
         throw new ArgumentOutOfRangeException("count", "count value must be positive");
      } else {
         this.count = count;
         stream.setPosition(baseOffset);
      }
   }

   /**
    * Copies count values from collection, starting at index, into consecutive 8-byte slots, using
    * 0 as the fill value; with baseOffset 0 and count 2, the values land at bytes 0 and 8.
    */
   public LongStreamArray(PairOperandsB collection, long index, long count, Stream2 stream, long baseOffset) {
      this(stream, baseOffset, 0L);
      if(collection == null) {
         throw new ArgumentNullException("collection", "source collection is null.");
      } else if(index < 0L) {
         throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
      } else if(count < 0L) {
         throw new ArgumentOutOfRangeException("count", "count is less than zero.");
      } else {
         this.count = count;

         for(long i = baseOffset; count-- > 0L; i += (long)this.codec.getSize()) {
            this.codec.write(collection.getLong(index++), stream, i);
         }

      }
   }

   private LongStreamArray(Stream2 stream, long baseOffset, long defaultValue) {
      this.stream = stream;
      this.codec = new LongStreamArray.ValueCodec(defaultValue);
      this.baseOffset = baseOffset;
   }

   @Override
   public void dispose() {
      if(this.stream instanceof TempFileStream) {
         this.stream.dispose();
      }

   }

   @Override
   public int getCount() {
      return (int)this.count;
   }

   @Override
   public long getLongCount() {
      return this.count;
   }

   public Long getValue(int index) {
      return Long.valueOf(this.getLong(index));
   }

   @Override
   public void setItem(int index, Long newValue) {
      this.setLong(index, newValue.longValue());
   }

   public Long getValue(long index) {
      return Long.valueOf(this.getLong(index));
   }

   @Override
   public void setItem(long index, Long newValue) {
      this.setLong(index, newValue.longValue());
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
   public final long getLong(int index) {
      this.checkIndex((long)index);
      return this.codec.read(this.stream, this.baseOffset + (long)index * (long)this.codec.getSize());
   }

   @Override
   public final void setLong(int index, long newValue) {
      this.checkIndex((long)index);
      this.codec.write(newValue, this.stream, this.baseOffset + (long)index * (long)this.codec.getSize());
   }

   @Override
   public final long getLong(long index) {
      this.checkIndex(index);
      return this.codec.read(this.stream, this.baseOffset + index * (long)this.codec.getSize());
   }

   @Override
   public final void copyTo(Stream2 dstStream) {
      this.copyTo(dstStream, 0L, this.count);
   }

   @Override
   public final void copyTo(Stream2 dstStream, long offset, long numItems) {
      if(dstStream == null) {
         throw new ArgumentNullException("dstStream");
      } else if(offset < 0L) {
         throw new ArgumentOutOfRangeException("offset", "offset is negative.");
      } else if(numItems < 0L) {
         throw new ArgumentOutOfRangeException("numItems", "count is negative.");
      } else if(offset + numItems > this.count) {
         throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");
      } else if(numItems == 0L) {
         return;
      }
      // Example: baseOffset 16, offset 2 and numItems 3 give srcOffset 32 and byteCount 24.
      long srcOffset = this.baseOffset + offset * (long)this.codec.getSize();
      long byteCount = numItems * (long)this.codec.getSize();
      // None of the requested slots are stored, so the destination receives only the fill pattern,
      // up to its current position plus byteCount.
      if(this.stream.getLength() <= srcOffset) {
         this.codec.ensureLength(dstStream, dstStream.getPosition() + byteCount, true, true);
      } else {
         if(this.stream.getPosition() != srcOffset) {
            this.stream.setPosition(srcOffset);
         }

         // block is the part of the run the stream actually holds; with a 40-byte stream and
         // srcOffset 32, that is 8 of the 24 bytes.
         long block = Math.min(this.stream.getLength() - srcOffset, byteCount);
         ValueCodec.copyData(this.stream, dstStream, block);
         // The remaining bytes, 16 in that example, are padded with the fill value so the
         // destination advances by byteCount in total.
         long applyBlock = byteCount - block;
         if(applyBlock > 0L) {
            this.codec.ensureLength(dstStream, dstStream.getPosition() + applyBlock, true, true);
         }

      }
   }

   @Override
   public final void setLong(long index, long newValue) {
      this.checkIndex(index);
      this.codec.write(newValue, this.stream, this.baseOffset + index * (long)this.codec.getSize());
   }

   @Override
   public final int copyFrom(Stream2 srcStream, long offset, long numItems) {
      if(srcStream == null) {
         throw new ArgumentNullException("srcStream");
      } else if(offset < 0L) {
         throw new ArgumentOutOfRangeException("offset", "offset is negative.");
      } else if(numItems < 0L) {
         throw new ArgumentOutOfRangeException("numItems", "count is negative.");
      } else if(offset + numItems > this.count) {
         throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");
      } else if(numItems == 0L) {
         return 0;
      } else {
         // If the stream ends before the first target slot, this grows it there, without writing
         // fill bytes when the fill value is 0. In every case it leaves the stream positioned at
         // that slot, and copyData writes from that position.
         this.codec.ensureLength(this.stream, this.baseOffset + offset * (long)this.codec.getSize(), true, false);
         return ValueCodec.copyData(srcStream, this.stream, numItems * (long)this.codec.getSize());
      }
   }

   private void checkIndex(long index) {
      // Valid indexes run from 0 to count - 1, for both the int and the long accessors.
      if(index < 0L) {
         throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
      } else if(index >= this.count) {
         throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
      }
   }

   /**
    * Returns the backing stream object itself, so writes made through it change this array's
    * stored elements.
    */
   public Stream2 getStream() {
      return this.stream;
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
    * Encodes longs through one 8-byte scratch buffer and owns the fill logic: a read past the data
    * returns fillValue, and a write or copy past the end first pads the gap with the 8-byte
    * fillValue pattern.
    */
   private static class ValueCodec {

      private final int size;
      private final byte[] buffer;
      private final long fillValue;

      public ValueCodec(long fillValue) {
         this.size = 8;
         this.buffer = new byte[this.size];
         this.fillValue = fillValue;
      }

      public final int getSize() {
         return this.size;
      }

      public final void write(long value, Stream2 stream, long offset) {
         // The fill bytes that ensureLength may write inside writeAt are written under the same
         // locks as the element itself.
         synchronized(this.buffer) {
            AntiDiagonalPaintContext.FloatColorWriter.writeLong(value, this.buffer, 0);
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

      public final long read(Stream2 stream, long offset) {
         // An offset beyond the stream's length returns fillValue without taking any lock. An
         // offset exactly at the end falls through and also yields fillValue when the read comes
         // back short.
         if(stream.getLength() < offset) {
            return this.fillValue;
         } else {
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

               return !success?this.fillValue:AntiDiagonalPaintContext.FloatColorWriter.readLong(this.buffer, 0);
            }
         }
      }

      private void writeAt(Stream2 stream, long offset) {
         // Pads any gap between the current end and offset with the fill pattern, even when
         // fillValue is 0, and positions the stream at offset. With baseOffset 0, writing slot 10
         // of an empty stream first fills bytes 0 to 79.
         this.ensureLength(stream, offset, true, true);
         stream.write(this.buffer, 0, this.size);
      }

      private boolean readAt(Stream2 stream, long offset) {
         if(stream.getPosition() != offset) {
            stream.setPosition(offset);
         }

         return stream.read(this.buffer, 0, this.size) == this.size;
      }

      /**
       * Copies blockSize bytes from srcStream at offset to dstStream's current position while
       * holding the source's sync root, and pads with the fill pattern any part the source lacks.
       * Example: source length 100, offset 90 and blockSize 24 copy 10 bytes, then pad the
       * destination up to dstOffset + 24.
       */
      public final void copyBlock(final Stream2 srcStream, final long offset, final Stream2 dstStream, final long blockSize) {
         this.runLocked(srcStream, offset, new Actions.Action() {
            @Override
            public void invoke() {
               long dstOffset = dstStream.getPosition();
               long s = srcStream.getLength() - offset;
               // The source holds nothing at or after offset, so the whole block becomes fill.
               if(s <= 0L) {
                  ValueCodec.this.ensureLength(dstStream, dstOffset + blockSize, true, true);
               } else {
                  srcStream.setPosition(offset);
                  long inputCount = Math.min(s, blockSize);
                  int copied = ValueCodec.copyData(srcStream, dstStream, inputCount);
                  if(blockSize - (long)copied > 0L) {
                     ValueCodec.this.ensureLength(dstStream, dstOffset + blockSize, true, true);
                  }

               }
            }
         }, false);
      }

      /**
       * Moves up to numItems bytes (a byte count, not elements) in chunks of at most 8192,
       * stopping at the first read that returns 0 or less. Both streams advance from their current
       * positions, and the result is the number of bytes actually copied.
       */
      public static int copyData(Stream2 srcStream, Stream2 dstStream, long numItems) {
         byte[] buf = new byte[(int)MathHelper.Min(numItems, 8192L)];
         int totalBytes = 0;

         int bytesToRead;
         while(numItems > 0L) {
            bytesToRead = (int)MathHelper.Min(numItems, 8192L);
            int bytesRead = srcStream.read(buf, 0, bytesToRead);
            if(bytesRead <= 0) {
               break;
            }

            dstStream.write(buf, 0, bytesRead);
            totalBytes += bytesRead;
            numItems -= (long)bytesRead;
         }

         return totalBytes;
      }

      /**
       * Holds the stream's sync root across both the positioning done by ensureLength and the
       * action, so no other SyncStream user can move the position in between. With expand false, a
       * stream shorter than offset is left unpositioned.
       */
      private void runLocked(final Stream2 stream, final long offset, final Actions.Action action, final boolean expand) {
         if(stream instanceof SyncStream) {
            SyncStream syncStream = (SyncStream)stream;
            synchronized(syncStream.getSyncRoot()) {
               this.ensureLength(stream, offset, expand, false);
               action.invoke();
            }
         } else {
            this.ensureLength(stream, offset, expand, false);
            action.invoke();
         }

      }

      /**
       * Makes the stream reach offset and positions it there. If the stream is shorter and
       * expandIfSmaller is false, it returns without changing the length or the position. If
       * fillValue is 0 and expandEvenZeroDefault is false, it only calls setLength; otherwise it
       * writes the fill pattern from the old end up to offset.
       */
      private void ensureLength(Stream2 stream, long offset, boolean expandIfSmaller, boolean expandEvenZeroDefault) {
         long streamLength = stream.getLength();
         if(streamLength < offset) {
            if(!expandIfSmaller) {
               return;
            }

            if(this.fillValue == 0L && !expandEvenZeroDefault) {
               stream.setLength(offset);
               if(stream.getPosition() != offset) {
                  stream.setPosition(offset);
               }
               return;
            }

            // The new bytes are written starting at the old end, so the 8-byte pattern is laid
            // down relative to the old length.
            stream.setLength(offset);
            stream.setPosition(streamLength);
            long numItems = offset - streamLength;
            byte[] buf = new byte[(int)Math.min(8192L, numItems)];
            // repeat the 8-byte fill value across the whole buffer
            AntiDiagonalPaintContext.FloatColorWriter.writeLong(this.fillValue, buf, 0);

            int bytesToWrite;
            // Each pass copies the filled prefix onto the bytes after it, doubling the prefix; for
            // a 20-byte buffer, the passes copy 8 bytes to position 8, then 4 bytes to position
            // 16.
            for(bytesToWrite = 8; bytesToWrite < buf.length; bytesToWrite += bytesToWrite) {
               int bytesRead = Math.min(bytesToWrite, buf.length - bytesToWrite);
               System.arraycopy(buf, 0, buf, bytesToWrite, bytesRead);
            }

            // Writes whole buffers until the gap is covered; a 20000-byte gap gives writes of
            // 8192, 8192 and 3616 bytes.
            while(numItems > 0L) {
               bytesToWrite = (int)Math.min((long)buf.length, numItems);
               stream.write(buf, 0, bytesToWrite);
               numItems -= (long)buf.length;
            }
         } else if(expandEvenZeroDefault && streamLength < offset) {
            stream.setLength(offset);
            stream.setPosition(streamLength);
            long numItems = offset - streamLength + 1L;
            byte[] buf = new byte[(int)Math.min(8192L, numItems)];
            AntiDiagonalPaintContext.FloatColorWriter.writeLong(this.fillValue, buf, 0);

            int bytesToWrite;
            for(bytesToWrite = 8; bytesToWrite < buf.length; bytesToWrite += bytesToWrite) {
               int bytesRead = Math.min(bytesToWrite, buf.length - bytesToWrite);
               System.arraycopy(buf, 0, buf, bytesToWrite, bytesRead);
            }

            while(numItems > 0L) {
               bytesToWrite = (int)Math.min((long)buf.length, numItems);
               stream.write(buf, 0, bytesToWrite);
               numItems -= (long)buf.length;
            }
         }

         // Also runs when no growth was needed, so writeAt and copyFrom can rely on the stream
         // sitting at offset afterwards.
         if(stream.getPosition() != offset) {
            stream.setPosition(offset);
         }

      }
   }
}
