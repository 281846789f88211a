/*
 * Holds a name, index, repeat count and addExtra flag for subclasses, which supply format and
 * nextLabel; writeTo appends nextLabel output repeatCount times, plus once more when addExtra is
 * set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

abstract class Formatter3 {
    protected String name;
    protected int index = 0;
    protected int repeatCount;
    protected boolean addExtra;

    public final void setCount(int value) {
        repeatCount = value;
    }

    public final void setName(String value) {
        name = value;
    }

    public abstract String format(String text);

    protected abstract String nextLabel();

    protected final void writeTo(StringBuilderWrapper writer) {
        // repeatCount 3 with addExtra gives four labels; a count of zero or less without addExtra
        // appends nothing.
        int n = addExtra ? repeatCount + 1 : repeatCount;
        for (int i = 0; i < n; i++) {
            writer.append(nextLabel());
        }
    }
}
