/*
 * Reads a path record and turns it into a Shape. readFields reads the length, an unsigned entry
 * count and the flags, then optional bounds. It goes on to read either int indices or a byte
 * array, then padding, and finally the points. buildShape decodes from the indices when flag 0x10
 * is set. Otherwise it decodes from the byte array through the glyph map, first collapsing the
 * points for each glyph with adjustPath.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class PathShape extends ObjectReader {
    private BoundsRect fillMode;
    private int[] pathIndices;
    private byte[] pathData;
    private PointArray path;

    private int flags;

    @Override
    protected final void readFields() throws Exception {
        setLength(getReader().readOffset());
        // The count is masked to 0..65535. The flags stay a signed short, which does not change
        // the bit tests below.
        int numEntries = getReader().readShort() & 0xFFFF;
        this.flags = getReader().readShort();

        // 0x2000: each point carries a second coordinate
        int fieldsFlag = (flags & 0x2000);

        this.fillMode = BoundsRect.EMPTY;
        if (hasFlagBit2() || hasFlagBit4()) {
            fillMode = getReader().readBounds();
        }

        this.pathData = null;
        this.pathIndices = null;

        if (hasFlagBit16()) {
            pathIndices = getReader().readIntArray(numEntries);
        } else {
            pathData = getReader().readByteArray(numEntries);
        }

        // Padding
        if (DoubleComparer.isPadded(numEntries)) {
            getReader().skipPadding();
        }

        PointArray tempPath = readPath(numEntries, fieldsFlag != 0);
        this.path = tempPath;
    }

    private PointArray readPath(int numEntries, boolean flag) throws Exception {
        int entrySize = 2;
        if (flag) {
            entrySize <<= 1;
        }
        int totalSize = entrySize * numEntries;
        // Each point takes 2 bytes, or 4 with a second coordinate, so 10 points need 40 bytes.
        // When fewer bytes remain, no points are read and path stays null.
        if (getRemaining() - getReader().getStream().getPosition() < totalSize) {
            return null;
        }

        PointArray ret = new PointArray(numEntries);
        for (int i = 0; i < numEntries; i++) {
            float x = (float) getReader().readShort();
            float y = 0F;
            //2nd Coordinate
            if (flag) {
                // The y value is read with its sign flipped. Without the 0x2000 flag, every y is
                // 0.
                y = -(float) getReader().readShort();
            }
            ret.add(GeometryMath.pack(x, y));
        }
        return ret;
    }

    @Override
    protected final Shape buildShape(ClipPath parentPath, GlyphMap glyphs, float scale, CurveFactory curveFactory, ChainProvider chains) throws Exception {
        Shape shape = null;
        if (hasFlagBit16()) {
            shape = Decoder.decode(pathIndices, path, parentPath);
        } else {
            String bitMap = glyphs.decode(pathData);
            PointArray glyphPath = adjustPath(bitMap, path, glyphs);
            shape = Decoder.decode(bitMap, hasFlagBit128(), glyphPath, scale, parentPath, curveFactory, chains);
        }
        return shape;
    }

    private static PointArray adjustPath(String bitMap, PointArray path, GlyphMap glyphs) {
        if (path == null) return null;
        PointArray glyphPath = new PointArray(path.getCount());
        int pathIndex = 0;
        // For each value, the next getRepeat(value) points are summed into one point, so repeat 2
        // over (1,2) and (3,4) gives (4,6). pathIndex carries on across values, so the repeats
        // together use up the points in order.
        for (Integer value : new ValueSequence(bitMap)) {
            int repeat = glyphs.getRepeat(value);
            long tmpPoint = 0;
            for (int i = 0; i < repeat; i++) {
                long p = path.get(pathIndex++);
                tmpPoint = GeometryMath.pack(Float.intBitsToFloat((int) (tmpPoint)) + Float.intBitsToFloat((int) (p)), GeometryMath.yOf(tmpPoint) + GeometryMath.yOf(p));
            }
            glyphPath.add(tmpPoint);
        }
        return glyphPath;
    }

    public final BoundsRect getFillMode() {
        return fillMode;
    }

    public final PointArray getPath() {
        return path;
    }

    public final boolean hasFlagBit2() {
        return (flags & 0x0002) != 0;
    }

    public final boolean hasFlagBit4() {
        return (flags & 0x0004) != 0;
    }

    private boolean hasFlagBit16() {
        return (flags & 0x0010) != 0;
    }

    private boolean hasFlagBit128() {
        return (flags & 0x0080) != 0;
    }
}
