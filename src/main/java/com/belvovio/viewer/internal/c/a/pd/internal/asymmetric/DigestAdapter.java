/*
 * Adapts a DigestEngine to the standard java.security.MessageDigest API so callers can hash
 * through the usual JCA methods. Updates go to the engine's update stream, and digest reads the
 * engine's result and then resets it. Cloning builds a new adapter around a copy of the engine.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.asymmetric;

import com.belvovio.viewer.internal.c.a.pd.internal.digest.DigestAlgorithms;
import com.belvovio.viewer.internal.c.a.pd.internal.digest.DigestFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AsymmetricKeyParam;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.Calculator;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.DigestEngine;

import java.security.MessageDigest;

final class DigestAdapter extends MessageDigest implements Cloneable {

    private final DigestEngine engine;
    private final Calculator calculator;

    private static DigestFactory<DigestAlgorithms.Parameters> factory = new DigestAlgorithms.Factory<DigestAlgorithms.Parameters>();

    protected DigestAdapter(DigestAlgorithms.Parameters algorithm) {
        this(factory.createDigest(algorithm));
    }

    DigestAdapter(DigestEngine engine) {
        // The algorithm name must be passed to super first, so it is read from the engine's
        // parameters; anything but an AsymmetricKeyParam fails the cast with ClassCastException.
        super(((AsymmetricKeyParam) engine.getParameters()).getAlgorithm().getName());
        this.engine = engine;
        this.calculator = engine.getUpdateStream();
    }

    @Override
    protected void engineReset() {
        this.engine.reset();
    }

    @Override
    protected void engineUpdate(byte b) {
        calculator.update(b);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int length) {
        calculator.update(input, offset, length);
    }

    @Override
    protected byte[] engineDigest() {
        byte[] result = engine.getDigest();
        // MessageDigest callers expect digest() to leave the object ready for a fresh message.
        this.engineReset();
        return result;
    }

    @Override
    protected int engineGetDigestLength() {
        return engine.getDigestSize();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Wraps a copy of the engine rather than sharing it, so the clone gets its own calculator
        // from that copy.
        return new DigestAdapter(engine.copy());
    }
}
