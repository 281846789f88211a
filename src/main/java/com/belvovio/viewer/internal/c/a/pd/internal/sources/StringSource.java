/*
 * Wraps a string as a data source of the string kind. Three flags set in the constructor back
 * isFileName, isOutputStream and isString, so only isString returns true and toString gives the
 * string itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sources;

import java.io.OutputStream;

public final class StringSource implements DataSource {
    private Object value;
    private final boolean isReadable;
    private final boolean isSeekable;
    private final boolean isWritable;

    /**
     * With these values isFileName and isOutputStream return false and isString returns true.
     */
    public StringSource(String value) {
        this.value = value;
        this.isReadable = false;
        this.isSeekable = false;
        this.isWritable = true;
    }

    @Override
    public final boolean isFileName() {
        return this.isReadable;
    }

    @Override
    public final boolean isOutputStream() {
        return this.isSeekable;
    }

    @Override
    public final boolean isString() {
        return this.isWritable;
    }

    @Override
    public final boolean isByteArrays() {
        return false;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final String getFileName() {
        // isFileName is false here, so this returns null.
        return this.isFileName() ? (String) this.getValue() : null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return null;
    }

    @Override
    public String toString() {
        // Returns the wrapped string, which is null if the constructor was given null.
        return this.isString() ? this.getString() : super.toString();
    }

    public final String getString() {
        return (String) this.value;
    }
}
