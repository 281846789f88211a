/*
 * Writes the inherited content between a beginGroup and endGroup call on the writer.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class TaggedVisitor extends TaggedNode {
    @Override
    public final void writeWrapped(NullVisitor writer) {
        writer.beginGroup();
        super.writeWrapped(writer);
        writer.endGroup();
    }
}
