/*
 * Describes a cipher by a name, an optional primitive and an optional padding spec, and uses the
 * primitive to process data and generate keys. When the primitive is a ChartPoint2, the stored
 * name gets the mode name and, if given, the padding name appended. That full name, the primitive
 * and the padding together define equality and hashing.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.SecureRandom;

public class CipherAlgorithm
        implements NamedAlgorithm {
    private final Enum primitive;
    private final Enum paramSpec;
    private final String name;

    CipherAlgorithm(String name) {
        this(name, null, null);
    }

    CipherAlgorithm(String name, Enum primitive) {
        this(name, primitive, null);
    }

    CipherAlgorithm(CipherAlgorithm payload, Enum primitive) {
        this(payload.name, primitive, null);
    }

    CipherAlgorithm(CipherAlgorithm payload, Enum primitive, PaddingType paramSpec) {
        this(payload.name, primitive, paramSpec);
    }

    /**
     * Each other constructor ends here, so the name suffix rule below applies to every instance.
     */
    CipherAlgorithm(String name, Enum primitive, PaddingType paramSpec) {
        this.primitive = primitive;
        this.paramSpec = paramSpec;

        // For a ChartPoint2 whose mode is named M, with padding named P, base name "X" becomes
        // "X/M/P", or "X/M" with no padding; any other primitive, including null, keeps the bare
        // name.
        if (primitive instanceof ChartPoint2) {
            this.name = name + "/"
                    + ((ChartPoint2) primitive).getMode().getName()
                    + (paramSpec != null ? "/" + paramSpec.getPadding().getName() : "");
        } else {
            this.name = name;
        }
    }

    final Enum getPrimitive() {
        return this.primitive;
    }

    final Enum getParamSpec() {
        return this.paramSpec;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isAuthenticated() {
        // True for a ChartPoint2 primitive whose mode reports authentication, or when the full
        // name is exactly "ChaCha20"; a suffixed name such as "ChaCha20/M" does not match.
        return (this.primitive instanceof ChartPoint2 && ((ChartPoint2) this.primitive).getMode().isAuthenticated()) || this.name.equals("ChaCha20");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The instanceof test also rejects null.
        if (!(obj instanceof CipherAlgorithm)) {
            return false;
        }

        CipherAlgorithm other = (CipherAlgorithm) obj;
        if (!equalsNullSafe(this.paramSpec, other.paramSpec)) {
            return false;
        }

        if (!equalsNullSafe(this.primitive, other.primitive)) {
            return false;
        }

        // The name compared here already carries the mode and padding suffix built in the
        // constructor.
        if (!this.name.equals(other.name)) {
            return false;
        }

        return true;
    }

    private static boolean equalsNullSafe(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }

    @Override
    public int hashCode() {
        // The fields equals compares are combined with the usual 31 multiplier; a null field adds
        // 0.
        int result = this.name.hashCode();
        result = 31 * result + (this.primitive != null ? this.primitive.hashCode() : 0);
        result = 31 * result + (this.paramSpec != null ? this.paramSpec.hashCode() : 0);
        return result;
    }

    /**
     * The primitive is cast to ChartPoint2, so process and generateKeyBytes throw
     * ClassCastException for any other primitive and NullPointerException when there is none.
     */
    final byte[] process(byte[] input, int mode) {
        return ((ChartPoint2) this.primitive).process(input, mode);
    }

    final byte[] generateKeyBytes(int keySizeBytes, SecureRandom random) {
        return ((ChartPoint2) this.primitive).generateKeyBytes(keySizeBytes, random);
    }
}
