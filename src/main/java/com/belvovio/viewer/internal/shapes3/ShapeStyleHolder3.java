/*
 * Holder for an array of fill extension elements and an outline extension list. fills starts as an
 * empty array and outline as null, and each setter stores the reference it is given.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;

class ShapeStyleHolder3 extends ElementStyleBase {
    private ExtensionListElement outline;

    public final ExtensionElement[] getFills() {
        return fills;
    }

    private ExtensionElement[] fills = new ExtensionElement[]{};

    public final void setFills(ExtensionElement[] value) {
        fills = value;
    }

    public final ExtensionListElement getOutline() {
        return outline;
    }

    public final void setOutline(ExtensionListElement value) {
        outline = value;
    }
}
