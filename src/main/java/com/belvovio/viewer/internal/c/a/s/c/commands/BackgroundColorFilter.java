/*
 * Handles a record by selecting, in the device context, the palette at the index the record
 * carries.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class BackgroundColorFilter extends RenderHandler {

    @Override
    public void handle(FormatRecord record, Graphics2 graphics, WmfDeviceContext d) {
        // The cast means any record that is not an IndexRecord throws a ClassCastException.
        d.selectPalette(((IndexRecord) record).getIndex());
    }

}
