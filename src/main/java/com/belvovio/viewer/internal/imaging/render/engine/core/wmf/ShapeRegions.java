/*
 * Models an area as a union of rectangles plus a bounding rectangle. The area is built from an
 * array or decoded from either a plain region record or a WMF region record. Hit tests check the
 * bounds first and then each rectangle, and getPathIterator hands the rectangles to
 * RegionPathIterator to be walked one by one. The readers return the number of bytes they
 * consumed, and clone copies the bounds and every rectangle.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A shape represented as a set of rectangular regions. The shape is the union
 * of those regions.
 */
public final class ShapeRegions
    implements Shape, Cloneable {
    public Rectangle bounds;
    public Rectangle[] regions;
    /**
     * Set to this object by the array constructor and by readWmfFromBytes, and null otherwise.
     */
    public ShapeRegions self;

    public ShapeRegions() {
        self = null;
    }

    /**
     * Needs at least one rectangle, since the bounds start from a copy of the first one; the array
     * itself is stored as given, not copied.
     */
    public ShapeRegions(Rectangle[] rectangles) {
        self = null;
        bounds = (Rectangle) rectangles[0].clone();
        regions = rectangles;

        for (int index = 1; index < rectangles.length; ++index) {
            bounds = bounds.union(rectangles[index]);
        }

        self = this;
    }

    /**
     * Read shape from a byte array
     */
    public int readFromBytes(byte[] data, int offset) {
        // Header layout: a header size, an ignored int, the rectangle count, 4 skipped bytes and a
        // 16-byte bounds rectangle, 32 bytes in all.
        int start = offset;
        int headerSize = ByteReader.readInt(data, offset);
        offset += 4;
        ByteReader.readInt(data, offset);
        offset += 4;
        int count = ByteReader.readInt(data, offset);
        offset += 4;
        offset += 4;
        this.bounds = ByteReader.readRectInt(data, offset);
        offset += 16;
        // A positive header size places the rectangles at start plus that size, so headers longer
        // than 32 bytes are skipped. A zero or negative size keeps the 32-byte position.
        if (headerSize > 0) {
            offset = start + headerSize;
        }

        // Rejects counts that would read past the array, dividing rather than multiplying so that
        // a large count can't overflow. For example, with 100 bytes and rectangles starting at 32,
        // 68/16 allows at most 4.
        if (count < 0 || offset < 0 || count > (data.length - offset) / 16) {
            throw new IllegalArgumentException("Error reading region");
        }

        this.regions = new Rectangle[count];

        for (int index = 0; index < count; ++index) {
            this.regions[index] = ByteReader.readRectInt(data, offset);
            offset += 16;
        }

        return offset - start;
    }

    /**
     * Read shape from a WMF-formatted byte array
     */
    public int readWmfFromBytes(byte[] data, int offset) throws StreamException {
        int start = offset;
        // Skips 8 bytes, reads the record size, the scan count and one more 16-bit value, then a
        // bounds rectangle of four shorts, so the scans start 22 bytes after start.
        offset += 8;
        int recordSize = ByteReader.readUnsignedShort(data, offset);
        offset += 2;
        int scanCount = ByteReader.readUnsignedShort(data, offset);
        offset += 2;
        int maxScan = ByteReader.readUnsignedShort(data, offset) / 2;
        offset += 2;
        this.bounds = ByteReader.readRectShort(data, offset);
        offset += 8;
        int rectCount = 0;
        int position = offset;

        int scan;
        int pointCount;
        // first pass: validate the scans and count the rectangles
        for (scan = 0; scan < scanCount; ++scan) {
            pointCount = ByteReader.readUnsignedShort(data, position);
            position += 2;
            if ((pointCount & 1) == 1) {
                throw new StreamException("Error reading WMF region");
            }

            rectCount += pointCount / 2;
            position += 4 + pointCount + pointCount;
            int trailingCount = ByteReader.readUnsignedShort(data, position);
            if (pointCount != trailingCount) {
                throw new StreamException("Error reading WMF region");
            }

            position += 2;
        }

        // Checks before allocating that the scans fit in the declared record size. One scan with
        // count 4 takes 16 bytes, so the whole record needs a recordSize of at least 22 + 16 = 38.
        if (position - start > recordSize) {
            throw new StreamException("Error reading WMF region");
        } else {
            this.regions = new Rectangle[rectCount];
            rectCount = 0;

            for (scan = 0; scan < scanCount; ++scan) {
                pointCount = ByteReader.readUnsignedShort(data, offset);
                offset += 2;
                int pairCount = pointCount / 2;
                short top = ByteReader.readShort(data, offset);
                offset += 2;
                short bottom = ByteReader.readShort(data, offset);
                offset += 2;

                for (int pair = 0; pair < pairCount; ++pair) {
                    short left = ByteReader.readShort(data, offset);
                    offset += 2;
                    short right = ByteReader.readShort(data, offset);
                    offset += 2;
                    // Each pair shares its scan's top and bottom; top 10, bottom 20, left 5 and
                    // right 15 give a rectangle at (5, 10) sized 10 by 10.
                    this.regions[rectCount++] = new Rectangle(left, top, right - left, bottom - top);
                }

                offset += 2;
            }

            this.self = this;
            // Returns at least recordSize, so the caller also skips any bytes after the last scan.
            return Math.max(offset - start, recordSize);
        }
    }

    public Rectangle getBounds() {
        // Returns a copy, so callers can't change the stored bounds.
        return (Rectangle) this.bounds.clone();
    }

    public Rectangle2D getBounds2D() {
        return (Rectangle) this.bounds.clone();
    }

    public boolean contains(double x, double y) {
        // The bounds test rejects far-away points before each rectangle is checked.
        if (!this.bounds.contains(x, y)) {
            return false;
        } else {
            for (int index = 0; index < this.regions.length; ++index) {
                if (this.regions[index].contains(x, y)) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean contains(Point2D point) {
        return this.contains(point.getX(), point.getY());
    }

    public boolean intersects(double x, double y, double w, double h) {
        if (!this.bounds.intersects(x, y, w, h)) {
            return false;
        } else {
            for (int index = 0; index < this.regions.length; ++index) {
                if (this.regions[index].intersects(x, y, w, h)) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean intersects(Rectangle2D rect) {
        return this.intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean contains(double x, double y, double w, double h) {
        return false;
    }

    public boolean contains(Rectangle2D rect) {
        return this.contains(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Rectangle outlines have no curves, so the flatness overload below builds the same iterator.
     */
    public PathIterator getPathIterator(AffineTransform transform) {
        return new RegionPathIterator(this, transform);
    }

    public PathIterator getPathIterator(AffineTransform transform, double flatness) {
        return new RegionPathIterator(this, transform);
    }

    public Object clone() {
        ShapeRegions copy = null;

        try {
            // super.clone copies fields shallowly, so the bounds and each rectangle are then
            // replaced with their own copies.
            copy = (ShapeRegions) super.clone();
            copy.bounds = (Rectangle) this.bounds.clone();
            copy.regions = new Rectangle[copy.regions.length];

            for (int index = 0; index < copy.regions.length; ++index) {
                copy.regions[index] = (Rectangle) this.regions[index].clone();
            }
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }
}
