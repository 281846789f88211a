package com.belvovio.viewer.internal.cad.visitor;

/**
 * Represents a visitor of visitable elements.
 */
public interface ElementVisitor {

    /**
     * Visits an image element.
     *
     * @param imageElement The image element.
     */
    void visit(ImageElement imageElement);
}
