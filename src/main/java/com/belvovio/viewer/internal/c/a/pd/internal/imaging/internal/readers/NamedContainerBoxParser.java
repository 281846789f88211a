/*
 * Reads a named object-array box into a NamedRecord. parse validates the key and code through
 * readChunk, then reads a second type code, a Pascal-string name, a class key and a checked item
 * count, and fills the item array that the record already holds. Items come from ResourceLoader;
 * otherwise they come from an inline type, where only boolean items carry a payload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GenericRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.NamedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class NamedContainerBoxParser extends BoxParserBase {
   @Override
   public boolean canParse(OffsetStream stream) {
      // four-character type code 'ObAr'
      return isValidBox(stream) && readTypeCode(stream) == 1331839346;
   }

   @Override
   public KeyedResource parse(OffsetStream stream) {
      // readChunk throws ColorSectionException if the code after the key does not match.
      DescriptorKey key = readChunk(stream, TypeHelper.fromClass(NamedRecord.class), 1331839346);
      int typeCode = readTypeCode(stream);
      String name = StreamUtils.readPascalString(stream);
      DescriptorKey classKey = new DescriptorKey(StreamUtils.readInt(stream));
      // A negative count, or one larger than the remaining bytes, throws before the array is
      // allocated.
      int count = readLength(stream);
      KeyedResource[] items = new KeyedResource[count];
      // the record keeps the array, which is filled below
      NamedRecord result = new NamedRecord(typeCode, key, classKey, name, items);

      for(int i = 0; i < count; ++i) {
         KeyedResource item = ResourceLoader.readResource(stream.getBaseStream());
         if (item == null) {
            // Fallback items reuse the type code read above as their key.
            DescriptorKey itemKey = new DescriptorKey(typeCode);
            int itemType = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
            if (itemType == 1651470188) {
               // 'bool'
               GenericRecord boolRecord = new GenericRecord(itemKey, itemType);
               boolRecord.setValue(StreamUtils.readBytes(stream, 1L));
               item = boolRecord;
            } else {
               // Other inline types read no payload.
               item = new GenericRecord(itemKey, itemType);
            }
         }

         items[i] = item;
      }

      return result;
   }

   private static int readLength(OffsetStream stream) {
      int length = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
      // This is the same bounds rule as the other parsers use; for example, length 5 with only 4
      // bytes remaining throws.
      if (length < 0 || (long)length > stream.getLength() - stream.getPosition()) {
         throw new ColorSectionException("The declared length does not fit the remaining data");
      }

      return length;
   }
}
