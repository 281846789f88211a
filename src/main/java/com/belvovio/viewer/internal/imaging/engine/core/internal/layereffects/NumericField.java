/*
 * Writes a block to an OffsetStream and computes its padded length. The block holds warp kind and
 * values, a name and class id with a counted list of bindings, then warp flags, a unique id, a
 * style name and a warp class id with a second counted list, and finally four bound ints. The
 * constructor and both setters keep the two class ids non-null, which lets getLength and write
 * call them without checks. getLength has to track write field for field, and both finish through
 * LinkPadding: getLength through getPaddedLength, write through writePadding. findTextIndex
 * searches only the first binding list.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Version 6 block holding warp settings, bounds, two class ids and two lists of resource blocks.
 */
public class NumericField extends PsdBlock
{
    public static final int TYPE_ID = 1417237352;

    @Override
    public int getId()
    {
        return TYPE_ID;
    }

    /**
     * A null id fails here with ArgumentNullException rather than later as a NullPointerException
     * inside getLength or write.
     */
    public NumericField(ClassId classId, ClassId warpClassId)
    {
        if (classId == null)
        {
            throw new ArgumentNullException("classID");
        }

        if (warpClassId == null)
        {
            throw new ArgumentNullException("warpClassID");
        }

        this.classId = classId;
        this.warpClassId = warpClassId;
    }

    public ResourceBlock2[] getAuxBindings()
    {
        return auxBindings;
    }

    public void setAuxBindings(ResourceBlock2[] value)
    {
        auxBindings = value;
    }

    private ResourceBlock2[] auxBindings;

    public String getStyleName()
    {
        return styleName;
    }

    public void setStyleName(String value)
    {
        styleName = value;
    }

    private String styleName;

    public ClassId getWarpClassId()
    {
        return warpClassId;
    }

    /**
     * Rejects null for the same reason as the constructor, so write and getLength can always
     * dereference the warp class id.
     */
    public void setWarpClassId(ClassId value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        warpClassId = value;
    }

    private ClassId warpClassId;

    public short getWarpFlags()
    {
        return warpFlags;
    }

    public void setWarpFlags(short value)
    {
        warpFlags = value;
    }

    private short warpFlags;

    public int getUniqueId()
    {
        return uniqueId;
    }

    public void setUniqueId(int value)
    {
        uniqueId = value;
    }

    private int uniqueId;

    public short getWarpKind()
    {
        return warpKind;
    }

    public void setWarpKind(short value)
    {
        warpKind = value;
    }

    private short warpKind;

    public int getBoundsLeft()
    {
        return boundsLeft;
    }

    public void setBoundsLeft(int value)
    {
        boundsLeft = value;
    }

    private int boundsLeft;

    public int getBoundsTop()
    {
        return boundsTop;
    }

    public void setBoundsTop(int value)
    {
        boundsTop = value;
    }

    private int boundsTop;

    public int getBoundsRight()
    {
        return boundsRight;
    }

    public void setBoundsRight(int value)
    {
        boundsRight = value;
    }

    private int boundsRight;

    public int getBoundsBottom()
    {
        return boundsBottom;
    }

    public void setBoundsBottom(int value)
    {
        boundsBottom = value;
    }

    private int boundsBottom;

    public double[] getWarpValues()
    {
        return warpValues;
    }

    public void setWarpValues(double[] value)
    {
        warpValues = value;
    }

    private double[] warpValues;

    public short getWarpStyle()
    {
        return warpStyle;
    }

    public void setWarpStyle(short value)
    {
        warpStyle = value;
    }

