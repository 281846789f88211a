/*
 * Handles a font-face record by turning its font face into a matrix through PenConverter.toMatrix
 * and handing that matrix to the metafile context's applyTransform.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.FontFaceRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class AppendHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        // The cast throws ClassCastException for any record that is not a FontFaceRecord, before
        // any conversion runs.
        FontFaceRecord fontFaceRecord = (FontFaceRecord)record;
        context.applyTransform(PenConverter.toMatrix(fontFaceRecord.getFontFace()));
    }
}
