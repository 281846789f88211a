/*
 * Handler that ignores every record and returns at once. HandlerRegistry hands it out for any
 * record number without its own entry.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.handlers;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.engine.shared.formats.records.BinaryRecord;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class NullHandler extends Handler {
    @Override
    public void process(BinaryRecord record, Graphics2 graphics2, WmfDeviceContext context) {
        return;
    }
}
