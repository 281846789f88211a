/*
 * Adds nothing to ChartElement: the reader constructor passes the XmlReader straight to super.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ElementWrapper extends ChartElement {
    public ElementWrapper(XmlReader reader) {
        super(reader);
    }

    public ElementWrapper() {
    }
}
