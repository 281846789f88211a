/*
 * Holds one object declaration record made of the base header and store reference, an
 * ObjectDeclaration2 body, a one-byte reference count, a property set and an MD5 hash. toBytes
 * lays these parts out in a fixed order, and getDataLength predicts that size so the output list
 * can be sized up front. write, by contrast, sends only the property set bytes to the writer at
 * the reference's start offset. Visitors are dispatched through visitDeclaration2Record, and
 * toString renders each part as a nested tag block. The constructor sets all state; only the
 * property set can be replaced later, and only from inside the package.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;

public class ObjectDeclaration2Record extends BaseRecord<ObjectDeclaration2Record> {

    private ObjectDeclaration2 body;

    /**
     * Gets the body
     * of the object
     */
    public ObjectDeclaration2 getBody() {
        return this.body;
    }

    private void setBody(ObjectDeclaration2 value) {
        this.body = value;
    }

    /**
     * Single byte that toBytes places between the body and the hash; getDataLength counts it as
     * exactly one byte.
     */
    private byte refCount;

    /**
     * Gets reference count
     */
    public byte getRefCount() {
        return this.refCount;
    }

    private void setRefCount(byte value) {
        this.refCount = value;
    }

    /**
     * Not part of toBytes; it is the only payload that write hands to the writer.
     */
    private ObjectSpaceObjectPropSet propSet;

    /**
     * Gets the propSet
     * information
     */
    public ObjectSpaceObjectPropSet getPropSet() {
        return this.propSet;
    }

    /**
     * Package-private, unlike the other setters, so code in this package can swap the property set
     * after construction, and the next write call emits the new value.
     */
    void setPropSet(ObjectSpaceObjectPropSet value) {
        this.propSet = value;
    }

    /**
     * Appended last by toBytes and shown as hex by toString; getDataLength counts a fixed 16 bytes
     * for it.
     */
    private byte[] md5Hash;

    /**
     * Gets an MD5 hash for current object
     * declaration
     */
    public byte[] getMd5Hash() {
        return this.md5Hash;
    }

    private void setMd5Hash(byte[] value) {
        this.md5Hash = value;
    }

    /**
     * Initializes a new instance of the ObjectDeclaration2Record class
     */
    public ObjectDeclaration2Record(CommandHeader parent, StoreRecord declaration, ObjectDeclaration2 body, byte refCount, ObjectSpaceObjectPropSet propSet, byte[] md5Hash) {
        super(parent, declaration);
        this.setBody(body);
        this.setRefCount(refCount);
        this.setPropSet(propSet);
        this.setMd5Hash(md5Hash);
    }

    /**
     * Gets length of binary data
     */
    @Override
    public long getDataLength() {
        // Sums the header, reference and body lengths, then adds 1 for refCount and 16 for the
        // hash, with each partial sum passed through TypeCast.convert; a 20-byte header, 24-byte
        // reference and 40-byte body give 20 + 24 + 40 + 1 + 16 = 101. This matches the toBytes
        // layout when the hash array holds 16 bytes, the size of an MD5 digest.
        return TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(this.getHeader().getDataLength(), 10) + TypeCast.convert(this.getReference().getDataLength(), 10), 10), 10)
                + TypeCast.convert(this.getBody().getDataLength(), 10), 10), 10)
                + TypeCast.convert((byte) 1, 6), 10), 10)
                + TypeCast.convert(16L, 10), 10);
    }

    /**
     * Visit the current object record using specific visitor object
     */
    @Override
    public void accept(Visitor v) {
        v.visitDeclaration2Record(this);
    }

    /**
     * Writes the property set bytes at the start position of the reference
     */
    @Override
    public void write(ObjectWriter writer) {
        // Only the property set is written, at the offset given by the reference's start value;
        // header, body, count and hash are not emitted here.
        writer.writeBytes(this.getPropSet().toBytes(), this.getReference().getStart().getValue());
    }

    /**
     * Gets byte array with binary data of current object
     */
    @Override
    public byte[] toBytes() {
        List<java.lang.Byte> objectData;
        List<java.lang.Byte> headerData;
        List<java.lang.Byte> refData;
        List<java.lang.Byte> bodyData;
        List<java.lang.Byte> md5Data;

        // Capacity comes from getDataLength so the list need not grow; the order of the appends
        // below is the byte layout: header, reference, body, refCount, hash.
        objectData = new List<>(TypeCast.toInt(Long.valueOf(this.getDataLength()), 10));
        headerData = SystemArray.toGenericList(SystemArray.wrapVector(this.getHeader().toBytes()));
        refData = SystemArray.toGenericList(SystemArray.wrapVector(this.getReference().toBytes()));
        bodyData = SystemArray.toGenericList(SystemArray.wrapVector(this.getBody().toBytes()));
        objectData.addRange(headerData);
        objectData.addRange(refData);
        objectData.addRange(bodyData);
        // The count goes in as one raw byte, not through a converter, so it occupies exactly one
        // position.
        objectData.addItem(this.getRefCount());
        md5Data = SystemArray.toGenericList(SystemArray.wrapVector(this.getMd5Hash()));
        objectData.addRange(md5Data);

        return Enumerables.toByteArray(objectData);
    }

    /**
     * Gets a string containing information
     * about current object
     */
    @Override
    public String toString() {
        MessageBuilder builder;
        String format;

        builder = new MessageBuilder();
        // Each part becomes an opening tag, a tab-indented value line and a closing tag; {0}
        // appears twice so the tag name is used in both tags.
        format = "\r\n<{0}>\r\n" + "\t{1}\r\n" + "</{0}>";
        // Line breaks inside a nested value become a break plus a tab, keeping multi-line children
        // indented under their tag; parts appear as Body, Header, Reference, CountReferences,
        // PropSet, Md5Hash, which differs from the byte order.
        builder.append(StringUtils.format(CultureInfo2.getDefaultCulture(), format, "Body", StringUtils.replace(this.getBody().toString(), "\r\n", "\r\n\t")));
        builder.append(StringUtils.format(CultureInfo2.getDefaultCulture(), format, "Header", StringUtils.replace(this.getHeader().toString(), "\r\n", "\r\n\t")));
        builder.append(StringUtils.format(CultureInfo2.getDefaultCulture(), format, "Reference", StringUtils.replace(this.getReference().toString(), "\r\n", "\r\n\t")));
        builder.append(StringUtils.format(CultureInfo2.getDefaultCulture(), format, "CountReferences", StringUtils.replace(Byte.toText(this.getRefCount(), CultureInfo2.getDefaultCulture()), "\r\n", "\r\n\t")));
        builder.append(StringUtils.format(CultureInfo2.getDefaultCulture(), format, "PropSet", StringUtils.replace(this.getPropSet().toString(), "\r\n", "\r\n\t")));
        builder.append(StringUtils.format(CultureInfo2.getDefaultCulture(), format, "Md5Hash", StringUtils.replace(Enumerables.toHexString(this.getMd5Hash()), "\r\n", "\r\n\t")));

        // The whole builder is indented one more level by the same replacement before it is
        // wrapped in the outer tag.
        return StringUtils.format(CultureInfo2.getDefaultCulture(), "<ReadOnlyObjectDeclaration2RefCountFND()>{0}" + "\r\n</ReadOnlyObjectDeclaration2RefCountFND()>", builder.replace("\r\n", "\r\n\t"));
    }
}
