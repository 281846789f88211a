/*
 * Handles a glyph record in two calls. With first set, it only hands the glyph run to the context
 * as the clip region and returns. Otherwise it draws the glyphs with their spacing at the record's
 * origin.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.GlyphsObject;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DrawGlyphsOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        GlyphsObject record = TypeHelper.castTo(obj, GlyphsObject.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        if (first) {
            context.setClipRegion(record.getGlyphs());
            return;
        }
        Point2 point = record.getOrigin();
        GraphicsBuilder builder = context.getBuilder();
        builder.drawGlyphs(record.getGlyphs(), record.getSpacing(), point);
        // This runs after drawGlyphs, so whatever drawing left as the current point is replaced by
        // the record's origin, converted to a float point.
        builder.setCurrentPoint(Point2.toPointF(point));
    }
}
