/*
 * A ChartElement subtype whose constructors only pass through to ChartElement, adding no state of
 * its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ExtensionElement extends ChartElement {
    public ExtensionElement(XmlReader reader) {
        super(reader);
    }

    public ExtensionElement() {
    }
}
