/*
 * Models the body of a property set: a declared size and a list of Property entries, each tagged
 * by a PropertyFlags id whose type code decides how its value is sized and written. toBytes lays
 * out the size, then every property id in list order, then every value in the same order, and
 * getLength must agree with it type by type. Values of types 0x07, 0x10 and 0x11 delegate to
 * FourBytesValue, ArrayOfPropertyValue and a nested property set. Equality uses size plus a set
 * comparison of properties, and toString renders an indented, id-sorted XML-like dump.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.runtime.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.Generic.List;

import java.util.Comparator;

public class ObjectSpaceBody implements Serializable2 {
    /**
     * Declared property count; the first constructor takes it separately, so it need not match the
     * list size.
     */
    private int size;
    private IGenericList<Property> properties;

    /**
     * Builds a new List from the enumerable and keeps the size exactly as given.
     */
    public ObjectSpaceBody(int size, IGenericEnumerable<Property> properties) {
        this.setSize(size);
        this.setProperties(new List<Property>(properties));
    }

    /**
     * Derives the size from the list's element count and stores the list reference it receives.
     */
    public ObjectSpaceBody(IGenericList<Property> properties) {
        this.setSize(TypeCast.narrow(Integer.valueOf(properties.size()), 9));
        this.setProperties(properties);
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public IGenericList<Property> getProperties() {
        return this.properties;
    }

    private void setProperties(IGenericList<Property> value) {
        this.properties = value;
    }

    @Override
    public long getLength() {
        // Starts at 2, then for each property adds 4 for its id and the width of its value.
        long length = 2;

        for (Property property : this.getProperties()) {
            length = TypeCast.truncate(TypeCast.truncate(length, 10) + TypeCast.truncate(4L, 10), 10);
            // Fixed widths are 1, 2, 4 and 8 bytes for types 0x03 to 0x06 and 4 for 0x09, 0x0B and
            // 0x0D, while variable types ask their value object; any other type adds only the id's
            // 4 bytes. Example: a 0x03 property and a 0x09 property give 2 + (4 + 1) + (4 + 4) =
            // 15.
            switch (property.getId().getType()) {
                case (byte) 0x03:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 1L, 10);
                    break;
                case (byte) 0x04:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 2L, 10);
                    break;
                case (byte) 0x05:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 4L, 10);
                    break;
                case (byte) 0x06:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 8L, 10);
                    break;
                case (byte) 0x07:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + TypeCast.truncate(property.getFourBytesValue().getLength(), 10), 10);
                    break;
                case (byte) 0x09:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 4L, 10);
                    break;
                case (byte) 0x0B:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 4L, 10);
                    break;
                case (byte) 0x0D:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + 4L, 10);
                    break;
                case (byte) 0x10:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + TypeCast.truncate(property.getArrayOfPropertyValue().getLength(), 10), 10);
                    break;
                case (byte) 0x11:
                    length = TypeCast.truncate(TypeCast.truncate(length, 10) + TypeCast.truncate(property.getPropertySetValue().getLength(), 10), 10);
                    break;
            }
        }
        return length;
    }

    @Override
    public byte[] toBytes() {
        // The size goes first; ids and values are gathered in two separate lists so that all ids
        // precede all values in the output.
        byte[] sizePart = BitConverter2.getBytes(this.getSize());

        List contentItems = new List<>();
        List bytesItems = new List<>();

        for (Property property : this.getProperties()) {
            contentItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getId().toBytes())));

            // This switch must cover the same type codes as getLength; a type it does not list
            // emits an id but no value bytes.
            switch (property.getId().getType()) {
                case (byte) 0x03:
                    // Types 0x03 to 0x06 copy the stored bytes as they are, so getBytesValue must
                    // hold exactly the 1, 2, 4 or 8 bytes getLength counts.
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getBytesValue())));
                    break;
                case (byte) 0x04:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getBytesValue())));
                    break;
                case (byte) 0x05:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getBytesValue())));
                    break;
                case (byte) 0x06:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getBytesValue())));
                    break;
                case (byte) 0x07:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getFourBytesValue().toBytes())));
                    break;
                case (byte) 0x09:
                    // Types 0x09, 0x0B and 0x0D all serialize getIntegerValue through
                    // BitConverter2, the value getLength counts as 4 bytes.
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(property.getIntegerValue()))));
                    break;
                case (byte) 0x0B:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(property.getIntegerValue()))));
                    break;
                case (byte) 0x0D:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(property.getIntegerValue()))));
                    break;
                case (byte) 0x10:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getArrayOfPropertyValue().toBytes())));
                    break;
                case (byte) 0x11:
                    bytesItems.addRange(SystemArray.toGenericList(SystemArray.wrapVector(property.getPropertySetValue().toBytes())));
                    break;
            }
        }

        List array = new List<>();

        array.addRange(SystemArray.toGenericList(SystemArray.wrapVector(sizePart)));

        array.addRange(contentItems);
        array.addRange(bytesItems);

        return ProjectionHelper.toByteArray(array);
    }

    @Override
    public boolean equals(java.lang.Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        if (!ObjectUtils.getType(value).equalsType(ObjectUtils.getType(this))) return false;
        return this.isEqualTo((ObjectSpaceBody) value);
    }

    public static boolean equals(ObjectSpaceBody left, ObjectSpaceBody right) {
        if (ObjectUtils.referenceEquals(left, null))
            return ObjectUtils.referenceEquals(right, null);
        return left.isEqualTo(right);
    }

    public boolean isEqualTo(ObjectSpaceBody other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        // Properties are compared with ProjectionHelper.setEquals, not the sequenceEquals that
        // ArrayOfPropertyValue uses for its values.
        return TypeCast.narrow(Integer.valueOf(this.getSize()), 8) == TypeCast.narrow(Integer.valueOf(other.getSize()), 8) && ProjectionHelper.setEquals(getProperties(), other.getProperties());
    }

    @Override
    public int hashCode() {
        // Only the size is hashed; objects equal under isEqualTo have equal sizes, so the hash
        // stays consistent with equals.
        int hashCode = this.getSize();
        return hashCode;
    }

    @Override
    public String toString() {
        MessageBuilder properties = new MessageBuilder();

        List<Property> contentItem = new List<Property>(this.getProperties());
        // Sorts by numeric id so the dump is in id order whatever order the properties were added
        // in.
        contentItem.sort(new Comparator<Property>() {
            @Override
            public int compare(Property a, Property b) {
                return Integer.valueOf(a.getId().getId()).compareTo(Integer.valueOf(b.getId().getId()));
            }
        });

        for (Property item : contentItem) {
            properties.appendLine(item.toString());
        }

        MessageBuilder header = new MessageBuilder();
        // Each block is a tag pair around an indented body, placeholder 0 being the tag name and 1
        // the content.
        String xmlTagTemplate = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        header.append(StringUtils.format(CultureInfo2.getCurrent(), xmlTagTemplate, "CProperties", TypeCast.toHexString(Integer.valueOf(this.getSize()))));
        // Replacing each line break with a line break plus tab indents every property line one
        // level inside Properties.
        header.append(StringUtils.format(CultureInfo2.getCurrent(), xmlTagTemplate, "Properties", StringUtils.replace(properties.toString(), "\r\n", "\r\n\t")));
        // The same replacement on the whole header nests both blocks one level further inside
        // PropertySet.
        return StringUtils.format(CultureInfo2.getCurrent(), "<PropertySet>{0}\r\n</PropertySet>", header.replaceText("\r\n", "\r\n\t"));
    }
}
