/*
 * Handles a record by adding the owner object it carries to the device context's objects.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.OwnerRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class OpacityFilter extends RenderHandler {
    @Override
    public void handle(FormatRecord record, Graphics2 graphics, WmfDeviceContext d) {
        // The cast expects an OwnerRecord; any other record type throws a ClassCastException.
        d.addObject(((OwnerRecord) record).getOwner());
    }
}
