/*
 * Turns the record's style into ImageSettings with ObjectConverter.convertLineStyle and passes
 * them to the device's drawCanvasFlags, together with 1 or 0 taken from isEnabled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.ObjectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.FlagElement;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class ClipHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        final FlagElement record = (FlagElement)op;
        // drawCanvasFlags takes an int, so the boolean is passed as 1 when enabled and 0
        // otherwise.
        int flags = record.isEnabled() ? 1 : 0;
        // The style comes straight from the record; unlike ImageHandler, no renderer slot lookup
        // happens here.
        ImageSettings imageSettings =
            ObjectConverter.convertLineStyle(record.getStyle());
        renderer.getDevice().drawCanvasFlags(imageSettings, flags);
    }
}
