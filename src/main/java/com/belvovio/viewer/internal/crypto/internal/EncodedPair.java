/*
 * ASN.1 object pairing an octet-string content with an algorithm identifier, read from and written
 * to a two-element sequence in that order.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.Enumeration;

public final class EncodedPair extends Asn1Object {
    private EncodedValue content;
    private AlgorithmIdentifier signature;

    /**
     * Returns an existing EncodedPair unchanged, null for null, and otherwise reads the object as
     * a sequence.
     */
    public static EncodedPair getInstance(Object object) {
        if (object instanceof EncodedPair)
            return (EncodedPair) object;
        return object != null ? new EncodedPair(CompositeValue.getInstance(object)) : null;
    }

    public EncodedPair(byte[] content, AlgorithmIdentifier signature) {
        this.content = new OctetValue(content);
        this.signature = signature;
    }

    private EncodedPair(CompositeValue sequence) {
        Enumeration e = sequence.getObjects();
        // Elements are read by position, content first and algorithm identifier second, matching
        // the write order in toAsn1Object.
        content = (EncodedValue) e.nextElement();
        signature = (AlgorithmIdentifier) e.nextElement();
    }

    @Override
    public final AsnPrimitive toAsn1Object() {
        TaggedObject v;
        (v = new TaggedObject()).add(content);
        v.add(signature);
        return new DerSequence(v);
    }

    public final AlgorithmIdentifier getSignature() {
        return signature;
    }

    public final byte[] getValueBytes() {
        return ByteUtils.copy(content.getOctets());
    }
}
