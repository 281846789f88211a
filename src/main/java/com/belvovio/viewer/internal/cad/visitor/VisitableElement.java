package com.belvovio.viewer.internal.cad.visitor;

/**
 * Represents an element that accepts an {@link ElementVisitor}.
 */
public abstract class VisitableElement {

    /**
     * Accepts element visitor.
     *
     * @param visitor Element visitor.
     */
    public abstract void accept(ElementVisitor visitor);
}
