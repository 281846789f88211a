/*
 * Fills the ShapeBounds found in the object context with a width, a height, four corner values, a
 * style and two scale factors. Width and height are read first, and the other fields are reset to
 * zero or one so that layouts which omit them leave known values. Files before version 1500 store
 * the corners as scaled lengths. Later files add scale factors and a mode byte that chooses
 * between relative corner values and scaled lengths.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ShapeBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ShapeStyleReader extends RecordHandler {
    @Override protected void process(MetafileReader reader, ParseContext context, ObjectContext objectContext, int size) {
        ShapeBounds shapeBounds = (ShapeBounds) TypeHelper.find(objectContext, ShapeBounds.class);
        if (shapeBounds == null) {
            return;
        }
        int version = context.getVersion();
        shapeBounds.setWidth(reader.readLengthScaled(version, context.getColorDepth()));
        shapeBounds.setHeight(reader.readLengthScaled(version, context.getColorDepth()));
        shapeBounds.setLeft(0.0d);
        shapeBounds.setTop(0.0d);
        shapeBounds.setRight(0.0d);
        shapeBounds.setBottom(0.0d);
        shapeBounds.setStyle(0);
        shapeBounds.setScaleX(1.0d);
        shapeBounds.setScaleY(1.0d);
        if (version < 1500) {
            shapeBounds.setLeft(reader.readLengthScaled(version, context.getColorDepth()));
            // Before version 900 only one value is stored, and it is used for all four corners.
            shapeBounds.setTop(version < 900 ? shapeBounds.getLeft() : reader.readLengthScaled(version, context.getColorDepth()));
            shapeBounds.setRight(version < 900 ? shapeBounds.getLeft() : reader.readLengthScaled(version, context.getColorDepth()));
            shapeBounds.setBottom(version < 900 ? shapeBounds.getLeft() : reader.readLengthScaled(version, context.getColorDepth()));
        } else {
            double x = reader.readDouble();
            // A stored scale of zero keeps the default of 1, and the same holds for the Y scale.
            if (x != 0.0d) {
                shapeBounds.setScaleX(x);
            }
            double y = reader.readDouble();
            if (y != 0.0d) {
                shapeBounds.setScaleY(y);
            }
            int styleMode = (reader.readByte() & 255);
            Stream2 stream = reader.getStream();
            // The mode byte and the 7 skipped bytes together fill an 8-byte slot.
            stream.seek(7L, 1);
            if (styleMode == 0) {
                // values are relative and scaled by half of the smaller side
                shapeBounds.setLeft(reader.readDouble());
                // Each corner slot is 24 bytes: an 8-byte value, then 16 bytes of padding, with
                // the style byte taking the first byte of padding after the left value.
                shapeBounds.setStyle(reader.readByte() & 255);
                stream.seek(15L, 1);
                shapeBounds.setTop(reader.readDouble());
                stream.seek(16L, 1);
                shapeBounds.setRight(reader.readDouble());
                stream.seek(16L, 1);
                shapeBounds.setBottom(reader.readDouble());
                // Each relative value is multiplied by the smaller of the two normalized halves,
                // where width pairs with the Y scale and height with the X scale. For example,
                // halves of 50 and 20 give a factor of 20, so a stored 0.5 becomes 10.
                double halfWidth = MathHelper.normalize(((shapeBounds.getWidth() * shapeBounds.getScaleY()) / 2.0d));
                double halfHeight = MathHelper.normalize(((shapeBounds.getHeight() * shapeBounds.getScaleX()) / 2.0d));
                shapeBounds.setLeft(shapeBounds.getLeft() * Math.min(halfWidth, halfHeight));
                shapeBounds.setTop(shapeBounds.getTop() * Math.min(halfWidth, halfHeight));
                shapeBounds.setRight(shapeBounds.getRight() * Math.min(halfWidth, halfHeight));
                shapeBounds.setBottom(shapeBounds.getBottom() * Math.min(halfWidth, halfHeight));
                return;
            }
            // Any nonzero mode uses the same slot layout but reads the corners as version-scaled
            // lengths, with no relative scaling.
            shapeBounds.setLeft(reader.readLengthScaled(version, context.getColorDepth()));
            shapeBounds.setStyle(reader.readByte() & 255);
            stream.seek(15L, 1);
            shapeBounds.setTop(reader.readLengthScaled(version, context.getColorDepth()));
            stream.seek(16L, 1);
            shapeBounds.setRight(reader.readLengthScaled(version, context.getColorDepth()));
            stream.seek(16L, 1);
            shapeBounds.setBottom(reader.readLengthScaled(version, context.getColorDepth()));
        }
    }
}
