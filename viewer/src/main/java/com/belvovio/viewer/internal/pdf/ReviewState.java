/*
 * Three review states with codes 0, 1 and 2, stored in a private field that has no getter.
 */
package com.belvovio.viewer.internal.pdf;

/**
 * Represents review state.
 */
public enum ReviewState
{
    Undefined(0),
    Marked(1),
    Review(2);

    private final int code;

    ReviewState(int code) {
        this.code = code;
    }
}
