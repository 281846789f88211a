/*
 * Closes any active open path, then resets the clip end to a new bitmap sized from the clip start.
 * After that it clears the path flag and takes the record's index as the new raster operation
 * mode.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexLengthRecord;

public class NodeWriter extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 gfx, WmfDeviceContext wmf) {
        if (wmf.getClipEnd() != null && wmf.isPathActive()) {
            BlendSpec.closeOpenPath(wmf);
        }
        wmf.setClipEnd(new RasterBitmap(wmf.getClipStart().getX(), wmf.getClipStart().getY()));
        wmf.setPathActive(false);
        wmf.setRop2Mode(((IndexLengthRecord) record).getIndex());
    }
}
