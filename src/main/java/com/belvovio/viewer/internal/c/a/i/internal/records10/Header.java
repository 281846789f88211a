package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Plain header fields stored as given. Only reserved is checked.
 */
public class Header extends PaintFill {
    /**
     Gets or sets a version

     */
    private int version;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /**
     Gets or sets a length

     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     Gets or sets a flags

     */
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     Gets or sets a count

     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     Gets or sets a reserved

     */
    private int reserved;

    public final int getReserved() {
        return reserved;
    }

    /**
     * Only zero is accepted. Any other value throws ArgumentOutOfRangeException and leaves the
     * field as it was. A new Header starts at zero, so it already satisfies this rule.
     */
    public final void setReserved(int value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        reserved = value;
    }
}
