/*
 * Applies a clip record by converting the record's getType19 value through ValueConverter.toEnum
 * and passing the result to the graphics target's setTextStyle. Nothing is returned; only the
 * target's state changes.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.s.c.records3.ClipRecord;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;

public class ClipHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        // The cast throws ClassCastException if any other record type is routed to this handler.
        ClipRecord operand = (ClipRecord) record;

        graphics.getTarget().setTextStyle(ValueConverter.toEnum(operand.getType19()));
    }

}
