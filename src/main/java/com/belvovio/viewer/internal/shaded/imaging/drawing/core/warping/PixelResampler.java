/*
 * Warps an image of packed 32-bit pixels onto a quadrilateral of a destination image with a
 * perspective mapping. A constructor stores the source pixels, size and target quadrilateral.
 * render checks the destination, then renderPixels walks every destination pixel in the
 * quadrilateral's clipped bounding box. It maps each pixel back into the source through a 3×3
 * homogeneous matrix and either copies the nearest source pixel or blends four neighbours. Bytes
 * are read and written through PixelCursor, which addresses a byte inside the int array as an
 * element index plus a byte offset, and destination pixels that map outside the source keep their
 * existing values.
 */
package com.belvovio.viewer.internal.shaded.imaging.drawing.core.warping;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.DoublePoint;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.QuadTransforms;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PixelResampler {

    /**
     * Source image, one int per pixel, in rows of sourceSize.getWidth() pixels.
     */
    private final int[] pixels;
    private final Size2 sourceSize = new Size2();
    /**
     * Corners, in destination coordinates, of the area the whole source rectangle is mapped onto.
     */
    private final Quadrilateral transformMatrix = new Quadrilateral();
    /**
     * True selects bilinear blending in renderPixels; false selects nearest-pixel copying.
     */
    private boolean interpolate = true;

    private interface ByteCursor {

        void skip(int i);

        byte readByte();

        void writeByte(byte b);

        ByteCursor withOffset(int i);
    }

    // Walks the bytes of packed 32-bit pixels, lowest byte first.
    private static final class PixelCursor implements ByteCursor {

        private final int[] data;
        /**
         * index is the int element and byteOffset the byte within it, brought back to 0..3 after
         * each forward move.
         */
        private int index;
        private int byteOffset;

        PixelCursor(int[] pixels) {
            index = 0;
            byteOffset = 0;
            data = pixels;
        }

        /**
         * Starts at element i plus i2 bytes and folds whole ints out of the byte offset: i = 2 and
         * i2 = 9 give index 4 and byteOffset 1.
         */
        PixelCursor(int[] pixels, int i, int i2) {
            index = 0;
            byteOffset = 0;
            data = pixels;
            index = i;
            byteOffset = i2;
            index += byteOffset / 4;
            byteOffset %= 4;
        }

        @Override
        public void skip(int count) {
            // Moves forward count bytes, carrying every four bytes into the next int.
            byteOffset += count;
            index += byteOffset / 4;
            byteOffset %= 4;
        }

        /**
         * Returns a new cursor i bytes further on and leaves this one where it is, so one reader
         * can serve as a fixed origin.
         */
        public PixelCursor shifted(int i) {
            return new PixelCursor(data, index, byteOffset + i);
        }

        @Override
        public byte readByte() {
            // Byte 0 is the lowest 8 bits; the result is a signed byte, so callers mask it with
            // 255 to get 0..255.
            int pixelData = data[index];
            switch (byteOffset) {
                case 0:
                    return (byte) (pixelData & 255);
                case 1:
                    return (byte) ((pixelData >>> 8) & 255);
                case 2:
                    return (byte) ((pixelData >>> 16) & 255);
                default:
                    return (byte) ((pixelData >>> 24) & 255);
            }
        }

        @Override
        public void writeByte(byte value) {
            // Each mask clears only the addressed byte before the new value is ORed in, so the
            // other three bytes of the pixel are kept.
            int shiftedValue = data[index];
            switch (byteOffset) {
                case 0:
                    data[index] = (shiftedValue & (-256)) | 255 & value;
                    return;
                case 1:
                    data[index] = (shiftedValue & (-65281)) | ((value & 255) << 8);
                    return;
                case 2:
                    data[index] = (shiftedValue & (-16711681)) | ((value & 255) << 16);
                    return;
                default:
                    data[index] = (16777215 & shiftedValue) | ((value & 255) << 24);
                    return;
            }
        }

        @Override
        public ByteCursor withOffset(int i) {
            return shifted(i);
        }
    }

    private static final class PixelSurface {

        private final int[] pixels;
        private final int offset;
        private final int length;
        private final int origin;

        PixelSurface(int[] pixels) {
            this.pixels = pixels;
            this.offset = 0;
            this.length = pixels.length;
            this.origin = 0;
        }

        ByteCursor cursor() {
            // Cursors begin at byte 0 of element 0.
            return new PixelCursor(this.pixels);
        }
    }

    public PixelResampler(int[] pixels, Size2 sourceSize) {
        // The array must hold exactly width × height ints, one per pixel.
        if (pixels == null || (sourceSize.getWidth() * sourceSize.getHeight()) != pixels.length) {
            throw new ArgumentException(
                    "Source pixels must be not null and correspond to the given size.");
        }
        this.pixels = pixels;
        sourceSize.copyTo(this.sourceSize);
    }

    public PixelResampler(int[] pixels, Size2 sourceSize, Quadrilateral targetSpace) {
        // Copies the source size, then copies the corners of targetSpace into transformMatrix.
        this(pixels, sourceSize.copy());
        targetSpace.copyInto(this.transformMatrix);
    }

    /**
     * Draws into pixels in place; the array must match size exactly. Only pixels inside the target
     * quadrilateral's bounding box that map into the source are written.
     */
    public final void render(int[] pixels, Size2 size) {
        if (pixels == null || (size.getWidth() * size.getHeight()) != pixels.length) {
            throw new ArgumentException(
                    "Destination pixels must be not null and correspond to the given size.");
        }
        renderPixels(pixels, size.copy(), this.pixels, this.sourceSize);
    }

    private void renderPixels(int[] destinationPixels, Size2 destinationSize, int[] sourcePixels, Size2 sourceSize) {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        int destWidth = destinationSize.getWidth();
        int destHeight = destinationSize.getHeight();
        // Strides are in bytes at four per pixel, so a 100-pixel row is 400 bytes.
        int bytesPerPixel = 4;
        int sourceStride = sourceSize.getWidth() * bytesPerPixel;
        int destStride = destinationSize.getWidth() * bytesPerPixel;
        DoublePoint bboxMin = new DoublePoint();
        DoublePoint bboxMax = new DoublePoint();
        DoublePoint[] rect = {bboxMin};
        DoublePoint[] rect2 = {bboxMax};
        // Axis-aligned bounds of the target quadrilateral, returned through the one-element
        // arrays.
        QuadTransforms.computeBounds(ArrayUtils2.cloneArray(this.transformMatrix.getPoints()), rect, rect2);
        rect[0].copyTo(bboxMin);
        rect2[0].copyTo(bboxMax);
        // A box wholly left of, above, right of or below the destination has nothing to draw.
        if (bboxMax.getX() < 0.0 || bboxMax.getY() < 0.0 || bboxMin.getX() >= destWidth || bboxMin.getY() >= destHeight) {
            return;
        }
        if (bboxMin.getX() < 0.0) {
            bboxMin.setX(0.0);
        }
        if (bboxMin.getY() < 0.0) {
            bboxMin.setY(0.0);
        }
        // Clamping to the last column and row keeps endX and endY, one past the box, within the
        // destination width and height.
        if (bboxMax.getX() >= destWidth) {
            bboxMax.setX(destWidth - 1);
        }
        if (bboxMax.getY() >= destHeight) {
            bboxMax.setY(destHeight - 1);
        }
        int startX = TypeHelper.toInt32(MathOps.round(bboxMin.getX()));
        int startY = TypeHelper.toInt32(MathOps.round(bboxMin.getY()));
        int endX = TypeHelper.toInt32(MathOps.round(bboxMax.getX() + 1.0));
        int endY = TypeHelper.toInt32(MathOps.round(bboxMax.getY() + 1.0));
        // Bytes from the end of one box row to the start of the next. Example: destination width
        // 100 and box columns 10 to 29 give stride 400, row span 80 and skip 320, taking the
        // writer from byte 120 of a row to byte 40 of the next.
        int destSkip = destStride - ((endX - startX) * bytesPerPixel);
        Quadrilateral sourceRegion = new Quadrilateral(new DoublePoint(0.0, 0.0),
                new DoublePoint(sourceWidth, 0.0),
                new DoublePoint(sourceWidth, sourceHeight),
                new DoublePoint(0.0, sourceHeight));
        // Applied below to destination (x, y, 1), this matrix yields source coordinates after
        // division by the third row's result w.
        double[][] matrix = QuadTransforms.projectionMatrix(this.transformMatrix.getPoints(), sourceRegion.getPoints());
        if (matrix == null) {
            throw new AssertionError("matrix must not be null!");
        }
        PixelSurface destinationSurface = new PixelSurface(destinationPixels);
        PixelSurface sourceSurface = new PixelSurface(sourcePixels);
        ByteCursor destinationWriter = destinationSurface.cursor();
        ByteCursor sourceReader = sourceSurface.cursor();
        // Moves the writer to the box's top-left pixel; from here it only moves forward, one pixel
        // per destination column whether or not that pixel is written.
        destinationWriter.skip((startY * destStride) + (startX * bytesPerPixel));
        if (!this.interpolate) {
            // Nearest-pixel path: the source coordinates are converted to ints and the four bytes
            // of that pixel are copied.
            for (int y = startY; y < endY; y++) {
                for (int x = startX; x < endX; x++) {
                    double w = (matrix[2][0] * x) + (matrix[2][1] * y) + matrix[2][2];
                    double sourceX = ((matrix[0][0] * x) + (matrix[0][1] * y) + matrix[0][2]) / w;
                    double sourceY = ((matrix[1][0] * x) + (matrix[1][1] * y) + matrix[1][2]) / w;
                    // Destination pixels whose source position lies outside the source image are
                    // skipped and keep their old value.
                    if (sourceX >= 0.0 && sourceY >= 0.0 && sourceX < sourceWidth && sourceY < sourceHeight) {
                        // sourceReader stays at byte 0, so each withOffset here is an absolute
                        // source position.
                        ByteCursor sourcePixel = sourceReader.withOffset(
                                (TypeHelper.toInt32(sourceY) * sourceStride) + (TypeHelper.toInt32(sourceX) * bytesPerPixel));
                        for (int channel = 0; channel < bytesPerPixel; channel++) {
                            destinationWriter.writeByte(sourcePixel.readByte());
                            destinationWriter.skip(1);
                            sourcePixel.skip(1);
                        }
                    } else {
                        destinationWriter.skip(bytesPerPixel);
                    }
                }
                destinationWriter.skip(destSkip);
            }
            return;
        }
        // Largest valid source indices, used to clamp the right and bottom neighbours.
        int maxSourceX = sourceWidth - 1;
        int maxSourceY = sourceHeight - 1;
        for (int y2 = startY; y2 < endY; y2++) {
            for (int x2 = startX; x2 < endX; x2++) {
                double w = (matrix[2][0] * x2) + (matrix[2][1] * y2) + matrix[2][2];
                double sourceX = ((matrix[0][0] * x2) + (matrix[0][1] * y2) + matrix[0][2]) / w;
                double sourceY = ((matrix[1][0] * x2) + (matrix[1][1] * y2) + matrix[1][2]) / w;
                if (sourceX >= 0.0 && sourceY >= 0.0 && sourceX < sourceWidth && sourceY < sourceHeight) {
                    int x0 = TypeHelper.toInt32(sourceX);
                    // At the last column the right neighbour is the same pixel, so reads never run
                    // past the row; y1 is clamped the same way at the last row.
                    int x1 = (x0 == maxSourceX) ? x0 : x0 + 1;
                    // fractionX weights the right neighbour and inverseX the left; fractionY and
                    // inverseY do the same for bottom and top.
                    double fractionX = sourceX - x0;
                    double inverseX = 1.0 - fractionX;
                    int y0 = TypeHelper.toInt32(sourceY);
                    int y1 = (y0 == maxSourceY) ? y0 : y0 + 1;
                    double fractionY = sourceY - y0;
                    double inverseY = 1.0 - fractionY;
                    ByteCursor topRow = sourceReader.withOffset(y0 * sourceStride);
                    // topRow1 is the same object as topRow, while withOffset(0) makes topRow0 a
                    // separate cursor, so the two can advance to columns x0 and x1 independently.
                    ByteCursor topRow1 = topRow;
                    ByteCursor topRow0 = topRow.withOffset(0);
                    topRow0.skip(x0 * bytesPerPixel);
                    topRow1.skip(x1 * bytesPerPixel);
                    ByteCursor bottomRow = sourceReader.withOffset(y1 * sourceStride);
                    ByteCursor bottomRow1 = bottomRow;
                    ByteCursor bottomRow0 = bottomRow.withOffset(0);
                    bottomRow0.skip(x0 * bytesPerPixel);
                    bottomRow1.skip(x1 * bytesPerPixel);
                    // Bilinear blend of the four neighbouring source pixels, one channel at a time.
                    for (int channel = 0; channel < bytesPerPixel; channel++) {
                        // Masking with 255 turns each signed byte into 0..255, and the four
                        // weights sum to 1, so the blend stays in that range. Example: sourceX
                        // 3.25 and sourceY 7.5 weight pixels (3,7) and (3,8) by 0.375 and (4,7)
                        // and (4,8) by 0.125.
                        destinationWriter.writeByte(
                                TypeHelper.toByte(
                                        (inverseY * ((inverseX * (topRow0.readByte() & 255)) + (fractionX * (topRow1.readByte() & 255))))
                                                + (fractionY * ((inverseX * (bottomRow0.readByte() & 255)) + (fractionX * (bottomRow1.readByte() & 255))))
                                )
                        );
                        // All five cursors step one byte, so each channel is blended from the
                        // matching channel of the four neighbours.
                        destinationWriter.skip(1);
                        topRow0.skip(1);
                        topRow1.skip(1);
                        bottomRow0.skip(1);
                        bottomRow1.skip(1);
                    }
                } else {
                    destinationWriter.skip(bytesPerPixel);
                }
            }
            // Jumps from the end of this box row to the first box pixel of the next row.
            destinationWriter.skip(destSkip);
        }
    }
}
