package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.shared.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.shared.imaging.ps.internal.binary.ByteConverter2;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Implements a rectangle region that can be used to set clipping region.
 */
public final class RectangleRegion implements Shape, Cloneable {
    public Rectangle bounds;
    public Rectangle[] rectangles;
    public RectangleRegion normalized = null;

    /**
     * Constructs an empty Rectangle Region object.
     */
    public RectangleRegion() {
    }

    /**
     * Constructs a Rectangle Region object from one rectangle.
     * @param rect A rectangle to construct region from.
     */
    public RectangleRegion(Rectangle rect) {
        this.bounds = rect;
        this.rectangles = new Rectangle[]{rect};
        this.normalized = this;
    }

    /**
     * Constructs a Rectangle Region object from an array of rectangles.
     * @param rects An array of rectangles.
     */
    public RectangleRegion(Rectangle[] rects) {
        this.bounds = (Rectangle) rects[0].clone();
        this.rectangles = rects;
        for (int i = 1; i < rects.length; ++i) {
            this.bounds = this.bounds.union(rects[i]);
        }
        this.normalized = this;
    }

    /**
     * Reads a region definition from the array of bytes in EMF format.
     * @param buf An array of bytes which contains a definition of a region in EMF format.
     * @param offset An index in the <paramref name="buf"/> from which a definition of a region starts.
     * @return A number of bytes in the <paramref name="buf"/> occupied by the definition of a region.
     */
    public int readEmfRegion(byte[] buf, int offset) {
        int originalOffset = offset;

        int size = ByteConverter2.readInt32(buf, offset);
        offset += 4;
        ByteConverter2.readInt32(buf, offset); // type
        offset += 4;
        int countCount = ByteConverter2.readInt32(buf, offset);
        offset += 4;
        offset += 4; // region size

        bounds = ByteConverter2.readRectangle(buf, offset);
        offset += 16;

        if (size > 0) {
            offset = originalOffset + size;
        }

        rectangles = new Rectangle[countCount];
        for (int i = 0; i < countCount; i++) {
            rectangles[i] = ByteConverter2.readRectangle(buf, offset);
            offset += 16;
        }

        return offset - originalOffset;
    }

    /**
     * Reads a region definition from the array of bytes in WMF format.
     * @param data An array of bytes which contains a definition of a region in WMF format.
     * @param offset An index in the <paramref name="data"/> from which a definition of a region starts.
     * @return A number of bytes in the <paramref name="data"/> occupied by the definition of a region.
     */
    public int readWmfRegion(byte[] data, int offset) throws MetafileException {
        int read = offset;
        offset += 8; // skip header

        int rnSize = ByteConverter2.readUInt16(data, offset);
        offset += 2;

        int rnCount = ByteConverter2.readUInt16(data, offset);
        offset += 2;

        int rnTotalScans = ByteConverter2.readUInt16(data, offset) / 2;
        offset += 2;

        bounds = ByteConverter2.readRectangle16(data, offset);
        offset += 8;

        int rectCount = 0;

        // Validate the scans and count the rectangles before reading them
        int rnEnd = offset;
        for (int i = 0; i < rnCount; i++) {
            int scan = ByteConverter2.readUInt16(data, rnEnd);
            rnEnd += 2;

            if ((scan & 1) == 1) {
                throw new MetafileException("Error reading WMF region");
            }

            rectCount += scan / 2;
            rnEnd += 4 + scan + scan;

            if (scan != ByteConverter2.readUInt16(data, rnEnd)) {
                throw new MetafileException("Error reading WMF region");
            }
            rnEnd += 2;
        }

        if (rnEnd - read > rnSize) {
            throw new MetafileException("Error reading WMF region");
        }

        rectangles = new Rectangle[rectCount];
        int rectIdx = 0;

        for (int i = 0; i < rnCount; i++) {
            int scan = ByteConverter2.readUInt16(data, offset);
            offset += 2;
            int max = scan / 2;
            short top = ByteConverter2.readInt16(data, offset);
            offset += 2;
            short bottom = ByteConverter2.readInt16(data, offset);
            offset += 2;

            for (int e = 0; e < max; e++) {
                short left = ByteConverter2.readInt16(data, offset);
                offset += 2;
                short right = ByteConverter2.readInt16(data, offset);
                offset += 2;

                rectangles[rectIdx++] = new Rectangle(left, top, right - left, bottom - top);
            }

            offset += 2;
        }

        this.normalized = this;

        return Math.max(offset - read, rnSize);
    }

    /**
     * Gets a size of the region definition in EMF format.
     * @return A size of the region definition in EMF format.
     */
    public int getEmfSize() {
        return 32 + (rectangles != null ? 16 * rectangles.length : 0);
    }

