/*
 * Computes the union of the bounds of the elements in an element-array record and returns it as
 * the result. When the record's type is zero or negative the elements are not read and empty
 * bounds come back; graphics and context are not used.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ElementArrayRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class MergeListOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    ElementArrayRecord arrayRecord = (ElementArrayRecord) record;

    if (arrayRecord.getType() > 0) {
      // Seeds the union with the first element's bounds value as location and an empty size, so a
      // positive type requires at least one element or index 0 throws.
      IntRect merged = new IntRect(arrayRecord.getElements()[0].getBounds().copy(), new IntSize());

      // The loop starts at index 0, so the first element is merged with the seed built from itself
      // before the rest are added.
      for (int i = 0; i < arrayRecord.getElements().length; i++) {
        IntRect union = IntRect.union(merged.copy(),
            new IntRect(arrayRecord.getElements()[i].getBounds().copy(), new IntSize()));

        // The union is a separate rectangle, copied back into merged so each pass grows from the
        // previous result.
        union.copyTo(merged);
      }

      // A copy is handed out so the holder does not share the working rectangle.
      return new BoundsHolder(merged.copy());
    }

    return BoundsHolder.createEmpty();
  }
}
