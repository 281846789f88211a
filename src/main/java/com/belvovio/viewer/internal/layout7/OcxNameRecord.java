package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.OleStream;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class OcxNameRecord extends OleRecord {
   private String fileName;

   static OcxNameRecord fromStorage(OleStream storage) throws Exception {
      if (storage.containsEntry("\u0003OCXNAME")) {
         Document3 stream = storage.readEntry("\u0003OCXNAME");
         return new OcxNameRecord(stream);
      } else {
         return null;
      }
   }

   OcxNameRecord(String name) {
      this.fileName = name;
   }

   private OcxNameRecord(Document3 stream) throws Exception {
      BinaryReader reader = new BinaryReader(stream, CharsetInfo.defaultCharset());
      StringBuilder builder = new StringBuilder();

      // Reads two-byte characters up to a zero terminator or the end of the stream.
      char readChar;
      while(ArchiveUtil.canRead(reader, 2) && (readChar = reader.readChar()) != 0) {
         builder.append(readChar);
      }

      this.fileName = builder.toString();
   }

   @Override
   protected final void writeContent(BinaryOutput output) throws Exception {
      if (StringUtils.hasText(this.fileName)) {
         for(int index = 0; index < this.fileName.length(); ++index) {
            output.writeByte((byte)this.fileName.charAt(index));
            output.writeByte((byte)0);
         }
      }

      output.writeTerminator(0);
   }

   @Override
   protected final String getName() {
      return "\u0003OCXNAME";
   }

   final String getFileName() {
      return this.fileName;
   }
}
