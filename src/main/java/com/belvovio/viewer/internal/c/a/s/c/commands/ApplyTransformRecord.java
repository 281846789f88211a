/*
 * Shifts the device context's clip region by the record's two values. The values are first mapped
 * through the graphics transform combined with the context's combined transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ApplyTransformData;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ApplyTransformRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final ApplyTransformData wmfApplyTransform = (ApplyTransformData) record;
        final TransformMatrix transform = g.getTransform();
        // The context's combined transform is concatenated onto the matrix from g before its
        // entries are read, so the offset reflects both. With entries [2, 0, 0, 3], length 5 and
        // type 4, the clip moves by (10, 12).
        transform.concatenateMatrix(ctx.getCombinedTransform());
        // offset mapped through the combined transform
        ctx.getClipRegion().translate(wmfApplyTransform.getLength() * transform.toFloatArray()[0] + wmfApplyTransform.getType() * transform.toFloatArray()[2], wmfApplyTransform.getType() * transform.toFloatArray()[3] + wmfApplyTransform.getLength() * transform.toFloatArray()[1]);
    }
}
