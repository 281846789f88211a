/*
 * Keeps the compound file system passed to the constructor in a private field with no accessor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;

/**
 * Holds a compound file object.
 */
public class StreamHolder {
    private CfbFileSystem stream;

    public StreamHolder(CfbFileSystem stream, boolean isLookat) {
        this.stream = stream;
    }
}
