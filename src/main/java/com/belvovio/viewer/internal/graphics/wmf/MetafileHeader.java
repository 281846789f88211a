/*
 * Base for the clipboard headers. The fields are package-private so subclasses in this package can
 * fill them in read, which in the shown subclasses returns the number of bytes consumed.
 */
package com.belvovio.viewer.internal.graphics.wmf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public abstract class MetafileHeader {
    int version;
    int size;
    int format;

    int flags;

    public int getVersion() {
        return version;
    }

    public abstract int read(byte[] data, int position)
            throws StreamException;

    public int getSize()
    {
        return size;
    }

    public int getFormat() {
        return format;
    }

}
