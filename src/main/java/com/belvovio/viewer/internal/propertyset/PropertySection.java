package com.belvovio.viewer.internal.propertyset;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Represents the content of one property set in a property set stream.
 */
public class PropertySection
{
   private ByteSource formatId = ByteSource.EMPTY.deepClone();
   private ItemCollection properties;
   private int codePage;

   // binary constants
   private final static short DEFAULT_CODE_PAGE = (short)1252; // Windows-1252

   private final static short UNICODE_CODE_PAGE = 1200;
   private final static int ALIGN_SIZE = 4;

   private final static int KIND_ZERO = 0; // Dictionary

   private final static int KIND_ONE = 1;

   private final static int KIND_TWO = 2;

   private final static int MAX_INT_LIMIT = Integer.MAX_VALUE;
   private final static int MIN_INT_LIMIT = Integer.MIN_VALUE;
   private final static int NEGATIVE_ID_LIMIT = MIN_INT_LIMIT + 3;

   /**
    * Summary information property set format id
    */
   public static ByteSource SUMMARY_FORMAT_ID = new ByteSource("F29F85E0-4FF9-1068-AB91-08002B27B3D9");

   /**
    * Document summary information property set format id
    */
   public static ByteSource DOC_SUMMARY_FORMAT_ID = new ByteSource("D5CDD502-2E9C-101B-9397-08002B2CF9AE");

   /**
    * User-defined property set format id
    */
   public static ByteSource USER_DEFINED_FORMAT_ID = new ByteSource("D5CDD505-2E9C-101B-9397-08002B2CF9AE");

   private PropertySection(ByteSource formatId)
   {
      formatId.copyTo(this.formatId);

      this.properties = new ItemCollection();
   }

   /**
    * Initializes a new instance of the PropertySection class.
    * @param formatId The Guid value representing the section.
    * @param codePage The code page which the property identifiers will be
    * translated into.  Must be greater than zero.
    */
   public PropertySection(ByteSource formatId, int codePage)
   {
      this(formatId.deepClone());

      if (codePage <= 0)
         throw new ArgumentOutOfRangeException2("codePage");
      this.codePage = codePage;
   }

   /**
    * Initializes a new instance of the PropertySection class.
    * @param formatId The Guid value representing the section.
    * @param data The stream to be read as a section.
    */
   PropertySection(ByteSource formatId, BinaryReader data)
   {
      this(formatId.deepClone());

      long sectionPosition = data.getBaseStream().getPosition();
      int size; // section size in bytes
      size = data.readInt();
      int propertyCount = data.readInt();

      // Read the property ID/offset indicator pairs.
      GenericList<PropertyOffset> indicators = new GenericList<PropertyOffset>();
      for (int i = 0; i < propertyCount; i++)
      {
         indicators.addItem(new PropertyOffset(data));
      }

      // Code page need to be determined first in order to decode proper strings.
      codePage = DEFAULT_CODE_PAGE;
      int codePageOffset = findOffset(indicators, PropertyIds.CODE_PAGE);
      if (codePageOffset != -1)
      {
         data.getBaseStream().setPosition(sectionPosition + codePageOffset);

         Object value = readValue(data, KIND_ZERO);
         if (value instanceof Short)
            codePage = ((short)value) & 0xffff;
      }

      Map<Integer, String> propertyNames = new HashMap<Integer, String>();
      int dictionaryOffset = findOffset(indicators, KIND_ZERO);
      if (dictionaryOffset != -1)
      {
         // Read the Dictionary
         data.getBaseStream().setPosition(sectionPosition + dictionaryOffset);
         readDictionary(data, propertyNames, codePage);
      }

      // Read the property values.
      for (int i = 0; i < indicators.size(); i++)
      {
         PropertyOffset indicator = indicators.get_Item(i);

         // IDs outside the accepted range are ignored.
         long propertyId = indicator.propertyId & 0x0FFFFFFFL;
         if (propertyId < PropertyIds.PROPERTY_ID_2 || propertyId > MAX_INT_LIMIT)
         {
            continue;
         }

         // Read property value
         data.getBaseStream().setPosition(sectionPosition + indicator.offset);
         Object value = readValue(data, codePage);
         if (value == null)
         {
            // Unknown value was read, it's safer (and time-saver)
            // to ignore it and advance to the next one
            continue;
         }
         String name = propertyNames.get(indicator.propertyId);
         properties.addItem(new PropertyItem(indicator.propertyId, name, value));
      }
   }

