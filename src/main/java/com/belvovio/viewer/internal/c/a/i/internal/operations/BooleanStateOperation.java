/*
 * Handles a BooleanRecord by writing its value into the canvas flag slot chosen by the record's
 * index.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BooleanRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class BooleanStateOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        BooleanRecord r = (BooleanRecord) record;
        boolean value = r.getValue();
        // The boolean is stored as an int, 1 for true and 0 for false; the index is passed without
        // masking or a range check.
        grafx.getCanvas().setIndexedFlag(r.getIndex(), value ? 1 : 0);
    }
}
