/*
 * Maps a source image of packed 32-bit pixels onto a four-cornered region of a destination image
 * with a projective transform. The constructor checks and stores the source buffer and size, while
 * the destination quadrilateral and the interpolation flag are kept as instance state. warp walks
 * every destination pixel inside the clipped bounding range of that quadrilateral and maps it back
 * into the source through a matrix built from the quadrilateral and the source rectangle. It then
 * either copies the nearest source pixel or blends four neighbours. Pixel bytes are reached
 * through IntArrayByteIterator, which treats each int as four bytes, lowest byte first.
 */
package com.belvovio.viewer.internal.geometry7;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.projection.DoublePoint;
import com.belvovio.viewer.internal.drawing3.internal.projection.ProjectiveMatrix;

/**
 * Performs a perspective warping transformation.
 */
public class PerspectiveWarp {
    private final Size2 sourceSize = new Size2();
    private final Quadrilateral destination = new Quadrilateral();
    /**
     * A flag which sets the type of interpolation. If {@code true} – bilinear interpolation is used; otherwise –
     * nearest-neighbor interpolation is used.
     */
    private boolean bilinear = true;
    private final int[] sourcePixels;

    /**
     * Initializes a new instance of the {@code PerspectiveWarp} class with the specified source pixels and size.
     *
     * @param sourcePixels pixel data, 4 bytes per pixel
     * @param sourceSize   source pixels size
     */
    public PerspectiveWarp(int[] sourcePixels, Size2 sourceSize) {
        // Width times height must equal the array length because each int holds one whole pixel; 4
        // by 3 needs 12 ints.
        if (sourcePixels == null || sourceSize.getWidth() * sourceSize.getHeight() != sourcePixels.length) {
            throw new InvalidOperationException2("Source pixels must be not null and correspond to the given size.");
        }
        this.sourcePixels = sourcePixels;
        // The field is a final instance of its own, so the values are copied into it rather than
        // the caller's object being kept.
        sourceSize.copyTo(this.sourceSize);
    }

    public PerspectiveWarp(int[] sourcePixels, Size2 sourceSize, Quadrilateral destination) {
        this(sourcePixels, sourceSize.getCopy());
        destination.copyFrom(this.destination);
    }

    /**
     * Gets the destination {@link Quadrilateral}.
     */
    public final Quadrilateral getDestination() {
        // Returns the field itself, so changes made through it affect the next warp.
        return destination;
    }

    /**
     * Copies between the given {@link Quadrilateral} and the destination.
     *
     * @param result a non-null, non-empty quadrilateral
     */
    public final void copyDestinationTo(Quadrilateral result) {
        if (result == null || result.isValid()) {
            throw new InvalidOperationException2("Destination quadrilateral must be not null or empty.");
        }
        result.copyFrom(destination);
    }

    /**
     * Gets a value indicating whether bilinear interpolation is used.
     */
    public final boolean isBilinear() {
        return bilinear;
    }

    /**
     * Sets a value indicating whether bilinear interpolation must be used.
     */
    public final void setBilinear(boolean value) {
        bilinear = value;
    }


    /**
     * Warps source pixels from corresponding source rectangle to the destination rectangle using perspective
     * mapping.
     *
     * @param destinationPixels destination pixel data, 4 bytes per pixel
     * @param destinationSize   destination pixels size
     */
    public final void warp(int[] destinationPixels, Size2 destinationSize) {
        if (destinationPixels == null || destinationSize.getWidth() * destinationSize.getHeight() != destinationPixels.length) {
            throw new InvalidOperationException2("Destination pixels must be not null and correspond to the given size.");
        }
        // The private overload takes the source explicitly; here it gets this instance's buffer
        // and size.
        warp(destinationPixels, destinationSize.getCopy(), sourcePixels, sourceSize);
    }

