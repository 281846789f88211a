/*
 * Decodes a variable-sized property set from the stream: one to three streams of compact ids, then
 * a block of typed property values. readSectionProperties reads the id streams, and the header of
 * each stream decides whether the next one is present. readPropertyValues reads all descriptors
 * first, then one value per descriptor, sized by its type. Nested sets and vectors recurse back
 * into readPropertyValues, so a value block can hold further blocks to any depth. Every read
 * consumes bytes in sequence, so the call order is the file layout.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ArrayOfPropertyValue;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.FourBytesValue;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectStream;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectStreamHeader;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.shaded.library.note.internal.structures.PropertyDescriptor;
import com.belvovio.viewer.internal.shaded.library.note.system.collections.Generic.List;

/**
 * Parses Object Space Object Prop Sets
 */
public class PropertyReader implements RecordParser {

    public ObjectSpaceObjectPropSet readPropertySet(BinaryDataReader stream, ChunkReference elementStart) {
        return readPropertySetBody(stream);
    }

    public ObjectSpaceObjectPropSet readPropertySetBody(BinaryDataReader stream) {//read a variable-sized property set
        return readSectionProperties(stream);
    }

    protected ObjectSpaceBody readPropertyValues(BinaryDataReader stream) {
        // The count is read as a 16-bit value, so a block holds at most 65535 properties, and all
        // descriptors come before any value data.
        int count = stream.readUInt16();
        List<PropertyDescriptor> descriptors = new List<PropertyDescriptor>();
        // The loop runs count times, reading one 4-byte descriptor per pass; with count 0 the
        // block yields no properties.
        for (int i = 0; TypeCast.objectToInt32(Integer.valueOf(i), 8) < TypeCast.objectToInt32(Integer.valueOf(count), 8); i++) {
            descriptors.addItem(readPropertyId(stream));
        }

        // the descriptor type decides how much data follows for each property
        List<Property> properties = new List<Property>();
        for (PropertyDescriptor descriptor : descriptors) {
            // The type code fixes how much data follows. For types 3, 5 and 7 the stream holds 1
            // byte, 4 bytes, and a 4-byte length followed by that many bytes, respectively.
            switch (descriptor.getType()) {
                case 3:
                    properties.addItem(new Property(descriptor, stream.readByte()));
                    break;
                case 4:
                    properties.addItem(new Property(descriptor, (stream.readBytes(2L))));
                    break;
                case 5:
                    properties.addItem(new Property(descriptor, (stream.readBytes(4L))));
                    break;
                case 6:
                    properties.addItem(new Property(descriptor, (stream.readBytes(8L))));
                    break;
                case 7:
                    properties.addItem(new Property(descriptor, readBlobProperty(stream)));
                    break;
                case 9:
                case 11:
                case 13:
                    properties.addItem(new Property(descriptor, (stream.readUInt32())));
                    break;
                case 16:
                    properties.addItem(new Property(descriptor, readVectorProperty(stream)));
                    break;
                case 17:
                    // Type 17 recurses into this method, so a nested block with its own count and
                    // descriptors is read in place.
                    properties.addItem(new Property(descriptor, readPropertyValues(stream)));
                    break;
                default:
                    // Any type not listed, such as 1 or 2, reads no bytes and gets a property
                    // holding only its descriptor.
                    properties.addItem(new Property(descriptor));
                    break;
            }
        }

        return new ObjectSpaceBody(count, properties);
    }

