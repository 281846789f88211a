package com.belvovio.viewer.internal.encoding6;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Converts between arrays of bytes and arrays of characters.
 */
public abstract class Encoding2 {
    /**
     * Cached default encoding.
     */
    private static AtomicReference<Encoding2> defaultInstance = new AtomicReference<Encoding2>();

    /**
     * Cached alternate encoding.
     */
    private static AtomicReference<Encoding2> alternateInstance = new AtomicReference<Encoding2>();

    /**
     * Gets the default encoding, creating it on first use.
     */
    public static Encoding2 getDefault() {
        // This is a plain get-then-set, not a compare-and-set. Concurrent first calls can each
        // create and store an instance, and the last store wins.
        Encoding2 encoding = defaultInstance.get();
        if (encoding != null) {
            return encoding;
        }

        defaultInstance.set(new DefaultEncoding());
        encoding = defaultInstance.get();

        if (encoding != null) {
            return encoding;
        }

        return defaultInstance.get();
    }

    /**
     * Gets an alternate encoding, creating it on first use.
     */
    public static Encoding2 getAlternate() {
        Encoding2 encoding = alternateInstance.get();
        if (encoding != null) {
            return encoding;
        }

        // Same lazy caching as getDefault, using a ReplacementFallback instance.
        alternateInstance.set(new ReplacementFallback());
        encoding = alternateInstance.get();

        if (encoding != null) {
            return encoding;
        }

        return alternateInstance.get();
    }

    /**
     * Gets a byte decoder that supports this encoding.
     */
    public abstract ByteDecoder getDecoder();

    /**
     * Gets a pending character count.
     */
    public abstract int getPendingCount();
}
