/*
 * Holds path geometry as three float arrays, an array of integer triples and one mask byte per
 * entry, and moves it to and from a binary stream. PathDataBuilder collects entries, storing only
 * the coordinates that are set and marking which ones were in the mask. build() then turns the
 * builder's collectors into arrays. write and read use the same order: x, y and z floats, then
 * segments, then mask bytes, each led by an int count. A null array is written as count 0, and a
 * count of 0 reads back as null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.core.api.render.engine.buffers.ByteCollector;
import com.belvovio.viewer.internal.core.api.render.engine.buffers.FloatCollector;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PathData {

    /**
     * Only coordinates that passed the builder's tests are stored, so indexes here do not line up
     * with mask entries; the mask tells which arrays each entry added to.
     */
    private float[] xValues;
    private float[] yValues;
    private float[] zValues;
    private PathSegment[] segments;
    /**
     * One mask byte per builder entry; null makes isEmpty report true.
     */
    private byte[] data;

    public PathData() {
    }

    private PathData(PathDataBuilder builder) {
        xValues = builder.getXValues().toArray();
        yValues = builder.getYValues().toArray();
        zValues = builder.getZValues().toArray();
        segments = builder.getSegments().toArray(new PathSegment[0]);
        data = builder.getMask().toArray();
    }

    private static void writeFloats(float[] data, BinaryWriter writer) {
        if (data != null) {
            writer.writeInt(data.length);
            for (float f : data) {
                writer.writeFloat(f);
            }
        } else {
            writer.writeInt(0);
        }
    }

    /**
     * data[0] acts as an out parameter: it is cleared first, so a count of 0 leaves null rather
     * than an empty array.
     */
    private static void readFloats(final float[][] data, final InputStreamReader2 reader) {
        data[0] = null;
        final int length = reader.readInt();
        if (length == 0) {
            return;
        }
        data[0] = new float[length];
        for (int i = 0; i < length; ++i) {
            data[0][i] = reader.readFloat();
        }
    }

    public void write(OutputSink output) {
        final BinaryWriter writer = new BinaryWriter(output);
        writeFloats(this.xValues, writer);
        writeFloats(this.yValues, writer);
        writeFloats(this.zValues, writer);
        // Each segment is written as three ints in first, second, third order, which read depends
        // on.
        if (this.segments != null) {
            writer.writeInt(this.segments.length);
            for (final PathSegment segment : this.segments) {
                writer.writeInt(segment.getFirst());
                writer.writeInt(segment.getSecond());
                writer.writeInt(segment.getThird());
            }
        } else {
            writer.writeInt(0);
        }
        if (this.data != null) {
            writer.writeInt(this.data.length);
            writer.writeBytes(this.data);
        } else {
            writer.writeInt(0);
        }
    }

    public boolean isEmpty() {
        return this.data == null;
    }

    /**
     * Reads fields in the order write produced them; a segment or mask count of 0 leaves that
     * field as it was before the call.
     */
    public void read(OutputSink input) {
        final InputStreamReader2 reader = new InputStreamReader2(input);
        // Each coordinate array goes through a one-slot holder so readFloats can replace it.
        final float[][] xArray = {this.xValues};
        readFloats(xArray, reader);
        this.xValues = xArray[0];

        final float[][] yArray = {this.yValues};
        readFloats(yArray, reader);
        this.yValues = yArray[0];

        final float[][] zArray = {this.zValues};
        readFloats(zArray, reader);
        this.zValues = zArray[0];

        final int length = reader.readInt();
        if (length != 0) {
            this.segments = new PathSegment[length];
            for (int i = 0; i < length; i++) {
                // A new segment starts with first and second at 1, but all three values are
                // overwritten from the stream.
                final PathSegment segment = new PathSegment();
                segment.setFirst(reader.readInt());
                segment.setSecond(reader.readInt());
                segment.setThird(reader.readInt());
                this.segments[i] = segment;
            }
        }

        final int dataLength = reader.readInt();
        if (dataLength != 0) {
            this.data = reader.readBytes(dataLength);
        }
    }

    public static class PathDataBuilder {

        private FloatCollector xValues = new FloatCollector();
        private FloatCollector yValues = new FloatCollector();
        private FloatCollector zValues = new FloatCollector();
        private ItemList<PathSegment> segments = new ItemList<>();
        private ByteCollector mask = new ByteCollector();

        public ItemList<PathSegment> getSegments() {
            return segments;
        }

        public FloatCollector getXValues() {
            return xValues;
        }

        public FloatCollector getYValues() {
            return yValues;
        }

        public FloatCollector getZValues() {
            return zValues;
        }

        public ByteCollector getMask() {
            return mask;
        }

        /**
         * Adds an x-only entry; a zero or negative x stores nothing but still appends a mask byte
         * of 0.
         */
        public void addXValue(float x) {
            addEntry(null, x, 0.0f, 0.0f);
        }

        // The mask byte records which of the values were stored for this entry.
        public void addEntry(PathSegment segment, float x, float y, float z) {
            // Bits are 0x1 for x, 0x2 for y, 0x4 for z and 0x8 for a segment. x is kept only when
            // positive, y and z whenever nonzero: addEntry(null, 2f, 0f, -1f) stores 2 in x and -1
            // in z and appends mask 0x05.
            byte tuple = 0;
            if (x > 0.0f) {
                    this.xValues.add(x);
                    tuple = (byte)((tuple & 0xFF) | 0x1);
            }
            if (y != 0.0f) {
                    this.yValues.add(y);
                    tuple = (byte)((tuple & 0xFF) | 0x2);
            }
            if (z != 0.0f) {
                    this.zValues.add(z);
                    tuple = (byte)((tuple & 0xFF) | 0x4);
            }
            if (segment != null) {
                this.segments.add(segment);
                tuple = (byte)((tuple & 0xFF) | 0x8);
            }
            this.mask.add(tuple);
        }

        public PathData build() {
            return new PathData(this);
        }
    }

    public static class PathSegment {

        /**
         * When not set, first and second are 1 and third is 0.
         */
        private int first = 1;
        private int second = 1;
        private int third;

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getThird() {
            return third;
        }

        public void setThird(int third) {
            this.third = third;
        }
    }
}
