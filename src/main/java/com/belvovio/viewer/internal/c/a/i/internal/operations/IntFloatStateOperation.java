/*
 * Handles an IntFloatRecord by setting both a brush index and an arc angle on the canvas from the
 * record's integer and float values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.IntFloatRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class IntFloatStateOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        IntFloatRecord r = (IntFloatRecord) record;

        int brush = r.getIntValue();
        float arcAngle = r.getFloatValue();

        // The brush index is set before the angle; neither value is masked or range-checked here.
        grafx.getCanvas().setBrushIndex(brush);
        grafx.getCanvas().setArcAngle(arcAngle);
    }
}
