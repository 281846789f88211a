/*
 * Holds a warp record's fields: format, transform, style, mode, label, a class id with an item
 * list, variant, count, text, a second class id with an extra item list, and four edges. It writes
 * them in that order after the default header and passes the body start to Alignment.padTo4. The
 * constructor and both class id setters reject null, because getLength and writeBody call the
 * class ids without checks. findTextIndex searches the item list for an IntValue keyed
 * "TextIndex".
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.psd.format.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * A warp operation or effect.
 */
public class WarpObject extends ContentHeader
{
    private ClassId classId;
    private String label;
    private int mode;
    private short style;
    private double[] transform;
    private int bottomEdge;
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private short format;
    private int count;
    private short variant;
    private String text;
    private KeyedResource[] extraItems;
    private KeyedResource[] items;

    private ClassId warpClassId;

    /**
     * Initializes a new instance of the {@link WarpObject} class.
     */
    public WarpObject(ClassId classId, ClassId warpClassId)
    {
        // Both ids are dereferenced later by getLength and writeBody, so null is refused here.
        if (classId == null) throw new ArgumentNullException2("classID");
        if (warpClassId == null) throw new ArgumentNullException2("warpClassID");
        this.classId = classId;
        this.warpClassId = warpClassId;
    }

    public KeyedResource[] getExtraItems()
    {
        return this.extraItems;
    }

    public void setExtraItems(KeyedResource[] value)
    {
        this.extraItems = value;
    }

    public void setText(String value)
    {
        this.text = value;
    }

    public void setWarpClassId(ClassId value)
    {
        if (value == null) throw new ArgumentNullException2("value");
        this.warpClassId = value;
    }

    public void setVariant(short value)
    {
        this.variant = value;
    }

    public void setCount(int value)
    {
        this.count = value;
    }

    public void setFormat(short value)
    {
        this.format = value;
    }

    public void setRightEdge(int value)
    {
        this.rightEdge = value;
    }

    public void setTopEdge(int value)
    {
        this.topEdge = value;
    }

    public void setLeftEdge(int value)
    {
        this.leftEdge = value;
    }

    public void setBottomEdge(int value)
    {
        this.bottomEdge = value;
    }

    public double[] getTransform()
    {
        return transform;
    }

    public void setTransform(double[] value)
    {
        transform = value;
    }

    public void setStyle(short value)
    {
        this.style = value;
    }

    public void setMode(int value)
    {
        this.mode = value;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    /**
     * Sets the class ID.
     */
    public void setClassId(ClassId value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        this.classId = value;
    }

    @Override
    public int getSignature()
    {
        // "8BIM"
        return 943868237;
    }

    @Override
    public int getId()
    {
        // "TySh"
        return 1417237352;
    }

    @Override
    public int getLength()
    {
        // The 78 fixed bytes are 2 (format) + 48 (transform) + 2 (style) + 4 (mode) + 2 (variant)
        // + 4 (count) + 16 (edges). Each of the two added 4s is the count int that writeBody puts
        // before an item list.
        int len = 78 + com.belvovio.viewer.internal.core.imaging.psd.format.imageresources.StringCodec.sizeOf(this.label) + 4 + this.classId.getSize() + com.belvovio.viewer.internal.core.imaging.psd.format.imageresources.StringCodec.sizeOf(this.text) + 4 + this.warpClassId.getSize();
        if (this.getItems() != null)
        {
            for (KeyedResource item : this.getItems())
            {
                if (item != null)
                {
                    len += item.getType();
                }
            }
        }

        if (this.getExtraItems() != null)
        {
            for (KeyedResource extraItem : this.getExtraItems())
            {
                if (extraItem != null)
                {
                    len += extraItem.getType();
                }
            }
        }

        return Alignment.alignTo4(len);
    }

    public KeyedResource[] getItems()
    {
        return items;
    }

    public void setItems(KeyedResource[] value)
    {
        items = value;
    }

    /**
     * Returns the value of the first IntValue item whose key class ID string is "TextIndex", or -1
     * if none matches or items are not set.
     */
    public final int findTextIndex()
    {
        int index = -1;
        if (this.getItems() == null)
        {
            return index;
        }

        for (KeyedResource i : this.getItems())
        {
            IntValue iv = TypeHelper.cast(i, IntValue.class);
            // Calling equals on the literal gives false, not an exception, when getClassIdString
            // returns null.
            if (iv != null && "TextIndex".equals(iv.getKey().getClassIdString()))
            {
                index = iv.getValue();
                break;
            }
        }

        return index;
    }

    @Override
    public void writeBody(RecordStream writer, int version)
    {
        // signature
        // id length
        writeDefaultHeader(writer);

        // Body start after the header, passed to padTo4 at the end.
        long behindLength = writer.getPosition();

        // write format
        writer.write(ByteConverter2.toBytes(this.format));

        // write the transform, or zeros when it is missing
        if (this.getTransform() != null && this.getTransform().length == 6)
        {
            double[] transform = this.getTransform();

            for (double v : transform)
            {
                writer.write(ByteConverter2.toBytes(v));
            }
        }
        else
        {
            // Keeps the offsets of every later field fixed when no six-element transform is set.
            writer.write(new byte[(Double.SIZE / Byte.SIZE) * 6]);
        }

        // write style
        writer.write(ByteConverter2.toBytes(this.style));

        // write mode
        writer.write(ByteConverter2.toBytes(this.mode));

        // write label
        com.belvovio.viewer.internal.core.imaging.psd.format.imageresources.StringCodec.writeString(writer, this.label);

        // write the class ID
        this.classId.write(writer);

        // write items
        if (this.getItems() != null)
        {
            // Writes the count and then each item. Every element must be non-null here, since
            // write is called on each one.
            writer.write(ByteConverter2.toBytes(this.getItems().length));
            for (KeyedResource item : this.getItems())
            {
                item.write(writer);
            }
        }
        else
        {
            // write zero length dict
            writer.write(new byte[4]);
        }

        // write variant
        writer.write(ByteConverter2.toBytes(this.variant));

        // write count
        writer.write(ByteConverter2.toBytes(this.count));

        // write text
        com.belvovio.viewer.internal.core.imaging.psd.format.imageresources.StringCodec.writeString(writer, this.text);

        // write the warp class ID
        this.warpClassId.write(writer);

        // write extra items
        if (this.getExtraItems() != null)
        {
            // Same layout as the first list. A null list is written as a 4-byte zero count.
            writer.write(ByteConverter2.toBytes(this.getExtraItems().length));
            for (KeyedResource item : this.getExtraItems())
            {
                item.write(writer);
            }
        }
        else
        {
            // write zero length dict
            writer.write(new byte[4]);
        }

        // write edge sections
        writer.write(ByteConverter2.toBytes(this.rightEdge));
        // The edges are written in the order right, top, left, bottom, which differs from the
        // order in which the fields are declared.
        writer.write(ByteConverter2.toBytes(this.topEdge));
        writer.write(ByteConverter2.toBytes(this.leftEdge));
        writer.write(ByteConverter2.toBytes(this.bottomEdge));

        Alignment.padTo4(writer, behindLength);
    }
}
