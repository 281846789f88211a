package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter2;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a shape made of a union of rectangles, readable from and writable
 * to EMF+ and WMF region data
 */
public final class ImageStreamAdapter implements Shape, Cloneable {
    /**
     * Bounding box of all rectangles
     */
    public Rectangle bounds;
    // rectangles for row in image
    public Rectangle[] rectangles;
    // set to this once the rectangles are known to be valid
    public ImageStreamAdapter validated = null;

    /**
     * Constructor
     */
    public ImageStreamAdapter() {
    }

    /**
     * Build the shape from a single rectangle
     *
     * @param rect
     *            source rectangle
     */
    public ImageStreamAdapter(Rectangle rect) {
        this.bounds = rect;
        this.rectangles = new Rectangle[] { rect };
        this.validated = this;
    }

    /**
     * Constructor
     *
     * @param rects
     *            Source array of rectangles for row in image
     */
    public ImageStreamAdapter(Rectangle[] rects) {
        this.bounds = (Rectangle) rects[0].clone();
        this.rectangles = rects;
        for (int i = 1; i < rects.length; i++) {
            this.bounds = bounds.union(rects[i]);
        }

        this.validated = this;
    }

    /**
     * Read the shape from buffer into ImageStreamAdapter fields
     *
     * @param input
     *            source buffer
     * @param index
     *            start offset in buffer
     * @return number of bytes read
     */
    public int read(byte[] input, int index) {
        int startOffset = index;
        int headerSize = ByteConverter2.readInt32(input, index);
        index += 4; // header size
        ByteConverter2.readInt32(input, index);
        index += 4; // record id
        int n = ByteConverter2.readInt32(input, index);
        index += 4; // number of rectangles
        index += 4; // data size

        bounds = ByteConverter2.readRectangle(input, index);
        index += 16;

        // rectangles follow the header when its size is given
        if (headerSize > 0)
            index = startOffset + headerSize;

        rectangles = new Rectangle[n];
        for (int i = 0; i < n; i++) {
            rectangles[i] = ByteConverter2.readRectangle(input, index);
            index += 16;
        }

        return index - startOffset;
    }

    public int readWmf(byte[] input, int index) throws ImageException2 {
        int startOffset = index;
        index += 8; // skip size, type, header size, version

        int size = ByteConverter2.readUInt16(input, index);
        index += 2;
        int nScansCount = ByteConverter2.readUInt16(input, index);
        index += 2;
        int nTotalRects = ByteConverter2.readUInt16(input, index);
        nTotalRects /= 2;
        index += 2;

        bounds = ByteConverter2.readShortRectangle(input, index);
        index += 8;

        // validate
        int nTotalRects_test = 0;
        int index_test = index;
        for (int i = 0; i < nScansCount; i++) {
            int len = ByteConverter2.readUInt16(input, index_test);
            index_test += 2;

            if ((len & 1) == 1)
                throw new ImageException2("Error reading WMF region");

            // calc total rects
            nTotalRects_test += len / 2;

            index_test += 4 + len + len;

            // compare offsets
            int tmp = ByteConverter2.readUInt16(input, index_test);
            if (len != tmp)
                throw new ImageException2("Error reading WMF region");
            index_test += 2;
        }
        if ((index_test - startOffset) > size)
            throw new ImageException2("Error reading WMF region");

        // create rectangles
        rectangles = new Rectangle[nTotalRects_test];
        int index_rect = 0;
        for (int i = 0; i < nScansCount; i++) {
            int len = ByteConverter2.readUInt16(input, index);
            index += 2;
            len /= 2;

            int top = ByteConverter2.readInt16(input, index);
            index += 2;
            int bottom = ByteConverter2.readInt16(input, index);
            index += 2;

            for (int j = 0; j < len; j++) {
                int left = ByteConverter2.readInt16(input, index);
                index += 2;
                int right = ByteConverter2.readInt16(input, index);
                index += 2;

                rectangles[index_rect++] = new Rectangle(left, top, right - left, bottom - top);
            }
            index += 2;
        }

        validated = this;

        int nLen = Math.max(index - startOffset, size);
        return nLen;
    }

    /**
     * @return (int) Size of ImageStreamAdapter data.
     */
    public int getSize() {
        return 16 + 16 + (rectangles != null ? rectangles.length : 0) * 16;
    }

    public int getWmfSize() {
        ImageStreamAdapter oValidated = getValidated();
        if (oValidated == null)
            return 0;

        int nTotalRects = 0;
        int index1 = 0;
        while (index1 < rectangles.length) {
            int index2 = index1 + 1;
            Rectangle rc1 = rectangles[index1];
            while (index2 < rectangles.length && rc1.y == rectangles[index2].y)
                ++index2;

            index1 = index2;
            ++nTotalRects;
        }

        return 2 + 2 + 4 + 2 * 3 + 8 + (2 * 3 + 2) * nTotalRects + rectangles.length * 4;
    }

    private void validate() {
        if (validated == null) {
            if (rectangles.length > 0) {
                Rectangle rc1 = rectangles[0];
                if (rc1.width <= 0 || rc1.height <= 0)
                    return;
                for (int x = 1; x < rectangles.length; ++x) {
                    Rectangle rc2 = rectangles[x];
                    if (rc2.y == rc1.y) {
                        if (rc2.height != rc1.height)
                            return;
                        if (rc2.x < rc1.x + rc1.width)
                            return;
                        if (rc2.width <= 0 || rc2.height <= 0)
                            return;
                    } else {
                        if (rc2.y < rc1.y)
                            return;
                        if (rc2.width <= 0)
                            return;
                        if (rc2.height <= 0)
                            return;
                    }

                    rc1 = rc2;
                }
            }

            validated = this;
        }
    }

