/*
 * Serializes a calendar component into a binary block: a 32-byte header of recipient and
 * attachment counts, then one 16-byte record for each of the component's properties that yields
 * bytes. The constructor keeps the component and takes its property collection. createCoreObject
 * may add an empty binary entry to that collection before writing the records.
 */
package com.belvovio.viewer.internal.converters.formats.mime;

import com.belvovio.viewer.internal.converters.formats.mime.system.collections.generic.ValueList;
import com.belvovio.viewer.internal.converters.formats.mime.system.io.MemoryStream2;

public class CalendarPropertySet extends DerivedPropertySet {
   
   private CalendarComponent calendar;

   public CalendarPropertySet(CalendarComponent calendar) {
    this.calendar = calendar;
    this.properties = calendar.getProperties();
}

   @Override
   protected MemoryStream2 createCoreObject() {
    // Header layout: 8 zero bytes, recipient count, attachment counter, recipient count again,
    // attachment count, then 8 zero bytes, with each count as 4 little-endian bytes.
    MemoryStream2 stream = new MemoryStream2();
    stream.write(new byte[8], 0, 8);
    stream.write(TagWriter.toLittleEndian4(this.calendar.getRecipients().size()), 0, 4);
    // attachment counter: highest stored attachment number + 1, at least the attachment count
    int attachmentCount = this.calendar.getAttachments().size();
    // Example: two attachments storing 0 and 4 under 237043715 give a counter of 5, while two
    // attachments storing nothing leave it at 2.
    for (Attachment2 attachment : this.calendar.getAttachments()) {
        if (attachment.getProperties().containsId(237043715L)) {
            int num2 = attachment.getProperties().getEntry(237043715L).getInt32() + 1;
            if (attachmentCount < num2) {
                attachmentCount = num2;
            }
        }
    }
    stream.write(TagWriter.toLittleEndian4(attachmentCount), 0, 4);
    stream.write(TagWriter.toLittleEndian4(this.calendar.getRecipients().size()), 0, 4);
    stream.write(TagWriter.toLittleEndian4(this.calendar.getAttachments().size()), 0, 4);
    stream.write(new byte[8], 0, 8);
    long key = 236650507L;
    // When the component has attachments and no 236650507 entry, an empty binary value is added so
    // that the record loop below sees that property.
    if ((this.calendar.getAttachments().size() > 0) && (this.properties.getEntry(236650507L) == null)) {
        byte[] buffer = new byte[0];
        this.properties.set(236650507L, PropertyValue2.createBinary(236650507L, buffer));
    }
    for (PropertyValue2 value2 : (ValueList<PropertyValue2>) this.properties.getValues()) {
        // A null result from getPropertyBytes skips the property, and the rest each become a
        // record: 4-byte type code, flag byte 6 if signed or 2 otherwise, three zero bytes, then
        // the value bytes zero-padded up to 8.
        byte[] propertyBytes = getPropertyBytes(value2);
        if (propertyBytes != null) {
            stream.write(encodeInt32(value2.getFullTypeCode()), 0, 4);
            stream.writeByte((byte) (value2.isSigned() ? 6 : 2));
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
            stream.write(propertyBytes, 0, propertyBytes.length);
            ByteMatcher.writeZeros(stream, 8 - propertyBytes.length);
        }
    }
    return stream;
  }
    
}
