/*
 * Represents an area as a union of axis-aligned rectangles with a cached bounding box. It is
 * filled from an array, from a region record of 16-byte rectangles, or from polypolygon data where
 * each polygon is a horizontal band split into x-ranges. As a Shape it hit-tests the bounds first
 * and then each rectangle. Its outline comes from RegionPathIterator, which walks the rectangles
 * in array order.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle region.
 */
public final class RectangleRegion implements Shape, Cloneable {

    public RectangleRegion() {
    }

    /**
     * The array must hold at least one rectangle. bounds starts as a copy of the first and grows
     * by union with the rest, while the array itself is stored by reference.
     */
    public RectangleRegion(Rectangle[] rectangles) {
        this.bounds = (Rectangle) rectangles[0].clone();
        this.rectangles = rectangles;
        for (int i = 1; i < rectangles.length; i++) {
            bounds = bounds.union(rectangles[i]);
        }
        region = this;
    }

    public Rectangle bounds;
    public Rectangle[] rectangles;

    /**
     * The header is 32 bytes: size, an ignored int, the rectangle count, another skipped int and a
     * 16-byte bounds rectangle.
     */
    public int readRegion(byte[] bytes, int ofs) {
        int beginOfs = ofs;

        int size = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        int count = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        ofs += 4;
        this.bounds = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readRectangle(bytes, ofs);
        ofs += 4 * 4;

        // A zero or negative size leaves ofs right after the 32-byte header.
        if (size > 0) {
            ofs = beginOfs + size; // skip the header by its declared size
        }

        // Each rectangle takes 16 bytes, e.g. size 48 and count 2 return 48 + 32 = 80.
        this.rectangles = new Rectangle[count];
        for (int i = 0; i < rectangles.length; ++i) {
            this.rectangles[i] = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readRectangle(bytes, ofs);
            ofs += 4 * 4;
        }

        return ofs - beginOfs;
    }

    /**
     * The header is 22 bytes: 8 skipped bytes, then the byte size used as an upper limit, the
     * polygon count, a halved point count and an 8-byte bounds rectangle. Each polygon is a count,
     * top and bottom y, count x-values, and the count again.
     */
    public int readWmfRegion(byte[] bytes, int ofs) throws ViewerException { // read rectangles from polypolygon data
        int beginOfs = ofs;

        ofs += 8;
        int size = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readUnsignedShort(bytes, ofs);
        ofs += 2;
        int polyCount = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readUnsignedShort(bytes, ofs);
        ofs += 2;
        int pointCount = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readUnsignedShort(bytes, ofs) / 2;
        ofs += 2;

        this.bounds = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShortRectangle(bytes, ofs);
        ofs += 4 * 2;

        // The first pass only validates and totals rectangles. No array is sized until every
        // polygon has an even count and a matching trailing count, and the whole run fits in size.
        int resultRects = 0;

        // make sure polygon count is OK
        int tempOfs = ofs;
        for (int p = 0; p < polyCount; ++p) {
            int ptCount = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readUnsignedShort(bytes, tempOfs);
            tempOfs += 2;
            if ((ptCount & 0x01) == 1) // count must be even
            {
                throw new ViewerException("Error reading WMF region");
            }
            resultRects += ptCount / 2;
            tempOfs += 2 * 2; // skip top and bottom
            tempOfs += ptCount * 2; // skip coordinates for current polygon
            // the count is repeated after the polygon
            if (ptCount != com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readUnsignedShort(bytes, tempOfs)) {
                throw new ViewerException("Error reading WMF region");
            }
            tempOfs += 2;
        }
        // tempOfs - beginOfs is the real span of the data; exceeding the declared size throws
        // before any rectangle is built.
        if (tempOfs - beginOfs > size) {
            throw new ViewerException("Error reading WMF region");
        }

        this.rectangles = new Rectangle[resultRects];
        int rectIndex = 0;
        for (int p = 0; p < polyCount; ++p) {
            int ptCount = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readUnsignedShort(bytes, ofs);
            ofs += 2;
            int nRects = ptCount / 2;

            int y0, y1;
            int x0, x1;

            // Every rectangle of this polygon shares the band from y0 to y1.
            y0 = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
            ofs += 2;
            y1 = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
            ofs += 2;

            for (int r = 0; r < nRects; ++r) {
                x0 = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
                ofs += 2;
                x1 = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
                ofs += 2;
                // Each x pair becomes one rectangle; e.g. y0 10, y1 20 and x-values 0, 5, 8, 12
                // give (0,10,5,10) and (8,10,4,10).
                this.rectangles[rectIndex++] = new Rectangle(x0, y0, x1 - x0, y1 - y0);
            }
            ofs += 2; // skip the repeated count
        }
        this.region = this;

        // Returns at least the declared size, so any bytes left inside it count as consumed.
        return Math.max(ofs - beginOfs, size);
    }

    // Shape interface methods
    public RectangleRegion region = null;

    /**
     * Both bounds getters return a copy, so changes to the result do not reach the cached box.
     */
    @Override
    public Rectangle getBounds() {
        return (Rectangle) this.bounds.clone();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return (Rectangle) this.bounds.clone();
    }

    /**
     * The bounds test is a quick reject; a point inside the box but in no rectangle is outside the
     * region.
     */
    @Override
    public boolean contains(double x, double y) {
        if (!this.bounds.contains(x, y)) {
            return false;
        }
        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    /**
     * Same two-step test as contains: the box first, then any single rectangle that overlaps.
     */
    @Override
    public boolean intersects(double x, double y, double w, double h) {
        if (!this.bounds.intersects(x, y, w, h)) {
            return false;
        }
        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].intersects(x, y, w, h)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return false;
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public PathIterator getPathIterator(AffineTransform xf) {
        return new RegionPathIterator(this, xf);
    }

    /**
     * Flatness has no effect here because the outline consists only of straight rectangle edges.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform xf, double flatness) {
        return new RegionPathIterator(this, xf);
    }

    /**
     * Deep copy: bounds and each rectangle are cloned into a new array, while super.clone() copies
     * the region field as a reference.
     */
    @Override
    public Object clone() {
        RectangleRegion obj = null;
        try {
            obj = (RectangleRegion) super.clone();
            obj.bounds = (Rectangle) this.bounds.clone();
            obj.rectangles = new Rectangle[obj.rectangles.length];
            for (int i = 0; i < obj.rectangles.length; i++) {
                obj.rectangles[i] = (Rectangle) this.rectangles[i].clone();
            }
        } catch (CloneNotSupportedException e) {
            // Cannot happen
        }
        return obj;
    }

}
