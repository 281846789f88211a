/*
 * Sets the offset of the builder's graphics state from the record's point. The point is first
 * wrapped in a Size2 and converted to a size, so the offset goes in as a width and height pair,
 * not as a position. The first flag is never read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.ChannelPlanes;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawPointOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        ChannelPlanes record = TypeHelper.castTo(obj, ChannelPlanes.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        // The point goes to the Size2 constructor, then to GeometryConverter.toSize, and the
        // result becomes the state's offset. A wrong record type has already been rejected above,
        // so the state is untouched in that case.
        context.getBuilder().getState().setOffset(GeometryConverter.toSize(new Size2(record.getPoint())));
    }
}
