/*
 * Reads, holds and writes the fixed header of a compound file, using the same field order in both
 * directions. The reading constructor rejects data whose leading 64-bit signature differs,
 * throwing FormatException2 code 4, and major versions above 3, throwing code 20. Fields the
 * reader skips are written back as zeros, except one 16-bit field written as 65534. The
 * no-argument constructor supplies defaults for a new header.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.base.system.io.BinaryReader;
import com.belvovio.viewer.internal.cells.core.shapes.base.system.io.BinaryWriter;

class BiffHeader {
   int buildNumber;
   int majorVersion;
   int sectorShift;
   int miniSectorShift;
   int directorySectors;
   int fatSectors;
   long firstDirectorySector;
   long miniStreamCutoff;
   long firstMiniFatSector;
   int miniFatSectorCount;
   long firstDifatSector;
   int difatSectorCount;

   BiffHeader() {
      this.buildNumber = 33;
      this.majorVersion = 3;
      this.sectorShift = 9;
      this.miniSectorShift = 6;
      this.miniStreamCutoff = 4096L;
   }

   BiffHeader(BinaryReader reader) throws Exception {
      // compound file signature
      if(reader.readInt64() != -2226271756974174256L) {
         throw new FormatException2(4, "This is not an Excel file.");
      } else {
         reader.skip(16);
         this.buildNumber = reader.readUInt16();
         this.majorVersion = reader.readUInt16();
         // Masking to 16 bits compares the version as unsigned, so 3 passes and 4 or more is
         // rejected.
         if((this.majorVersion & '\uffff') > 3) {
            throw new FormatException2(20, "This office file is not supported.");
         } else {
            reader.readUInt16();
            this.sectorShift = reader.readUInt16();
            this.miniSectorShift = reader.readUInt16();
            reader.readUInt16();
            reader.readUInt32();
            // Counts are read as signed ints, while sector positions and the cutoff are read as
            // unsigned values into longs.
            this.directorySectors = reader.readInt32();
            this.fatSectors = reader.readInt32();
            this.firstDirectorySector = reader.readUInt32();
            reader.readUInt32();
            this.miniStreamCutoff = reader.readUInt32();
            this.firstMiniFatSector = reader.readUInt32();
            this.miniFatSectorCount = reader.readInt32();
            this.firstDifatSector = reader.readUInt32();
            this.difatSectorCount = reader.readInt32();
         }
      }
   }

   void write(BinaryWriter writer) throws Exception {
      writer.writeInt64(-2226271756974174256L);
      byte[] padding = new byte[16];
      writer.write(padding);
      writer.writeUInt16(this.buildNumber & '\uffff');
      writer.writeUInt16(this.majorVersion & '\uffff');
      writer.writeUInt16(65534);
      writer.writeUInt16(this.sectorShift & '\uffff');
      writer.writeUInt16(this.miniSectorShift & '\uffff');
      writer.writeInt16((short)0);
      writer.writeInt32(0);
      writer.writeInt32(this.directorySectors);
      writer.writeInt32(this.fatSectors);
      // The masks keep only the low 32 bits of each long before it is written as unsigned.
      writer.writeUInt32(this.firstDirectorySector & 4294967295L);
      writer.writeInt32(0);
      writer.writeUInt32(this.miniStreamCutoff & 4294967295L);
      writer.writeUInt32(this.firstMiniFatSector & 4294967295L);
      writer.writeInt32(this.miniFatSectorCount);
      writer.writeUInt32(this.firstDifatSector & 4294967295L);
      writer.writeInt32(this.difatSectorCount);
   }

   boolean isLargeStream(long size) {
      // With the default cutoff of 4096, a size of 4096 counts as large and 4095 does not.
      return size >= (this.miniStreamCutoff & 4294967295L);
   }

   int sectorBytes() {
      // A count of 3 gives 1536 bytes.
      return this.miniFatSectorCount * 512;
   }
}
