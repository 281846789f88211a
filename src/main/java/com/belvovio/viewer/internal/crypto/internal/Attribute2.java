package com.belvovio.viewer.internal.crypto.internal;

/**
 * A class file attribute.
 */
public final class Attribute2 {

    /**
     * The name of the attribute described by this Attribute instance.
     */
    public final String name;

    /**
     * Content bytes only; the name index and length header are written separately.
     */
    private byte[] data;

    /**
     * Next attribute in the linked list of attributes.
     */
    Attribute2 next;

    protected Attribute2(String type) {
        this.name = type;
    }

    /**
     * Reads an attribute of this type from the bytes of the given class reader.
     *
     * @param cr     the class from which the attribute must be read.
     * @param off    index of the first byte of the attribute's content in {@code ClassReader}.
     * @param length the length of the attribute's content.
     * @return the attribute that has been read.
     */
    protected final Attribute2 read(ClassReader cr, int off, int length) {
        // Returns a new attribute with the same name and a copy of length bytes from cr.bytes
        // starting at off; this instance is left unchanged.
        Attribute2 attr = new Attribute2(name);
        attr.data = new byte[length];
        System.arraycopy(cr.bytes, off, attr.data, 0, length);
        return attr;
    }

    /**
     * Returns the byte array form of this attribute.
     *
     * @return the byte array form of this attribute.
     */
    private ByteVector toByteVector() {
        return new ByteVector(data);
    }

    /**
     * Returns the number of attributes in the linked list of attributes to which this attribute belongs.
     *
     * @return the number of attributes in the linked list of attributes to which this attribute belongs.
     */
    final int getAttributeCount() {
        // Counts this node and every node reached through next; a single attribute gives 1.
        int count = 0;
        Attribute2 attr = this;
        while (attr != null) {
            count += 1;
            attr = attr.next;
        }
        return count;
    }

    /**
     * Returns the size of all the attributes in this attribute's linked list, in bytes.
     *
     * @param cw the constant pool the attribute names are added to.
     * @return the size of all the attributes in this attribute's linked list, in bytes.
     */
    final int computeAttributesSize(ConstantPool cw) {
        return computeAttributesSize(cw, null, 0, -1, -1);
    }

    /**
     * Returns the size of all the attributes in this attribute's linked list, in bytes.
     *
     * @param cw          the constant pool the attribute names are added to.
     * @param code        unused here.
     * @param codeLength  unused here.
     * @param maxStack    unused here.
     * @param maxLocals   unused here.
     * @return the size of all the attributes in this attribute's linked list, in bytes.
     */
    final int computeAttributesSize(ConstantPool cw, byte[] code, int codeLength, int maxStack, int maxLocals) {
        int size = 0;
        Attribute2 attr = this;
        while (attr != null) {
            // The name is added to the pool while sizing, as putAttributes also does, so the pool
            // holds it whichever is called first.
            cw.addUtf8(attr.name);
            // Each attribute costs a 6-byte header (2-byte name index, 4-byte length) plus its
            // content. For example, contents of 10 and 4 bytes give 16 + 10 = 26.
            size += 6 + attr.toByteVector().length;
            attr = attr.next;
        }
        return size;
    }

    /**
     * Returns the size of the synthetic, signature and deprecated attributes of this item,
     * if present.
     *
     * @param cw     the constant pool the attribute names are added to.
     * @param access the access flags of this item.
     * @param info   the constant pool index of the signature, or 0 if there is none.
     * @return The size of the synthetic, signature and deprecated attributes, in bytes.
     */
    static int computeSyntheticAndDeprecatedSize(ConstantPool cw, int access, int info) {
        int size = 0;
        // 0x1000 is the synthetic access flag; 49 is the Java 5 class file version
        if ((access & 0x1000) != 0 && cw.getMajorVersion() < 49) {
            cw.addUtf8("Synthetic");
            size += 6;
        }

        // Signature adds a 2-byte pool index to the 6-byte header, giving 8. These sizes must
        // match what putSyntheticAndDeprecated writes.
        if (info != 0) {
            cw.addUtf8("Signature");
            size += 8;
        }

        // 0x20000 is the deprecated flag
        if ((access & 0x20000) != 0) {
            cw.addUtf8("Deprecated");
            size += 6;
        }
        return size;
    }

