package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Provides helper functions for reading AFM tokens
 */
public interface Stream2 {

    /**
     * Gets a value indicating whether additional tokens can be read from this stream
     */
    boolean hasMore();

    /**
     * Handles a keyword
     */
    void handleKeyword(String name);

    /**
     * Handles a value
     */
    void handleValue(String value);
}
