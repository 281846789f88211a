/*
 * Handles a SelectObjectRecord as a clip: its region index is resolved against the render
 * context's surface through RegionBuilder, and the resulting rectangles become the surface's clip
 * region. The pt flag is ignored, so this runs during the bounds pass as well as when drawing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.SelectObjectRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RegionBuilder;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class ClipRegionHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        SelectObjectRecord selectRecord = TypeHelper.tryCast(record, SelectObjectRecord.class);
        if (selectRecord == null) {
            // Any other record type is rejected with a message naming this handler and the
            // record's class.
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        RegionData region = RegionBuilder.buildRegion(selectRecord.getRegionIndex(), dc);
        dc.getSurface().setClipRegion(region);
    }
}