    /**
     * Puts the attributes of this attribute's linked list in the given ByteVector.
     *
     * @param cw        the constant pool the attribute names are added to.
     * @param output            where the attributes must be written.
     */
    final void putAttributes(ConstantPool cw, ByteVector output) {
        putAttributes(cw, null, 0, -1, -1, output);
    }

    /**
     * Puts the attributes of this attribute's linked list in the given ByteVector.
     *
     * @param cw        the constant pool the attribute names are added to.
     * @param code      unused here.
     * @param codeLength    unused here.
     * @param maxStack      unused here.
     * @param maxLocals     unused here.
     * @param output            where the attributes must be written.
     */
    final void putAttributes(ConstantPool cw, byte[] code, int codeLength, int maxStack, int maxLocals, ByteVector output) {
        Attribute2 attr = this;
        while (attr != null) {
            ByteVector attrBytesVector = attr.toByteVector();
            // Layout per attribute: 2-byte name index, 4-byte content length, then the content.
            output.putShort(cw.addUtf8(attr.name)).putInt(attrBytesVector.length);
            output.putByteArray(attrBytesVector.data, 0, attrBytesVector.length);
            attr = attr.next;
        }
    }

    /**
     * Puts the synthetic, signature and deprecated attributes of this item in the given
     * ByteVector, if they are present.
     *
     * @param cw     the constant pool the attribute names are added to.
     * @param access the access flags of this item.
     * @param info   the constant pool index of the signature, or 0 if there is none.
     * @param stat   where the attributes must be written.
     */
    static void putSyntheticAndDeprecated(ConstantPool cw, int access, int info, ByteVector stat) {
        // The conditions here must mirror computeSyntheticAndDeprecatedSize exactly, or the
        // computed size and the written bytes differ.
        if ((access & 0x1000) != 0 && cw.getMajorVersion() < 49) {
            stat.putShort(cw.addUtf8("Synthetic")).putInt(0);
        }

        if (info != 0) {
            // The length is 2 because the content is only the pool index in info.
            stat.putShort(cw.addUtf8("Signature")).putInt(2).putShort(info);
        }

        if ((access & 0x20000) != 0) {
            stat.putShort(cw.addUtf8("Deprecated")).putInt(0);
        }
    }

    /**
     * A helper class implementing a list of Attribute, in order
     * to prevent duplicates while filling a list from an array.
     */
    static final class AttributeCollector {

        private int size;
        /**
         * Starts with 6 slots and grows by 6 whenever full.
         */
        private Attribute2[] array = new Attribute2[6];

        final void addAll(Attribute2 attribute) {
            Attribute2 a = attribute;
            while (a != null) {
                // The first attribute with a given name wins, and later ones with the same name
                // are skipped. The lookup is linear, so addAll is quadratic in the number of
                // names.
                if (!containsName(a)) {
                    append(a);
                }
                a = a.next;
            }
        }

        final Attribute2[] toArray() {
            // Returns exactly size elements; an empty collector gives an empty array.
            Attribute2[] temp = new Attribute2[size];
            System.arraycopy(array, 0, temp, 0, size);
            return temp;
        }

        private boolean containsName(Attribute2 attribute) {
            int size2 = size;
            for (int i = 0; i < size2; ++i) {
                if (array[i].name.equals(attribute.name)) {
                    return true;
                }
            }
            return false;
        }

        private void append(Attribute2 attribute) {
            int add = 6;
            int oldArrSize = array.length;
            if (size >= oldArrSize) {
                Attribute2[] newArr = new Attribute2[oldArrSize + add];
                System.arraycopy(array, 0, newArr, 0, size);
                array = newArr;
            }
            array[size++] = attribute;
        }
    }
}
