/*
 * Base type for record handlers. process receives one binary record together with the graphics
 * target and the device context, and HandlerRegistry maps record numbers to instances of it.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.handlers;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.engine.shared.formats.records.BinaryRecord;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public abstract class Handler {
    public abstract void process(BinaryRecord binaryRecord, Graphics2 graphics, WmfDeviceContext wmfDeviceContext);
}
