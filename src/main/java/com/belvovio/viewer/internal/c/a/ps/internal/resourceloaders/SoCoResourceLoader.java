/*
 * Loads a colour-space resource. After canLoad matches the header ints, load reads a length and a
 * descriptor version and requires that version to be 16. It then walks the descriptor's items and
 * keeps the colour of any item whose key class name is "Clr ". Finally the stream moves to the end
 * of the data as computed from the length, so bytes the walk left unread are skipped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.c.b.FormatException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.ColorSpaceResource;
import com.belvovio.viewer.internal.psd.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class SoCoResourceLoader implements ResourceLoader
{

    @Override
    public final boolean canLoad(StreamContainer2 stream, int psdVersion)
    {
        boolean canCreate = false;
        byte[] header = new byte[8];
        if (stream.read(header) == header.length)
        {
            int sig = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            canCreate = sig == 943868237 /*8BIM*/ && 1399800687 == type /*SoCo*/;
        }

        return canCreate;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int psdVersion)
    {
        stream.seek(8, 0);

        // These eight bytes after the header hold the data length at offset 0 and the descriptor
        // version at offset 4.
        byte[] versionBytes = PsdStreamHelper.readBytes(stream, 8);
        int resourceDataLength = BigEndianBytes.readInt(versionBytes, 0);
        int version = BigEndianBytes.readInt(versionBytes, 4);

        // Any other version throws FormatException before a resource is created.
        if (version != 16)
        {
            throw new FormatException("Wrong descriptor version specified for SoCoResource");
        }

        ColorSpaceResource resource = new ColorSpaceResource();
        readDescriptorItems(stream, resource);

        // The end position is 8 header bytes + 4 length bytes + resourceDataLength; for example, a
        // length of 100 puts the stream at 112, so the version int counts inside that length.
        stream.seek(8 + 4 + resourceDataLength, 0);
        return resource;
    }

    /**
     * Reads the descriptor's name and class id, then the item count and each item in turn; when
     * several items match, the last colour is kept because each match overwrites the one before.
     */
    private static void readDescriptorItems(StreamContainer2 stream, ColorSpaceResource resource)
    {
        String name = PsdStreamHelper.readPascalString(stream);
        ClassIdentifier id = new ClassIdentifier(PsdStreamHelper.readInt(stream));
        resource.setNameAndId(name, id);
        byte[] countBytes = PsdStreamHelper.readBytes(stream, 4);

        int count = BigEndianBytes.readInt(countBytes, 0);
        for (int index = 0; index < count; index++)
        {
            DescriptorItem item = ResourceReader.loadFromStream(stream.getStream());
            // A null item is skipped; a matching item is cast to ObjectValue, so a match of any
            // other type throws ClassCastException.
            if (item != null && "Clr ".equals(item.getKeyName().getClassName()))
            {
                ObjectValue colorItem = (ObjectValue) item;
                int color = FillDescriptorMapper.colorFromDescriptor(colorItem);
                resource.setColor(color);
            }
        }
    }
}
