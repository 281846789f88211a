/*
 * Abstract base for background elements: subclasses must supply fill and effects, and getImage
 * returns null unless overridden.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class BackgroundBase extends XmlElementBase {
    public abstract CommonProps getFill();

    public abstract ConnectorNonVisualProps getEffects();

    public NonVisualPicture getImage() {
        return null;
    }
}
