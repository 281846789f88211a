/*
 * Resolves the record's index to an RleImage in the context's object table and returns that
 * image's palette rectangle as bounds. An index beyond the table or an entry of another type gives
 * empty bounds; nothing in the context is changed.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CountOnlyRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ResourceLookupOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    CountOnlyRecord lookupRecord = (CountOnlyRecord) record;

    // the object index is an unsigned 16-bit value
    if ((lookupRecord.getIndex() & 65535) >= context.getObjectTable().length) {
      return BoundsHolder.createEmpty();
    }

    // The same mask is used as in the check above, so the entry read is the one validated; e.g.
    // index -2 reads slot 65534.
    RleImage image = TypeUtil.cast(context.getObjectTable()[lookupRecord.getIndex() & 65535],
        RleImage.class);

    if (image != null) {
      // Unlike the inflated variant, the palette rectangle is used as it is, with no offset added
      // to any side.
      return new BoundsHolder(image.getPalette().toRectangle().copy());
    }

    return BoundsHolder.createEmpty();
  }
}