    private ObjectSpaceObjectPropSet readSectionProperties(BinaryDataReader stream) {
        ObjectSpaceObjectStream propertyEntries = readPropertyEntries(stream);
        ObjectSpaceObjectStream propertyEntries2 = null;
        ObjectSpaceObjectStream propertyEntries3 = null;
        // The second stream is read only when the first header does not flag it absent, and the
        // third only when the second was read and flags extended streams. A set therefore holds
        // one, two or three streams, and never the third without the second.
        if (!propertyEntries.getHeader().isOsidStreamNotPresent())
            propertyEntries2 = readPropertyEntries(stream);
        if (propertyEntries2 != null && propertyEntries2.getHeader().isExtendedStreamsPresent())
            propertyEntries3 = readPropertyEntries(stream);

        // Property values follow the id streams directly, so they must be read last.
        ObjectSpaceBody values = readPropertyValues(stream);
        return new ObjectSpaceObjectPropSet(propertyEntries, propertyEntries2, propertyEntries3, values);
    }

    private PropertyDescriptor readPropertyId(BinaryDataReader stream) {
        // The 4 bytes split into 26 bits of id, 5 bits of type and one flag bit, 26 + 5 + 1 = 32,
        // so the id ranges from 0 to 67108863 and the type from 0 to 31.
        BitReader reader = new BitReader(stream.readBytes(4L));
        int id = TypeCast.castToInt32(reader.readBits(26), 10);
        byte type = TypeCast.objectToByte(Byte.valueOf(reader.readByteBits(5)), 6);
        boolean b = reader.readBool();

        return new PropertyDescriptor(id, type, b);
    }

    private ArrayOfPropertyValue readVectorProperty(BinaryDataReader stream) {
        long count = stream.readUInt32();

        PropertyDescriptor descriptor = readPropertyId(stream);
        // A vector carries one shared descriptor, and it must be a nested set of type 17; any
        // other type stops the read with a stream error before any element is read.
        if (descriptor.getType() != 17)
            throw ExceptionFactory.createStreamError("The type of the child property is not correct. The type must be PropertyIdType.PropertySet.");

        List<Property> values = new List<Property>();
        // Each of the count elements is a full value block read by readPropertyValues, and all are
        // tagged with the same descriptor; count 0 yields an empty list.
        for (int i = 0; i < TypeCast.castToInt64(count, 0xa); i++) {
            values.addItem(new Property(descriptor, readPropertyValues(stream)));
        }

        return new ArrayOfPropertyValue(count, descriptor, values);
    }

    private FourBytesValue readBlobProperty(BinaryDataReader stream) {
        long value = stream.readUInt32();
        // Lengths of 0x40000000 or more raise a stream error before any data is read, so
        // 0x3FFFFFFF is the largest length accepted.
        if (TypeCast.castToInt64(value, 0xa) >= TypeCast.castToInt64(0x40000000L, 0xa))
            throw ExceptionFactory.createStreamError("The size of data must be less than 0x40000000 for FourBytesOfLengthFollowedByData type.");
        byte[] buffer = stream.readBytes(TypeCast.objectToInt64(Long.valueOf(value), 0xa));

        return new FourBytesValue(value, buffer);
    }

    private ObjectSpaceObjectStreamHeader readPropertyHeader(BinaryDataReader stream) {
        byte[] header = stream.readBytes(4L);
        BitReader reader = new BitReader(header);
        // The header's 32 bits split into a 24-bit entry count, 6 data bits and two flags, 24 + 6
        // + 1 + 1 = 32, so the count can reach 16777215.
        long count = reader.readBits(24);
        long data = reader.readBits(6);
        boolean osids = reader.readBool();
        boolean extendedStream = reader.readBool();

        return new ObjectSpaceObjectStreamHeader(count, data, osids, extendedStream);
    }

    private ObjectSpaceObjectStream readPropertyEntries(BinaryDataReader stream) {
        ObjectSpaceObjectStreamHeader header = readPropertyHeader(stream);
        List<CompactId> entries = new List<CompactId>();
        // The header count drives the loop, so a count of 3 reads three compact ids right after
        // the header.
        for (int i = 0; i < TypeCast.castToInt64(header.getCount(), 0xa); i++) {
            entries.addItem(stream.readCompactId().copy());
        }

        return new ObjectSpaceObjectStream(header, entries);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readPropertySet(stream, elementStart);
    }
}
