package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Glyph data is kept column-wise. Flags hold one byte per glyph, and each value array holds
 * entries only for glyphs whose flag bit is set, in glyph order. Bit 1 marks x, 2 y, 4 z, 8
 * spacing and 16 path.
 */
public class TextFormat implements DeepCloneable {
    Float[] xValues;
    Float[] yValues;
    Float[] zValues;
    Spacing[] spacings;
    Byte[] flags;
    PathSerializer[] paths;

    public PathSerializer[] getPaths() {
        return paths;
    }


    public TextFormat() {
    }

    /**
     * Copies each builder list into an array; empty lists become empty arrays, not null.
     */
    protected TextFormat(Builder builder) {
        this.xValues = new Float[builder.getXValues().size()];
        builder.getXValues().toArray(this.xValues);

        this.yValues = new Float[builder.getYValues().size()];
        builder.getYValues().toArray(this.yValues);

        this.zValues = new Float[builder.getZValues().size()];
        builder.getZValues().toArray(this.zValues);

        this.spacings = new Spacing[builder.getSpacings().size()];
        builder.getSpacings().toArray(this.spacings);

        this.flags = new Byte[builder.getFlags().size()];
        builder.getFlags().toArray(this.flags);

        this.paths = new PathSerializer[builder.getPaths().size()];
        builder.getPaths().toArray(this.paths);
    }

    /**
     * Null and empty arrays are both written as a zero length, so after reading the two cannot be
     * told apart.
     */
    private static void writeFloats(Float[] value, BinaryWriter writer) {
        if (value == null) {
            writer.writeInt(0);
        } else {
            writer.writeInt(value.length);
            for (float i : value) {
                writer.writeFloat(i);
            }
        }
    }

    private static void writeBytes(Byte[] value, BinaryWriter writer) {
        if (value == null) {
            writer.writeInt(0);
        } else {
            writer.writeInt(value.length);
            for (int i = 0; i < value.length; i++)
                writer.writeByte(value[i]);
        }
    }

    /**
     * Each spacing takes three ints, in the order horizontal, vertical, offset.
     */
    private static void writeSpacings(Spacing[] value, BinaryWriter writer) {
        if (value == null) {
            writer.writeInt(0);
        } else {
            writer.writeInt(value.length);
            for (Spacing spacing : value) {
                writer.writeInt(spacing.getHorizontal());
                writer.writeInt(spacing.getVertical());
                writer.writeInt(spacing.getOffset());
            }
        }
    }

    /**
     * Only the path count and line width are written, so any other PathSerializer state does not
     * round-trip.
     */
    private static void writePaths(PathSerializer[] value, BinaryWriter writer) {
        if (value == null) {
            writer.writeInt(0);
        } else {
            writer.writeInt(value.length);
            for (int i = 0; i < value.length; i++) {
                writer.writeInt(value[i].getPathCount());
                writer.writeFloat(value[i].getLineWidth());
            }
        }
    }

    /**
     * A zero length leaves result[0] as it was, so the field keeps its current value instead of
     * becoming empty.
     */
    private static void readFloats(Float[][] result, BinaryReader reader) {
        int length;
        if ((length = reader.readInt()) == 0) {
            return;
        }
        result[0] = new Float[length];
        for (int i = 0; i < length; i++) {
            result[0][i] = reader.readFloat();
        }
    }

    private static void readSpacings(Spacing[][] result, BinaryReader reader) {
        int length;
        if ((length = reader.readInt()) == 0) {
            return;
        }
        result[0] = new Spacing[length];
        for (int i = 0; i < length; i++) {
            Spacing spacing = new Spacing();
            spacing.setHorizontal(reader.readInt());
            spacing.setVertical(reader.readInt());
            spacing.setOffset(reader.readInt());
            result[0][i] = spacing;
        }
    }

    private static void readPaths(PathSerializer[][] result, BinaryReader reader) {
        int length;
        if ((length = reader.readInt()) == 0) {
            return;
        }
        result[0] = new PathSerializer[length];
        for (int i = 0; i < length; i++) {
            // Rebuilt with a null source; only the count and line width are restored.
            result[0][i] = new PathSerializer(null);
            result[0][i].setPathCount(reader.readInt());
            result[0][i].setLineWidth(reader.readFloat());
        }
    }

