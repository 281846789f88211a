/*
 * Adds no members of its own; parsing and writing come from ChartElement, whose reader constructor
 * it calls.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class DerivedValueElement extends ChartElement {
    public DerivedValueElement(XmlReader reader) {
        super(reader);
    }

    public DerivedValueElement() {
    }
}
