/*
 * Base for links that jump to a PageDestination looked up by name: resolve fills the field, and
 * write emits /Dest from it, so resolve must run before write.
 */
package com.belvovio.viewer.internal.c.a.n.internal.actions;

import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PageDestination;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;
import com.belvovio.viewer.internal.core.engine.runtime.system.collections.Generic.IGenericDictionary;

public abstract class Destination2 extends Action {
    protected PageDestination destination;

    public abstract void resolve(IGenericDictionary<String, PageDestination> pageDestinations);

    @Override
    public void write(PdfWriter writer) {
        // An unresolved destination writes nothing, so the link gets no /Dest entry.
        if (destination != null) {
            writer.writeString("/Dest");
            destination.write(writer);
        }
    }
}
