/*
 * ASN.1 object holding three algorithm identifiers for tags 0, 1 and 2, each with a static
 * default. Parsing starts from the defaults and overrides whichever tags appear in the sequence.
 * Encoding writes only the entries that differ from their defaults, so an all-default set encodes
 * as an empty sequence and parses back to the same defaults.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class TaggedKeySet
        extends AsnObject {
    /**
     * Returns null for null input instead of building an instance.
     */
    public static TaggedKeySet fromObject(Object obj) {
        return obj != null ? new TaggedKeySet(SequenceReader.fromObject(obj)) : null;
    }

    private AlgorithmIdentifier keyZero;

    private AlgorithmIdentifier keyOne;

    private AlgorithmIdentifier keyTwo;

    private static AlgorithmIdentifier defaultKeyZero = new AlgorithmIdentifier(BaseAlgorithmIds.KEY_ZERO_ALGORITHM, NullValue.INSTANCE);

    /**
     * The default for tag 1 carries the tag 0 default as its parameters.
     */
    private static AlgorithmIdentifier defaultKeyOne = new AlgorithmIdentifier(SchemeAlgorithmIds.KEY_ONE_ALGORITHM, defaultKeyZero);

    private static AlgorithmIdentifier defaultKeyTwo = new AlgorithmIdentifier(SchemeAlgorithmIds.KEY_TWO_ALGORITHM, new OctetValue(new byte[0]));

    public TaggedKeySet() {
        keyZero = defaultKeyZero;
        keyOne = defaultKeyOne;
        keyTwo = defaultKeyTwo;
    }

    public TaggedKeySet(AlgorithmIdentifier keyZero, AlgorithmIdentifier keyOne, AlgorithmIdentifier keyTwo) {
        this.keyZero = keyZero;
        this.keyOne = keyOne;
        this.keyTwo = keyTwo;
    }

    /**
     * Tags missing from the sequence keep their default values.
     */
    private TaggedKeySet(SequenceReader seq) {
        keyZero = defaultKeyZero;
        keyOne = defaultKeyOne;
        keyTwo = defaultKeyTwo;

        for (int i = 0; i != seq.size(); i++) {
            // Every element must be tagged; any other element makes the cast throw
            // ClassCastException.
            TaggedElement o = (TaggedElement) seq.getObjectAt(i);

            switch (o.getTagNumber()) {
                case 0:
                    keyZero = AlgorithmIdentifier.fromTagged(o, true);
                    break;
                case 1:
                    keyOne = AlgorithmIdentifier.fromTagged(o, true);
                    break;
                case 2:
                    keyTwo = AlgorithmIdentifier.fromTagged(o, true);
                    break;
                default:
                    // Only tags 0, 1 and 2 are accepted; any other tag number ends parsing with
                    // this exception.
                    throw new IllegalArgumentException("unknown tag");
            }
        }
    }

    public final AlgorithmIdentifier getKeyZero() {
        return keyZero;
    }

    public final AlgorithmIdentifier getKeyOne() {
        return keyOne;
    }

    public final AlgorithmIdentifier getKeyTwo() {
        return keyTwo;
    }

    // Only values that differ from the defaults are written out.
    @Override
    public final AsnPrimitive toAsn1Object() {
        VectorBuilder v = new VectorBuilder();

        if (!keyZero.equals(defaultKeyZero)) {
            v.add(new DerTaggedElement(true, 0, keyZero));
        }

        if (!keyOne.equals(defaultKeyOne)) {
            v.add(new DerTaggedElement(true, 1, keyOne));
        }

        if (!keyTwo.equals(defaultKeyTwo)) {
            v.add(new DerTaggedElement(true, 2, keyTwo));
        }

        return new DerSequence(v);
    }
}
