/*
 * Holds per-point geometry in sparse form: one flag byte per point records which of x, y, z and a
 * segment were stored, and each value array holds only the stored entries in point order.
 * GeometryBuilder appends points, and build turns its lists into arrays. write and read handle the
 * same fields in a fixed order. GeometryIndex turns a point number into a position in each compact
 * array, and isEmpty looks only at the flags array.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.api.impl.internal.lists.ByteWriter;
import com.belvovio.viewer.internal.core.api.impl.internal.lists.FloatList;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class GeometryData {
    /**
     * Two element indices plus a mode, written and read as three int32 values; both indices are 1
     * until set.
     */
    public static class Segment {
        /**
         * Index of first path element.
         */
        private int start = 1;

        /**
         * Index of last path element.
         */
        private int end = 1;

        /**
         * Mode of segment
         */
        private int mode;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * List of X values
     */
    private float[] xValues;
    /**
     * List of Y values
     */
    private float[] yValues;
    /**
     * List of Z values
     */
    private float[] zValues;
    private Segment[] segments;
    /**
     * List of flags of values.
     */
    private byte[] flags;

    public GeometryData() {
    }

    /**
     * Takes the builder's current contents as arrays; the flags decide how GeometryIndex reads the
     * others, so all five must come from the same run of addPoint calls.
     */
    private GeometryData(GeometryBuilder builder) {
        xValues = builder.getXValues().toArray();
        yValues = builder.getYValues().toArray();
        zValues = builder.getZValues().toArray();
        segments = builder.getSegments().toArray(new Segment[0]);
        flags = builder.getFlags().toArray();
    }

    /**
     * Writes an int32 count and then that many singles; a null array is written as count 0, so it
     * reads back as null, the same as an empty one.
     */
    private static void writeFloats(float[] values, BinaryWriter writer) {
        if (values != null) {
            writer.writeInt32(values.length);
            for (float v : values) {
                writer.writeSingle(v);
            }
        } else {
            writer.writeInt32(0);
        }
    }

    /**
     * The one-slot array acts as an out parameter: slot 0 is set to null and is replaced by a new
     * array only when the stored count is non-zero.
     */
    private static void readFloats(float[][] ppValues, BinaryReader reader) {
        ppValues[0] = null;

        int count = reader.readInt32();
        if (count == 0) {
            return;
        }

        ppValues[0] = new float[count];
        for (int i = 0; i < count; i++) {
            ppValues[0][i] = reader.readSingle();
        }
    }

    /**
     * Stream layout is the x, y and z float blocks, then the segment count with start, end and
     * mode for each segment, then the flag count and the raw bytes; read must consume exactly this
     * order.
     */
    public void write(Stream2 s) {
        BinaryWriter writer = new BinaryWriter(s);

        writeFloats(xValues, writer);
        writeFloats(yValues, writer);
        writeFloats(zValues, writer);

        if (segments != null) {
            writer.writeInt32(segments.length);

            for (Segment segment : segments) {
                writer.writeInt32(segment.getStart());
                writer.writeInt32(segment.getEnd());
                writer.writeInt32(segment.getMode());
            }
        } else {
            writer.writeInt32(0);
        }

        if (flags != null) {
            writer.writeInt32(flags.length);
            writer.writeBytes(flags);
        } else {
            writer.writeInt32(0);
        }
    }

    public boolean isEmpty() {
        return flags == null;
    }

    /**
     * Mirrors write step for step; a zero count leaves segments and flags as they were before the
     * call, while the float arrays become null.
     */
    public void read(Stream2 s) {
        BinaryReader reader = new BinaryReader(s);

        float[][] temp = new float[][]{this.xValues};
        GeometryData.readFloats(temp, reader);
        this.xValues = temp[0];

        temp = new float[][]{this.yValues};
        GeometryData.readFloats(temp, reader);
        this.yValues = temp[0];

        temp = new float[][]{this.zValues};
        GeometryData.readFloats(temp, reader);
        this.zValues = temp[0];

        int segmentsCount = reader.readInt32();
        if (segmentsCount != 0) {
            this.segments = new Segment[segmentsCount];

            for (int i = 0; i < segmentsCount; i++) {
                Segment segment = new Segment();
                segment.setStart(reader.readInt32());
                segment.setEnd(reader.readInt32());
                segment.setMode(reader.readInt32());
                this.segments[i] = segment;
            }
        }

        int flagsCount = reader.readInt32();
        if (flagsCount != 0) {
            this.flags = reader.readBytes(flagsCount);
        }
    }

    /**
     * Precomputes where each point's stored values sit, and the constructor needs a non-null flags
     * array. Example: flags 1, 3, 8 give xIndex 0, 1, -1, yIndex -1, 0, -1 and segmentIndex -1,
     * -1, 0.
     */
    public static class GeometryIndex {
        private final int[] xIndex;
        private final int[] yIndex;
        private final int[] zIndex;
        private final int[] segmentIndex;
        private final GeometryData data;

        public GeometryIndex(GeometryData data) {
            this.data = data;

            xIndex = new int[data.flags.length];
            yIndex = new int[data.flags.length];
            zIndex = new int[data.flags.length];
            segmentIndex = new int[data.flags.length];

            int xLocal = 0;
            int yLocal = 0;
            int zLocal = 0;
            int segmentLocal = 0;

            for (int i = 0; i < data.flags.length; i++) {
                byte flag = data.flags[i];

                // Masking with 0xFF reads the byte's bits without sign extension; a set bit takes
                // the next slot in that array, and a clear bit records -1.
                if ((flag & 0xFF & 1) == 1) {
                    xIndex[i] = xLocal++;
                } else {
                    xIndex[i] = -1;
                }

                if ((flag & 0xFF & 2) == 2) {
                    yIndex[i] = yLocal++;
                } else {
                    yIndex[i] = -1;
                }

                if ((flag & 0xFF & 4) == 4) {
                    zIndex[i] = zLocal++;
                } else {
                    zIndex[i] = -1;
                }

                if ((flag & 0xFF & 8) == 8) {
                    segmentIndex[i] = segmentLocal++;
                } else {
                    segmentIndex[i] = -1;
                }
            }
        }

        public int getCount() {
            return data.flags.length;
        }

        /**
         * An absent x yields -1, whereas an absent y or z in the getters below yields 0.
         */
        public float getX(int index) {
            if (xIndex[index] == -1) {
                return -1;
            } else {
                return data.xValues[xIndex[index]];
            }
        }

        public float getY(int index) {
            if (yIndex[index] == -1) {
                return 0f;
            } else {
                return data.yValues[yIndex[index]];
            }
        }

        public float getZ(int index) {
            if (zIndex[index] == -1) {
                return 0f;
            } else {
                return data.zValues[zIndex[index]];
            }
        }

        /**
         * Returns the stored Segment object itself, or null when the point has none.
         */
        public Segment getSegment(int index) {
            if (segmentIndex[index] == -1) {
                return null;
            } else {
                return data.segments[segmentIndex[index]];
            }
        }
    }

    /**
     * Each addPoint appends exactly one flag byte, so the flag count equals the number of points.
     */
    public static class GeometryBuilder {
        private final ObjectList<Segment> segments = new ObjectList<Segment>();
        private final FloatList xValues = new FloatList();
        private final FloatList yValues = new FloatList();
        private final FloatList zValues = new FloatList();
        private final ByteWriter flags = new ByteWriter();

        public ObjectList<Segment> getSegments() {
            return segments;
        }

        /**
         * x is kept only when positive, y and z only when non-zero, and the segment only when
         * non-null, each setting bit 1, 2, 4 or 8. Example: addPoint(null, 2.5, 0, 3) stores 2.5
         * and 3 with flag 5; an x of 0 or less is dropped and later reads back as -1.
         */
        public void addPoint(Segment segment, float x, float y, float z) {
            byte flag = 0;

            if (x > 0) {
                xValues.add(x);
                flag = 1;
            }
            if (y != 0) {
                yValues.add(y);
                flag = (byte) (flag & 0xFF | 2);
            }
            if (z != 0) {
                zValues.add(z);
                flag = (byte) (flag & 0xFF | 4);
            }
            if (segment != null) {
                segments.add(segment);
                flag = (byte) (flag & 0xFF | 8);
            }

            flags.add(flag);
        }

        /**
         * Records a point that can hold only an x value; a value of 0 or less gives flag 0 and
         * stores nothing.
         */
        public void addValue(float value) {
            addPoint(null, value, 0, 0);
        }

        public FloatList getXValues() {
            return xValues;
        }

        public FloatList getYValues() {
            return yValues;
        }

        public FloatList getZValues() {
            return zValues;
        }

        public ByteWriter getFlags() {
            return flags;
        }

        public GeometryData build() {
            return new GeometryData(this);
        }
    }
}