    private void warp(int[] destinationPixels, Size2 destinationSize, int[] sourcePixels, Size2 sourceSize) {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        int destinationWidth = destinationSize.getWidth();
        int destinationHeight = destinationSize.getHeight();
        final int bytesPerPixel = 4;
        // Each pixel occupies one int, so strides are in bytes: a width of 10 gives 40 bytes per
        // row, and byte offset y*stride + x*4 lands on int index y*width + x.
        int sourceStride = sourceSize.getWidth() * bytesPerPixel;
        int destinationStride = destinationSize.getWidth() * bytesPerPixel;

        // Find destination range
        DoublePoint min = new DoublePoint(), max = new DoublePoint();
        DoublePoint[] pMin = {min}, pMax = {max};
        // The range comes back through one-element arrays and is copied into min and max.
        ProjectiveMatrix.transformPoint(Array2.wrap(destination.getCorners()), pMin, pMax);
        pMin[0].copyTo(min);
        pMax[0].copyTo(max);

        // A range lying wholly left of, above, right of or below the destination image writes
        // nothing.
        if (max.getX() < 0 || max.getY() < 0 || min.getX() >= destinationWidth || min.getY() >= destinationHeight)
            return; // Not visible

        // Clamping keeps the loops inside the destination buffer.
        if (min.getX() < 0) min.setX(0);
        if (min.getY() < 0) min.setY(0);
        if (max.getX() >= destinationWidth) max.setX(destinationWidth - 1);
        if (max.getY() >= destinationHeight) max.setY(destinationHeight - 1);

        // Find destination range integer values
        int xMin = TypeHelper.toInt(MathHelper.RoundToEven(min.getX()));
        int yMin = TypeHelper.toInt(MathHelper.RoundToEven(min.getY()));
        // Adding 1 makes xMax and yMax exclusive bounds; after the clamp they reach at most the
        // destination width and height.
        int xMax = TypeHelper.toInt(MathHelper.RoundToEven(max.getX() + 1));
        int yMax = TypeHelper.toInt(MathHelper.RoundToEven(max.getY() + 1));
        // Bytes skipped after a row's last visited pixel to reach xMin on the next row: width 10,
        // xMin 2 and xMax 7 give 40 - 20 = 20, moving from byte 28 of one row to byte 8 of the
        // next.
        int overflowStride = destinationStride - (xMax - xMin) * bytesPerPixel;
        Quadrilateral _as = new Quadrilateral(new DoublePoint(0, 0), new DoublePoint(sourceWidth, 0),
                new DoublePoint(sourceWidth, sourceHeight), new DoublePoint(0, sourceHeight));

        // Calculate inverse matrix
        double[][] m = ProjectiveMatrix.computeMatrix(destination.getCorners(), _as.getCorners());
        if (m == null) {
            throw new AssertionError("matrix must not be null!");
        }

        final IntArrayView dest00 = new IntArrayView(sourcePixels);
        final IntArrayView dest01 = new IntArrayView(destinationPixels);
        // src stays at byte 0 and serves only as a base for offset, while dst moves forward
        // through the visited window.
        DisposableIterator src = dest00.iterator();
        final DisposableIterator dst = dest01.iterator();

        // Positions dst at pixel (xMin, yMin).
        dst.advance(yMin * destinationStride + xMin * bytesPerPixel);
        if (!bilinear) {
            // Nearest-neighbor interpolation
            for (int y = yMin; y < yMax; y++) {
                for (int x = xMin; x < xMax; x++) {
                    // Homogeneous divide: c is the matrix's third row applied to (x, y, 1).
                    double c = m[2][0] * x + m[2][1] * y + m[2][2];
                    double xs = (m[0][0] * x + m[0][1] * y + m[0][2]) / c;
                    double ys = (m[1][0] * x + m[1][1] * y + m[1][2]) / c;
                    // Pixels whose preimage falls outside the source keep their existing bytes,
                    // and this check also keeps source offsets inside the array.
                    if (!(xs >= 0 && ys >= 0 && xs < sourceWidth && ys < sourceHeight)) {
                        dst.advance(bytesPerPixel);
                        continue;
                    }

                    // Copies all four bytes of the chosen source pixel.
                    DisposableIterator psrc = src.offset(TypeHelper.toInt(ys) * sourceStride + TypeHelper.toInt(xs) * bytesPerPixel);
                    for (int z = 0; z < bytesPerPixel; z++) {
                        dst.write(psrc.read());
                        dst.advance(1);
                        psrc.advance(1);
                    }
                }
                dst.advance(overflowStride);
            }
        } else {
            // Bilinear interpolation
            int maxX = sourceWidth - 1;
            int maxY = sourceHeight - 1;
            for (int y = yMin; y < yMax; y++) {
                for (int x = xMin; x < xMax; x++) {
                    double c = m[2][0] * x + m[2][1] * y + m[2][2];
                    double xs = (m[0][0] * x + m[0][1] * y + m[0][2]) / c;
                    double ys = (m[1][0] * x + m[1][1] * y + m[1][2]) / c;

                    if (!(xs >= 0 && ys >= 0 && xs < sourceWidth && ys < sourceHeight)) {
                        dst.advance(bytesPerPixel);
                        continue;
                    }

                    int xsLeft = TypeHelper.toInt(xs);
                    // At the last column or row the neighbour repeats the same pixel, so reads
                    // never pass the row or array end.
                    int xsRight = (xsLeft == maxX ? xsLeft : xsLeft + 1);
                    // If xs is 3.25 and xsLeft is 3, the right pixel gets weight 0.25 and the left
                    // 0.75.
                    double rightWeight = xs - xsLeft;
                    double leftWeight = 1 - rightWeight;
                    int ysTop = TypeHelper.toInt(ys);
                    int ysBottom = (ysTop == maxY ? ysTop : ysTop + 1);
                    double bottomWeight = ys - ysTop;
                    double topWeight = 1 - bottomWeight;

                    // Calculate pointers to four nearest points
                    DisposableIterator top = src.offset(ysTop * sourceStride);
                    // ps1 is taken as a separate iterator before top itself is advanced to serve
                    // as ps2; advancing top first would move ps1's starting point too.
                    DisposableIterator ps1 = top.offset(0);
                    ps1.advance(xsLeft * bytesPerPixel);
                    DisposableIterator ps2 = top;
                    ps2.advance(xsRight * bytesPerPixel);

                    DisposableIterator bottom = src.offset(ysBottom * sourceStride);
                    DisposableIterator ps3 = bottom.offset(0);
                    ps3.advance(xsLeft * bytesPerPixel);
                    DisposableIterator ps4 = bottom;
                    ps4.advance(xsRight * bytesPerPixel);
                    // Interpolate
                    for (int z = 0; z < bytesPerPixel; z++) {
                        // The & 0xFF reads each byte as 0..255 rather than signed; channel values
                        // 100 and 200 with weights 0.75 and 0.25 give 125.
                        double i1 = leftWeight * (ps1.read() & 0xFF) + rightWeight * (ps2.read() & 0xFF);
                        double i2 = leftWeight * (ps3.read() & 0xFF) + rightWeight * (ps4.read() & 0xFF);

                        // Blends the two row results vertically and clamps to the byte range.
                        dst.write(TypeHelper.clampToByte(topWeight * i1 + bottomWeight * i2));
                        dst.advance(1);
                        ps1.advance(1);
                        ps2.advance(1);
                        ps3.advance(1);
                        ps4.advance(1);
                    }
                }

                dst.advance(overflowStride);
            }
        }
    }

