package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwFormatException;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class IccProfileSegment {
   private final ByteStream payload = new ByteStream();

   public ByteStream getPayload() {
      return this.payload;
   }

   // Splits the profile into numbered APP2 chunks of at most 65515 bytes each
   public static void writeChunks(OutputSink src, OutputSink dest) {
      src.seek(0L, 0);
      long chunkCount = BitMath.ceilDiv((int)src.getLength(), 65515);

      for(int chunkIndex = 1; (long)chunkIndex <= chunkCount; chunkIndex++) {
         dest.writeByte((byte)-1);
         dest.writeByte((byte)-30);
         ByteStream chunk = new ByteStream();

         try {
            byte[] data = new byte[65515];
            int bytesRead = src.read(data, 0, data.length);
            byte[] signature = new byte[]{'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', '\u0000'};
            chunk.write(signature, 0, signature.length);
            chunk.writeByte((byte)chunkIndex);
            chunk.writeByte((byte)((int)chunkCount));
            chunk.write(data, 0, bytesRead);
            int segmentLength = (int)chunk.getLength() + 2;
            dest.writeByte((byte)(segmentLength >> 8 & 255));
            dest.writeByte((byte)(segmentLength & 255));
            dest.write(chunk.getBuffer(), 0, (int)chunk.getLength());
         } finally {
            chunk.dispose();
         }
      }
   }

   public void readPayload(JpegBitReader src) {
      int length = 0;
      int[] lengthHolder = new int[]{0};
      src.readUnsignedShort(lengthHolder);
      length = lengthHolder[0];
      length = length - 2;
      byte[] signature = new byte[12];
      ByteStream segmentData = new ByteStream();
      int bytesRead;

      for(int remaining = length; remaining > 0; remaining -= bytesRead) {
         byte[] chunk = new byte[length];
         if(!src.hasMoreBits()) {
            throw new LzwException("Cannot parse file.", new LzwFormatException("Not enough data in stream."));
         }

         bytesRead = src.readBytes(chunk, remaining);
         segmentData.write(chunk, 0, bytesRead);
      }

      segmentData.seek(0L, 0);
      segmentData.read(signature, 0, signature.length);
      if(Charsets.getAscii().getString(signature, 0, signature.length).startsWith("ICC_PROFILE")) {
         // Skip the chunk number and the chunk count
         segmentData.readByte();
         segmentData.readByte();
         this.payload.write(segmentData.getBuffer(), (int)segmentData.getPosition(), (int)(segmentData.getLength() - segmentData.getPosition()));
      }
   }
}
