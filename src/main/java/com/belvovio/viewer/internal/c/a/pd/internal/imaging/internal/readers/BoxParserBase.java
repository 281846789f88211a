/*
 * Shared groundwork for box parsers over an OffsetStream: isValidBox checks that a length-prefixed
 * box fits and steps over it, readTypeCode reads the four-byte code that follows, and readChunk
 * reads a key and confirms its code. Each helper advances the stream, and none restores the
 * position, so a canParse check leaves the stream moved forward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.BoxParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public abstract class BoxParserBase implements BoxParser {
   @Override
   public abstract boolean canParse(OffsetStream stream);

   @Override
   public abstract KeyedResource parse(OffsetStream stream);

   protected static DescriptorKey readChunk(OffsetStream stream, TypeDescriptor type, int expectedTypeCode) {
      // One-element array used as an out parameter, so readBytesWithFlag can report a flag
      // alongside the bytes it returns.
      boolean[] flag = new boolean[]{false};
      DescriptorKey key = new DescriptorKey(StreamUtils.readBytesWithFlag(stream, flag), flag[0]);
      // The type code is read after the key bytes, so the key must be consumed first; a mismatch
      // throws rather than returning a key of the wrong kind.
      int typeCode = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
      if (typeCode != expectedTypeCode) {
         throw new ColorSectionException(StringUtils.concat(new String[]{"The OSType key does not correspond to the specified ", type.getName()}));
      } else {
         return key;
      }
   }

   static boolean isValidBox(OffsetStream stream) {
      byte[] buffer = new byte[4];
      if (stream.read(buffer) != buffer.length) {
         return false;
      } else {
         boolean valid = false;
         int length = NumberConverter.readInt(buffer, 0);
         if (length == 0) {
            // zero length: a four-byte value follows
            if (stream.read(buffer) == buffer.length) {
               valid = true;
            }
         } else {
            // A box that would run past the end is rejected before seeking; for example, length 20
            // at position 90 of a 100-byte stream fails this check.
            if (stream.getPosition() + (long)length > stream.getLength()) {
               return false;
            }

            // The seek result is compared with this target, so a short skip also counts as
            // invalid.
            long expectedPosition = stream.getPosition() + (long)length;
            // skip relative to the current position
            if (stream.seek((long)length, 1) == expectedPosition) {
               valid = true;
            }
         }

         return valid;
      }
   }

   static int readTypeCode(OffsetStream stream) {
      byte[] buffer = new byte[4];
      int typeCode = 0;
      // A short read leaves the code at 0, which none of the codes tested by the subclasses match.
      if (stream.read(buffer) == 4) {
         typeCode = NumberConverter.readInt(buffer, 0);
      }

      return typeCode;
   }
}
