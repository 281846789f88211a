/*
 * Registers the object carried by a target record in the device context's object table; nothing is
 * drawn and the graphics argument is not used.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TargetRecord;

public class ConverterFactory extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 g, WmfDeviceContext wmf) {
        wmf.addObject(((TargetRecord) record).getTarget());
    }
}