    private short warpStyle;

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int value)
    {
        flags = value;
    }

    private int flags;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    private String name;

    public ClassId getClassId()
    {
        return classId;
    }

    /**
     * Same null rule as the constructor, keeping the class id safe to dereference in getLength and
     * write.
     */
    public void setClassId(ClassId value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        classId = value;
    }

    private ClassId classId;

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getLength()
    {
        // 78 fixed bytes: warp kind (2), warp values (always 48), warp style (2), flags (4), warp
        // flags (2), unique id (4) and the four bounds (16).
        int length = 78;
        length += BinaryStreamHelper.getUtf16StringSize(getName());
        // This 4 is the int count written before the bindings list; it is there even when the list
        // is null, which is written as four zero bytes.
        length += 4;
        length += getClassId().getSize();
        length += BinaryStreamHelper.getUtf16StringSize(getStyleName());
        // The same 4-byte count, for the auxiliary bindings list.
        length += 4;
        length += getWarpClassId().getSize();
        if (getBindings() != null)
        {
            // Each binding reports its own length, and the lengths of both lists are added to the
            // total.
            for (ResourceBlock2 item : getBindings())
            {
                if (item != null)
                {
                    length += item.getLength();
                }
            }
        }

        if (getAuxBindings() != null)
        {
            for (ResourceBlock2 item : getAuxBindings())
            {
                if (item != null)
                {
                    length += item.getLength();
                }
            }
        }

        // The raw total is rounded by LinkPadding.getPaddedLength, so the length includes the
        // padding write appends. Example: with both lists null, the fixed parts give 78 + 4 + 4 =
        // 86, plus the two string sizes and two class id sizes, before padding.
        return LinkPadding.getPaddedLength(length);
    }

    @Override
    public int getVersion2()
    {
        return 6;
    }

    /**
     * Returns the value of the integer binding keyed "TextIndex", or -1 if there is none.
     */
    public final int findTextIndex()
    {
        // -1 is the not-found result, and it is also returned when there is no bindings list at
        // all.
        int textIndex = -1;
        if (getBindings() == null)
        {
            return textIndex;
        }

        for (ResourceBlock2 binding : getBindings())
        {
            // The key is checked only when the cast gives a non-null item; the loop breaks on the
            // first match, so with duplicate TextIndex keys the earliest binding wins.
            IntegerItem integerItem = TypeHelper.cast(binding, IntegerItem.class);
            if (integerItem != null && "TextIndex".equals(integerItem.getKey().asString()))
            {
                textIndex = integerItem.getValue();
                break;
            }
        }

        return textIndex;
    }

    public ResourceBlock2[] getBindings()
    {
        return bindings;
    }

    public void setBindings(ResourceBlock2[] value)
    {
        bindings = value;
    }

    private ResourceBlock2[] bindings;

    @Override
    public void write(OffsetStream stream, int blockVersion)
    {
        writeDefault(stream);
        // The position is taken after writeDefault, so writePadding at the end gets the offset
        // where this block's body begins.
        long start = stream.getPosition();

        stream.write(ByteConverter2.shortToBytes(getWarpKind()));
        // Null or any length other than six becomes 48 zero bytes, which keeps the fixed 78 in
        // getLength valid.
        if (getWarpValues() != null && getWarpValues().length == 6)
        {
            for (double d : getWarpValues())
            {
                stream.write(ByteConverter2.doubleToBytes(d));
            }
        }
        else
        {
            stream.write(new byte[48]);
        }

        stream.write(ByteConverter2.shortToBytes(getWarpStyle()));
        stream.write(ByteConverter2.intToBytes(getFlags()));
        BinaryStreamHelper.writeUtf16String(stream, getName());

        getClassId().writeTo(stream);

        if (getBindings() != null)
        {
            // The list length goes out as a 4-byte int before the entries; a null list becomes a
            // zero count with no entries.
            stream.write(ByteConverter2.intToBytes(getBindings().length));
            for (ResourceBlock2 item : getBindings())
            {
                item.writeBody(stream);
            }
        }
        else
        {
            stream.write(new byte[4]);
        }

        stream.write(ByteConverter2.shortToBytes(getWarpFlags()));
        stream.write(ByteConverter2.intToBytes(getUniqueId()));
        BinaryStreamHelper.writeUtf16String(stream, getStyleName());

        getWarpClassId().writeTo(stream);

        if (getAuxBindings() != null)
        {
            stream.write(ByteConverter2.intToBytes(getAuxBindings().length));
            for (ResourceBlock2 item : getAuxBindings())
            {
                item.writeBody(stream);
            }
        }
        else
        {
            stream.write(new byte[4]);
        }

        stream.write(ByteConverter2.intToBytes(getBoundsLeft()));
        stream.write(ByteConverter2.intToBytes(getBoundsTop()));
        stream.write(ByteConverter2.intToBytes(getBoundsRight()));
        stream.write(ByteConverter2.intToBytes(getBoundsBottom()));

        // Pads relative to the body start captured after writeDefault, the same rounding getLength
        // applies through getPaddedLength.
        LinkPadding.writePadding(stream, start);
    }
}
