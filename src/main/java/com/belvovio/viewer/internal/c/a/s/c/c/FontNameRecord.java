/*
 * Treats the stored name as a file path: getFileReference opens a read stream on it, and
 * isSupported returns false for a null name and otherwise whatever FileUtils.isFile reports.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;

/**
 * Represents a Font Name Record.
 */
public class FontNameRecord extends FontProgram {

    private final String name;

    public final String getName() {
        return name;
    }

    public FontNameRecord(String name) {
        this.name = name;
    }

    @Override
    public AsyncStream getFileReference() {
        return FileUtils.openReadStream(getName());
    }

    @Override
    public boolean isSupported() {
        if (getName() == null) {
            return false;
        }

        return FileUtils.isFile(getName());
    }

}