    /**
     * Writes the specified data.
     *
     * @param data The data.
     */
    public void write(Stream data) {
        // Section order is x, y, z, spacings, flags, paths, and read must consume them in the same
        // order.
        BinaryWriter writer = new BinaryWriter(data);

        writeFloats(this.xValues, writer);
        writeFloats(this.yValues, writer);
        writeFloats(this.zValues, writer);
        writeSpacings(this.spacings, writer);
        writeBytes(this.flags, writer);

        writePaths(this.paths, writer);
    }

    /**
     * Reads the specified data.
     *
     * @param data The data.
     */
    public void read(Stream data) {
        BinaryReader reader = new BinaryReader(data);

        // Each array goes through a one-element holder so the helper can replace it. The holder
        // starts with the current value, which survives a zero length.
        Float[][] xValuesArr = new Float[1][];
        xValuesArr[0] = this.xValues;
        readFloats(xValuesArr, reader);
        this.xValues = xValuesArr[0];
        Float[][] yValuesArr = new Float[1][];
        yValuesArr[0] = this.yValues;
        readFloats(yValuesArr, reader);
        this.yValues = yValuesArr[0];
        Float[][] zValuesArr = new Float[1][];
        zValuesArr[0] = this.zValues;
        readFloats(zValuesArr, reader);
        this.zValues = zValuesArr[0];
        Spacing[][] spacingsArr = new Spacing[1][];
        spacingsArr[0] = this.spacings;
        readSpacings(spacingsArr, reader);
        this.spacings = spacingsArr[0];

        // A zero flags length keeps the current flags, so isEmpty stays as it was.
        int length = reader.readInt();
        if (length > 0) {
            this.flags = new Byte[length];
            for (int i = 0; i < length; i++) {
                this.flags[i] = reader.readByte();
            }
        }

        // The paths section is optional. Data that ends after the flags still reads and leaves
        // paths unchanged.
        if (data.getPosition() < data.getLength()) {
            PathSerializer[][] pathsArr = new PathSerializer[1][];
            pathsArr[0] = this.paths;
            readPaths(pathsArr, reader);
            this.paths = pathsArr[0];
        }
    }

    /**
     * Gets a value indicating whether this instance is empty.
     *
     * @return true if this instance is empty; otherwise, false.
     */
    public boolean isEmpty() {
        // Empty means there is no flags array at all; an array of zero length counts as not empty.
        return this.flags == null;
    }

    /**
     * Gets a value indicating whether this instance has glyph paths.
     *
     * @return true if any glyph has a path; otherwise, false.
     */
    public boolean hasPaths() {
        if (this.isEmpty())
            return false;
        for (byte value : this.flags) {
            if ((value & 16) == 16)
                return true;
        }
        return false;
    }

    /**
     * This method creates a deep copy of the current instance.
     *
     * @return A deep copy of this instance.
     */
    public Object deepClone() {
        TextFormat textFormat = new TextFormat();

        // Array clone is shallow. Spacing and PathSerializer elements are shared with the copy, so
        // mutating one of them affects both, while replacing whole arrays stays independent.
        textFormat.flags = this.flags == null ? null : this.flags.clone();
        textFormat.xValues = this.xValues == null ? null : this.xValues.clone();
        textFormat.yValues = this.yValues == null ? null : this.yValues.clone();
        textFormat.zValues = this.zValues == null ? null : this.zValues.clone();
        textFormat.spacings = this.spacings == null ? null : this.spacings.clone();
        textFormat.paths = this.paths == null ? null : this.paths.clone();

        return textFormat;
    }

    /**
     * Resets to the empty state, so isEmpty returns true afterwards.
     */
    void clear() {
        this.flags = null;
        this.xValues = null;
        this.yValues = null;
        this.zValues = null;
        this.spacings = null;
        this.paths = null;
    }

    public static class Builder {
        private GenericList<Float> xValues;
        private GenericList<Float> yValues;
        private GenericList<Float> zValues;
        private GenericList<Spacing> spacings;
        private GenericList<PathSerializer> paths;
        private GenericList<Byte> flags;

        /**
         * Initializes a new instance of the TextFormat.Builder class.
         */
        public Builder() {
            this.xValues = new GenericList<Float>();
            this.yValues = new GenericList<Float>();
            this.zValues = new GenericList<Float>();
            this.spacings = new GenericList<Spacing>();
            this.paths = new GenericList<PathSerializer>();
            this.flags = new GenericList<Byte>();
        }