    /**
     * Hands out byte iterators over the whole array, starting at its first byte.
     */
    private static final class IntArrayView {
        private final int[] _pixels;
        private final int _start, _end;
        private final int _offset;

        IntArrayView(int[] pixels) {
            this._pixels = pixels;
            this._start = 0;
            this._end = _pixels.length;
            this._offset = 0;
        }

        DisposableIterator iterator() {
            return new IntArrayByteIterator(_pixels);
        }
    }

    /**
     * Byte cursor over packed pixels; offset yields a new cursor at a relative position and, in
     * the implementation below, leaves the receiver where it is.
     */
    private interface DisposableIterator {
        void advance(int bytes);

        byte read();

        void write(byte value);

        DisposableIterator offset(int bytes);
    }

    /**
     * The position is _index*4 + _byteOffset, with _byteOffset kept in 0..3 for nonnegative
     * positions.
     */
    private static final class IntArrayByteIterator implements DisposableIterator {
        private final int[] _pixels;
        private int _index = 0;
        private int _byteOffset = 0;

        IntArrayByteIterator(int[] start) {
            _pixels = start;
        }

        IntArrayByteIterator(int[] start, int index, int byteOffset) {
            _pixels = start;
            this._index = index;
            this._byteOffset = byteOffset;
            // Normalises the position: index 2 with byte offset 6 becomes index 3 with offset 2.
            this._index += this._byteOffset / 4;
            this._byteOffset = this._byteOffset % 4;
        }

        @Override
        public void advance(int bytes) {
            // At index 2 offset 3, advance(6) gives offset 9, then index 4 offset 1.
            _byteOffset += bytes;
            _index += _byteOffset / 4;
            _byteOffset = _byteOffset % 4;
        }

        public IntArrayByteIterator shifted(int byteOffset) {
            return new IntArrayByteIterator(_pixels, _index, _byteOffset + byteOffset);
        }

        @Override
        public byte read() {
            int val = _pixels[_index];
            // Byte offset 0 is the lowest 8 bits of the int and offset 3 the highest.
            switch (_byteOffset) {
                case 0:
                    return (byte) val;
                case 1:
                    return (byte) ((val >>> 8));
                case 2:
                    return (byte) ((val >>> 16));
                default:
                    return (byte) ((val >>> 24));
            }
        }


        @Override
        public void write(byte value) {
            int val = _pixels[_index];
            switch (_byteOffset) {
                case 0:
                    // Clears only the target byte and ORs in the value; the & 0xff stops a
                    // negative byte such as 0x80 from sign-extending into the other three bytes.
                    _pixels[_index] = (val & 0xffffff00) | (value & 0xff);
                    break;
                case 1:
                    _pixels[_index] = (val & 0xffff00ff) | ((value & 0xff) << 8);
                    break;
                case 2:
                    _pixels[_index] = (val & 0xff00ffff) | ((value & 0xff) << 16);
                    break;
                default:
                    _pixels[_index] = (val & 0x00ffffff) | ((value & 0xff) << 24);
                    break;
            }
        }

        @Override
        public DisposableIterator offset(int bytes) {
            // Delegates to shifted, so the receiver does not move.
            return shifted(bytes);
        }
    }
}
