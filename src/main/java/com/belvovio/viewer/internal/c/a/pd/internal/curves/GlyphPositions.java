/*
 * Stores per-glyph positioning data compactly: each glyph has one flag byte, and only the values
 * its flag marks are kept in dense X, Y, Z and scale arrays. Builder collects glyphs in call
 * order, and build() turns its lists into these arrays. A Reader then maps each glyph to its slots
 * in those arrays for random access; depending on a count, it also drops glyphs that carry no
 * data. save and load use one binary layout: three float arrays, the scale triples, then the flag
 * bytes, each section prefixed with an int32 count. A Reader changes the flags of the instance it
 * wraps, so that instance is shared state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.util.ByteUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class GlyphPositions
{
    /**
     * The getters expose the builder's live lists, and build turns them into the arrays of a new
     * GlyphPositions.
     */
    public static class Builder
    {
        private GenericList<Float> xs = new GenericList<Float>();
        private GenericList<Float> ys = new GenericList<Float>();
        private GenericList<Float> zs = new GenericList<Float>();
        private GenericList<GlyphPositions.Scale2> adjustments = new GenericList<GlyphPositions.Scale2>();
        private GenericList<Byte> flags = new GenericList<Byte>();
        
        public GenericList<GlyphPositions.Scale2> getAdjustments()
        {
            return adjustments;
        }
        
        public GenericList<Float> getXs()
        {
            return xs;
        }
        
        public GenericList<Float> getYs()
        {
            return ys;
        }
        
        public GenericList<Float> getZs()
        {
            return zs;
        }
        
        public GenericList<Byte> getFlags()
        {
            return flags;
        }
        
        public void addX(float x)
        {
            // Records only an x value: a non-negative x gives flag 0x01 and a negative x gives
            // flag 0.
            add(null, x, 0, 0);
        }
        
        public void add(GlyphPositions.Scale2 adjustment, float x, float y, float z)
        {
            // Flag bits are 0x01 for x, 0x02 for y, 0x04 for z and 0x08 for scale. x is stored
            // when it is zero or greater; y and z are stored only when they are nonzero. The
            // Reader's defaults (-1 for x, 0 for y and z, null for scale) therefore stand for
            // omitted values. Example: add(null, 3, 0, 2) stores 3 in xs and 2 in zs with flag
            // 0x05.
            byte flag = 0;
            if (x >= 0)
            {
                flag |= 0x00000001;
                xs.addItem(x);
            }
            if (!FloatHelper.areEqual(y, 0))
            {
                flag |= 0x00000002;
                ys.addItem(y);
            }
            if (!FloatHelper.areEqual(z, 0))
            {
                flag |= 0x00000004;
                zs.addItem(z);
            }
            if (adjustment != null)
            {
                flag |= 0x00000008;
                adjustments.addItem(adjustment);
            }
            flags.addItem(flag);
        }
        
        public GlyphPositions build()
        {
            return new GlyphPositions(this);
        }
    }
    
    public static class Reader
    {
        /**
         * For each glyph, these arrays hold the slot of its value in the matching dense array, or
         * 0xffff_ffff (int -1) when its flag bit is clear.
         */
        private int[] xIndex;
        private int[] yIndex;
        private int[] zIndex;
        private int[] scaleIndex;
        private GlyphPositions data;
        
        public Reader(GlyphPositions data, int count)
        {
            this.data = data;
            // compact has to run first, because the index arrays are sized from, and filled from,
            // the possibly shortened flags array; data and this.data are the same object. Flags
            // must be non-null, meaning isEmpty is false.
            compact(count);
            xIndex = new int[this.data.flags.length];
            yIndex = new int[this.data.flags.length];
            zIndex = new int[this.data.flags.length];
            scaleIndex = new int[this.data.flags.length];
            int xi = 0;
            int yi = 0;
            int zi = 0;
            int si = 0;
            // Running counters turn flag bits into dense slots. Example: flags [0x01, 0x03, 0x00,
            // 0x09] give xIndex [0, 1, -1, 2], yIndex [-1, 0, -1, -1] and scaleIndex [-1, -1, -1,
            // 0].
            for (int i = 0; i < data.flags.length; i++)
            {
                byte flags0 = data.flags[i];
                if ((flags0 & 0xFF & 0x00000001) == 0x00000001)
                {
                    xIndex[i] = xi;
                    xi++;
                } else
                    xIndex[i] = 0xffff_ffff;
                
                if ((flags0 & 0xFF & 0x00000002) == 0x00000002)
                {
                    yIndex[i] = yi;
                    yi++;
                } else
                    yIndex[i] = 0xffff_ffff;
                
                if ((flags0 & 0xFF & 0x00000004) == 0x00000004)
                {
                    zIndex[i] = zi;
                    zi++;
                } else
                    zIndex[i] = 0xffff_ffff;
                
                if ((flags0 & 0xFF & 0x00000008) == 0x00000008)
                {
                    scaleIndex[i] = si;
                    si++;
                } else
                    scaleIndex[i] = 0xffff_ffff;
            }
        }
        
        private void compact(int count)
        {
            // notTransform counts glyphs without the 0x08 bit, and zeroWidth counts those among
            // them whose whole flag byte is 0.
            int notTransform = 0;
            int zeroWidth = 0;
            for (int i = 0; i < data.flags.length; i++)
            {
                if ((data.flags[i] & 0xFF & 0x00000008) != 0x00000008)
                {
                    notTransform++;
                    if ((data.flags[i] & 0xFF) == 0)
                        zeroWidth++;
                }
            }
            // When more glyphs lack a scale than count allows, every glyph with flag 0 is removed.
            // Such glyphs own no entries in the value arrays, so the remaining glyphs keep the
            // correct value slots. Example: flags [1, 0, 1, 0] with count 1 give notTransform 4
            // and zeroWidth 2, and the flags become [1, 1].
            if (notTransform > count)
            {
                int j = 0;
                Byte[] result = new Byte[data.flags.length - zeroWidth];
                for (int i = 0; i < data.flags.length; i++)
                {
                    if ((data.flags[i] & 0xFF) != 0)
                    {
                        result[j] = data.flags[i];
                        j++;
                    }
                }
                // The array is replaced on the shared GlyphPositions, so save, isEmpty and other
                // readers of that instance all see the shortened flags.
                data.flags = result;
            }
        }
        
        public int count()
        {
            return data.flags.length;
        }
        
        public float getX(int index)
        {
            // Builder.add never stores a negative x, so -1 signals that this glyph has no x.
            if (xIndex[index] == 0xffff_ffff)
                return -1;
            
            return data.xValues[xIndex[index]];
        }
        
        public float getY(int index)
        {
            if (yIndex[index] == 0xffff_ffff)
                return 0;
            
            return data.yValues[yIndex[index]];
        }
        
        public float getZ(int index)
        {
            if (zIndex[index] == 0xffff_ffff)
                return 0;
            
            return data.zValues[zIndex[index]];
        }
        
        public GlyphPositions.Scale2 getScale(int index)
        {
            // A null return means this glyph has no scale adjustment.
            if (scaleIndex[index] == 0xffff_ffff)
                return null;
            
            return data.scales[scaleIndex[index]];
        }
    }
    
    private Float[] xValues;
    private Float[] yValues;
    private Float[] zValues;
    private GlyphPositions.Scale2[] scales;
    private Byte[] flags;
    
    public GlyphPositions()
    {
    }
    
    private GlyphPositions(GlyphPositions.Builder builder)
    {
        xValues = builder.getXs().toArray(new Float[0]);
        yValues = builder.getYs().toArray(new Float[0]);
        zValues = builder.getZs().toArray(new Float[0]);
        scales = builder.getAdjustments().toArray(new GlyphPositions.Scale2[0]);
        flags = builder.getFlags().toArray(new Byte[0]);
    }
    
    /**
     * Writes an int32 length followed by each float. A null array is written as length 0, which
     * readArray turns back into null.
     */
    private static void writeArray(Float[] items, BinaryWriter writter)
    {
        if (items != null)
        {
            writter.writeInt32(items.length);
            for (Float f : items)
            {
                writter.writeSingle(f);
            }
        } else
        {
            writter.writeInt32(0);
        }
    }
    
    /**
     * The one-element array works as an out-parameter. The slot is cleared first, so a count of 0
     * leaves null there, and a negative count throws IllegalArgumentException before any value is
     * read.
     */
    private static void readArray(Float[][] items, BinaryReader reader)
    {
        items[0] = null;
        int xCount = reader.readInt32();
        if (xCount == 0)
            return;
        
        checkCount(xCount);
        GenericList<Float> values = new GenericList<Float>();
        for (int i = 0; i < xCount; i++)
        {
            values.addItem(reader.readSingle());
        }
        items[0] = values.toArray(new Float[0]);
    }
    
    private static void checkCount(int count)
    {
        if (count < 0)
            throw new IllegalArgumentException("Invalid item count: " + count);
    }
    
    /**
     * The section order must match load exactly: x, y and z floats, then scales, then flags.
     */
    public void save(Stream stream)
    {
        BinaryWriter writer = new BinaryWriter(stream);
        writeArray(xValues, writer);
        writeArray(yValues, writer);
        writeArray(zValues, writer);
        if (scales != null)
        {
            writer.writeInt32(scales.length);
            for (GlyphPositions.Scale2 adjustment : scales)
            {
                // Each scale is written as three int32 values in the order scaleX, scaleY, offset.
                writer.writeInt32(adjustment.getScaleX());
                writer.writeInt32(adjustment.getScaleY());
                writer.writeInt32(adjustment.getOffset());
            }
        } else
        {
            writer.writeInt32(0);
        }
        if (flags != null)
        {
            writer.writeInt32(flags.length);
            // Flags are written as raw bytes, one per glyph, after their count.
            writer.writeBytes(ByteUtil.toPrimitiveArray(flags));
        } else
        {
            writer.writeInt32(0);
        }
    }
    
    public boolean isEmpty()
    {
        // Only the flag array decides emptiness: it is null on a default-constructed instance
        // until a load reads a nonzero flag count.
        return flags == null;
    }
    
    public void load(Stream stream)
    {
        BinaryReader reader = new BinaryReader(stream);
        // The one-slot arrays pass each field into readArray and take the result back, so a zero
        // count sets that field to null.
        Float[][] tempVar = new Float[1][];
        tempVar[0] = xValues;
        readArray(tempVar, reader);
        xValues = tempVar[0];
        Float[][] tempVar2 = new Float[1][];
        tempVar2[0] = yValues;
        readArray(tempVar2, reader);
        yValues = tempVar2[0];
        Float[][] tempVar3 = new Float[1][];
        tempVar3[0] = zValues;
        readArray(tempVar3, reader);
        zValues = tempVar3[0];
        int adjustmentCount = reader.readInt32();
        // Unlike the float arrays, a zero count for scales or flags leaves the current field as it
        // was.
        if (adjustmentCount != 0)
        {
            checkCount(adjustmentCount);
            GenericList<GlyphPositions.Scale2> adjustments = new GenericList<GlyphPositions.Scale2>();
            for (int i = 0; i < adjustmentCount; i++)
            {
                // Each new Scale2 starts at 1, 1, 0, and all three fields are then overwritten
                // from the stream.
                GlyphPositions.Scale2 adjustment = new GlyphPositions.Scale2();
                adjustment.setScaleX(reader.readInt32());
                adjustment.setScaleY(reader.readInt32());
                adjustment.setOffset(reader.readInt32());
                adjustments.addItem(adjustment);
            }
            scales = adjustments.toArray(new GlyphPositions.Scale2[0]);
        }
        int flagCount = reader.readInt32();
        if (flagCount != 0)
        {
            checkCount(flagCount);
            GenericList<Byte> flagList = new GenericList<Byte>();
            for (int i = 0; i < flagCount; i++)
            {
                flagList.addItem(reader.readByte());
            }
            flags = flagList.toArray(new Byte[0]);
        }
    }
    
    public static class Scale2
    {
        /**
         * Defaults are scale 1 on both axes and offset 0.
         */
        private int scaleX = 1;
        private int scaleY = 1;
        private int offset = 0;
        
        public int getScaleX()
        {
            return this.scaleX;
        }
        
        public void setScaleX(int value)
        {
            this.scaleX = value;
        }
        
        public int getScaleY()
        {
            return this.scaleY;
        }
        
        public void setScaleY(int value)
        {
            this.scaleY = value;
        }
        
        public int getOffset()
        {
            return this.offset;
        }
        
        public void setOffset(int value)
        {
            this.offset = value;
        }
    }
}
