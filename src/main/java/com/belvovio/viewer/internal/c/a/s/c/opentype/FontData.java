/*
 * Base type for font sources: subclasses supply a readable stream and report whether the source
 * exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public abstract class FontData {

    public abstract AsyncStream openStream();

    public abstract boolean exists();
}
