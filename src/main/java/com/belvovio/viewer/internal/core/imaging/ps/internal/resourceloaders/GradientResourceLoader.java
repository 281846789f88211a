/*
 * Reads a gradient fill resource whose body is a versioned descriptor, and maps its known keys
 * onto a GradientResource. canLoad checks the eight-byte signature and key at the stream's current
 * position. load then seeks to offset 8 itself, reads the length and descriptor version, and hands
 * the stream to readItems, which walks the descriptor items in order. Recognised keys become typed
 * properties, and any other item is kept through addItem. Afterwards load moves the stream to the
 * end of the block given by the length field, whatever readItems consumed.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.Gradient;
import com.belvovio.viewer.internal.core.imaging.ps.internal.fill.GradientTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.core.imaging.ps.internal.math.TypeHelper;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.imageformats.ImageLoadException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.core.imaging.ps.formats.psd.layers.ColorPointElement;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.GradientResource;
import com.belvovio.viewer.internal.core.imaging.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;

public class GradientResourceLoader implements ResourceLoader
{
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion)
    {
        boolean flag = false;
        byte[] buffer = new byte[8];

        if (streamContainer.read(buffer) == 8)
        {
            int signature = BigEndianBytes.readInt(buffer, 0);
            int resourceID = BigEndianBytes.readInt(buffer, 4);

            // "8BIM" signature followed by the resource key
            flag = signature == 943868237 && resourceID == 1197753964;
        }

        return flag;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion)
    {
        int resourceID = 8;
        streamContainer.seek(resourceID, 0);

        byte[] buffer = PsdStreamHelper.readBytes(streamContainer, 8);
        int nameLength = BigEndianBytes.readInt(buffer, 0);
        int descriptionVersion = BigEndianBytes.readInt(buffer, 4);

        // Only descriptor version 16 is accepted; any other value aborts with ImageLoadException
        // before any item is read.
        if (descriptionVersion != 16)
        {
            throw new ImageLoadException("Wrong descriptor version specified for GdFlResource");
        }

        GradientResource info = new GradientResource();
        readItems(streamContainer, info);

        // The length field counts the bytes after itself, so the block ends at 8 + 4 + length; for
        // a length of 200 the stream lands at 212. This also steps over any bytes that readItems
        // left unread.
        streamContainer.seek(resourceID + 4 + nameLength, 0);

        return info;
    }

    /**
     * Reads a descriptor body: a string and a class identifier, both parsed only to move past
     * them, then a four-byte item count followed by that many items. Each cast below assumes the
     * item type its key implies, so an item of another type under one of these keys throws
     * ClassCastException. A count of zero or less reads no items.
     */
    private static void readItems(StreamContainer2 stream, GradientResource resource)
    {
        PsdStreamHelper.readString(stream);
        new ClassIdentifier(PsdStreamHelper.readIdentifier(stream));
        byte[] buf = PsdStreamHelper.readBytes(stream, 4L);
        int count = BigEndianBytes.readInt(buf, 0);

        for (int itemIndex = 0; itemIndex < count; itemIndex++)
        {
            DescriptorItem item = ResourceReader.loadFromStream(stream.getStream());
            String keyName = item.getKeyName().getClassName();
            if ("Rvrs".equals(keyName))
            {
                resource.setReverse(((BooleanValue) item).getValue());
            }
            else if ("Dthr".equals(keyName))
            {
                resource.setDither(((BooleanValue) item).getValue());
            }
            else if ("Algn".equals(keyName))
            {
                resource.setAlignWithLayer(((BooleanValue) item).getValue());
            }
            else if ("Ofst".equals(keyName))
            {
                resource.setOffsets(OffsetParams.fromElement((ObjectValue) item));
            }
            else if ("Angl".equals(keyName))
            {
                resource.setAngle(((MeasureRecord) item).getValue());
            }
            else if ("Type".equals(keyName))
            {
                resource.setGradientType(GradientTypes.fromEnumValue((EnumValue) item));
            }
            else if ("Scl ".equals(keyName))
            {
                // The scale measure is narrowed to an int through TypeHelper.toInt.
                resource.setScale(TypeHelper.toInt(((MeasureRecord) item).getValue()));
            }
            else if ("Grad".equals(keyName))
            {
                // New arrays sized to the gradient's point lists are set first and then filled by
                // index. A later Grad item therefore replaces the points of an earlier one rather
                // than adding to them.
                Gradient gradient = Gradient.fromRaw((ObjectValue) item);
                resource.setColorPoints(new ColorPointElement[gradient.getColorPoints().size()]);
                resource.setTransparencyPoints(new TransparencyPoint[gradient.getTransparencyPoints().size()]);

                for (int i = 0; i < gradient.getColorPoints().size(); i++)
                {
                    resource.getColorPoints()[i] = (ColorPointElement) gradient.getColorPoints().get_Item(i);
                }

                for (int i = 0; i < gradient.getTransparencyPoints().size(); i++)
                {
                    resource.getTransparencyPoints()[i] = (TransparencyPoint) gradient.getTransparencyPoints().get_Item(i);
                }

                resource.setGradientName(gradient.getName());
                resource.setGradientInterval(gradient.getInterval());
            }
            else
            {
                // Unrecognised keys are not dropped but kept in the resource's generic item
                // collection.
                resource.addItem(item);
            }
        }
    }
}
