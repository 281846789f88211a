package com.belvovio.viewer.internal.c.a.s.c.elements;

/** Base class for XmlElements of chart document parts.*/
public abstract class ChartSpaceBase extends XmlElementBase {
    /** Gets the color fill.*/
    public abstract CommonProps getFill();

    /** Gets the text properties.*/
    public abstract TextBoxProperties getTextProperties();

    /** Gets the extension; none by default.*/
    public NonVisualPicture getExtension() {
        // Subclasses that carry an extension override this; callers must handle null.
        return null;
    }
}
