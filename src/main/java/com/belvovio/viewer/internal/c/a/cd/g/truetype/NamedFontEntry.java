/*
 * Font source identified by a file path: getStream opens the file through FileOperations, and
 * isAvailable checks that the file exists. Equality and the hash code depend only on the name,
 * with two null names counting as equal, so equal paths collapse into one entry in hash-based
 * collections.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.shaded.engine.text.runtime.io.Stream;

public class NamedFontEntry extends FontSource2 {

    private final String name;

    public final String getName() {
        return name;
    }

    public NamedFontEntry(String name) {
        this.name = name;
    }

    @Override
    public Stream getStream() {
        return FileOperations.openFileReader(getName());
    }

    @Override
    public boolean isAvailable() {
        // A null name can never name a file, so it is reported unavailable without touching the
        // file system.
        if (this.getName() == null) {
            return false;
        }

        return FileOperations.fileExists(this.getName());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing classes exactly means a subclass instance is never equal to a NamedFontEntry
        // with the same name.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        NamedFontEntry other = (NamedFontEntry) obj;
        return name != null ? name.equals(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
