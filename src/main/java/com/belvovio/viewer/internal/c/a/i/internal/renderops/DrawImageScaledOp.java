/*
 * Draws a record's bitmap bits at its location and size in two calls. With first set, only the
 * clip rectangle at that location and size is stored, and the method returns. Otherwise the bits
 * are drawn through drawEmbeddedImage with the record's copy mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.EmbeddedImage;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.RenderContext5;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawImageScaledOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        RenderContext5 record = TypeHelper.castTo(obj, RenderContext5.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        if (first) {
            context.setClipRegion(new Rectangle2(record.getLocation(), new Size2(record.getWidth(), record.getHeight())));
            return;
        }
        EmbeddedImage image = new EmbeddedImage();
        // Only the bitmap's bit array goes onto the fresh EmbeddedImage. No header or palette is
        // set on it here.
        image.setData(record.getBitmap().getBits());
        // The location is converted to a float point, then turned into an IntPoint by roundOf
        // before drawing. Width and height are wrapped unchanged in a RenderState.
        context.getBuilder().drawEmbeddedImage(image, IntPoint.roundOf(GeometryConverter.toPointF(record.getLocation())), new RenderState(record.getWidth(), record.getHeight()), record.getCopyMode());
    }
}
