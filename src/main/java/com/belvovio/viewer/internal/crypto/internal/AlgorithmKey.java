/*
 * Builds an algorithm identifier from a base name and an optional variation enum, folding the
 * variation into the stored name so that a cipher key reads as name/mode[/padding] and a primary
 * or secondary variation reads as name(base). Every constructor delegates to the private one.
 * equals and hashCode use the name and both enums. isAccessible and generateBytes only apply when
 * the variation is a CipherMode.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.SecureRandom;

public class AlgorithmKey implements Algorithm {
    AlgorithmKey(String name) {
        this(name, null, null);
    }

    AlgorithmKey(String name, Enum kind) {
        this(name, kind, null);
    }

    /**
     * Reuses the other key's already composed name as the base, so the new variation is appended
     * after any suffix that key carried.
     */
    AlgorithmKey(AlgorithmKey key, Enum kind) {
        this(key.name, kind, null);
    }

    AlgorithmKey(AlgorithmKey key, Enum kind, CipherPadding extra) {
        this(key.name, kind, extra);
    }

    /**
     * Construct an AlgorithmKey with a base name,
     * algorithm variation, and an additional variation (optional)
     *
     * @param name  base name
     * @param kind  algorithm variation
     * @param extra additional variation (optional, may be null)
     */
    private AlgorithmKey(String name, Enum kind, CipherPadding extra) {
        this.kind = kind;
        this.extra = extra;
        // For example, base name AES with a mode whose code is CBC and a padding whose code is
        // PKCS5Padding gives AES/CBC/PKCS5Padding; with a null padding it gives AES/CBC.
        if (kind instanceof CipherMode) {
            this.name = name + "/" + ((CipherMode) kind).getBaseMode().getCode() +
                    (extra != null ? "/" + extra.getBasePadding().getCode() : "");
        } else if (kind instanceof Variations.Primary) {
            this.name = name + "(" + ((Variations.Primary) kind).getBaseAlgorithm().name + ")";
        } else if (kind instanceof Variations.Secondary) {
            this.name = name + "(" + ((Variations.Secondary) kind).getBaseAlgorithm().name + ")";
        } else {
            this.name = name;
        }
    }

    private final Enum kind;
    private final Enum extra;
    private final String name;

    @Override
    public final String getName() {
        return name;
    }

    final Enum getKind() {
        return kind;
    }

    final Enum getExtra() {
        return extra;
    }

    @Override
    public final boolean isAccessible() {
        // True only for a CipherMode variation whose base mode requires a parameter; any other
        // kind, including null, gives false.
        return kind instanceof CipherMode && ((CipherMode) kind).getBaseMode().isParameterRequired();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AlgorithmKey)) return false;
        AlgorithmKey algKey = (AlgorithmKey) obj;
        if (extra != null ? !extra.equals(algKey.extra) : algKey.extra != null) return false;
        if (kind != null ? !kind.equals(algKey.kind) : algKey.kind != null) return false;
        if (!name.equals(algKey.name)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 31 * name.hashCode() + (extra != null ? extra.hashCode() : 0);
        h = 31 * h + (kind != null ? kind.hashCode() : 0);
        return h;
    }

    /**
     * Callers must only use this on a key whose kind is a CipherMode, since the cast fails for any
     * other kind.
     */
    final byte[] generateBytes(int size, SecureRandom random) {
        return ((CipherMode) kind).generateIv(size, random);
    }
}
