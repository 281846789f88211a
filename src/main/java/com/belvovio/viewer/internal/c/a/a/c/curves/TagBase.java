/*
 * Holds the signature and length that read implementations fill before checking the signature with
 * verifySignature; forType hands creation to TagFactory.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;

public abstract class TagBase {
    protected int signature;
    protected long length;

    public TagBase() {
    }

    public static TagBase forType(int tagType) {
        return TagFactory.forTag(tagType);
    }

    public abstract void read(ProfileReader reader);

    protected abstract void verifySignature();
}
