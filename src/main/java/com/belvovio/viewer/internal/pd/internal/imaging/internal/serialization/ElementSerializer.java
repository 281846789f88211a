/*
 * Converts segment elements to and from a binary stream as a layered record: a presence flag, then
 * the fields every segment shares, then optional blocks. Each optional block is preceded by a
 * boolean marker that says whether the object carries the extra fields of a more specific element
 * kind. write emits the layers in a fixed order and stops at the first false marker. read consumes
 * the same order, and the markers decide whether it builds a Segment, an ElementWithFlag or a
 * SegmentationOptions. Nested values such as parameters, rectangles, colours and point arrays go
 * through ObjectHelper with an explicit type, so read must request exactly the types write used.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.objects.ObjectHelper;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.registry.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ElementWithFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.WrapperElement;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ItemList;

public class ElementSerializer implements Serializer
{
    /**
     * Any reordering of the writes here must be mirrored in read, or later fields will be decoded
     * into the wrong slots.
     */
    @Override
    public final void write(Object obj, BinaryWriter writer)
    {
        // A false marker with nothing after it encodes null, which read returns as null.
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        Segment element = (Segment) obj;

        writer.writeInt32(element.getLevel());
        // false marks wrapper element parameters, true marks cluster parameters
        if (TypeHelper.isInstanceOf(element.getParameters(), WrapperElement.class))
        {
            writer.writeBoolean(false);
            ObjectHelper.write(element.getParameters(), TypeHelper.getType(WrapperElement.class), writer);
        }
        else
        {
            writer.writeBoolean(true);
            ObjectHelper.write(element.getParameters(), TypeHelper.getType(ClusterParameters.class), writer);
        }

        ObjectHelper.write(element.getBounds().Clone(), TypeHelper.getType(Rectangle2.class), writer);
        writer.writeBoolean(element.isSelected());
        ObjectHelper.write(element.getColor().Clone(), TypeHelper.getType(Color2.class), writer);

        // This marker and the next one form a chain. A plain segment ends after a false here, and
        // a flagged element ends after a false at the second marker. Only an object that passes
        // both checks writes the full tail.
        if (!TypeHelper.isInstanceOf(element, ElementWithFlag.class))
        {
            writer.writeBoolean(false);
            return;
        }

        writer.writeBoolean(true);
        writer.writeInt32(((ElementWithFlag)element).getFlags());

        if (!TypeHelper.isInstanceOf(element, SegmentationOptions.class))
        {
            writer.writeBoolean(false);
            return;
        }

        writer.writeBoolean(true);

        SegmentationOptions segmentation = (SegmentationOptions) element;
        ObjectHelper.write(segmentation.getPrimaryPoints(), TypeHelper.getType(Point2[].class), writer);
        ObjectHelper.write(segmentation.getSecondaryPoints(), TypeHelper.getType(Point2[].class), writer);
        ObjectHelper.write(segmentation.getBoundaries(), TypeHelper.getType(Rectangle2[].class), writer);

        // The extra marker keeps a null collection distinct from an empty one. Null writes false
        // and reads back as null, while an empty collection writes true plus an empty array and
        // reads back as an empty list.
        if (segmentation.getRegionCollection() != null)
        {
            writer.writeBoolean(true);
            ObjectHelper.write(segmentation.getRegionCollection().toArray(new SegmentationRegion[0]), TypeHelper.getType(SegmentationRegion[].class), writer);
        }
        else
            writer.writeBoolean(false);

        writer.writeBoolean(segmentation.isUseDefaultBounds());
        ObjectHelper.write(segmentation.getWorkingBounds().Clone(), TypeHelper.getType(Rectangle2.class), writer);
        writer.writeBoolean(segmentation.isHumanRegionPresent());
    }

    /**
     * Reads fields in the order write produced them. The first marker after the colour selects
     * Segment, the next selects ElementWithFlag, and otherwise the full SegmentationOptions tail
     * is read.
     */
    @Override
    public final Object read(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        int level = reader.readInt32();
        // A true marker means ClusterParameters and false means WrapperElement, matching the
        // choice made in write.
        Node2 parameters = (Node2) ObjectHelper.read(reader.readBoolean() ? TypeHelper.getType(ClusterParameters.class)
                : TypeHelper.getType(WrapperElement.class), reader);
        Rectangle2 bounds = TypeHelper.cast(ObjectHelper.read(TypeHelper.getType(Rectangle2.class), reader), Rectangle2.class).Clone();
        boolean isSelected = reader.readBoolean();
        Color2 color = TypeHelper.cast(ObjectHelper.read(TypeHelper.getType(Color2.class), reader), Color2.class).Clone();

        // False here means the record ends after the common fields, so a plain Segment is built
        // from them.
        if (!reader.readBoolean())
        {
            Segment segment = new Segment();

            segment.setLevel(level);
            segment.setParameters(parameters);
            segment.setBounds(bounds.Clone());
            segment.setSelected(isSelected);
            segment.setColor(color.Clone());

            return segment;
        }

        // The flags must be read before the second marker because write places them between the
        // two markers.
        int flags = reader.readInt32();
        if (!reader.readBoolean())
        {
            ElementWithFlag element = new ElementWithFlag();

            element.setLevel(level);
            element.setParameters(parameters);
            element.setBounds(bounds.Clone());
            element.setSelected(isSelected);
            element.setColor(color.Clone());
            element.setFlags(flags);

            return element;
        }

        Point2[] primaryPoints = TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(Point2[].class), reader), Point2[].class);
        Point2[] secondaryPoints = TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(Point2[].class), reader), Point2[].class);
        Rectangle2[] bounds2 = TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(Rectangle2[].class), reader), Rectangle2[].class);
        ItemList<SegmentationRegion> regionCollection = null;
        if (reader.readBoolean())
        {
            regionCollection = new ItemList<SegmentationRegion>();
            // The decoded array is turned into a list and appended to a fresh ItemList, so the
            // object gets a new collection rather than the array itself.
            regionCollection.addRange(ArrayUtils.toList(TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(SegmentationRegion[].class), reader), SegmentationRegion[].class)));
        }

        boolean isUseDefaultBounds = reader.readBoolean();
        Rectangle2 workingBounds = TypeHelper.cast(ObjectHelper.read(TypeHelper.getType(Rectangle2.class), reader), Rectangle2.class).Clone();
        boolean isHumanRegionPresent = reader.readBoolean();

        SegmentationOptions segmentation = new SegmentationOptions();

        segmentation.setLevel(level);
        segmentation.setParameters(parameters);
        segmentation.setBounds(bounds.Clone());
        segmentation.setSelected(isSelected);
        segmentation.setColor(color.Clone());
        segmentation.setFlags(flags);

        segmentation.setPrimaryPoints(primaryPoints);
        segmentation.setSecondaryPoints(secondaryPoints);
        segmentation.setBoundaries(bounds2);
        segmentation.setRegionCollection(regionCollection);
        segmentation.setUseDefaultBounds(isUseDefaultBounds);
        segmentation.setWorkingBounds(workingBounds.Clone());
        segmentation.setHumanRegionPresent(isHumanRegionPresent);
        return segmentation;
    }
}
