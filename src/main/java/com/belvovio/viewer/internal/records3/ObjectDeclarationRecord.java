/*
 * Represents an object declaration record whose bytes are the base header and reference, then an
 * ObjectDeclaration2, a long length value and an MD5 hash. A separate property set body is not
 * part of those bytes; write places it at the reference's start offset instead. Visitors reach the
 * record through visitByteRecord. equals hands ObjectDeclarationRecord arguments to isEqualTo and
 * leaves every other argument to the base class.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.core.formats.notes.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class ObjectDeclarationRecord extends BaseRecord<ObjectDeclarationRecord> {

    /**
     * Emitted only by write; toBytes never includes it and getDataLength does not count it.
     */
    private ObjectSpaceObjectPropSet body;

    /**
     * Gets the body
     * of the object
     */
    public ObjectSpaceObjectPropSet getBody() {
        return this.body;
    }

    /**
     * Package-private, so code in this package can replace the body that the next write call
     * emits.
     */
    void setBody(ObjectSpaceObjectPropSet value) {
        this.body = value;
    }

    /**
     * Serialized by toBytes right after the reference; getDataLength counts its own data length.
     */
    private ObjectDeclaration2 propSetRef;

    /**
     * Gets the PropertySet-based
     * information
     */
    public ObjectDeclaration2 getPropSetRef() {
        return this.propSetRef;
    }

    private void setPropSetRef(ObjectDeclaration2 value) {
        this.propSetRef = value;
    }

    /**
     * Converted with BitConverter2.getBytes and placed between the propSetRef bytes and the hash.
     */
    private long length;

    /**
     * Gets the length
     */
    public long getLength() {
        return this.length;
    }

    private void setLength(long value) {
        this.length = value;
    }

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
     * Initializes a new instance of the ObjectDeclarationRecord class
     */
    public ObjectDeclarationRecord(CommandHeader parent, StoreRecord declaration, ObjectDeclaration2 propSetRef, long length, ObjectSpaceObjectPropSet body, byte[] md5Hash) {
        super(parent, declaration);
        this.setPropSetRef(propSetRef);
        this.setLength(length);
        this.setBody(body);
        this.setMd5Hash(md5Hash);
    }

    /**
     * Gets length of binary data
     */
    @Override
    public long getDataLength() {
        // Adds the header, reference and propSetRef lengths, then fixed amounts of 4 and 16 for
        // the trailing fields, with each partial sum passed through TypeCast.convert; a 20-byte
        // header, 24-byte reference and 30-byte propSetRef give 20 + 24 + 30 + 4 + 16 = 94.
        return TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(TypeCast.convert(this.getHeader().getDataLength(), 10) + TypeCast.convert(this.getReference().getDataLength(), 10), 10), 10)
                + TypeCast.convert(this.getPropSetRef().getDataLength(), 10), 10), 10)
                + TypeCast.convert((byte) 4, 6), 10), 10)
                + TypeCast.convert(16L, 10), 10);
    }

    /**
     * Visit the current object record using specific visitor object
     */
    @Override
    public void accept(Visitor v) {
        v.visitByteRecord(this);
    }

    /**
     * Writes the body bytes at the start position of the reference
     */
    @Override
    public void write(ObjectWriter writer) {
        // Sends the body bytes, not the toBytes output, to the writer at the position held by the
        // reference's start value.
        writer.writeBytes(this.getBody().toBytes(), this.getReference().getStart().getValue());
    }

    /**
     * Gets byte array with binary data of current object
     */
    @Override
    public byte[] toBytes() {
        List<Byte> objectData;
        List<Byte> headerData;
        List<Byte> refData;
        List<Byte> propSetRefData;
        List<Byte> lengthData;
        List<Byte> md5Data;

        // All parts are converted first and then appended in layout order: header, reference,
        // propSetRef, length, hash.
        objectData = new List<>(TypeCast.toInt(Long.valueOf(this.getDataLength()), 10));
        headerData = SystemArray.toGenericList(SystemArray.wrapVector(this.getHeader().toBytes()));
        refData = SystemArray.toGenericList(SystemArray.wrapVector(this.getReference().toBytes()));
        propSetRefData = SystemArray.toGenericList(SystemArray.wrapVector(this.getPropSetRef().toBytes()));
        lengthData = SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(this.getLength())));
        md5Data = SystemArray.toGenericList(SystemArray.wrapVector(this.getMd5Hash()));
        objectData.addRange(headerData);
        objectData.addRange(refData);
        objectData.addRange(propSetRefData);
        objectData.addRange(lengthData);
        objectData.addRange(md5Data);

        return Enumerables.toByteArray(objectData);
    }

    /**
     * Compares current ObjectDeclarationRecord object with another ObjectDeclarationRecord object
     */
    public boolean isEqualTo(ObjectDeclarationRecord other) {
        throw new NotImplementedException();
    }

    /**
     * Compares current object with another one
     */
    @Override
    public boolean equals(Object other2) {
        // Only ObjectDeclarationRecord arguments take the isEqualTo path; any other type,
        // including null, goes to the base comparison.
        if (other2 instanceof ObjectDeclarationRecord) {
            return this.isEqualTo((ObjectDeclarationRecord) other2);
        }
        return super.equals(other2);
    }
}
