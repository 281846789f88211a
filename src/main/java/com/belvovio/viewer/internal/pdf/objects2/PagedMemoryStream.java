/*
 * Keeps a growable in-memory byte stream as fixed-size blocks, optionally compressed, with only
 * one block loaded at a time. Every read and write goes through loadCurrentBlock. That method maps
 * position to a block index, stores the previous block back into the list (compressed when
 * enabled) and then loads or allocates the requested block. length grows with writes and clips
 * reads, and toByteArray reads the whole content back from position zero.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.imaging.rendering.common.zip.Compression;
import com.belvovio.viewer.internal.core.imaging.rendering.errors.RenderingException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PagedMemoryStream extends OutputSink {
   private final boolean compressed;
   private long length;
   /**
    * Default block size; a constructor buffer of 1024 to 65536 bytes replaces it with the buffer's
    * own length.
    */
   private int blockSize = 65536;
   /**
    * One slot per block; a null slot holds no stored data, and the current block is written back
    * to its slot only when another block is loaded.
    */
   private final ItemList<byte[]> blocks;
   private byte[] currentBlock;
   private int currentBlockIndex = -1;
   private long position;
   private final byte[] singleByte = new byte[1];

   public PagedMemoryStream() {
      this(null, false);
   }

   public PagedMemoryStream(byte[] buffer) {
      this(buffer, false);
   }

   public PagedMemoryStream(byte[] buffer, boolean compressed) {
      this.blocks = new ItemList<>(100);
      this.compressed = compressed;
      if (buffer != null) {
         // A buffer in this size range becomes block 0 itself without copying, and length is set
         // to its full size. Buffers of any other size are copied in through write, using
         // default-sized blocks.
         if (buffer.length <= this.blockSize && buffer.length >= 1024) {
            this.blockSize = buffer.length;
            this.blocks.addItem(null);
            this.currentBlock = buffer;
            this.currentBlockIndex = 0;
            this.length = this.blockSize;
         } else {
            this.write(buffer, 0, buffer.length);
         }
      }

      // write moves position, so position is reset to the start here.
      this.position = 0L;
   }

   private byte[] loadCurrentBlock() {
      // With 65536-byte blocks, position 70000 maps to block 1 at offset 4464.
      int requestedIndex = (int)(this.position / this.blockSize);
      if (this.blocks.size() <= requestedIndex) {
         this.blocks.addItem(null);
      }

      if (this.currentBlockIndex != requestedIndex) {
         // In compressed mode the outgoing block is stored compressed and the incoming block is
         // decompressed, so only the current block is kept uncompressed.
         if (this.compressed) {
            if (this.currentBlock != null) {
               this.blocks.set_Item(this.currentBlockIndex, Compression.compress(this.currentBlock));
            }

            if (this.blocks.get_Item(requestedIndex) == null) {
               this.currentBlock = new byte[this.blockSize];
            } else {
               this.currentBlock = Compression.decompress(this.blocks.get_Item(requestedIndex));
            }
         } else {
            if (this.currentBlock != null) {
               this.blocks.set_Item(this.currentBlockIndex, this.currentBlock);
            }

            if (this.blocks.get_Item(requestedIndex) == null) {
               this.currentBlock = new byte[this.blockSize];
            } else {
               this.currentBlock = this.blocks.get_Item(requestedIndex);
            }
         }

         this.currentBlockIndex = requestedIndex;
      }

      return this.currentBlock;
   }

   private int blockOffset() {
      return (int)(this.position % this.blockSize);
   }

   @Override
   public boolean canRead() {
      return true;
   }

   @Override
   public boolean canSeek() {
      return true;
   }

   @Override
   public boolean canWrite() {
      return true;
   }

   @Override
   public long getLength() {
      return this.length;
   }

   @Override
   public final long getPosition() {
      return this.position;
   }

   @Override
   public final void setPosition(long value) {
      this.position = value;
   }

   // The offset is an absolute stream position; data is copied to the start of the buffer.
   @Override
   public int read(byte[] buffer, int offset, int count) {
      this.position = offset;
      // Clips count to the bytes left before length; Math.max keeps it at zero when position is at
      // or past length.
      int canRead = Math.max(0, MathOps.min(count, (int)(this.length - this.position)));
      int readCount = 0;

      // Each pass copies only up to the end of the current block, so a read that crosses a block
      // boundary takes two passes.
      do {
         int read = MathOps.min(canRead, this.blockSize - this.blockOffset());
         System.arraycopy(this.loadCurrentBlock(), this.blockOffset(), buffer, readCount, read);
         canRead -= read;
         readCount += read;
         this.position += (long)read;
      } while(canRead > 0);

      return readCount;
   }

   /**
    * Uses the same loop as read, but fills buffer starting at offset and returns offset plus the
    * number of bytes read.
    */
   public int readInto(byte[] buffer, int index, int count, int offset) {
      this.position = index;
      int canRead = (int)Math.max(0L, MathOps.min(count, this.length - this.position));
      int readCount = offset;

      do {
         int read = MathOps.min(canRead, this.blockSize - this.blockOffset());
         System.arraycopy(this.loadCurrentBlock(), this.blockOffset(), buffer, readCount, read);
         canRead -= read;
         readCount += read;
         this.position += (long)read;
      } while(canRead > 0);

      return readCount;
   }

   @Override
   public long seek(long offset, int origin) {
      // Origin 0 sets an absolute position and origin 1 moves relative to the current one; any
      // other origin throws NotSupportedException2.
      switch(origin) {
         case 0:
            this.position = offset;
            break;
         case 1:
            this.position += offset;
            break;
         default:
            throw new NotSupportedException2();
      }

      return this.position;
   }

   @Override
   public void setLength(long value) {
      this.length = value;
   }

   @Override
   public final void write(byte[] buffer, int offset, int count) {
      do {
         // Example: writing 100 bytes at position 65500 with 65536-byte blocks copies 36 bytes,
         // then copies the remaining 64 into the next block.
         int write = MathOps.min(count, this.blockSize - this.blockOffset());
         // length only grows, so overwriting earlier bytes leaves it unchanged.
         this.length = MathOps.max(this.length, this.position + write);
         System.arraycopy(buffer, offset, this.loadCurrentBlock(), this.blockOffset(), write);
         count -= write;
         offset += write;
         this.position += (long)write;
      } while(count > 0);

   }

   @Override
   public int readByte() {
      int result;
      if (this.position >= this.length) {
         result = -1;
      } else {
         // readByteAt works through read, which leaves position one past the byte just returned.
         result = this.readByteAt((int)this.position) & 255;
      }

      return result;
   }

   @Override
   public void writeByte(byte value) {
      this.length = MathOps.max(this.length, this.position + 1L);
      this.loadCurrentBlock()[this.blockOffset()] = value;
      this.position += 1L;
   }

   @Override
   public void flush() {
   }

   public byte readByteAt(int offset) {
      synchronized(this.singleByte) {
         if (this.read(this.singleByte, offset, 1) != 1) {
            throw new RenderingException("Can not read one byte from stream! Offset : " + offset);
         } else {
            return this.singleByte[0];
         }
      }
   }

   /**
    * Reads the full length starting from position 0, then restores the caller's position.
    */
   public byte[] toByteArray() {
      long previousPosition = this.position;
      this.position = 0L;
      byte[] buffer = new byte[(int)this.length];
      this.read(buffer, 0, (int)this.length);
      this.position = previousPosition;
      return buffer;
   }
}
