package com.belvovio.viewer.licensing.protection;

import java.nio.charset.StandardCharsets;

/**
 * Hashes type names for the integrity checks of the loaders (32-bit FNV-1a over the UTF-8 bytes
 * of the names and of optional seeds).
 */
public final class TypeHasher {
    /**
     * A seed for {@link #hash(Class, Class, byte[]...)}.
     */
    public static final byte[] KEY = "belvovio.viewer.key".getBytes(StandardCharsets.UTF_8);

    /**
     * A seed for {@link #hash(Class, Class, byte[]...)}.
     */
    public static final byte[] FIRST_SEED = "belvovio.viewer.first".getBytes(StandardCharsets.UTF_8);

    /**
     * A seed for {@link #hash(Class, Class, byte[]...)}.
     */
    public static final byte[] SECOND_SEED = "belvovio.viewer.second".getBytes(StandardCharsets.UTF_8);

    /**
     * A seed for {@link #hashTypes(Class, Class, byte[]...)}.
     */
    public static final byte[] PRIMARY_SEED = "belvovio.viewer.primary".getBytes(StandardCharsets.UTF_8);

    /**
     * A seed for {@link #hashTypes(Class, Class, byte[]...)}.
     */
    public static final byte[] SECONDARY_SEED = "belvovio.viewer.secondary".getBytes(StandardCharsets.UTF_8);

    private static final int OFFSET_BASIS = 0x811c9dc5;
    private static final int PRIME = 0x01000193;

    private TypeHasher() {
    }

    /**
     * Hashes a type name.
     */
    public static int hash(String typeName) {
        return update(OFFSET_BASIS, bytes(typeName));
    }

    /**
     * Same as {@link #hash(String)}.
     */
    public static int hashName(String typeName) {
        return hash(typeName);
    }

    /**
     * Same as {@link #hash(String)}.
     */
    public static int hashTypeName(String typeName) {
        return hash(typeName);
    }

    /**
     * Hashes the names of two types and seeds.
     */
    public static int hash(Class<?> first, Class<?> second, byte[]... seeds) {
        int hash = update(OFFSET_BASIS, bytes(first == null ? null : first.getName()));
        hash = update(hash, bytes(second == null ? null : second.getName()));
        if (seeds != null) {
            for (byte[] seed : seeds) {
                hash = update(hash, seed);
            }
        }
        return hash;
    }

    /**
     * Same as {@link #hash(Class, Class, byte[]...)}.
     */
    public static int hashTypes(Class<?> first, Class<?> second, byte[]... seeds) {
        return hash(first, second, seeds);
    }

    private static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    private static int update(int hash, byte[] data) {
        int result = hash;
        if (data != null) {
            for (byte b : data) {
                result ^= b & 0xff;
                result *= PRIME;
            }
        }
        return result;
    }
}
