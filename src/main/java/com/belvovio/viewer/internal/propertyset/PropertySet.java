package com.belvovio.viewer.internal.propertyset;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * Represents the complete content of a property set stream (a serialized sequence
 * of property sets).
 */
public class PropertySet
{
   private ByteSource classId = ByteSource.EMPTY.deepClone();
   private final GenericList<PropertySection> sections = new GenericList<PropertySection>();

   private final static int SECTION_ENTRY_SIZE = 20; // byte count of a serialized section entry

   /**
    * Initializes a new instance of the PropertySet class as an empty property
    * set stream.
    */
   public PropertySet()
   {
   }

   /**
    * Initializes a new instance of the PropertySet class from the given stream.
    * @param data The stream to read.
    */
   public PropertySet(Stream data)
   {
      data.setPosition(0);
      BinaryReader reader = new BinaryReader(data, Encoding2.getUnicode());
      reader.readUInt16(); // byte order
      if (reader.readUInt16() != 0)
         throw new UnsupportedOperationException("Cannot read property set in this format.");
      reader.readUInt32(); // system identifier
      classId = new ByteSource(reader.readBytes(16));
      int sectionCount = reader.readInt();
      ByteSource[] sectionClassIds = (ByteSource[])ArrayUtil.toArray(
          ArrayUtil.createArray(TypeHelper.elementType(ByteSource.class), sectionCount));
      int[] offsets = new int[sectionCount];
      for (int i = 0; i < sectionCount; i++)
      {
         sectionClassIds[i] = new ByteSource(reader.readBytes(16));
         offsets[i] = reader.readInt();
      }

      for (int i = 0; i < sectionCount; i++)
      {
         int pos = offsets[i];
         reader.getBaseStream().setPosition(pos);
         sections.addItem(new PropertySection(sectionClassIds[i].deepClone(), reader));
      }
   }

   /**
    * Writes the contents of this aggregate property set to a stream.
    * @param data The stream to write to.
    */
   public void write(Stream data)
   {
      BinaryWriter writer = new BinaryWriter(data, Encoding2.getUnicode());
      writer.write(65534); // byte order
      writer.write(0); // version
      writer.write(131333L); // system identifier
      writer.write(classId.toBytes());
      writer.writeInt(sections.size());

      // Section data follows the table of section entries
      int offset = (int)data.getPosition() + SECTION_ENTRY_SIZE * sections.size();
      MemoryStream2 prematureSectionData = new MemoryStream2();
      for (int i = 0; i < sections.size(); i++)
      {
         PropertySection ps = sections.get_Item(i);
         writer.write(ps.getFormatId().toBytes());
         writer.writeInt(offset + (int)prematureSectionData.getLength());
         byte[] psBytes = ps.toByteArray();
         prematureSectionData.write(psBytes, 0, psBytes.length);
      }

      data.write(prematureSectionData.getBuffer(), 0, (int)prematureSectionData.getLength());
   }

   /**
    * Gets the list of sections in this property set.
    */
   public GenericList<PropertySection> getSections()
   {
      return sections;
   }
}
