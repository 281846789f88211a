/*
 * Handles a FloatRecord by setting the canvas letter spacing to the record's value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.FloatRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class FloatStateOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        FloatRecord r = (FloatRecord) record;
        // The value is forwarded as read, with no range check, so negative or NaN values reach the
        // canvas unchanged.
        grafx.getCanvas().setLetterSpacing(r.getValue());
    }
}
