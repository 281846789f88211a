/*
 * Abstract origin of font data, giving a collection flag, an index and a byte stream.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.io6.ByteStream;

public abstract class FontSource2 {
    public abstract boolean isCollection();

    public abstract int getIndex();

    public abstract ByteStream openStream();

}