   /**
    * Initializes a new instance of the PropertySection class from a reader
    * positioned at the beginning of a section.
    * @param formatId The Guid value representing the section.
    * @param data The reader positioned at the beginning of a section.
    */

   public PropertySection(UUID formatId, BinaryReader data)
   {
      this(ByteSource.fromUuid(formatId), data);
   }

   /**
    * Return the offset of a value of a specified property in a specified set of offsets
    */
   private static int findOffset(GenericList<PropertyOffset> indicators, int dictionaryId)
   {
      for (int i = 0; i < indicators.size(); i++)
      {
         PropertyOffset indicator = indicators.get_Item(i);
         if (indicator.propertyId == dictionaryId)
            return indicator.offset;
      }

      return -1;
   }

   /**
    * Returns the section in a byte array representation.
    */
   public byte[] toByteArray()
   {
      MemoryStream2 data = new MemoryStream2();
      BinaryWriter writer = new BinaryWriter(data);
      int headerSize = 8; // size DWORD + property count DWORD

      // HEADER
      // Size			DWORD 4
      // NumProperties	DWORD 4
      // plus the code page ID/offset pair
      int index = headerSize + 8;

      // IdOffsetPairs
      index += 8 * properties.getCount();
      // Property ID--Offset pairs section
      // - array of pairs
      // - DWORD ID
      // - DWORD Offset
      boolean hasDictionary = properties.hasEnabledItem() || formatId.equals(USER_DEFINED_FORMAT_ID.deepClone());
      if (hasDictionary)
         index += 8;

      // DATA

      data.setPosition(index);

      GenericList<PropertyOffset> pairs = new GenericList<PropertyOffset>();

      if (hasDictionary)
      {
         pairs.addItem(new PropertyOffset(KIND_ZERO, (int)data.getPosition()));
         writeProperties(writer, properties, codePage);
      }

      pairs.addItem(new PropertyOffset(PropertyIds.CODE_PAGE, (int)data.getPosition()));
      writeValue(writer, Short.valueOf((short)codePage), codePage, true);

      for (int i = 0; i < properties.getCount(); i++)
      {
         PropertyItem p = properties.getItem(i);
         pairs.addItem(new PropertyOffset(p.propertyId, (int)data.getPosition()));
         writeValue(writer, p.value, codePage, true);
      }

      data.setPosition(0);
      // HEADER
      writer.writeInt((int)data.getLength());
      writer.writeInt(pairs.size());
      // PAIRS
      for (int i = 0; i < pairs.size(); i++)
      {
         pairs.get_Item(i).write(writer);
      }

      return data.toArray();
   }

   /**
    * Gets the collection of properties stored in this {@link PropertySection}
    * instance.
    */
   public ItemCollection getProperties()
   {
      return properties;
   }

   /**
    * Gets the {@link PropertySection} format ID
    */
   public ByteSource getFormatId()
   {
      return formatId;
   }

   /**
    * Gets the code page identifier of this {@link PropertySection}.
    * This value governs the section's string encoding.
    */
   public int getCodePage()
   {
      return codePage;
   }

   /**
    * Reads a Dictionary from a property set stream.
    * @param r The reader to read from.
    * @param targetDictionary The dictionary into which to read.
    * @param codePage The code page which the property identifiers will be
    * translated into.
    */
   private static void readDictionary(BinaryReader r, Map<Integer, String> targetDictionary, int codePage)
   {
      int entryCount = r.readInt();
      for (int i = 0; i < entryCount; i++)
      {
         int propertyId = r.readInt();
         String value;
         value = readStringValue(r, codePage);
         if (!TextUtils.isValidName(value))
            return;
         targetDictionary.put(propertyId, value);
      }
   }

