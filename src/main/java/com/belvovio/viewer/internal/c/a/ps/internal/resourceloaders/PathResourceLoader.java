/*
 * Parses a resource block into a TypeToolObjectResource. After canLoad matches the header ints,
 * load reads a version word and a 56-byte block of a short, six transform doubles, a warp style
 * and a text version. Then come a descriptor via readItemList, a 6-byte block, a second
 * descriptor, and a final 16-byte block of four ints. readItemList reads a Pascal-string name, a
 * class-id int and an item count, then reads each item through ResourceReader and falls back to a
 * raw key-and-length record when the reader returns null. The name and id come back through
 * one-element arrays that load reuses for both descriptors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.psd.resources.TypeToolObjectResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.RawRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.encoding.TextEncoding;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

public class PathResourceLoader implements ResourceLoader
{

    /**
     * Bytes in the first block: 2-byte short + 6×8 doubles + 2-byte warp style + 4-byte text
     * version = 56.
     */
    public static final int RECORD_SIZE = 56;
    /**
     * Bytes between the two descriptors: a 2-byte short and a 4-byte int.
     */
    public static final int HEADER_SIZE = 6;
    /**
     * Bytes read after the second descriptor: four 4-byte ints.
     */
    public static final int BOUNDS_SIZE = 16;

    @Override
    public final boolean canLoad(StreamContainer2 stream, int psdVersion)
    {
        boolean canCreate = false;
        byte[] header = new byte[8];
        if (stream.read(header) == header.length)
        {
            int sig = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            canCreate = sig == 943868237 /*8BIM*/ && 1417237352 == type /*TySh*/;
        }

        return canCreate;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int psdVersion)
    {
        byte[] versionBytes;
        TypeToolObjectResource path;
        String                          pathName;
        ClassIdentifier                        pathId = null;
        String[]                        names;
        ClassIdentifier[]                      ids;
        double[] scaleMatrix;


        stream.seek(8, 1);
        versionBytes = PsdStreamHelper.readBytes(stream, 4);
        // The version value is discarded; this read only moves the stream forward by 4 bytes.
        BigEndianBytes.readUnsignedInt(versionBytes, 0); // skip resource version

        stream.getPosition();
        path = new TypeToolObjectResource(new ClassIdentifier(0), new ClassIdentifier(0));

        // Reading descriptor block
        {
            byte[] bytes = PsdStreamHelper.readBytes(stream, RECORD_SIZE);
            path.setLeftSide(BigEndianBytes.readShort(bytes, 0));
            scaleMatrix = new double[6];
            for (int i = 0; i < 6; i++)
            {
                scaleMatrix[i] = BigEndianBytes.readDouble(bytes, 2 + 8 * i);
            }
            path.setTransform(scaleMatrix);
            path.setWarpStyle(BigEndianBytes.readShort(bytes, 50));
            path.setTextVersion(BigEndianBytes.readInt(bytes, 52));

            pathName = null;
            pathId = null;
            // The one-element arrays act as out parameters: readItemList writes the descriptor's
            // name and class id into slot 0, and the values are copied back out after the call.
            names = new String[] { pathName };
            ids = new ClassIdentifier[] { pathId };
            path.setItems(readItemList(stream, names, ids));
            pathName = names[0];
            pathId = ids[0];
            //
            path.setName(pathName);
            path.setClassId(pathId);
        }

        // reading rest of fields
        {
            byte[] bytes = PsdStreamHelper.readBytes(stream, HEADER_SIZE);
            path.setBoundsType(BigEndianBytes.readShort(bytes, 0));
            path.setHorizontalOffset(BigEndianBytes.readInt(bytes, 2));

            // The slots are reset to the first descriptor's values, but readItemList overwrites
            // both before they are read, so the second descriptor gets its own name and id.
            names[0] = pathName;
            ids[0] = pathId;
            path.setWarpItems(readItemList(stream, names, ids));
            pathName = names[0];
            pathId = ids[0];
            //
            path.setWarpName(pathName);
            path.setWarpClassId(pathId);
        }

        {
            byte[] bytes = PsdStreamHelper.readBytes(stream, BOUNDS_SIZE);
            path.setRightSide(BigEndianBytes.readInt(bytes, 0));
            path.setTopMargin(BigEndianBytes.readInt(bytes, 4));
            path.setBottomMargin(BigEndianBytes.readInt(bytes, 8));
            path.setBottomRow(BigEndianBytes.readInt(bytes, 12));
        }
        return path;
    }

    /**
     * Reads one descriptor: the Pascal-string name and class-id int go into slot 0 of the given
     * arrays, then a 4-byte count and that many items follow, returned in read order. A count of
     * zero or less gives an empty array.
     */
    private static DescriptorItem[] readItemList(StreamContainer2 stream, String[] name, ClassIdentifier[] nameId)
    {
        DescriptorItem record;
        TextEncoding enc;
        int dataLength;

        name[0] = PsdStreamHelper.readPascalString(stream);
        nameId[0] = new ClassIdentifier(PsdStreamHelper.readInt(stream));
        byte[] countBytes = PsdStreamHelper.readBytes(stream, 4);
        EntryIterable<DescriptorItem> items = new EntryIterable<DescriptorItem>();

        int count = BigEndianBytes.readInt(countBytes, 0);
        for (int index = 0; index < count; index++)
        {
            record = ResourceReader.loadFromStream(stream.getStream());
            // When the reader returns null, a key int and a 4-byte length are read here and
            // wrapped in a RawRecord; the data bytes that length describes are not read in this
            // method.
            if (record == null)
            {
                ClassIdentifier key = new ClassIdentifier(PsdStreamHelper.readInt(stream));
                byte[] dataLengthBytes = PsdStreamHelper.readBytes(stream, 4);
                dataLength = BigEndianBytes.readInt(dataLengthBytes, 0);
                enc = TextEncoding.forName("Windows-1251");
                enc.decode(dataLengthBytes);
                record = new RawRecord(key, dataLength);
            }
            items.addItem(record);
        }
        return items.toArray(new DescriptorItem[0]);
    }
}
