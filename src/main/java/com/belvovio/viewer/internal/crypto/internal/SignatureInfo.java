package com.belvovio.viewer.internal.crypto.internal;

/**
 * Holds an algorithm identifier and its optional parameters.
 */
public final class SignatureInfo extends com.belvovio.viewer.internal.crypto.internal.Asn1Object {
    private AlgorithmReference delegate;

    public SignatureInfo(AlgorithmIdentifier algorithm) {
        delegate = new AlgorithmReference(algorithm);
    }

    public SignatureInfo(AlgorithmIdentifier algorithm, Asn1Encodable parameters) {
        delegate = new AlgorithmReference(algorithm, parameters);
    }

    /**
     * Private, so a sequence comes in only through getInstance.
     */
    private SignatureInfo(CompositeValue seq) {
        delegate = AlgorithmReference.getInstance(seq);
    }

    /**
     * Return a Signature Info object from the given object.
     * <p>
     * {@code null} gives {@code null}, a {@link SignatureInfo} is returned as is,
     * anything else is read through {@link CompositeValue}.
     *
     * @param obj the object we want converted.
     */
    public static SignatureInfo getInstance(Object obj) {
        // An existing SignatureInfo is returned before any parsing. Any other non-null object goes
        // through CompositeValue, which decides what is accepted.
        if (obj instanceof SignatureInfo) {
            return (SignatureInfo) obj;
        } else if (obj != null) {
            return new SignatureInfo(CompositeValue.getInstance(obj));
        }

        return null;
    }

    public final AlgorithmIdentifier getAlgorithm() {
        return this.delegate.getAlgorithm();
    }

    public final Asn1Encodable getParameters() {
        return this.delegate.getParameters();
    }

    @Override
    public final AsnPrimitive toPrimitive() {
        // Encoding is left to the AlgorithmReference, so this encodes exactly as that reference
        // does.
        return this.delegate.toPrimitive();
    }
}
