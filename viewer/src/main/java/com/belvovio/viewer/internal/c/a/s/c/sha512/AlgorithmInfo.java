/*
 * Holds a mutable record of flags, name, provider, index and key size. Every constructor chains to
 * the three-argument one, which sets index to -1. The no-argument form uses flags 1, and keySize
 * stays 0 until it is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

public final class AlgorithmInfo {
    public int flags;
    public String name;
    public String provider;
    public int index;
    private int keySize;

    public AlgorithmInfo() {
        this(1);
    }

    public AlgorithmInfo(int flags) {
        this(flags, null);
    }

    public AlgorithmInfo(int flags, String name) {
        this(flags, name, null);
    }

    public AlgorithmInfo(int flags, String name, String provider) {
        this.flags = flags;
        this.name = name;
        this.provider = provider;
        this.index = -1;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }
}
