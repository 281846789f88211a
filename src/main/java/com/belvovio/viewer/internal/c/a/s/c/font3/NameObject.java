/*
 * Wraps a string value and opens it as a read stream through FileUtils.openReadStream when a
 * source is needed.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;

public class NameObject extends IndexEntry {
    private String value;

    private NameObject() {
    }

    public NameObject(String value) {
        this.value = value;
    }

    public final String getValue15() {
        return this.value;
    }

    @Override
    public AsyncStream createSource() {
        return FileUtils.openReadStream(this.value);
    }

    @Override
    public Object getValue() {
        // Returns a new NameObject carrying the same string, not the string itself.
        return new NameObject(this.value);
    }
}
