/*
 * Serializes SegmentationRegion as a presence flag, an int label and a bounding rectangle. read
 * rebuilds it in the same order through the two-argument constructor.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.objects.ObjectHelper;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.registry.Serializer;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationRegion;

public class TransformSerializer implements Serializer
{

    @Override
    public final void write(Object obj, BinaryWriter writer)
    {
        // A false flag alone stands for null, and read returns null without reading anything
        // further.
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        SegmentationRegion transform = (SegmentationRegion) obj;

        // The label is written before the rectangle, and read relies on this order.
        writer.writeInt32(transform.getLabel());
        ObjectHelper.write(transform.getBounds().Clone(), TypeHelper.getType(Rectangle2.class), writer);
    }

    @Override
    public final Object read(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        int label = reader.readInt32();
        // The rectangle is requested with the Rectangle2 type that write passed, so ObjectHelper
        // decodes the same layout it wrote.
        Rectangle2 boundingRectangle = TypeHelper.cast(ObjectHelper.read(TypeHelper.getType(Rectangle2.class), reader), Rectangle2.class).Clone();

        return new SegmentationRegion(label, boundingRectangle.Clone());
    }
}
