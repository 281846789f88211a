/*
 * Represents a region as a bounding rectangle plus a list of rectangles, built directly or parsed
 * from EMF or WMF region data. Point and area tests check the bounds first and then each rectangle
 * in turn. Path iteration hands the region to RegionPathIterator, which traces each rectangle's
 * outline. The query methods read both bounds and regions without null checks, so a constructor or
 * reader must set them first.
 */
package com.belvovio.viewer.internal.font.model;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RegionShape implements Shape, Cloneable {
    public Rectangle bounds;
    public Rectangle[] regions;
    /**
     * Set to this by the array constructor and by readRectsWmf; readRectsEmf leaves it unchanged.
     */
    public RegionShape selfReference;

    public RegionShape() {
        this.selfReference = null;
    }

    /**
     * Needs at least one rectangle. The bounds start as a copy of the first one and grow by union,
     * while the array itself is kept as passed.
     */
    public RegionShape(final Rectangle[] regions) {
        this.selfReference = null;
        this.bounds = (Rectangle) regions[0].clone();
        this.regions = regions;
        for (int i = 1; i < regions.length; ++i) {
            this.bounds = this.bounds.union(regions[i]);
        }
        this.selfReference = this;
    }

    /**
     * EMF layout: header size, a skipped int, the rectangle count, another skipped int, then
     * 16-byte bounds; each rectangle after the header takes 16 bytes.
     */
    public int readRectsEmf(final byte[] array, int offset) {
        final int startIndex = offset;
        final int headerSize = DataReader.readInt(array, offset);
        offset += 4;
        DataReader.readInt(array, offset);
        offset += 4;
        final int rectCount = DataReader.readInt(array, offset);
        offset += 4;
        offset += 4;
        this.bounds = DataReader.readRectangle(array, offset);
        offset += 16;
        // A positive header size jumps past any extra header bytes; zero or a negative value
        // leaves the offset after the 32 bytes already read.
        if (headerSize > 0) {
            offset = startIndex + headerSize;
        }
        // Caps the count by the bytes left (100 bytes allow at most 6 rectangles), so an oversized
        // count fails before any allocation.
        if (rectCount < 0 || rectCount > Math.max(0, array.length - offset) / 16) {
            throw new IllegalArgumentException("Invalid EMF region rectangle count: " + rectCount);
        }
        this.regions = new Rectangle[rectCount];
        for (int i = 0; i < rectCount; ++i) {
            this.regions[i] = DataReader.readRectangle(array, offset);
            offset += 16;
        }
        return offset - startIndex;
    }

    /**
     * WMF layout: 8 skipped bytes, the total region size, the scan count, a max-scan value and
     * 8-byte bounds of shorts, followed by the scans. Each scan holds a coordinate count, top,
     * bottom, that many left and right shorts, and the count again. A count of 4 takes 16 bytes
     * and yields 2 rectangles.
     */
    public int readRectsWmf(final byte[] array, int n) throws EmfException {
        final int start = n;
        n += 8;
        final int regionSize = DataReader.readUnsignedShort(array, n);
        n += 2;
        final int scanCount = DataReader.readUnsignedShort(array, n);
        n += 2;
        final int maxScan = DataReader.readUnsignedShort(array, n) / 2;
        n += 2;
        this.bounds = DataReader.readShortRectangle(array, n);
        n += 8;
        // first pass: validate the scans and count the rectangles
        int rectCount = 0;
        // The first pass uses a separate cursor, so n still points at the first scan when the
        // second pass starts.
        int i = n;
        for (int j = 0; j < scanCount; ++j) {
            final int count = DataReader.readUnsignedShort(array, i);
            i += 2;
            if ((count & 0x1) == 0x1) {
                throw new EmfException("Error reading WMF region");
            }
            rectCount += count / 2;
            i += 4 + count + count;
            if (count != DataReader.readUnsignedShort(array, i)) {
                throw new EmfException("Error reading WMF region");
            }
            i += 2;
        }
        // The bytes counted across all scans may not exceed the declared region size.
        if (i - start > regionSize) {
            throw new EmfException("Error reading WMF region");
        }
        this.regions = new Rectangle[rectCount];
        int index = 0;
        for (int k = 0; k < scanCount; ++k) {
            final int count = DataReader.readUnsignedShort(array, n);
            n += 2;
            final int pairs = count / 2;
            final short top = DataReader.readShort(array, n);
            n += 2;
            final short bottom = DataReader.readShort(array, n);
            n += 2;
            for (int m = 0; m < pairs; ++m) {
                final short left = DataReader.readShort(array, n);
                n += 2;
                final short right = DataReader.readShort(array, n);
                n += 2;
                // Each left and right pair becomes one rectangle spanning the scan's top to
                // bottom.
                this.regions[index++] = new Rectangle(left, top, right - left, bottom - top);
            }
            n += 2;
        }
        this.selfReference = this;
        // Returns the declared size when it exceeds the bytes parsed, so callers also skip any
        // trailing bytes.
        return Math.max(n - start, regionSize);
    }

    @Override
    public Rectangle getBounds() {
        return (Rectangle) this.bounds.clone();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return (Rectangle) this.bounds.clone();
    }

    @Override
    public boolean contains(final double x, final double y) {
        // The bounds check rejects points outside the region before every rectangle is scanned.
        if (!this.bounds.contains(x, y)) {
            return false;
        }
        for (int i = 0; i < this.regions.length; ++i) {
            if (this.regions[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(final Point2D point2D) {
        return this.contains(point2D.getX(), point2D.getY());
    }

    @Override
    public boolean intersects(final double x, final double y, final double w, final double h) {
        if (!this.bounds.intersects(x, y, w, h)) {
            return false;
        }
        for (int i = 0; i < this.regions.length; ++i) {
            if (this.regions[i].intersects(x, y, w, h)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersects(final Rectangle2D rectangle2D) {
        return this.intersects(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight());
    }

    @Override
    public boolean contains(final double x, final double y, final double w, final double h) {
        return false;
    }

    @Override
    public boolean contains(final Rectangle2D rectangle2D) {
        return this.contains(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight());
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform affineTransform) {
        return new RegionPathIterator(this, affineTransform);
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform affineTransform, final double flatness) {
        // Flatness has no effect here because rectangle outlines contain no curves.
        return new RegionPathIterator(this, affineTransform);
    }

    @Override
    public Object clone() {
        RegionShape regionShape = null;
        try {
            regionShape = (RegionShape) super.clone();
            // Bounds and every rectangle are copied, so changes to the clone leave this region
            // untouched.
            regionShape.bounds = (Rectangle) this.bounds.clone();
            regionShape.regions = new Rectangle[regionShape.regions.length];
            for (int i = 0; i < regionShape.regions.length; ++i) {
                regionShape.regions[i] = (Rectangle) this.regions[i].clone();
            }
        }
        catch (CloneNotSupportedException ex) {}
        return regionShape;
    }
}