    private ImageStreamAdapter getValidated() {
        if (rectangles != null)
            validate();
        return this.validated;
    }

    /**
     * Write ImageStreamAdapter data into the buffer
     *
     * @param output
     *            buffer to write data into
     * @return new offset
     */
    public int write(byte[] output, int index) {
        int startOffset = index;

        ByteConverter2.writeInt32(output, index, 32);
        index += 4; // header size
        ByteConverter2.writeInt32(output, index, 1); // record id
        index += 4; // record id
        ByteConverter2.writeInt32(output, index, rectangles.length); // number of rectangles
        index += 4; // number of rectangles

        // write byte length of real data (rectangles)
        int len = rectangles.length * 16;
        ByteConverter2.writeInt32(output, index, len); // DataSize
        index += 4;

        ByteConverter2.writeRectangle(output, index, bounds);
        index += 16;

        for (int i = 0; i < rectangles.length; i++) {
            ByteConverter2.writeRectangle(output, index, rectangles[i]);
            index += 16;
        }

        return index;
    }

    /**
     * Write the rectangles as a WMF region record; nothing is written unless
     * the shape is validated
     *
     * @param output
     *            buffer to write data into
     * @param nOffset
     *            start offset in buffer
     * @return new offset
     */
    public int writeWmf(byte[] output, int nOffset) {
        ImageStreamAdapter oValidated = getValidated();
        if (oValidated == null)
            return nOffset;

        int nStartOffset = nOffset;

        ByteConverter2.writeInt16(output, nOffset, (short) 0); // type
        nOffset += 2;
        ByteConverter2.writeInt16(output, nOffset, (short) 6); // headerSize
        nOffset += 2;
        ByteConverter2.writeInt32(output, nOffset, oValidated.rectangles.length); // rectangle count
        nOffset += 4;

        int nLenOffset = nOffset;
        nOffset += 2 + 2 + 2; // skip Len, Height, MaxScansCount

        ByteConverter2.writeShortRectangle(output, nOffset, oValidated.bounds); // bounds
        nOffset += 8;

        int nHeight = 0;
        int nMaxScansCount = 0;

        int index1 = 0;
        while (index1 < rectangles.length) {
            int index2 = index1 + 1;
            Rectangle rc1 = rectangles[index1];
            while (index2 < rectangles.length && rc1.y == rectangles[index2].y)
                ++index2;

            if (nMaxScansCount < (index2 - index1))
                nMaxScansCount = index2 - index1;

            ++nHeight;
            ByteConverter2.writeInt16(output, nOffset, (short) ((index2 - index1) * 2)); // Len
            nOffset += 2;
            ByteConverter2.writeInt16(output, nOffset, (short) rc1.y); // top
            nOffset += 2;
            ByteConverter2.writeInt16(output, nOffset, (short) (rc1.y + rc1.height)); // bottom
            nOffset += 2;

            for (int i = index1; i < index2; ++i) {
                ByteConverter2.writeInt16(output, nOffset, (short) rectangles[i].x); // left
                nOffset += 2;
                ByteConverter2.writeInt16(output, nOffset, (short) (rectangles[i].x + rectangles[i].width)); // right
                nOffset += 2;
            }

            ByteConverter2.writeInt16(output, nOffset, (short) ((index2 - index1) * 2)); // Total
                                                                                 // Len
            nOffset += 2;

            index1 = index2;
        }

        int nNewLen = nOffset - nStartOffset;
        ByteConverter2.writeInt16(output, nLenOffset, (short) nNewLen); // Len
        nLenOffset += 2;
        ByteConverter2.writeInt16(output, nLenOffset, (short) nHeight); // scan count
        nLenOffset += 2;
        ByteConverter2.writeInt16(output, nLenOffset, (short) (nMaxScansCount * 2)); // max scan size
        return nOffset;
    }

    // #region Implementation of Shape
    @Override
    public Rectangle getBounds() {
        return (Rectangle) bounds.clone();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return (Rectangle) bounds.clone();
    }

    @Override
    public boolean contains(double x, double y) {
        // quick check
        if (!bounds.contains(x, y))
            return false;

        // one of rectangles contains the point
        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].contains(x, y))
                return true;
        }

        return false;
    }

    @Override
    public boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        // quick check
        if (!bounds.intersects(x, y, w, h))
            return false;

        // one of rectangles intersects the rectangle
        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].intersects(x, y, w, h))
                return true;
        }

        return false;
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        // not supported, always false
        return false;
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return new CompositePathIterator(this, at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new CompositePathIterator(this, at);
    }

    @Override
    public Object clone() {
        ImageStreamAdapter item = null;
        try {
            item = (ImageStreamAdapter) super.clone();
            item.bounds = (Rectangle) this.bounds.clone();
            item.rectangles = new Rectangle[item.rectangles.length];
            for (int i = 0; i < item.rectangles.length; i++)
                item.rectangles[i] = (Rectangle) this.rectangles[i].clone();
        } catch (final CloneNotSupportedException ex) {
        }

        return item;
    }
    // #endregion
}
