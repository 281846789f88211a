/*
 * Presents a name as a file-name data source. isFileName is the only true flag, getValue and
 * getFileName return the name, and getOutputStream returns null because isOutputStream is false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sources;

import java.io.OutputStream;

public final class NamedSource implements DataSource {
    private String name;

    public NamedSource(String name) {
        this.name = name;
    }

    @Override
    public final boolean isFileName() {
        return true;
    }

    @Override
    public final boolean isOutputStream() {
        return false;
    }

    @Override
    public final boolean isString() {
        return false;
    }

    @Override
    public final boolean isByteArrays() {
        return false;
    }

    @Override
    public final Object getValue() {
        return this.name;
    }

    @Override
    public final String getFileName() {
        // The isFileName check always passes here, so a null name comes back as null.
        return this.isFileName() ? (String) this.getValue() : null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return this.isOutputStream() ? (OutputStream) this.getValue() : null;
    }
}
