/*
 * Keeps a ByteStream together with a closeSource flag, which the one-argument constructor sets to
 * false. Only the stream has a getter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.source;

import com.belvovio.viewer.internal.c.a.n.internal.core.ValueBase;
import com.belvovio.viewer.internal.io6.ByteStream;

public class SourceHolder extends ValueBase {
    private final ByteStream source;
    private final boolean closeSource;

    public SourceHolder(ByteStream source) {
        this(source, false);
    }

    public SourceHolder(ByteStream source, boolean closeSource) {
        this.source = source;
        this.closeSource = closeSource;
    }

    public ByteStream getSource() {
        return source;
    }
}
