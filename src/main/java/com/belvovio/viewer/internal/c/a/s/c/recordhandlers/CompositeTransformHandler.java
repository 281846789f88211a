package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.TransformRectRecord;

public class CompositeTransformHandler extends RecordProcessor {
    // This method handles the transformation of a composite record
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        // Cast the input record to TransformRectRecord
        final TransformRectRecord typedRecord = (TransformRectRecord) record;

        // Count, offset, length and type are read as left, top, right and bottom of the source
        // rectangle.
        final IntRect newBounds = IntRect.fromLTRB(typedRecord.getCount(), typedRecord.getOffset(), typedRecord.getLength(), typedRecord.getType()).copy();
        // Read before the update, so the matrix is built from the old extent.
        final IntRect extentBounds = state.getExtentBounds().copy();

        // Create a ColorMatrix using the extent bounds
        final ColorMatrix2 matrix = new ColorMatrix2(extentBounds.copy());
        // Set the source rectangle of the matrix to the new bounds
        matrix.setSourceRect(newBounds.copy());

        // The matrix output is rounded to integers and becomes the new extent bounds. The handler
        // itself reports no bounds.
        final IntRect result = IntRect.roundOf(matrix.applyTo(graphics).getValue());
        state.copyExtentBoundsTo(result.copy());

        return BoundsHolder.createEmpty();
    }

}
