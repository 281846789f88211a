/*
 * Base for actions that point to a destination found by key; write emits /Dest and the resolved
 * destination, or nothing at all if resolve found none.
 */
package com.belvovio.viewer.internal.pdf.actions;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDestination;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;

public abstract class DestinationAction extends PdfAction {

    protected PdfDestination destination;

    public abstract void resolve(ICollectionWrapper<String, PdfDestination> destinations);

    @Override
    public void write(PdfTextWriter writer) {
        if (destination != null) {
            writer.writeName("/Dest");
            destination.writeDestination(writer);
        }
    }
}