    /**
     * Gets a size of the region definition in WMF format.
     * @return A size of the region definition in WMF format.
     */
    public int getWmfSize() {
        if (getNormalized() == null) {
            return 0;
        }
        int numScans = 0;
        for (int i = 0; i < this.rectangles.length; ) {
            Rectangle r = this.rectangles[i];
            int j = i + 1;
            while (j < this.rectangles.length && r.y == this.rectangles[j].y) {
                j++;
            }
            i = j;
            numScans++;
        }

        return 22 + this.rectangles.length * 4 + numScans * 8;
    }

    private void normalize() {
        if (this.normalized == null) {
            if (this.rectangles.length <= 0) {
                this.normalized = this;
                return;
            }
            Rectangle previous = this.rectangles[0];

            if (previous.width <= 0 || previous.height <= 0) {
                return;
            }

            for (int i = 1; i < this.rectangles.length; ++i) {
                Rectangle cur = this.rectangles[i];
                if (cur.y != previous.y) {
                    if (cur.y < previous.y ||
                            cur.width <= 0 || cur.height <= 0) {
                        return;
                    }
                } else if (cur.height != previous.height || cur.x < previous.x + previous.width ||
                        cur.width <= 0 || cur.height <= 0) {
                    return;
                }

                previous = cur;
            }

            this.normalized = this;
        }
    }

    private RectangleRegion getNormalized() {
        if (rectangles != null) {
            normalize();
        }
        return normalized;
    }

    /**
     * Writes a region definition to the array of bytes in EMF format.
     * @param buf An array of bytes to which a definition of a region will be written.
     * @param offset An index in the <paramref name="buf"/> from which a definition of a region should be started.
     * @return The index in the <paramref name="buf"/> just past the written definition of a region.
     */
    public int writeEmfRegion(byte[] buf, int offset) {
        int originalOffset = offset;

        ByteConverter2.writeInt32(buf, offset, 8 * 4);
        offset += 4;
        ByteConverter2.writeInt32(buf, offset, 1);
        offset += 4;
        ByteConverter2.writeInt32(buf, offset, rectangles.length);
        offset += 4;
        ByteConverter2.writeInt32(buf, offset, 16 * rectangles.length);
        offset += 4;

        ByteConverter2.writeRectangle(buf, offset, bounds);
        offset += 16;

        for (int i = 0; i < rectangles.length; i++) {
            ByteConverter2.writeRectangle(buf, offset, rectangles[i]);
            offset += 16;
        }

        return offset;
    }

    /**
     * Writes a region definition to the array of bytes in WMF format.
     * @param data An array of bytes to which a definition of a region will be written.
     * @param offset An index in the <paramref name="data"/> from which a definition of a region should be started.
     * @return The index in the <paramref name="data"/> just past the written definition of a region.
     */
    public int writeWmfRegion(byte[] data, int offset) {
        RectangleRegion region = getNormalized();
        if (region == null) {
            return offset;
        }
        int originalOffset = offset;

        ByteConverter2.writeInt16(data, offset, (short) 0);
        offset += 2;
        ByteConverter2.writeInt16(data, offset, (short) 6);
        offset += 2;
        ByteConverter2.writeInt32(data, offset, region.rectangles.length);
        offset += 4;
        int totalSizePosition = offset;
        offset += 2;
        int numRectsPosition = offset;
        offset += 2;
        int totalNumScanPosition = offset;
        offset += 2;

        ByteConverter2.writeRectangle16(data, offset, region.bounds);
        offset += 8;

        int numscans = 0;
        int maxScans = 0;
        for (int i = 0; i < rectangles.length; ) {
            Rectangle r = rectangles[i];
            int j = i + 1;
            while (j < rectangles.length && r.y == rectangles[j].y) {
                j++;
            }

            if (maxScans < j - i) {
                maxScans = j - i;
            }

            numscans++;

            ByteConverter2.writeInt16(data, offset, (short) ((j - i) * 2));
            offset += 2;
            ByteConverter2.writeInt16(data, offset, (short) (r.y));
            offset += 2;
            ByteConverter2.writeInt16(data, offset, (short) (r.y + r.height));
            offset += 2;

            for (int k = i; k < j; ++k) {
                ByteConverter2.writeInt16(data, offset, (short) (rectangles[k].x));
                offset += 2;
                ByteConverter2.writeInt16(data, offset, (short) (rectangles[k].x + rectangles[k].width));
                offset += 2;
            }
            ByteConverter2.writeInt16(data, offset, (short) ((j - i) * 2));
            offset += 2;

            i = j;
        }

        ByteConverter2.writeInt16(data, totalSizePosition, (short) (offset - originalOffset));
        ByteConverter2.writeInt16(data, numRectsPosition, (short) numscans);
        ByteConverter2.writeInt16(data, totalNumScanPosition, (short) (maxScans * 2));

        return offset;
    }

