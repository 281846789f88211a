/*
 * Handles a SizeRecord by passing its X and Y values and its flag to the canvas size setter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.SizeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class TripleStateOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        SizeRecord sr = (SizeRecord) record;

        boolean usePenTransform = sr.isFlagSet();

        // The flag is passed as 1 when set and 0 when clear.
        grafx.getCanvas().setSize(sr.getX(), sr.getY(), usePenTransform ? 1 : 0);
    }
}
