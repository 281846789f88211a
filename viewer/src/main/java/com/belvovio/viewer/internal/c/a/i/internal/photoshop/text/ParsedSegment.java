/*
 * Mutable holder for a name, an offset, a length and an enabled flag, starting as null, 0, 0 and
 * false, with setters that store any value unchecked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

public class ParsedSegment {
    private String name;
    private int offset;
    private int length;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
