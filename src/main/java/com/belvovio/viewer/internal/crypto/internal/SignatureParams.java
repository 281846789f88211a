/*
 * Wraps a decoded sequence of two or three elements: an algorithm identifier, hash info and
 * optional extra data. Each element is converted through its own getInstance and written back as a
 * DER sequence in the same order. getInstance returns an existing instance unchanged, converts any
 * other non-null input through CompositeValue, and returns null for null.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Sequence of an algorithm identifier, hash info and optional extra data.
 */
public final class SignatureParams extends Asn1Object {

    private AlgorithmId algorithm;
    private HashInfo hashInfo;
    /**
     * Extra data.
     */
    private ExtraData extra;

    public static SignatureParams getInstance(Object obj) {
        if (obj instanceof SignatureParams) {
            return (SignatureParams) obj;
        } else if (obj != null) {
            return new SignatureParams(CompositeValue.getInstance(obj));
        }

        return null;
    }

    private SignatureParams(CompositeValue sequ) {
        // Only sizes 2 and 3 pass, so a one-element sequence fails here before element 1 is read.
        if (sequ.size() != 2 && sequ.size() != 3) {
            throw new IllegalArgumentException("Bad sequence size: " + sequ.size());
        }

        this.algorithm = AlgorithmId.getInstance(sequ.getObjectAt(0));
        this.hashInfo = HashInfo.getInstance(sequ.getObjectAt(1));
        if (sequ.size() == 3) {
            this.extra = ExtraData.getInstance(sequ.getObjectAt(2));
        }
    }

    @Override
    public AsnPrimitive toAsnPrimitive() {
        TaggedObject items = new TaggedObject();
        items.add(this.algorithm);
        items.add(this.hashInfo);

        if (extra != null) {
            items.add(this.extra);
        }

        return new DerSequence(items);
    }
}
