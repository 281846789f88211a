/*
 * Wraps a decoded sequence of one or two elements: a required encoded value followed by optional
 * signature parameters. It writes them back out as a DER sequence in the same order. getInstance
 * returns an existing instance unchanged, converts any other non-null object through
 * CompositeValue, and returns null for null.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Sequence of an encoded value and optional signature parameters.
 */
public final class CompositeParams extends Asn1Object {

    private EncodedValue encodedValue;
    private SignatureParams params;

    public static CompositeParams getInstance(Object obj) {
        if (obj instanceof CompositeParams) {
            return (CompositeParams) obj;
        } else if (obj != null) {
            return new CompositeParams(CompositeValue.getInstance(obj));
        }

        return null;
    }

    private CompositeParams(CompositeValue sequ) {
        // Only sizes 1 and 2 pass; an empty sequence or one with three or more elements is
        // rejected.
        if (sequ.size() <= 0 || sequ.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + sequ.size());
        }

        this.encodedValue = EncodedValue.getInstance(sequ.getObjectAt(0));
        if (sequ.size() > 1) {
            this.params = SignatureParams.getInstance(sequ.getObjectAt(1));
        }
    }

    @Override
    public AsnPrimitive toAsnPrimitive() {
        TaggedObject items = new TaggedObject();
        items.add(this.encodedValue);

        if (params != null) {
            items.add(this.params);
        }

        return new DerSequence(items);
    }
}
