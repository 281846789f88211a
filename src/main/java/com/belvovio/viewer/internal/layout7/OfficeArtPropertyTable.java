/*
 * Holds OfficeArt properties keyed by property id. readProperties first reads a header of fixed
 * 6-byte records (a 16-bit key and a 32-bit value) for every property. It then reads the payloads
 * of content-bearing properties in table order. write emits the same two-pass layout and returns
 * the number of bytes written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;

final class OfficeArtPropertyTable {

    /**
     * Entries are keyed by getLevel(), which serves as the property id. add stores a property
     * under that key.
     */
    private IntegerList<LevelNode2> entries = new IntegerList<LevelNode2>();

    final void add(final LevelNode2 property) {
        entries.put(property.getLevel(), property);
    }

    final void addIntProperty(final int propertyId, final int value) {
        add(new ZOrderItem(propertyId, value));
    }

    final void addStringProperty(final int propertyId, final String value) {
        add(new TextNode(propertyId, value));
    }

    final void clearProperties() {
        entries.clear();
    }

    final LevelNode2 getProperty(int index) {
        return entries.getValueAt(index);
    }

    final void readProperties(final BinaryReader reader, final int propertyCount, ShapeVisitor visitor)
            throws Exception {
        for (int i = 0; i < propertyCount; i++) {
            // The low 14 bits are the property id and bit 15 marks a complex property. Bit 14 is
            // ignored on read. For example, 0x8187 gives op 0x187 (391) and complex true.
            final int operationKey = reader.readUnsignedShort() & 0xFFFF /* uint16 */;
            final int op = operationKey & 0x3fff;
            final boolean isComplex = (operationKey & 0x8000) != 0;
            final int data = reader.readInt();
            LevelNode2 property;
            // A complex op has its low 6 bits cleared to find its group; for 391, 0x187 becomes
            // 0x180. Ops in one of the listed groups go to createComplexProperty and all others go
            // to createSimpleProperty, so 391 becomes a TextNode. A non-complex op always becomes
            // a ZOrderItem holding data.
            if (isComplex) {
                // complex property
                switch (op & ~0x3f) {
                case 0x01c0:
                case 0x0540:
                case 0x0580:
                case 0x05C0:
                case 0x0600:
                case 0x0640:
                    property = createComplexProperty(op, data, visitor);
                    break;
                default: {
                        property = createSimpleProperty(op, data, visitor);
                        break;
                    }
                }
            } else {
                // simple property
                property = new ZOrderItem(op, data);
            }
            // some writers produce properties with duplicated ids,
            // so we have to check before adding
            if (entries.contains(property.getLevel())) {
                // The first occurrence of an id is kept. Any later property with the same id is
                // logged and dropped.
                NodeHelper.log(visitor, 10,
                         "OfficeArt property with duplicated Id {0} was read, ignored.", op);
            } else {
                add(property);
            }
        }
        // Payloads follow all header records, so they are read only after the header loop
        // finishes. Only properties whose hasContent is true consume bytes.
        for (int i = 0; i < entries.getCount(); i++) {
            final LevelNode2 property = entries.getValueAt(i);
            if (property.hasContent()) {
                ((RenderStepBase) property).readFrom(reader);
            }
        }
    }

    private static LevelNode2 createComplexProperty(final int op, final int data, ShapeVisitor visitor) {
        LevelNode2 property;
        // The switch key is op + (group - 0x1c0), so it equals op only in group 0x1c0. For
        // example, 0x1c6 maps to 0x1c6 and becomes a TextNode, while 0x546 maps to 0x8c6 and falls
        // to the default.
        switch (op + ((op & ~0x3f) - 0x1c0)) {
        case 0x01c6:
            property = new TextNode(op, data);
            break;
        case 0x01cf:
            property = new PointConverter(op, data);
            break;
        default: {
                NodeHelper.log(visitor, 10,
                         "Unknown OfficeArt property found 0x{0:x4}, ignored.", op);
                property = new BinaryBlock(op, data);
                break;
            }
        }
        return property;
    }

    private static LevelNode2 createSimpleProperty(final int op, final int data, ShapeVisitor visitor) {
        LevelNode2 property;
        // Classification is by exact id. Any id not listed is logged and kept as a BinaryBlock.
        switch (op) {
        case 192:
        case 197:
        case 261:
        case 272:
        case 391:
        case 896:
        case 897:
        case 909:
        case 910:
        case 919:
        case 922:
            property = new TextNode(op, data);
            break;
        case 325:
        case 326:
        case 337:
        case 338:
        case 341:
        case 342:
        case 343:
        case 407:
        case 899:
        case 1284:
        case 1288:
            property = new PointConverter(op, data);
            break;
        case 780:
            property = new IntValueNode(op, data);
            break;
        case 898:
            property = new ComplexValueNode(op, data);
            break;
        case 1792:
            property = new EncryptionInfo(op, data);
            break;
        case 1921:
        case 1922:
        case 1923:
        case 1924:
        case 1925:
        case 1926:
        case 1927:
        case 1928:
            property = new TextNode(op, data);
            break;
        default:
            NodeHelper.log(visitor, 10,
                     "Unknown OfficeArt property found 0x{0:x4}, ignored.", op);
            property = new BinaryBlock(op, data);
            break;
        }
        return property;
    }

    final int write(BinaryOutput writer) throws Exception {
        final int startPos = (int) writer.getStream().getPosition();
        for (int i = 0; i < entries.getCount(); i++) {
            final LevelNode2 property = entries.getValueAt(i);
            int op = property.getLevel();
            // Ids in the hasBlipId set get bit 14 set. For example, 261 (0x105) with content is
            // written as 0xC105. The value then cast to short keeps the low 16 bits.
            if (hasBlipId(property.getLevel())) {
                op |= 0x4000;
            }

            if (property.hasContent()) {
                op |= 0x8000;
                writer.writeShort((short) op);
                // For a content-bearing property the 32-bit slot holds its payload count.
                // Otherwise it holds countItems().
                writer.writeInt(((RenderStepBase) property).getPayloadCount());
            } else {
                writer.writeShort((short) op);
                writer.writeInt(property.countItems());
            }
        }
        // Payloads are written in the same entry order as the headers, mirroring readProperties.
        for (int i = 0; i < entries.getCount(); i++) {
            final LevelNode2 property = entries.getValueAt(i);
            if (property.hasContent()) {
                ((RenderStepBase) property).writeTo(writer);
            }
        }
        return (int) writer.getStream().getPosition() - startPos;
    }

    /**
     * Returns true only for ids 260, 261, 390, 391, 453 and 454.
     */
    private static boolean hasBlipId(final int op) {
        switch (op) {
        case 260:
        case 261:
        case 390:
        case 391:
        case 453:
        case 454:
            return true;
        default:
            return false;
        }
    }

    final int size() {
        return entries.getCount();
    }

    final LevelNode2 getPropertyAt(int i) {
        return entries.getValueAt(i);
    }

}
