/*
 * A mutable holder that adds five element references to a ShapeBoundsWrapper built from a
 * ShapeNode4. The references are three ExtensionListElement slots, a ShapePropertiesElement and a
 * DrawingContainer. Each getter returns exactly what its setter last stored, without validation or
 * copying, and every slot starts as null.
 */
package com.belvovio.viewer.internal.shapes3;

class StyleReferences extends ShapeBoundsWrapper {
    /**
     * The three effect slots share one type, so the compiler will not catch a value stored in the
     * wrong slot; only the accessor names tell them apart.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement primaryEffect;
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement secondaryEffect;
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement tertiaryEffect;
    /**
     * Unlike the effect slots, this slot holds a ShapePropertiesElement.
     */
    private com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.ShapePropertiesElement outline;
    /**
     * This slot holds a DrawingContainer.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer glow;

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement getPrimaryEffect() {
        return primaryEffect;
    }

    public final void setPrimaryEffect(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement value) {
        primaryEffect = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement getSecondaryEffect() {
        return secondaryEffect;
    }

    public final void setSecondaryEffect(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement value) {
        secondaryEffect = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement getTertiaryEffect() {
        return tertiaryEffect;
    }

    public final void setTertiaryEffect(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement value) {
        tertiaryEffect = value;
    }

    public final com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.ShapePropertiesElement getOutline() {
        return outline;
    }

    public final void setOutline(com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.ShapePropertiesElement value) {
        outline = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getGlow() {
        return glow;
    }

    public final void setGlow(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value) {
        glow = value;
    }

    /**
     * The style goes straight to the superclass. The five slots stay null until their setters are
     * called, so callers must handle null from every getter.
     */
    public StyleReferences(ShapeNode4 style) {
        super(style);
    }
}
