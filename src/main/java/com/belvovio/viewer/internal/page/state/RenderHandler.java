/*
 * Abstract hook that applies one metafile record to a graphics target and a shared device context.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public abstract class RenderHandler {
    public abstract void handle(FormatRecord record, Graphics2 graphics, WmfDeviceContext context);
}