        /**
         * Gets the spacings.
         *
         * @return The spacings.
         */
        public GenericList<Spacing> getSpacings() {
            return this.spacings;
        }

        /**
         * Gets the paths.
         *
         * @return The paths.
         */
        public GenericList<PathSerializer> getPaths() {
            return this.paths;
        }

        /**
         * Gets the x values.
         *
         * @return The x values.
         */
        public GenericList<Float> getXValues() {
            return this.xValues;
        }

        /**
         * Gets the y values.
         *
         * @return The y values.
         */
        public GenericList<Float> getYValues() {
            return this.yValues;
        }

        /**
         * Gets the z values.
         *
         * @return The z values.
         */
        public GenericList<Float> getZValues() {
            return this.zValues;
        }

        /**
         * Gets the flags.
         *
         * @return The flags.
         */
        public GenericList<Byte> getFlags() {
            return this.flags;
        }

        /**
         * Adds the specified advance.
         *
         * @param as The advance.
         */
        public void add(float as) {
            this.add(null, as, 0, 0);
        }

        /**
         * Adds the specified x.
         *
         * @param x The x.
         * @param y The y.
         * @param z The z.
         */
        public void add(float x, float y, float z) {
            this.add(null, x, y, z);
        }

        /**
         * Adds the specified spacing.
         *
         * @param spacing The spacing.
         * @param x       The x.
         * @param y       The y.
         * @param z       The z.
         */
        public void add(Spacing spacing, float x, float y, float z) {
            this.add(spacing, x, y, z, null);
        }

        /**
         * Adds the specified spacing.
         *
         * @param spacing The spacing.
         * @param x       The x.
         * @param y       The y.
         * @param z       The z.
         * @param path    The path.
         */
        public void add(Spacing spacing, float x, float y, float z, PathSerializer path) {
            int flagsValue = 0;
            // A negative x means no advance, and zero and above is stored. Example: add(-1) sets
            // no bits, while add(0) sets bit 1 with x 0.
            if (x >= 0.0) {
                flagsValue |= 1;
                this.xValues.addItem(x);
            }

            // y and z are stored only when non-zero, and a missing value reads back as 0 in
            // GlyphAdvances.
            if (y != 0.0) {
                flagsValue |= 2;
                this.yValues.addItem(y);
            }

            if (z != 0.0) {
                flagsValue |= 4;
                this.zValues.addItem(z);
            }

            if (spacing != null) {
                flagsValue |= 8;
                this.spacings.addItem(spacing);
            }

            if (path != null) {
                flagsValue |= 16;
                this.paths.addItem(path);
            }

            // One flag byte is appended per call, even when it is 0, so flags count every glyph.
            this.flags.addItem((byte) flagsValue);
        }


        /**
         * 	Creates the build instance.
         *
         * @return The text format, or null if no glyph has any data.
         */
        public TextFormat build() {
            // Returns null when the builder is empty or every glyph has flag 0, so callers must
            // handle a null format.
            boolean hasData = false;
            for (byte f : this.flags) {
                if (f != 0) {
                    hasData = true;
                    break;
                }
            }

            if (!hasData) {
                return null;
            } else {
                return new TextFormat(this);
            }
        }
    }


    public static class Spacing {
        private int horizontal;
        private int vertical;
        private int offset;

        /**
         * Initializes a new instance of the Spacing class.
         */
        public Spacing() {
            // Defaults are horizontal 1, vertical 1, offset 0, and read overwrites all three.
            this.horizontal = 1;
            this.vertical = 1;
            this.offset = 0;
        }

        /**
         * Gets or sets the horizontal.
         *
         * @return The horizontal.
         */
        public int getHorizontal() {
            return this.horizontal;
        }

        /**
         * Gets or sets the horizontal.
         *
         * @param value The value.
         */
        public void setHorizontal(int value) {
            this.horizontal = value;
        }

        /**
         * Gets or sets the vertical.
         *
         * @return The vertical.
         */
        public int getVertical() {
            return this.vertical;
        }

        /**
         * Gets or sets the vertical.
         *
         * @param value The value.
         */
        public void setVertical(int value) {
            this.vertical = value;
        }

        /**
         * Gets or sets the offset.
         *
         * @return The offset.
         */
        public int getOffset() {
            return this.offset;
        }

        /**
         * Gets or sets the offset.
         *
         * @param value The value.
         */
        public void setOffset(int value) {
            this.offset = value;
        }
    }


}
