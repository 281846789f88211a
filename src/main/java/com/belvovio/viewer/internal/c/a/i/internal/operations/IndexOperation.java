/*
 * Handles an IndexRecord by selecting a canvas index one below the stored value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.IndexRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.emf.records3.Operation;

/**
 * Passes the index stored in the record to the canvas; the stored index starts with one.
 */
public class IndexOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        IndexRecord i = (IndexRecord) record;
        // Masking then subtracting one maps stored 1 to 0 and stored 0xFF to 254; a stored 0
        // becomes -1 and is passed on unchecked.
        int n = (i.getIndex() & 0xFF) - 1;
        grafx.getCanvas().selectIndex(n);
    }
}
