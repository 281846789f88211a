/*
 * Reads a list-style box into an ArrayField whose items come first from ResourceLoader and, when
 * that yields nothing, from an inline item type read here. canParse only checks the box length and
 * its type code and leaves the stream advanced. parse reads a key, a type code and a validated
 * item count, then fills each slot; nested object items recurse through readSubItems, which also
 * reads a name and class key for the nested group.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GenericRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.LongSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ContainerBoxParser extends BoxParserBase {
   @Override
   public boolean canParse(OffsetStream stream) {
      // four-character type code 'VlLs'
      return isValidBox(stream) && readTypeCode(stream) == 1449938035;
   }

   @Override
   public KeyedResource parse(OffsetStream stream) {
      DescriptorKey key = new DescriptorKey(StreamUtils.readInt(stream));
      int typeCode = readTypeCode(stream);
      ArrayField result = new ArrayField(key);
      // The count is checked against the remaining bytes, so a corrupt count throws instead of
      // allocating a huge array.
      int count = readLength(stream);
      KeyedResource[] items = new KeyedResource[count];

      for(int i = 0; i < count; ++i) {
         // ResourceLoader is tried first on the underlying stream; only a null result falls
         // through to the inline type handling below.
         KeyedResource item = ResourceLoader.readResource(stream.getBaseStream());
         if (item == null) {
            // Fallback items all share a key built from the container's type code rather than a
            // key read per item.
            DescriptorKey itemKey = new DescriptorKey(typeCode);
            int itemType = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
            if (itemType == 1331849827) {
               // 'Objc': nested descriptor
               String[] name = new String[1];
               DescriptorKey[] classKey = new DescriptorKey[1];
               KeyedResource[] children = readSubItems(stream, name, classKey);
               item = new ComplexRecord(itemKey, classKey[0], name[0], children);
            } else if (itemType == 1685026146) {
               // 'doub': keyed by the item index
               ByteSetting doubleSetting = new ByteSetting(new DescriptorKey(Int32Helper.toString(i)));
               // Eight bytes are decoded as a double, and the setting is keyed by the index, so
               // the third item gets the key "2".
               doubleSetting.setValue(NumberConverter.readDouble(StreamUtils.readBytes(stream, 8L), 0));
               item = doubleSetting;
            } else if (itemType == 1651470188) {
               // 'bool'
               GenericRecord boolRecord = new GenericRecord(itemKey, itemType);
               boolRecord.setValue(StreamUtils.readBytes(stream, 1L));
               item = boolRecord;
            } else {
               // Any other item type reads no payload, leaving only its four-byte type consumed.
               item = new GenericRecord(itemKey, itemType);
            }
         }

         items[i] = item;
      }

      result.setItems(items);
      return result;
   }

   private static KeyedResource[] readSubItems(OffsetStream stream, String[] nameOut, DescriptorKey[] classKeyOut) {
      // A nested group starts with a Pascal-string name and a class key, returned through the
      // one-element arrays because Java has no out parameters.
      nameOut[0] = StreamUtils.readPascalString(stream);
      classKeyOut[0] = new DescriptorKey(StreamUtils.readInt(stream));
      int count = readLength(stream);
      KeyedResource[] items = new KeyedResource[count];

      for(int i = 0; i < count; ++i) {
         KeyedResource item = ResourceLoader.readResource(stream.getBaseStream());
         if (item == null) {
            // Unlike the top level, each nested item reads its own four-byte key.
            DescriptorKey itemKey = new DescriptorKey(StreamUtils.readInt(stream));
            int itemType = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
            if (itemType == 1952740449) {
               // 'tdta': length-prefixed raw data
               LongSetting dataSetting = new LongSetting(itemKey);
               // readLength validates the data length before the bytes are read.
               dataSetting.setValue(StreamUtils.readBytes(stream, (long)readLength(stream)));
               item = dataSetting;
            } else if (itemType == 1331849827) {
               // 'Objc': nested descriptor
               String[] name = new String[1];
               DescriptorKey[] classKey = new DescriptorKey[1];
               // Recursion goes as deep as the nesting in the data.
               KeyedResource[] children = readSubItems(stream, name, classKey);
               item = new ComplexRecord(itemKey, classKey[0], name[0], children);
            } else if (itemType == 1651470188) {
               // 'bool'
               GenericRecord boolRecord = new GenericRecord(itemKey, itemType);
               boolRecord.setValue(StreamUtils.readBytes(stream, 1L));
               item = boolRecord;
            } else {
               item = new GenericRecord(itemKey, itemType);
            }
         }

         items[i] = item;
      }

      return items;
   }

   private static int readLength(OffsetStream stream) {
      int length = NumberConverter.readInt(StreamUtils.readBytes(stream, 4L), 0);
      // The int is compared as a long against the bytes left; for example, a declared 12 with 8
      // bytes remaining, or any negative value, throws ColorSectionException.
      if (length < 0 || (long)length > stream.getLength() - stream.getPosition()) {
         throw new ColorSectionException("The declared length does not fit the remaining data");
      }

      return length;
   }
}
