/*
 * Owns a Presentation2 built once, in the constructor, from the given container and that
 * container's parent.
 */
package com.belvovio.viewer.internal.core.api.shapes;

class PresentationHolder
{
    private Presentation2 presentation;

    private SeriesContainer container;


    final Presentation2 getPresentation()
    {
        return presentation;
    }

    public PresentationHolder(SeriesContainer container)
    {
        this.container = container;
        // The container must be non-null because its parent is read here.
        this.presentation = new Presentation2(this.container.getParent(), this.container);
    }
}
