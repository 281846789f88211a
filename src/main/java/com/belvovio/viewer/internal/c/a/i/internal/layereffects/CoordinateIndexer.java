/*
 * Serializes a warp resource tagged with the key "plcL". It writes a fixed run of style, settings,
 * scale, resolution, depth, eight control doubles, flags and size, then a UTF-16 separator, the
 * name and a counted list of child resource blocks. getLength() mirrors this layout by adding the
 * variable parts to a constant, and setItemsRaw() rebinds item handlers whenever the list is
 * replaced.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

public class CoordinateIndexer extends WarpResourceBase
{
    public static final int TYPE_ID = 1349274724;
    public static final String TYPE_KEY = "plcL";

    @Override
    public int getSignature()
    {
        return 943868237;
    }
  
    @Override
    public int getTypeId()
    {
        return 1349274724;
    }

    @Override
    public int getLength()
    {
        // Adds the separator's UTF-16 size, four more bytes and the name's size. Null items add
        // nothing, which matches write() skipping them.
        int size = 133 + BinaryStreamHelper.getUtf16StringSize(getSeparator()) + 4 + getName().getSize();

        if (getItems() != null)
        {
            for (ResourceBlock2 block : getItems())
            {
                if (block != null)
                {
                    size += block.getLength();
                }
            }
        }

        return LinkPadding.align(size);
    }

    @Override
    public int getVersion2()
    {
        return 6;
    }

    @Override
    public ResourceBlock2[] getItemsCopy()
    {
        return super.getItemsCopy();
    }

    @Override
    public void setItemsRaw(ResourceBlock2[] value)
    {
        // The base store runs first so that resetItems() and bindItemHandlers() act on the new
        // array; initialize() goes through here for the same reason.
        super.setItemsRaw(value);

        resetItems();
        bindItemHandlers();
    }

    @Override
    public void write(OffsetStream stream, int version)
    {
        writeHeader(stream);
        long position = stream.getPosition();

        BinaryStreamHelper.writeFixedString(stream, "plcL", 4);
        stream.write(ByteConverter2.intToBytes(getStyle()));
        BinaryStreamHelper.writePascalString(stream, getSettings().toString());

        stream.write(ByteConverter2.intToBytes(getScaleX()));
        stream.write(ByteConverter2.intToBytes(getScaleY()));
        stream.write(ByteConverter2.intToBytes(getResolution()));
        stream.write(ByteConverter2.intToBytes(getDepth()));

        double[] values = getControlValues();
        // Exactly eight values are written as 64 bytes. A null array or any other length writes 64
        // zero bytes instead, so this section always takes 64 bytes.
        if ((values != null) && (values.length == 8))
        {
            for (double value : values) {
                stream.write(ByteConverter2.doubleToBytes(value));
            }
        }
        else
        {
            stream.write(new byte[8 * 8]);
        }

        stream.write(ByteConverter2.intToBytes(getFlags()));
        stream.write(ByteConverter2.intToBytes(getSize()));
        BinaryStreamHelper.writeUtf16String(stream, getSeparator());
        stream.write(new byte[3]);

        BinaryStreamHelper.writePascalString(stream, getName().asString());
        ResourceBlock2[] items = getItems();

        if (items != null)
        {
            // Each non-null item is written whole after the count.
            int count = 0;
            for (ResourceBlock2 item : items)
            {
                if (item != null)
                {
                    count++;
                }
            }
            stream.write(ByteConverter2.intToBytes(count));
            for (ResourceBlock2 item : items)
            {
                if (item != null)
                {
                    item.write(stream);
                }
            }
        }
        else
        {
            // A null item array is written as a count of zero.
            stream.write(new byte[4]);
        }

        // Padding is computed from the position taken right after the header.
        LinkPadding.writePadding(stream, position);
    }

    @Override
    public void initialize()
    {
        setItemsRaw(createDefaultItems());
    }

  

    public CoordinateIndexer(BufferSource bufferSource, boolean isRequired)
    {
        super(bufferSource, isRequired);
    }

  

    public CoordinateIndexer()
    {
    }

  
}
