/*
 * Handles a ByteRecord by passing its single value to the canvas byte state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ByteRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class ByteStateOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        ByteRecord r = (ByteRecord) record;
        // The mask reads the value as unsigned, so a stored byte of -1 arrives as 255 and the
        // range is 0 to 255.
        grafx.getCanvas().setByteState(r.getValue() & 0xFF);
    }
}
