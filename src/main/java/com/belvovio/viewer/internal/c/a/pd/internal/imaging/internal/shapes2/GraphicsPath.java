/*
 * A compact path store in which each segment adds one flag byte plus only the components it
 * actually has. The x, y, weight and range values live in separate packed arrays, and flag bits 1,
 * 2, 4 and 8 mark which of them a segment owns. GraphicsPathBuilder collects segments, and build
 * turns its lists into arrays. write and read stream every array as a count followed by its
 * entries in a fixed order, and PathIndex maps a segment number to its position in each packed
 * array by counting flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;

/// <summary>
/// Represents a graphics path composed of floating value coordinates.
/// </summary>
public class GraphicsPath
{
    /**
     * The five arrays line up only through flags: each packed array holds one entry per segment
     * whose flag has the matching bit, so its length can differ from flags.length.
     */
    private float[] xCoords;
    private float[] yCoords;
    private float[] weights;
    private PathRange[] ranges;
    private byte[] flags;

    public GraphicsPath()
    {
    }

    /**
     * Emits an int32 count and then each float; a null array is written as count 0, the same as an
     * empty one.
     */
    private static void writeFloats(float[] floats, BinaryWriter2 writer)
    {
        if (floats != null)
        {
            writer.writeInt32(floats.length);
            final float[] values = floats;
            for (final float single : values)
            {
                writer.writeSingle(single);
            }
        }
        else
        {
            writer.writeInt32(0);
        }
    }

    /**
     * Returns its result through a one-element holder array because Java has no out parameters; a
     * count of 0 leaves null, so an empty array written by writeFloats reads back as null.
     */
    private static void readFloats(final float[][] floats, BinaryReader2 reader)
    {
        floats[0] = null;
        final int length = reader.readInt32();
        if (length == 0)
        {
            return;
        }
        floats[0] = new float[length];
        for (int k = 0; k < length; k++)
        {
            floats[0][k] = reader.readFloat();
        }
    }

    /**
     * Takes the builder's five lists as arrays; only build calls it.
     */
    private GraphicsPath(GraphicsPathBuilder builder)
    {
        this.xCoords = builder.getXValues().toArray();
        this.yCoords = builder.getYValues().toArray();
        this.weights = builder.getWeightValues().toArray();
        this.ranges = builder.getRangeList().toArray(new PathRange[0]);
        this.flags = builder.getFlagValues().toArray();
    }

    /**
     * Layout: the x, y and weight float blocks, then a range count followed by start, end and
     * count int32 triples, then a flag count and the raw flag bytes; read must consume the fields
     * in exactly this order.
     */
    public void write(Stream stream)
    {
        final BinaryWriter2 writer = new BinaryWriter2(stream);
        writeFloats(xCoords, writer);
        writeFloats(yCoords, writer);
        writeFloats(weights, writer);
        if (ranges != null)
        {
            writer.writeInt32(ranges.length);
            final PathRange[] rangeValues = ranges;

            for (final PathRange range : rangeValues)
            {
                writer.writeInt32(range.getStartIndex());
                writer.writeInt32(range.getEndIndex());
                writer.writeInt32(range.getCount());
            }
        }
        else
        {
            writer.writeInt32(0);
        }

        if (flags != null)
        {
            writer.writeInt32(flags.length);
            writer.write(flags);
        }
        else
        {
            writer.writeInt32(0);
        }
    }

    /**
     * Empty means no flag array is present; the other arrays are not checked.
     */
    public boolean isEmpty()
    {
        return flags == null;
    }

    /**
     * Mirrors write; for ranges and flags, a stored count of 0 skips assignment, so on a new
     * instance those fields stay null and isEmpty returns true.
     */
    public void read(Stream stream)
    {
        final BinaryReader2 reader = new BinaryReader2(stream);
        final float[][] xHolder = new float[][]{this.xCoords};
        readFloats(xHolder, reader);
        this.xCoords = xHolder[0];
        final float[][] yHolder = new float[][]{this.yCoords};
        readFloats(yHolder, reader);

        this.yCoords = yHolder[0];
        final float[][] weightHolder = new float[][]{this.weights};
        readFloats(weightHolder, reader);
        this.weights = weightHolder[0];
        final int length2 = reader.readInt32();
        if (length2 != 0)
        {
            this.ranges = new PathRange[length2];
            for (int i = 0; i < length2; i++)
            {
                final PathRange range = new PathRange();
                range.setStartIndex(reader.readInt32());
                range.setEndIndex(reader.readInt32());
                range.setCount(reader.readInt32());
                this.ranges[i] = range;
            }
        }

        final int length3 = reader.readInt32();
        if (length3 != 0)
        {
            this.flags = reader.readBytes(length3);
        }
    }

    public static class GraphicsPathBuilder
    {
        private FloatList xValues = new FloatList();
        private FloatList yValues = new FloatList();
        private FloatList weightValues = new FloatList();
        private ItemList<PathRange> rangeList = new ItemList<PathRange>();
        private ByteSink flagValues = new ByteSink();

        public ItemList<PathRange> getRangeList()
        {
            return rangeList;
        }

        public FloatList getXValues()
        {
            return xValues;
        }

        public FloatList getYValues()
        {
            return yValues;
        }

        public FloatList getWeightValues()
        {
            return weightValues;
        }

        public ByteSink getFlagValues()
        {
            return flagValues;
        }

        /**
         * Adds a weight-only segment; with x and y at 0 neither is stored, so the flag is 4, or 0
         * when weight is also 0.
         */
        public void addWeight(float weight)
        {
            addSegment(null, 0.0F, 0.0F, weight);
        }

        /**
         * Appends exactly one flag byte per call and pushes only the components that pass their
         * test: x when strictly greater than 0, y and weight when non-zero, and range when
         * non-null. For example, (null, 2, 0, 0.5) stores x 2 and weight 0.5 with flag 1 | 4 == 5.
         */
        public void addSegment(PathRange range, float xVal, float yVal, float weight)
        {
            byte flag = 0;
            if (xVal > 0.0F)
            {
                xValues.add(xVal);
                // Masking with 255 keeps the byte's unsigned bits before the new bit is ORed in.
                flag = (byte)(flag & 255 | 1);
            }

            if (yVal != 0.0F)
            {
                yValues.add(yVal);
                flag = (byte)(flag & 255 | 2);
            }

            if (weight != 0.0F)
            {
                weightValues.add(weight);
                flag = (byte)(flag & 255 | 4);
            }

            if (range != null)
            {
                rangeList.add(range);
                flag = (byte)(flag & 255 | 8);
            }

            flagValues.add(flag);
        }

        public GraphicsPath build()
        {
            return new GraphicsPath(this);
        }
    }

    /**
     * Start and end index default to 1 and count defaults to 0 until set, for example by read.
     */
    public static class PathRange
    {
        private int startIndex = 1;
        private int endIndex = 1;
        private int count;

        public int getStartIndex()
        {
            return startIndex;
        }

        public void setStartIndex(int startIndex)
        {
            this.startIndex = startIndex;
        }

        public int getEndIndex()
        {
            return endIndex;
        }

        public void setEndIndex(int endIndex)
        {
            this.endIndex = endIndex;
        }

        public int getCount()
        {
            return count;
        }

        public void setCount(int count)
        {
            this.count = count;
        }
    }

    /**
     * Precomputed lookup from segment number to packed-array position; it needs a path whose flags
     * array is set, because every lookup array is sized by flags.length.
     */
    public static class PathIndex
    {
        private int[] xIndex;
        private int[] yIndex;
        private int[] weightIndex;
        private int[] rangeIndex;
        private GraphicsPath path;

        public PathIndex(GraphicsPath path)
        {
            this.path = path;
            this.xIndex = new int[path.flags.length];
            this.yIndex = new int[path.flags.length];
            this.weightIndex = new int[path.flags.length];
            this.rangeIndex = new int[path.flags.length];
            int id = 0;
            int idIndex = 0;
            int weightIndex = 0;
            int rangeIdx = 0;

            // Running counters give each flagged segment the next slot in its array and -1
            // otherwise; flags [1, 3, 2] give x positions [0, 1, -1] and y positions [-1, 0, 1].
            for (int i = 0; i < path.flags.length; ++i)
            {
                byte flag = path.flags[i];
                if ((flag & 255 & 1) == 1)
                {
                    this.xIndex[i] = id;
                    ++id;
                }
                else
                {
                    this.xIndex[i] = -1;
                }

                if ((flag & 255 & 2) == 2)
                {
                    this.yIndex[i] = idIndex;
                    ++idIndex;
                }
                else
                {
                    this.yIndex[i] = -1;
                }

                if ((flag & 255 & 4) == 4)
                {
                    this.weightIndex[i] = weightIndex;
                    ++weightIndex;
                }
                else
                {
                    this.weightIndex[i] = -1;
                }

                if ((flag & 255 & 8) == 8)
                {
                    this.rangeIndex[i] = rangeIdx;
                    ++rangeIdx;
                }
                else
                {
                    this.rangeIndex[i] = -1;
                }
            }
        }

        public int getCount()
        {
            return path.flags.length;
        }

        /**
         * Absent components read as defaults: x gives -1, y and weight give 0, and range gives
         * null.
         */
        public float getX(int index)
        {
            return xIndex[index] == -1 ? -1.0F : path.xCoords[xIndex[index]];
        }

        public float getY(int index)
        {
            return yIndex[index] == -1 ? 0.0F : path.yCoords[yIndex[index]];
        }

        public float getWeight(int index)
        {
            return weightIndex[index] == -1 ? 0.0F : path.weights[weightIndex[index]];
        }

        public PathRange getRange(int index)
        {
            return rangeIndex[index] == -1 ? null : path.ranges[rangeIndex[index]];
        }
    }
}
