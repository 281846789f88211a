/*
 * Contract for an output filter: wrap returns an encoding stream over the given one, and
 * writeParameters writes the matching filter entries.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public abstract class StreamFilter {
    public abstract ByteStream wrap(ByteStream stream);

    public abstract void writeParameters(ObjectWriter writer);
}
