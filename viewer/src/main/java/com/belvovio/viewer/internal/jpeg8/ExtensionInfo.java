/*
 * Mutable holder for five int values: code, offset, length, size and flags. Each has a plain
 * getter and a setter with no checks, and each reads 0 until it is set.
 */
package com.belvovio.viewer.internal.jpeg8;

public class ExtensionInfo {
    private int code;
    private int offset;
    private int length;
    private int size;
    private int flags;

    public final int getCode() {
        return code;
    }

    public final void setCode(int value) {
        code = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }
}
