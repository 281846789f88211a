/*
 * Decodes binary STL facets in sequence from a random-access byte source: an 80-byte header, a
 * 4-byte facet count, then 50-byte records. load points the cursor at offset 84 and clears the
 * cached count and length. Each readFacet first checks the stream length against the stored count,
 * then reads the record at the cursor and advances the cursor by 50. The record splits into a
 * normal (bytes 0–11), three 12-byte vertices from offset 12, and a 2-byte attribute word at
 * offset 48 that holds the colour. A failed step returns false with null in the output slot.
 */
package com.belvovio.viewer.internal.c.a.cd.g.binarystl;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.ColorDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.NormalDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.VertexDataUnit;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class BinaryStlFacetReader implements StlReader {
   /**
    * Holds the facet count read from offset 80, not a position. A value of 0 means it has not been
    * read yet, so a file declaring zero facets has its count re-read on every call.
    */
   private int facetIndex;
   /**
    * Stream length, cached after the first successful query; 0 means it is not known yet.
    */
   private long fileLength;
   /**
    * Byte offset of the next record; it starts at 84 and grows by 50 for each record read.
    */
   private int cursor;
   private RandomAccessSource stream;

   @Override
   public final int getFacetCount() {
      // Returns a fixed value; it does not count the facets in the source.
      return 1;
   }

   private int getHeaderSize() {
      return 80;
   }

   private int getFacetSize() {
      // 12 bytes of normal, 36 of vertices and 2 of attribute: 12 + 3×12 + 2 = 50.
      return 50;
   }

   /**
    * Bit 15 of the attribute word is the colour-valid flag. Red, green and blue occupy the 5-bit
    * fields at bits 10–14, 5–9 and 0–4 given by the masks below.
    */
   private int getFlagShift() {
      return 15;
   }

   private int getRedShift() {
      return 10;
   }

   private int getRedMask() {
      return 31744;
   }

   private int getGreenShift() {
      return 5;
   }

   private int getGreenMask() {
      return 992;
   }

   private int getBlueShift() {
      return 0;
   }

   private int getBlueMask() {
      return 31;
   }

   private int getCountFieldSize() {
      return 4;
   }

   private int getFloatSize() {
      return 4;
   }

   private int getNormalComponentCount() {
      return 3;
   }

   private int getVertexComponentSize() {
      return 4;
   }

   private int getAttributeByteCount() {
      return 2;
   }

   private int getVertexBlockSize() {
      // Three 4-byte floats make 12 bytes per vertex.
      return this.getVertexComponentSize() * this.getVertexComponentCount();
   }

   private int getVertexCount() {
      return 3;
   }

   private int getVertexComponentCount() {
      return 3;
   }

   private int getFacetIndex() {
      return this.facetIndex;
   }

   private void setFacetIndex(int var1) {
      this.facetIndex = var1;
   }

   private long getFileLength() {
      return this.fileLength;
   }

   private void setFileLength(long var1) {
      this.fileLength = var1;
   }

   private int getCursor() {
      return this.cursor;
   }

   private void setCursor(int var1) {
      this.cursor = var1;
   }

   private RandomAccessSource getStream() {
      return this.stream;
   }

   private void setStream(RandomAccessSource var1) {
      this.stream = var1;
   }

   @Override
   public final int indexOf(String var1) {
      int var2 = 0;
      // Scores 1 only when the sample is exactly 80 characters long, the header size; its content
      // is not examined.
      if(this.hasHeaderLength(var1)) {
         ++var2;
      }

      return var2;
   }

   @Override
   public final void load(RandomAccessSource var1, ByteTextConverter var2) {
      // The first record follows the 80-byte header and the 4-byte count, so the cursor starts at
      // 84. Clearing the count and length makes validateFileSize fetch both again.
      this.setCursor(this.getHeaderSize() + this.getCountFieldSize());
      this.setFacetIndex(0);
      this.setFileLength(0L);
      this.setStream(var1);
   }

   @Override
   public final boolean readFacet(TriangularFacet[] var1) {
      // Runs on every call, although the count and the length are fetched only while their cached
      // values are 0.
      if(!this.validateFileSize()) {
         var1[0] = null;
         return false;
      } else {
         boolean var2 = false;
         byte[] var3 = new byte[0];
         byte[][] var4 = new byte[][] {var3};
         // Advances the cursor by one record, so a parse failure later in this call still skips
         // the record.
         var2 = !this.readFacetBytes(var4);
         var3 = var4[0];
         if(var2) {
            var1[0] = null;
            return false;
         } else {
            var2 = false;
            byte[][] var13 = (byte[][])null;
            byte[][][] var5 = new byte[][][] {var13};
            var2 = !this.splitNormal(var3, var5);
            var13 = var5[0];
            if(var2) {
               var1[0] = null;
               return false;
            } else {
               NormalDataUnit var14 = null;
               NormalDataUnit[] var6 = new NormalDataUnit[] {var14};
               var2 = !this.parseNormal(var13, var6);
               var14 = var6[0];
               if(var2) {
                  var1[0] = null;
                  return false;
               } else {
                  var2 = false;
                  byte[][] var15 = (byte[][])null;
                  byte[][][] var7 = new byte[][][] {var15};
                  var2 = !this.splitVertices(var3, var7);
                  var15 = var7[0];
                  if(var2) {
                     var1[0] = null;
                     return false;
                  } else {
                     VertexDataUnit[] var16 = new VertexDataUnit[this.getVertexCount()];

                     for(int var11 = 0; var11 < this.getVertexCount(); ++var11) {
                        VertexDataUnit var8 = var16[var11];
                        VertexDataUnit[] var9 = new VertexDataUnit[] {var8};
                        var2 = !this.parseVertex(var15[var11], var9);
                        var16[var11] = var9[0];
                        if(var2) {
                           var1[0] = null;
                           return false;
                        }
                     }

                     var1[0] = new TriangularFacet();
                     var1[0].setNormal(var14);
                     var1[0].setVertex1(var16[0]);
                     var1[0].setVertex2(var16[1]);
                     var1[0].setVertex3(var16[2]);
                     var2 = false;
                     byte[] var17 = new byte[0];
                     byte[][] var10 = new byte[][] {var17};
                     // The attribute word is read only after the geometry is built; a failure here
                     // discards the facet.
                     var2 = !this.readAttributeBytes(var3, var10);
                     var17 = var10[0];
                     if(var2) {
                        var1[0] = null;
                        return false;
                     } else {
                        ColorDataUnit var18 = null;
                        ColorDataUnit[] var12 = new ColorDataUnit[] {var18};
                        var2 = !this.parseColor(var17, var12);
                        var18 = var12[0];
                        if(var2) {
                           var1[0] = null;
                           return false;
                        } else {
                           var1[0].setColorData(var18);
                           return true;
                        }
                     }
                  }
               }
            }
         }
      }
   }

   // Unpacks the three 5-bit colour channels and the top flag bit of the attribute word.
   private boolean parseColor(byte[] var1, ColorDataUnit[] var2) {
      if(var1.length != this.getAttributeByteCount()) {
         var2[0] = null;
         return false;
      } else {
         int var3 = BitConverter2.readUInt16(var1, 0);
         // Example: the word 0xFC1F gives flag 1, red 31, green 0 and blue 31, so the colour is
         // valid. The repeated 0xFFFF masks leave values in 0–65535 unchanged.
         int var5 = (var3 & '\uffff') & (this.getBlueMask() & '\uffff') & '\uffff' & '\uffff';
         var5 = (short)((var5 & '\uffff') >> this.getBlueShift());
         int var4 = (var3 & '\uffff') & (this.getGreenMask() & '\uffff') & '\uffff' & '\uffff';
         var4 = (short)((var4 & '\uffff') >> this.getGreenShift());
         int var6 = (var3 & '\uffff') & (this.getRedMask() & '\uffff') & '\uffff' & '\uffff';
         var6 = (short)((var6 & '\uffff') >> this.getRedShift());
         int var7 = (var3 & '\uffff') >> this.getFlagShift();
         var7 = (short)(var7 & '\uffff');
         var2[0] = new ColorDataUnit();
         // Only a set bit 15 marks the colour valid; the channel values are stored either way.
         var2[0].setColorValid((var7 & '\uffff') == 1);
         var2[0].setBlue((byte)var5);
         var2[0].setGreen((byte)var4);
         var2[0].setRed((byte)var6);
         return true;
      }
   }

   private boolean readAttributeBytes(byte[] var1, byte[][] var2) {
      // Needs all 50 bytes. The attribute pair sits after 12 normal bytes and 36 vertex bytes, at
      // offsets 48 and 49.
      if(var1.length < this.getNormalComponentCount() * this.getFloatSize() + this.getVertexCount() * this.getVertexBlockSize() + this.getAttributeByteCount()) {
         var2[0] = null;
         return false;
      } else {
         var2[0] = new byte[this.getAttributeByteCount()];
         ArrayUtils2.copy(var1, this.getNormalComponentCount() * this.getFloatSize() + this.getVertexCount() * this.getVertexBlockSize(), var2[0], 0, this.getAttributeByteCount());
         return true;
      }
   }

   private boolean parseVertex(byte[] var1, VertexDataUnit[] var2) {
      // Needs exactly 12 bytes, holding X, Y and Z at offsets 0, 4 and 8.
      if(var1.length != this.getVertexBlockSize() * 1) {
         var2[0] = null;
         return false;
      } else {
         byte[][] var3 = new byte[this.getVertexComponentCount()][];

         for(int var4 = 0; var4 < this.getVertexComponentCount(); ++var4) {
            byte[] var5 = new byte[this.getVertexComponentSize()];
            ArrayUtils2.copy(var1, 0 + var4 * this.getVertexComponentSize(), var5, 0, this.getVertexComponentSize());
            var3[var4] = var5;
         }

         var2[0] = new VertexDataUnit();
         var2[0].setX(BitConverter2.readSingle(var3[0], 0));
         var2[0].setY(BitConverter2.readSingle(var3[1], 0));
         var2[0].setZ(BitConverter2.readSingle(var3[2], 0));
         return true;
      }
   }

   private boolean splitVertices(byte[] var1, byte[][][] var2) {
      // Needs the first 48 bytes. Vertex i starts at 12 + 12·i, that is at 12, 24 and 36.
      if(var1.length < this.getNormalComponentCount() * this.getFloatSize() + this.getVertexCount() * this.getVertexBlockSize()) {
         var2[0] = null;
         return false;
      } else {
         var2[0] = new byte[this.getVertexCount()][];

         for(int var3 = 0; var3 < this.getVertexCount(); ++var3) {
            byte[] var4 = new byte[this.getVertexBlockSize()];
            ArrayUtils2.copy(var1, this.getNormalComponentCount() * this.getFloatSize() + var3 * this.getVertexBlockSize(), var4, 0, this.getVertexBlockSize());
            var2[0][var3] = var4;
         }

         return true;
      }
   }

   private boolean parseNormal(byte[][] var1, NormalDataUnit[] var2) {
      // Expects the three 4-byte chunks from splitNormal, read as X, Y and Z.
      if(var1.length != this.getNormalComponentCount()) {
         var2[0] = null;
         return false;
      } else {
         var2[0] = new NormalDataUnit();
         var2[0].setX(BitConverter2.readSingle(var1[0], 0));
         var2[0].setY(BitConverter2.readSingle(var1[1], 0));
         var2[0].setZ(BitConverter2.readSingle(var1[2], 0));
         return true;
      }
   }

   private boolean splitNormal(byte[] var1, byte[][][] var2) {
      // Requires at least 16 bytes (4×4), then copies the three 4-byte normal components from
      // offsets 0, 4 and 8.
      if(var1.length < this.getFloatSize() * this.getFloatSize()) {
         var2[0] = null;
         return false;
      } else {
         var2[0] = new byte[this.getNormalComponentCount()][];

         for(int var3 = 0; var3 < this.getNormalComponentCount(); ++var3) {
            byte[] var4 = new byte[this.getFloatSize()];
            ArrayUtils2.copy(var1, var3 * this.getFloatSize(), var4, 0, this.getFloatSize());
            var2[0][var3] = var4;
         }

         return true;
      }
   }

   // Reads the count stored after the header and checks the stream length against it.
   private boolean validateFileSize() {
      // The count at offset 80 is read only while the cached value is 0; a short read fails the
      // check.
      if(this.getFacetIndex() == 0) {
         if(this.getStream() == null) {
            return false;
         }

         byte[] var1 = new byte[0];
         byte[][] var2 = new byte[][] {var1};
         if(this.getStream().readAt(this.getHeaderSize(), this.getCountFieldSize(), var2) != this.getCountFieldSize()) {
            return false;
         }

         var1 = var2[0];
         this.setFacetIndex(BitConverter2.readInt32(var1, 0));
      }

      // The length is queried once and then cached; readFacetBytes relies on the same cache.
      if(this.getFileLength() == 0L) {
         if(this.getStream() == null) {
            return false;
         }

         long var5 = 0L;
         long[] var4 = new long[] {0L};
         if(!this.getStream().getLength2(var4)) {
            return false;
         }

         long var3 = var4[0];
         this.setFileLength(var3);
      }

      // Accepts lengths from 84 + 50·n up to 84 + 50·(n+1). For n = 2 that is 184 to 234 bytes, so
      // up to one record's worth of trailing bytes is tolerated; a shorter or longer stream fails
      // every read.
      if(this.getFileLength() < this.getHeaderSize() + this.getCountFieldSize() + this.getFacetIndex() * this.getFacetSize()) {
         return false;
      } else {
         return this.getFileLength() > this.getHeaderSize() + this.getCountFieldSize() + (this.getFacetIndex() + 1) * this.getFacetSize()?false:true;
      }
   }

   private boolean hasHeaderLength(String var1) {
      return var1.length() == this.getHeaderSize();
   }

   private boolean readFacetBytes(byte[][] var1) {
      if(this.getStream() == null) {
         var1[0] = null;
         return false;
      } else {
         // Fetches the length itself if validateFileSize has not cached it.
         if(this.getFileLength() == 0L) {
            long var5 = 0L;
            long[] var4 = new long[] {0L};
            if(!this.getStream().getLength2(var4)) {
               var1[0] = null;
               return false;
            }

            long var3 = var4[0];
            this.setFileLength(var3);
         }

         // Refuses a record that would run past the end of the stream, so a truncated final record
         // is never returned.
         if(this.getCursor() + this.getFacetSize() > this.getFileLength()) {
            var1[0] = null;
            return false;
         } else {
            byte[] var2 = new byte[0];
            byte[][] var6 = new byte[][] {var2};
            // A short read also fails. The cursor moves only after a full 50-byte read.
            if(this.getStream().readAt(this.getCursor(), this.getFacetSize(), var6) != this.getFacetSize()) {
               var1[0] = null;
               return false;
            } else {
               var2 = var6[0];
               var1[0] = var2;
               this.setCursor(this.getCursor() + this.getFacetSize());
               return true;
            }
         }
      }
   }
}
