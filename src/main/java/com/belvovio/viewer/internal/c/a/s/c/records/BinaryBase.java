/*
 * Abstract record base that passes its data size and version straight to Record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public abstract class BinaryBase extends Record {
    BinaryBase(int dataSize, byte version) {
        super(dataSize, version);
    }
}