    //////////////////////////////////////////////
    /* Implementation of Shape interface */

    /**
     * Gets the bounding box of the Shape.
     */
    @Override
    public Rectangle getBounds() {
        return (Rectangle) bounds.clone();
    }

    /**
     * Gets the high precision bounding box of the Shape.
     * @return An instance of the Rectangle2D that is the high precision bounding box of the Shape.
     */
    @Override
    public Rectangle2D getBounds2D() {
        return (Rectangle) bounds.clone();
    }

    /**
     * Tests if a specified coordinate is inside a boundary of the Shape.
     * @param x X-coordinate of a point to test.
     * @param y Y-coordinate of a point to test.
     * @return <code>true</code> if the Shape contains the specified point, returns <code>false</code> otherwise.
     */
    @Override
    public boolean contains(double x, double y) {
        if (!bounds.contains(x, y)) {
            return false;
        }

        for (int i = 0; i < rectangles.length; ++i) {
            if (rectangles[i].contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests if a specified Point2D is inside a boundary of the Shape.
     * @param p The specified Point2D to test.
     * @return <code>true</code> if the Shape contains the <paramref name="p"/>, returns <code>false</code> otherwise.
     */
    @Override
    public boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    /**
     * Tests if the interior of a Shape intersects the interior of a specified rectangular area.
     * @param x X-coordinate of a point to test.
     * @param y Y-coordinate of a point to test.
     * @param w The width of the specified rectangular area.
     * @param h The height of the specified rectangular area.
     * @return <code>true</code> if the interior of the Shape intersects the interior of the specified rectangular area, returns <code>false</code> otherwise.
     */
    @Override
    public boolean intersects(double x, double y, double w, double h) {
        if (!bounds.intersects(x, y, w, h)) {
            return false;
        }

        for (int i = 0; i < rectangles.length; ++i) {
            if (rectangles[i].intersects(x, y, w, h)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests if the interior of a Shape intersects the interior of a specified rectangular area.
     * @param r The specified Rectangle2D.
     * @return <code>true</code> if the interior of the Shape intersects the interior of the specified rectangle, returns <code>false</code> otherwise.
     */
    @Override
    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Tests if the Shape entirely contains the specified rectangular area.
     * All coordinates that lie inside the rectangular area must lie within the Shape for the entire rectangular area to be considered contained within the Shape.
     * @param x X-coordinate of a point to test.
     * @param y Y-coordinate of a point to test.
     * @param w The width of the specified rectangular area.
     * @param h The height of the specified rectangular area.
     * @return <code>true</code> if the Rectangle2D is contained entirely inside the Shape; returns <code>false</code> otherwise.
     */
    @Override
    public boolean contains(double x, double y, double w, double h) {
        // Not supported: always reports false
        return false;
    }

    /**
     * Tests if the Shape entirely contains the specified rectangular area.
     * All coordinates that lie inside the rectangular area must lie within the Shape for the entire rectangular area to be considered contained within the Shape.
     * @param r A specified Rectangle2D.
     * @return <code>true</code> if the Rectangle2D is contained entirely inside the Shape; returns <code>false</code> otherwise.
     */
    @Override
    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Returns an iterator object that iterates along the Shape boundary.
     * @param at An AffineTransform
     * @return An instance of PathIterator that involves the iterator objects.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return new RegionPathIterator(this, at);
    }

    /**
     * Returns an iterator object that iterates along the Shape boundary.
     * @param at An AffineTransform.
     * @param flatness Ignored.
     * @return An instance of PathIterator that involves the iterator objects.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new RegionPathIterator(this, at);
    }

    //////////////////////////////////////////////
    /* Implementation of Cloneable */

    /**
     * Creates a copy of this region.
     * @return A copy of the current instance.
     */
    @Override
    public Object clone() {
        RectangleRegion newRegion = null;
        try {
            newRegion = (RectangleRegion) super.clone();
            newRegion.bounds = (Rectangle) this.bounds.clone();

            newRegion.rectangles = new Rectangle[newRegion.rectangles.length];
            for (int i = 0; i < newRegion.rectangles.length; ++i) {
                newRegion.rectangles[i] = (Rectangle) this.rectangles[i].clone();
            }
        } catch (CloneNotSupportedException ex) {
        }

        return newRegion;
    }
}
