package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents style element.
 */
public class StyleElement2 extends ChartElement {

    /**
     * Initializes a new instance of the {@link StyleElement2} class from XML.
     *
     * @param reader The XML reader.
     */
    public StyleElement2(final XmlReader reader) {
        // Adds nothing to ChartElement. Reading and writing both come from the base class.
        super(reader);
    }

    /**
     * Initializes a new instance of the {@link StyleElement2} class.
     */
    public StyleElement2() {
        super();
    }
}
