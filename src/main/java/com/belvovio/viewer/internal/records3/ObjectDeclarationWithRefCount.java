/*
 * Models a store-backed record made of a body, a one-byte reference count and a property set, all
 * fixed at construction. toBytes emits the context, store record and body bytes followed by the
 * count byte, and calculateSize adds up the same parts, counting the count as one byte. writeTo
 * writes only the property set at the store record's location offset. toString renders every part
 * as nested, tab-indented tagged text.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.ObjectDeclarationWithRefCountBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * <b>ObjectDeclarationWithRefCount</b> is an object declaration record with a body,
 * a reference count and a property set.
 */
public final class ObjectDeclarationWithRefCount extends BaseRecord<ObjectDeclarationWithRefCount> {

    private ObjectDeclarationWithRefCountBody body;
    private byte countReferences;
    private ObjectSpaceObjectPropSet propSet;

    public ObjectDeclarationWithRefCount(CommandHeader header, StoreRecord recordType,
                                         ObjectDeclarationWithRefCountBody body,
                                         byte countReferences, ObjectSpaceObjectPropSet propSet) {
        super(header, recordType);
        setBody(body);
        setCountReferences(countReferences);
        setPropSet(propSet);
    }

    /**
     * Gets the object record body.
     */
    public ObjectDeclarationWithRefCountBody getBody() {
        return body;
    }

    private void setBody(ObjectDeclarationWithRefCountBody value) {
        body = value;
    }

    /**
     * Gets the reference count of the object.
     */
    public byte getCountReferences() {
        return countReferences;
    }

    private void setCountReferences(byte value) {
        countReferences = value;
    }

    /**
     * Gets the property set of the object.
     */
    public ObjectSpaceObjectPropSet getPropSet() {
        return propSet;
    }

    private void setPropSet(ObjectSpaceObjectPropSet value) {
        propSet = value;
    }

    /**
     * Calculates the length, in bytes, of the Object item.
     */
    @Override
    public long calculateSize() {
        // Context plus store record plus body size, plus one byte for the count; for example,
        // sizes of 16, 8 and 10 give 35.
        long cb = TypeCast.castToLong(TypeCast.castToLong(TypeCast.castToLong(this.getContext().getSize(), 10)
                + TypeCast.castToLong(this.getStoreRecord().getSize(), 10), 10), 10);
        cb = TypeCast.castToLong(TypeCast.castToLong(cb + TypeCast.castToLong(getBody().getSize(), 10), 10), 10);

        // Count Reference field (1 byte)
        cb = TypeCast.castToLong(cb + TypeCast.castToLong((byte) 1, 6), 10);

        return cb;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitDoubleRecord(this);
    }

    @Override
    public void writeTo(ObjectWriter stream) {
        // Only the property set is written here, and toBytes leaves it out; the declaration bytes
        // themselves are not written by this method.
        stream.writeBytes(getPropSet().toBytes(), this.getStoreRecord().getLocation().getOffset());
    }

    @Override
    public byte[] toBytes() {
        // Initialize the data list.
        List<Byte> items = new List<Byte>();

        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getStoreRecord().toBytes())));
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getBody().toBytes())));
        // The count is appended last, after the body, matching the single byte that calculateSize
        // adds.
        items.addItem(getCountReferences());

        return Enumerables.toByteArray(items);
    }

    @Override
    public String toString() {
        // Each part becomes a block such as \r\n<Body>\r\n\t...\r\n</Body>, with a tab added after
        // each of the part's own line breaks so its nested lines indent one level.
        MessageBuilder z = new MessageBuilder();

        z.append(StringUtils.format(CultureInfo2.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Body", StringUtils.replace(getBody().toString(), "\r\n", "\r\n\t")));
        // The context is labelled Header and the store record Reference, so these tag names differ
        // from the accessor names.
        z.append(StringUtils.format(CultureInfo2.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Header", StringUtils.replace(this.getContext().toString(), "\r\n", "\r\n\t")));
        z.append(StringUtils.format(CultureInfo2.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Reference", StringUtils.replace(this.getStoreRecord().toString(), "\r\n", "\r\n\t")));
        z.append(StringUtils.format(CultureInfo2.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "CountReferences", StringUtils.replace(com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte.toText(getCountReferences(), CultureInfo2.getInvariantCulture()), "\r\n", "\r\n\t")));
        z.append(StringUtils.format(CultureInfo2.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "PropSet", StringUtils.replace(getPropSet().toString(), "\r\n", "\r\n\t")));

        // The whole block list is indented once more and wrapped in an outer element, so every
        // part ends up tabbed inside it; the count is rendered as text in the invariant culture.
        return StringUtils.format(CultureInfo2.getInvariantCulture(), "<ObjectDeclarationWithRefCountFNDX()>{0}\r\n</ObjectDeclarationWithRefCountFNDX()>", z.replace("\r\n", "\r\n\t"));
    }
}