   /**
    * Writes the property items from a given collection.
    */
   private static void writeProperties(BinaryWriter w, ItemCollection properties, int codePage)
   {
      w.writeInt(properties.countEnabledItems());
      for (int i = 0; i < properties.getCount(); i++)
      {
         PropertyItem p = properties.getItem(i);
         if (!p.hasName())
            continue;
         w.writeInt(p.propertyId);
         writeStringValue(w, p.name, codePage);
      }
   }

   /**
    * Reads a single property value from a reader depending from its type code.
    */
   private static Object readValue(final BinaryReader r, int codePage)
   {
      int valueKind = r.readInt();
      switch (valueKind)
      {
         case 2: // VT_I2
            return Short.valueOf(r.readShort());
         case 3: // VT_I4
            return Integer.valueOf(r.readInt());
         case 5: // VT_R8
            return Double.valueOf(r.readDouble());
         case 11: // VT_BOOL
            return Boolean.valueOf(r.readShort() != 0);

         case 19: // VT_UI4
            return Long.valueOf(r.readUInt32());
         case 30: // VT_LPSTR
            return readCodePageString(r, codePage);

         case 31: // VT_LPWSTR
         {
            String value = readUnicodeString(r);
            TextUtils.alignStream(r.getBaseStream(), ALIGN_SIZE);
            return value;
         }

         case 65: // VT_BLOB
            return r.readBytes(r.readInt());
         case 64: // VT_FILETIME
         {
            long ticks = r.readLong();
            if (ticks > DateTime.MIN_VALUE.getTicks() && ticks <= DateTime.MAX_VALUE.getTicks())
               return TextUtils.checkedLong(ticks, "ticks");
            else
               return DateTime.MIN_VALUE.copy();
         }

         case 4108: // VT_VECTOR | VT_VARIANT
         {
            int entries = r.readInt();
            Object[] result = new Object[entries];
            for (int i = 0; i < entries; i++)
               result[i] = readValue(r, codePage);
            return result;
         }

         case 4126: // VT_VECTOR | VT_LPSTR
         {
            int usedCodePage = codePage != UNICODE_CODE_PAGE ? codePage : DEFAULT_CODE_PAGE;
            return readStringArray(r, usedCodePage);
         }

         case 4127: // VT_VECTOR | VT_LPWSTR
            return readStringArray(r, codePage);

         default:
            return null;
      }
   }

   /**
    * Reads an array of strings from a reader.
    */
   private static String[] readStringArray(final BinaryReader r, final int codePage)
   {
      int entryCount = r.readInt();
      String[] result = new String[entryCount];
      for (int i = 0; i < result.length; i++)
      {
         result[i] = readStringValue(r, codePage);
      }
      return result;
   }

   /**
    * Writes a single property value to a writer.
    * @param w The writer to write to.
    * @param value The value to write.
    * @param codePage The code page used for any strings.
    * @param align Whether to pad the stream to a 4-byte boundary afterwards.
    */
   private static void writeValue(BinaryWriter w, Object value, final int codePage, boolean align)
   {
      // no padding after a failed write
      boolean failed = false;
      try
      {
         String s = (String)TypeHelper.tryCast(value, String.class);
         if (s != null)
         {
            if (codePage == UNICODE_CODE_PAGE)
               w.writeInt(31); // VT_LPWSTR
            else
               w.writeInt(30); // VT_LPSTR
            writeStringValue(w, s, codePage);
         }
         else if (value instanceof Short)
         {
            w.writeInt(2); // VT_I2
            w.write(((Short)value).shortValue());
         }
         else if (value instanceof Integer)
         {
            w.writeInt(3); // VT_I4
            w.writeInt(((Integer)value).intValue());
         }
         else if (value instanceof Long)
         {
            w.writeInt(19); // VT_UI4
            w.writeInt((int)((Long)value).longValue());
         }
         else if (value instanceof Double)
         {
            w.writeInt(5); // VT_R8
            w.write(((Double)value).doubleValue());
         }
         else if (value instanceof Boolean)
         {
            w.writeInt(11); // VT_BOOL
            w.write((short)(((Boolean)value).booleanValue() ? -1 : 0));
         }
         else if (value instanceof DateTime)
         {
            w.writeInt(64); // VT_FILETIME
            DateTime dateTime = ((DateTime)value).copy();
            if (!DateTime.areEqual(dateTime, DateTime.MIN_VALUE))
               w.writeLong(TextUtils.checkedLong(dateTime.copy(), "dateTime"));
            else
               w.writeLong(0L);
         }
         else
         {
            byte[] bytes = (byte[])TypeHelper.tryCast(value, byte[].class);
            if (bytes != null)
            {
               w.writeInt(65); // VT_BLOB
               w.writeInt(bytes.length);
               w.write(bytes);
            }
            else
            {
               String[] strArray = (String[])TypeHelper.tryCast(value, String[].class);
               if (strArray != null)
               {
                  if (codePage == UNICODE_CODE_PAGE)
                     w.writeInt(4127); // VT_VECTOR | VT_LPWSTR
                  else
                     w.writeInt(4126); // VT_VECTOR | VT_LPSTR
                  w.writeInt(strArray.length);
                  for (String element : strArray)
                  {
                     writeStringValue(w, element, codePage);
                  }
               }
               else
               {
                  Object[] valueArray = (Object[])TypeHelper.tryCast(value, Object[].class);
                  if (valueArray != null)
                  {
                     w.writeInt(4108); // VT_VECTOR | VT_VARIANT
                     w.writeInt(valueArray.length);
                     for (Object element : valueArray)
                     {
                        writeValue(w, element, codePage, false);
                     }
                  }
                  else
                  {
                     throw new UnsupportedOperationException("Do not know how to write a property value of this type.");
                  }
               }
            }
         }
      }
      catch (SystemException e)
      {
         failed = true;
         throw e;
      }
      finally
      {
         if (!failed && align)
            TextUtils.alignStream(w.getBaseStream(), ALIGN_SIZE);
      }
   }

