/*
 * Base for contour records read from a byte chunk. The constructors read the signed 16-bit contour
 * count at offset 0, and the bounding box comes from the next four 16-bit fields. classify and the
 * two create factories pick the compact or composite subclass from the sign of that same first
 * field. Subclasses supply parse, which size and their accessors call before using parsed state,
 * and ContourCursor mirrors the same split on the cursor side.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contour;

import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteSlice;
import com.belvovio.viewer.internal.c.a.pd.internal.loader.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public abstract class ContourData extends ConstructorLoader {
    protected volatile boolean initialized = false;
    protected Object lock = new Object();
    private int flags;
    private int contourCount;

    protected ContourData(final ByteChunk chunk, final int flags) {
        super(chunk);
        this.flags = flags;
        // An empty reader gives zero contours instead of reading past the end.
        if (this.reader.length() == 0) {
            this.contourCount = 0;
        } else {
            this.contourCount = this.reader.readInt16(0);
        }
    }

    protected ContourData(final ByteChunk chunk, final int offset, final int length, final int flags) {
        super(chunk, offset, length);
        this.flags = flags;
        if (this.reader.length() == 0) {
            this.contourCount = 0;
        } else {
            this.contourCount = this.reader.readInt16(0);
        }
    }

    /**
     * Returns 0 (compact) for an empty region or a non-negative first field, and 1 (composite)
     * when it is negative: 3 selects compact, -1 composite. The values match ContourKind.SIMPLE
     * and COMPOSITE.
     */
    public static int classify(ByteChunk chunk, int offset, int length) {
        if (length == 0)
            return 0;
        if (chunk.readInt16(offset) >= 0)
            return 0;
        return 1;
    }

    public static ContourData create(ContourTable caller, ByteChunk chunk, int offset, int length) {
        if (classify(chunk, offset, length) == 0)
            return new CompactContour(chunk, offset, length);
        return new CompositeContour(chunk, offset, length);
    }

    protected abstract void parse();

    @Override
    public int size() {
        // parse runs before the inherited size, so lazy parsing, including the bytes
        // CompactContour hands to skip, has already happened.
        this.parse();
        return super.size();
    }

    public int getFlags() {
        return flags;
    }

    public int getContourCount() {
        return contourCount;
    }

    /**
     * The header stores xmin, ymin, xmax and ymax at offsets 2, 4, 6 and 8, so xmax sits at 6;
     * these getters do not call parse.
     */
    public int getXMin() {
        return reader.readInt16(2);
    }

    public int getXMax() {
        return reader.readInt16(6);
    }

    public int getYMin() {
        return reader.readInt16(4);
    }

    public int getYMax() {
        return reader.readInt16(8);
    }

    public abstract int getInstructionByteCount();

    public abstract ByteChunk getStream();

    @Override
    public String toString() {
        return this.describe(0);
    }

    /**
     * The line begins with the flags value, which for CompactContour is the SIMPLE kind its
     * constructors pass.
     */
    public String describe(int step) {
        TextBuilder sb = new TextBuilder();
        sb.append(this.getFlags());
        sb.append(", contours=");
        sb.append(this.getContourCount());
        sb.append(", [xmin=");
        sb.append(this.getXMin());
        sb.append(", ymin=");
        sb.append(this.getYMin());
        sb.append(", xmax=");
        sb.append(this.getXMax());
        sb.append(", ymax=");
        sb.append(this.getYMax());
        sb.append("]");
        sb.append("\n");
        return sb.toString();
    }

    public abstract static class ContourCursor extends ConstructorLoader.Cursor {
        protected int index;

        protected ContourCursor(ByteSlice slice) {
            super(slice);
        }

        protected ContourCursor(ByteChunk chunk) {
            super(chunk);
        }

        protected ContourCursor(ByteSlice slice, int offset, int length) {
            this((ByteSlice) slice.slice(offset, length));
        }

        public static ContourCursor create(ContourTable.TableCursor caller, ByteChunk chunk) {
            return create(caller, chunk, 0, chunk.length());
        }

        /**
         * Mirrors ContourData.create, returning the cursor type for the kind classify reports.
         */
        public static ContourCursor create(ContourTable.TableCursor caller, ByteChunk chunk, int offset, int length) {
            if (classify(chunk, offset, length) == 0)
                return new CompactContour.CompactCursor(chunk, offset, length);
            return new CompositeContour.CompositeCursor(chunk, offset, length);
        }

        @Override
        protected void prepare() {
        }

        /**
         * Counting is delegated to the contour that getContour returns.
         */
        @Override
        public int getCount() {
            return this.getContour().getCount();
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public int count(ByteSlice slice) {
            return this.getContour().count(slice);
        }
    }

    public abstract static class ContourBuilder {
        protected ContourBuilder() {
        }
    }

    /**
     * Integer kinds registered with EnumBase under the names Simple (0) and Composite (1);
     * CompactContour passes SIMPLE as its flags.
     */
    public static final class ContourKind extends EnumBase {

        public static final int SIMPLE = 0;

        public static final int COMPOSITE = 1;

        static {
            register(new EnumBuilder(ContourKind.class, Integer.class) {
                {
                    add("Simple", 0L);
                    add("Composite", 1L);
                }
            });
        }

        private ContourKind() {
        }
    }
}
