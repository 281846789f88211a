/*
 * Reads a raw-data box into a LongSetting: readChunk reads the key and confirms the type code,
 * then a checked four-byte length gives the number of bytes that follow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.LongSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class SingleValueBoxParser extends BoxParserBase {
   @Override
   public boolean canParse(OffsetStream stream) {
      // four-character type code 'tdta'
      return isValidBox(stream) && readTypeCode(stream) == 1952740449;
   }

   @Override
   public KeyedResource parse(OffsetStream stream) {
      DescriptorKey key = readChunk(stream, TypeHelper.fromClass(LongSetting.class), 1952740449);
      LongSetting result = new LongSetting(key);
      // The length is checked before reading, so with a declared length of 3 exactly three bytes
      // are read, and a length past the end of the stream throws.
      result.setValue(StreamUtils.readBytes(stream, (long)readLength(stream)));
      return result;
   }

   private static int readLength(OffsetStream stream) {
      int length = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
      // Negative lengths are rejected, as are lengths beyond the bytes left after the length field
      // itself.
      if (length < 0 || (long)length > stream.getLength() - stream.getPosition()) {
         throw new ColorSectionException("The declared length does not fit the remaining data");
      }

      return length;
   }
}
