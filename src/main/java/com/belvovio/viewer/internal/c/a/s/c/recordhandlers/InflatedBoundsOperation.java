/*
 * Looks up an image in the context's object table by the record's index and returns the image's
 * rectangle grown outward by the record's inflate amounts. An index past the table or an entry
 * that is not an RleImage gives empty bounds; no state is changed.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.InflateRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.records4.BoundsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class InflatedBoundsOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    InflateRecord inflateRecord = (InflateRecord) record;

    // Only the low 16 bits of the index count, so a negative value such as -1 reads as 65535 and
    // is rejected here for any table of 65535 or fewer entries.
    if ((inflateRecord.getObjectIndex() & 65535) >= context.getObjectTable().length) {
      return BoundsHolder.createEmpty();
    }

    // The same mask is applied as in the range check, so the read uses exactly the index that was
    // validated.
    RleImage image = TypeUtil.cast(context.getObjectTable()[inflateRecord.getObjectIndex() & 0xFFFF], RleImage.class);

    // A null from the cast is handled as "no image at this slot" and falls through to empty
    // bounds.
    if (image != null) {
      BoundsRecord imageBounds = image.getPalette();
      // Each side moves outward by the inflate amounts; e.g. a rectangle from (10, 20) to (50, 60)
      // with inflate 2 and 3 becomes (8, 17) to (52, 63).
      return BoundsHolder.fromCoordinates(imageBounds.getX1() - inflateRecord.getInflateX(),
          imageBounds.getY1() - inflateRecord.getInflateY(),
          imageBounds.getX2() + inflateRecord.getInflateX(), imageBounds.getY2() + inflateRecord.getInflateY());
    }

    return BoundsHolder.createEmpty();
  }
}
