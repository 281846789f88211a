/*
 * Immutable pair of an int code and a text string, set at construction.
 */
package com.belvovio.viewer.internal.text.support;

public class IntStringPair
{
    private final int code;
    private final String text;

    public IntStringPair(int code, String text)
    {
        this.code = code;
        this.text = text;
    }
}
