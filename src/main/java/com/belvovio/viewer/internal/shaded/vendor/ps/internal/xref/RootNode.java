/*
 * A DocumentNode built from an IndirectObject, which it keeps privately.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.IndirectObject;

public class RootNode extends DocumentNode {
    public RootNode(IndirectObject source) {
        this.source = source;
    }

    private IndirectObject source;
}
