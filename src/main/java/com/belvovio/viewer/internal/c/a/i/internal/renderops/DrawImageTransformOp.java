/*
 * Draws a record's bitmap bits in two calls. With first set, only the clip rectangle at the
 * record's location and size is stored, and the method returns. Otherwise the bits are wrapped in
 * a fresh EmbeddedImage and passed to drawImageTransform.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.EmbeddedImage;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.TransformImageObject;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawImageTransformOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        TransformImageObject record = TypeHelper.castTo(obj, TransformImageObject.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        if (first) {
            context.setClipRegion(new Rectangle2(record.getLocation(), new Size2(record.getWidth(), record.getHeight())));
            return;
        }
        EmbeddedImage bmpSource = new EmbeddedImage();
        bmpSource.setData(record.getBitmap().getBits());
        // The source location and size come first, then the copy mode, then the destination X and
        // Y. The last three arguments are fixed here at null, 0 and 2, so every call passes the
        // same values for them.
        context.getBuilder().drawImageTransform(bmpSource, record.getLocation().getX(), record.getLocation().getY(), record.getWidth(), record.getHeight(), record.getCopyMode(), record.getDestination().getX(), record.getDestination().getY(), null, 0, 2);
    }
}