   /**
    * Reads a string from a reader, using the specified code page encoding.
    */
   private static String readCodePageString(final BinaryReader r, int codePage)
   {
      int length = r.readInt();
      if (!TextUtils.isAvailable(r, length))
         length = 0; // invalid property set!
      byte[] bytes = r.readBytes(length);
      String value = Encoding2.getEncoding(codePage).decode(bytes, 0, length);
      return StringHelper.trimEnd(value, new char[] {'\0' });
   }

   /**
    * Writes a string to a writer, using the specified code page encoding.
    */
   private static void writeCodePageString(BinaryWriter w, String value, int codePage)
   {
      value = StringHelper.trimEnd(value, '\0');

      byte[] bytes = Encoding2.getEncoding(codePage).encode(value);
      w.writeInt(bytes.length);
      w.write(bytes);
   }

   /**
    * Reads a string from a reader, using the Unicode encoding.
    */
   private static String readUnicodeString(final BinaryReader r)
   {
      int chars = r.readInt();
      int bytes = chars * 2;
      byte[] buffer = r.readBytes(bytes);
      return Encoding2.getUnicode().decode(buffer, 0, bytes - 2);
   }

   /**
    * Writes a string to a writer, using the Unicode encoding.
    */
   private static void writeUnicodeString(final BinaryWriter w, String value)
   {
      w.writeInt(value.length() + 1);
      w.write(Encoding2.getUnicode().encode(value));
      w.write((short)0);
   }

   /**
    * Reads a string value from a stream.  If the code page is Unicode (1200),
    * the string is read as Unicode and the stream is aligned afterwards.
    * All other code pages use the code page's encoding.
    */
   private static String readStringValue(BinaryReader r, int codePage)
   {
      String value;
      if (codePage == UNICODE_CODE_PAGE)
      {
         value = readUnicodeString(r);
         TextUtils.alignStream(r.getBaseStream(), ALIGN_SIZE);
      }
      else
      {
         value = readCodePageString(r, codePage);
      }
      return value;
   }

   /**
    * Writes a string value to a stream.  If the code page is Unicode (1200),
    * the string is written as Unicode and the stream is aligned afterwards.
    * All other code pages use the code page's encoding.
    */
   private static void writeStringValue(final BinaryWriter w, final String value, final int codePage)
   {
      if (codePage == UNICODE_CODE_PAGE)
      {
         writeUnicodeString(w, value);
         TextUtils.alignStream(w.getBaseStream(), ALIGN_SIZE);
      }
      else
      {
         writeCodePageString(w, value, codePage);
      }
   }
}
