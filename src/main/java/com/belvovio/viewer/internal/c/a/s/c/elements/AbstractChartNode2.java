package com.belvovio.viewer.internal.c.a.s.c.elements;

/** Abstract chart node.*/
public abstract class AbstractChartNode2 extends XmlElementBase {
    /** Gets the chart (area) color properties.*/
    public abstract CommonProps getFill();

    /** Gets the chart text properties.*/
    public abstract GraphicFrameProperties getTextBody();

    /** Gets the chart extension; none by default.*/
    public NonVisualPicture getExtension() {
        // Subclasses that carry an extension override this; callers must handle null.
        return null;
    }
}
