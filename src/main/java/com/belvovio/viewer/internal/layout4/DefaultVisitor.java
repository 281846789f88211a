/*
 * Gives visited output contexts a fresh in-memory stream: graphics states, text annotations and
 * document infos always get a new one, replacing any existing stream, while indexed pages keep a
 * stream they already have.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.io6.MemoryStream2;

/**
 * Assigns a new in-memory output stream to the visited output contexts.
 */
class DefaultVisitor implements ContextPolicies, BigNumber, LabelSize, AllocatorFactory {
    private void applyDefaults(OutputContext targetStream) {
        targetStream.setOutputStream(new MemoryStream2().toStream());
    }

    @Override
    public final void visit(GraphicsState target) {
        applyDefaults(target);
    }

    @Override
    public final void visit(TextAnnotation target) {
        applyDefaults(target);
    }

    @Override
    public final void visit(DocumentInfo target) {
        applyDefaults(target);
    }

    @Override
    public final void visit(IndexedPage target) {
        // An indexed page that already has a stream is left untouched.
        if (target.getOutputStream() == null) {
            applyDefaults(target);
        }
    }
}
