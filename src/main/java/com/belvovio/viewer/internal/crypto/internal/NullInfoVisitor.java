package com.belvovio.viewer.internal.crypto.internal;

/**
 * Empty implementation of the visitor (used as stub)
 */
public final class NullInfoVisitor implements InfoVisitor {
    /**
     * One shared instance; the constructor is private, so no others can be created.
     */
    public static NullInfoVisitor INSTANCE = new NullInfoVisitor();

    /**
     * Initializes a new instance of the NullInfoVisitor class.
     */
    private NullInfoVisitor() {
    }

    /**
     * Notifies the visitor of the specified info object.
     *
     * @param info Info object.
     */
    @Override
    public final void visit(ResourceInfo info) {
    }
}
