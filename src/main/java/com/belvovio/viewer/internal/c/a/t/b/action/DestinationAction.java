/*
 * Base for actions that point to a page destination: resolve looks the destination up in a
 * name-keyed table, and write emits /Dest only once a lookup has succeeded.
 */
package com.belvovio.viewer.internal.c.a.t.b.action;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.engine.core.render.document.pdf.Destination2;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;

public abstract class DestinationAction extends Action {

    protected Destination2 destination;

    public abstract void resolve(final Dictionary3<String, Destination2> destinations);

    @Override
    public void write(final PdfStreamWriter writer) {
        // An unresolved action writes nothing, which leaves the enclosing dictionary without a
        // destination.
        if (destination != null) {
            writer.writeString("/Dest");
            destination.write(writer);
        }
    }
}
