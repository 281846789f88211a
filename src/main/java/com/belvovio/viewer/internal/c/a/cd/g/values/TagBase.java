/*
 * Base for all parsed tags. It holds the type signature and reserved field that each shown
 * readFrom reads first, and routes construction through TagFactory.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

abstract class TagBase {

    protected int signature;
    protected long reserved;


    public static TagBase createTag(int typeSignature) {
        return TagFactory.createTag(typeSignature);
    }

    public abstract void readFrom(IccBinaryReader reader);

    protected abstract void checkSignature();
}
