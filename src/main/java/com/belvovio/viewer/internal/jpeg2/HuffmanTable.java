/*
 * Holds a JPEG Huffman table and derives its encoding and decoding arrays from the per-length code
 * counts and the symbol list. read parses table after table from one segment until its declared
 * length is used up, calling build on each. write serializes the tables into a single segment and
 * marks each one written. build must run after codeCounts and symbols are set, and its steps
 * depend on each other in order: sizes feed the canonical codes, and the max codes, per-symbol
 * codes and 8-bit lookup all read both.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwFormatException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class HuffmanTable {
   /**
    * Indexed 1..16 by code length in bits; entry 0 is unused. Each entry is the number of codes of
    * that length.
    */
   private byte[] codeCounts;
   /**
    * The low nibble is the table id and the high nibble is the table class, as the getters and
    * setters below split it.
    */
   public byte header;
   private int[] codes;
   private int[] codeLengths;
   private byte[] sizes;
   /**
    * The canonical code of each symbol position, in the same order as symbols and sizes.
    */
   private int[] codeIndices;
   private byte[] symbols;
   private byte symbolCount;
   private boolean written;
   /**
    * Both are indexed by the next 8 input bits. A length of 0 marks an entry that no code of 8
    * bits or fewer covers.
    */
   private int[] lookupLengths;
   private int[] lookupSymbols;
   private short[] valuePointers;
   /**
    * For each length this is the largest code, or -1 when none exist. Index 17 holds
    * Integer.MAX_VALUE, which no int code exceeds.
    */
   private int[] maxCodes;
   /**
    * Adding valueOffsets[L] to a code of length L gives that code's index into symbols.
    */
   private int[] valueOffsets;

   public HuffmanTable() {
      this.codes = new int[256];
      this.codeLengths = new int[256];
      this.symbols = new byte[256];
      this.lookupLengths = new int[256];
      this.lookupSymbols = new int[256];
      this.codeCounts = new byte[17];
   }

   /**
    * The caller's arrays are stored as they are, not copied, and build runs at once, so codeCounts
    * must have 17 entries.
    */
   public HuffmanTable(byte tableClass, byte id, byte[] codeCounts, byte[] symbols) {
      this.codes = new int[256];
      this.codeLengths = new int[256];
      this.symbols = new byte[256];
      this.lookupLengths = new int[256];
      this.lookupSymbols = new int[256];
      this.setId(id);
      this.setTableClass(tableClass);
      this.codeCounts = codeCounts;
      this.symbols = symbols;
      this.build();
   }

   public byte[] getCodeCounts() {
      return this.codeCounts;
   }

   public byte getId() {
      return (byte)((this.header & 255) & 15);
   }

   public void setId(byte value) {
      // The value is ORed in unmasked, so a value above 15 also changes the class bits.
      this.header = (byte)((this.header & 255 & 240) | value & 255);
   }

   public int[] getCodes() {
      return this.codes;
   }

   public int[] getCodeLengths() {
      return this.codeLengths;
   }

   public byte[] getSymbols() {
      return this.symbols;
   }

   public int[] getLookupLengths() {
      return this.lookupLengths;
   }

   public int[] getLookupSymbols() {
      return this.lookupSymbols;
   }

   public int[] getMaxCodes() {
      return this.maxCodes;
   }

   public boolean isWritten() {
      return this.written;
   }

   public byte getTableClass() {
      return (byte)((this.header & 255) >> 4);
   }

   public void setTableClass(byte value) {
      // The value is shifted into bits 4–7, and the byte cast drops anything above bit 7.
      this.header = (byte)((this.header & 255 & 15) | (value & 255) << 4);
   }

   public int[] getValueOffsets() {
      return this.valueOffsets;
   }

   public void build() {
      this.buildSizes();
      this.buildCodes();
      this.buildMaxCodes();
      this.buildSymbolCodes();
      this.buildLookup();
   }

   public static HuffmanTable[] read(JpegBitReader reader) {
      ItemList<HuffmanTable> tables = new ItemList<>();
      int segmentLength = 0;
      // Starts at 2 because the segment length includes its own two bytes.
      int position = 2;
      int[] lengthHolder = new int[]{0};
      reader.readUnsignedShort(lengthHolder);
      segmentLength = lengthHolder[0];

      while(position < segmentLength) {
         HuffmanTable table = new HuffmanTable();
         int[] headerHolder = new int[]{0};
         reader.readUnsignedByte(headerHolder);
         table.header = (byte)headerHolder[0];
         position++;
         int symbolTotal = 0;

         for(int bitLength = 1; bitLength <= 16; bitLength++) {
            int[] countHolder = new int[]{0};
            reader.readUnsignedByte(countHolder);
            table.codeCounts[bitLength] = (byte)countHolder[0];
            // The sum of the 16 counts is the number of symbol bytes that follow; counts of 0, 2
            // and 1 for lengths 1–3 give 3.
            symbolTotal += table.codeCounts[bitLength] & 255;
         }

         position += 16;

         // symbols holds 256 entries, so a larger total is rejected before any symbol is read.
         if(symbolTotal > table.symbols.length) {
            throw new LzwException("Cannot parse file.", new LzwFormatException("Too many Huffman symbols."));
         }

         for(int index = 0; index < symbolTotal; index++) {
            int[] symbolHolder = new int[]{0};
            reader.readUnsignedByte(symbolHolder);
            table.symbols[index] = (byte)symbolHolder[0];
         }

         position += symbolTotal;
         table.build();
         tables.addItem(table);
      }

      return (HuffmanTable[])tables.toArray(new HuffmanTable[0]);
   }

   public static void write(JpegStreamWriter writer, HuffmanTable[] tables) {
      // The body is gathered first because the segment length must be written ahead of it. The
      // length is the body size + 2, masked to 16 bits.
      ByteStream buffer = new ByteStream();
      // DHT marker
      writer.writeByte((byte)-1);
      writer.writeByte((byte)-60);

      for(HuffmanTable table : tables) {
         buffer.writeByte(table.header);
         int symbolTotal = 0;

         for(int bitLength = 1; bitLength <= 16; bitLength++) {
            buffer.writeByte(table.codeCounts[bitLength]);
            symbolTotal += table.codeCounts[bitLength] & 255;
         }

         for(int index = 0; index < symbolTotal; index++) {
            buffer.writeByte(table.symbols[index]);
         }

         table.written = true;
      }

      writer.writeShort((int)(buffer.getLength() + 2L & 65535L));
      writer.writeBytes(buffer.getBuffer(), 0, (int)buffer.getLength());
   }

   // Assigns canonical Huffman codes in order of increasing code size
   private void buildCodes() {
      // Codes of one length are consecutive, and moving to the next length shifts the code left
      // once. With sizes [2,2,3,0], the codes are 0 and 1 (00, 01), then 2<<1 = 4 (100). The 0
      // terminator in sizes ends both loops; an empty table never enters the loop.
      this.codeIndices = new int[257];
      int code = 0;
      int currentSize = this.sizes[0] & 255;
      int index = 0;

      while((this.sizes[index] & 255) != 0) {
         while((this.sizes[index] & 255) == currentSize) {
            this.codeIndices[index++] = code;
            code++;
         }

         code <<= 1;
         currentSize++;
      }
   }

   // Fills the 8-bit fast lookup tables for codes of up to 8 bits
   private void buildLookup() {
      // Each code of length L ≤ 8 is left-aligned in 8 bits and fills all 2^(8−L) entries that
      // share that prefix. Code 01 of length 2 fills indices 64..127, and code 100 of length 3
      // fills 128..159. Lengths are cleared first so that stale entries read as 0.
      ArrayOps.clearInts(this.getLookupLengths(), 0, this.getLookupLengths().length);
      int symbolIndex = 0;

      for(int bitLength = 1; bitLength <= 8; bitLength++) {
         int count = 1;

         while(count <= (this.codeCounts[bitLength] & 255)) {
            int lookupIndex = this.codeIndices[symbolIndex] << 8 - bitLength;

            for(int fill = 1 << 8 - bitLength; fill > 0; fill--) {
               this.lookupLengths[lookupIndex] = (short)bitLength;
               this.lookupSymbols[lookupIndex] = this.symbols[symbolIndex] & 255;
               lookupIndex++;
            }

            count++;
            symbolIndex++;
         }
      }
   }

   private void buildSizes() {
      // Lists each symbol position's code length, in increasing length order, and ends with a 0.
      // Counts 0, 2, 1 give [2,2,3,0] and symbolCount 3. count and bitLength are bytes, so every
      // index is masked with & 255.
      this.sizes = new byte[257];
      byte count = 0;
      byte bitLength = 1;

      while((bitLength & 255) <= 16) {
         for(int n = 1; n <= (this.codeCounts[bitLength & 255] & 255); n++) {
            this.sizes[count++ & 255] = bitLength;
         }

         bitLength++;
      }

      this.sizes[count & 255] = 0;
      this.symbolCount = count;
   }

   private void buildMaxCodes() {
      this.valuePointers = new short[18];
      this.maxCodes = new int[18];
      this.valueOffsets = new int[18];
      int symbolIndex = 0;

      for(int bitLength = 1; bitLength <= 16; bitLength++) {
         if((this.codeCounts[bitLength] & 255) != 0) {
            // valueOffsets is the first symbol index of this length minus its first code. With
            // codes 0, 1, 4 of lengths 2, 2, 3, length 3 gets 2 − 4 = −2, so code 4 maps to
            // symbols[2].
            this.valueOffsets[bitLength] = symbolIndex - this.codeIndices[symbolIndex];
            symbolIndex += this.codeCounts[bitLength] & 255;
            this.maxCodes[bitLength] = this.codeIndices[symbolIndex - 1];
         } else {
            this.maxCodes[bitLength] = -1;
         }
      }

      this.maxCodes[17] = Integer.MAX_VALUE;
   }

   private void buildSymbolCodes() {
      // This maps each symbol value back to its code and length for encoding. The arrays are
      // reallocated, so symbols absent from the table keep length 0, and if a symbol appears
      // twice, its later position wins.
      this.codes = new int[257];
      this.codeLengths = new int[257];

      for(int index = 0; index < (this.symbolCount & 255); index++) {
         int symbol = this.symbols[index] & 255;
         this.codes[symbol] = this.codeIndices[index];
         this.codeLengths[symbol] = this.sizes[index] & 255;
      }
   }
}
