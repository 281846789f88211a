/*
 * Holds the raw image bytes of one format record, either passed to the constructor or read later
 * from the source stream. readContent notes where the bytes start and skips past the record, and
 * serialize reads them on first request and keeps them. writeContent writes the signatures, the
 * one-byte length and the bytes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.core.document.layout.internal.ByteUtil;
import com.belvovio.viewer.internal.layout7.ByteWriterWrapper;
import com.belvovio.viewer.internal.crypto.internal.DigestBytes;

final class RawImageFormatRecord extends ImageFormatRecord {
   private RawImageFormatRecord.LazyDataReader reader;
   private byte[] data;
   private int dataLength;

   RawImageFormatRecord() {
   }

   RawImageFormatRecord(DigestBytes digest, byte[] imageData, int dataLength) throws Exception {
      super(digest);
      this.dataLength = dataLength;
      // The format comes from DocumentLoader4 based on the data length, and only formats 5, 6 and
      // 7 are accepted.
      this.setImageFormat(DocumentLoader4.getAltIndex(ByteUtil.lengthOf(imageData)));
      switch(this.getImageFormat()) {
      case 5:
      case 6:
      case 7:
         this.data = imageData;
         return;
      default:
         throw new IllegalStateException("Not expected other image formats here.");
      }
   }

   @Override
   protected final void readContent(BinaryReader input) throws Exception {
      int start = (int)input.getStream().getPosition();
      this.readSignatures(input);
      // Stored unsigned, so the value lies in 0 to 255 and writeContent writes it back as one
      // byte.
      this.dataLength = input.readByte() & 255;
      int headerSize = (int)input.getStream().getPosition() - start;
      // The image bytes are whatever the record length leaves after the signatures and the length
      // byte.
      int remaining = this.getRecordHeader().getRecordLength() - headerSize;
      // The image bytes are read only when first requested.
      this.reader = new RawImageFormatRecord.LazyDataReader(input, (int)input.getStream().getPosition(), remaining, this.getImageFormat());
      // Seeks to the record's end so the next record can be read whether or not the image bytes
      // ever are.
      input.getStream().seek(start + this.getRecordHeader().getRecordLength());
   }

   @Override
   protected final void writeContent(ByteWriterWrapper writer) throws Exception {
      this.writeSignatures(writer);
      writer.writeByte((byte)this.dataLength);
      if (this.getImageFormat() == 7) {
         // Format 7 drops the first 14 bytes of the held data when written.
         writer.writeRange(this.data, 14, this.data.length - 14);
      } else {
         writer.writeBytes(this.data);
      }

   }

   @Override
   final byte[] serialize() throws Exception {
      if (this.data == null && this.reader != null) {
         this.data = this.reader.readData();
      }

      return this.data;
   }

   @Override
   final int getDataLength() {
      return this.dataLength;
   }

   static final class LazyDataReader {
      private BinaryReader stream;
      private int offset;
      private int length;
      private int formatType;

      LazyDataReader(BinaryReader stream, int offset, int length, int formatType) {
         this.stream = stream;
         this.offset = offset;
         this.length = length;
         this.formatType = formatType;
      }

      final byte[] readData() throws Exception {
         // Seeks the shared stream to an absolute offset, so it moves that stream's position and
         // needs the stream still readable.
         this.stream.getStream().seek(this.offset);
         return this.formatType == 7 ? ByteUtil.readBytes(this.stream, this.length) : this.stream.readBytes(this.length);
      }
   }
}
