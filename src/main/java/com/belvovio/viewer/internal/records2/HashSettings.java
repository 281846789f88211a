/*
 * Holds a hash algorithm name and an expected digest size, and builds a digest that satisfies
 * both. createHash maps the three SHA names to their digest classes by position in a fixed lookup
 * and falls back to DigestBase.forName for any other name. The result is rejected if no digest is
 * found or if its size differs from hashSize, and it is reset before being returned.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.bytestream.DigestBase;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.Sha256Digest;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.Sha384Digest;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.Sha512Digest;
import com.belvovio.viewer.internal.c.a.n.internal.flags.NameLookup;

public class HashSettings implements Cloneable {
    private int hashSize;
    private String algorithmName;
    /**
     * Order matters: positions 0, 1 and 2 returned by indexOf select the switch cases in
     * createHash.
     */
    private static final NameLookup knownAlgorithms = new NameLookup("SHA256", "SHA384", "SHA512");

    public int getHashSize() {
        return this.hashSize;
    }

    public void setHashSize(int value) {
        this.hashSize = value;
    }

    public String getAlgorithmName() {
        return this.algorithmName;
    }

    public void setAlgorithmName(String value) {
        this.algorithmName = value;
    }

    /**
     * The fields are an int and an immutable String, so the shallow clone yields an independent
     * copy for this class's fields.
     */
    public HashSettings deepCopy() {
        return (HashSettings) this.cloneObject();
    }

    public DigestBase createHash() {
        DigestBase hash = null;
        switch (knownAlgorithms.indexOf(this.getAlgorithmName())) {
            case 0:
                hash = new Sha256Digest();
                break;
            case 1:
                hash = new Sha384Digest();
                break;
            case 2:
                hash = new Sha512Digest();
                break;
            default:
                hash = DigestBase.forName(this.getAlgorithmName());
                break;
        }

        if (hash == null) {
            throw ExceptionFactory.createErrorAL("Unknown hash algorithm.");
        }

        // hashSize must be given in the same units getDigestSize reports for the chosen algorithm;
        // any mismatch throws a stream error.
        if (hash.getDigestSize() != this.getHashSize()) {
            throw ExceptionFactory.createStreamError("Unexpected hash size.");
        }

        hash.reset();
        return hash;
    }

    /**
     * Relies on Object.clone, a field-by-field copy; because the class implements Cloneable, the
     * catch branch only wraps the checked exception.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
