/*
 * Base for link targets that are looked up by key after construction: resolve fills the shared
 * destination field, and writePdf writes "/Dest" followed by that writer only once it is set.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions;

import com.belvovio.viewer.internal.shaded.rendering.drawing.common.maps.ObjectLookup;
import com.belvovio.viewer.internal.pdf.objects2.DestinationWriter;
import com.belvovio.viewer.internal.pdf.objects2.PdfStreamWriter;

public abstract class Destination2 extends Action {

    protected DestinationWriter destination;

    public abstract void resolve(ObjectLookup objectTable);

    @Override
    public void writePdf(PdfStreamWriter output) {
        // Until resolve finds a match nothing is written, so resolve must run before writePdf.
        if (destination != null) {
            output.writeRaw("/Dest");
            destination.write(output);
        }
    }
}
