/*
 * Holds a clip region as a list of integer rectangles plus their enclosing bounds, and moves it to
 * and from byte buffers in two layouts. One layout uses 32-bit values (read, write, getSize), and
 * the other groups rectangles into 16-bit horizontal scans (readWmf, writeWmf, getWmfSize). The
 * WMF writer and size methods first check through getNormalized that the list is in scan order,
 * and output nothing when it is not. As an AWT Shape, hit tests reject anything outside the bounds
 * before testing each rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.imaging.internal.io.BinaryIo;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class ClipRegion implements Shape, Cloneable {
	public Rectangle bounds;
	/**
	 * The region is the union of these rectangles, and bounds encloses them all.
	 */
	public Rectangle[] rectangles;

	/**
	 * Set to this once the rectangle list is known to be in scan order. Null means it is unchecked
	 * or failed the check.
	 */
	public ClipRegion normalized = null;

	public ClipRegion() {
	}

	/**
	 * The same Rectangle object serves as both the bounds and the only member, so changing one
	 * changes the other.
	 */
	public ClipRegion(Rectangle bounds) {
		this.bounds = bounds;
		this.rectangles = new Rectangle[] { bounds };
		this.normalized = this;
	}

	/**
	 * Bounds starts as a copy of the first element so that the unions never alter the caller's
	 * rectangle, and an empty array throws. The scan order is assumed, not checked.
	 */
	public ClipRegion(Rectangle[] rectangles) {
		this.bounds = (Rectangle) rectangles[0].clone();
		this.rectangles = rectangles;
		for (int i = 1; i < rectangles.length; i++)
			this.bounds = this.bounds.union(rectangles[i]);
		this.normalized = this;
	}

	/**
	 * Layout: four 32-bit ints (size, type, count, data size), a 16-byte bounds, then count
	 * 16-byte rectangles. It returns the bytes consumed, so two rectangles with size 32 give 32 +
	 * 2 * 16 = 64.
	 */
	public int read(byte[] buffer, int i) {
		int start = i;
		int size = BinaryIo.readInt(buffer, i); i += 4;
		// region type, not used
		BinaryIo.readInt(buffer, i); i += 4;
		int count = BinaryIo.readInt(buffer, i); i += 4;
		// data size is skipped
		i += 4;
		this.bounds = BinaryIo.readRect(buffer, i); i += 16;
		// A positive header size sets where the rectangles begin. With size 32 the cursor stays
		// where it is, because the header is exactly 32 bytes.
		if (size > 0) {
			i = start + size;
		}

		this.rectangles = new Rectangle[count];
		for (int j = 0; j < count; j++) {
			this.rectangles[j] = BinaryIo.readRect(buffer, i); i += 16;
		}
		return i - start;
	}

	/**
	 * Skips 8 bytes, then reads the total size, the scan count, an ignored short and 8-byte
	 * bounds. Each scan holds a length (two coordinates per rectangle), top, bottom, the
	 * left/right pairs and a repeat of the length.
	 */
	public int readWmf(byte[] buffer, int i) throws FormatException2 {
		int start = i;
		i += 8;
		int size = BinaryIo.readUnsignedShort(buffer, i); i += 2;
		int regionCount = BinaryIo.readUnsignedShort(buffer, i); i += 2;
		BinaryIo.readUnsignedShort(buffer, i); i += 2;
		this.bounds = BinaryIo.readRect16(buffer, i); i += 8;

		// first pass: validate the scans and count the rectangles
		int count = 0;
		// Walks every scan before allocating, so a bad length or a mismatched trailing copy throws
		// before anything is built. A scan of length 4 spans 2 + 4 + 8 + 2 = 16 bytes and yields 2
		// rectangles.
		int scan = i;
		for (int k = 0; k < regionCount; k++) {
			int length = BinaryIo.readUnsignedShort(buffer, scan); scan += 2;
			if ((length & 1) == 1) {
				throw new FormatException2("Error reading WMF region");
			}
			count += length / 2;
			scan += 4 + length + length;
			if (length != BinaryIo.readUnsignedShort(buffer, scan)) {
				throw new FormatException2("Error reading WMF region");
			}
			scan += 2;
		}
		// The whole scan block, counted from the record start, must fit within the declared size.
		if (scan - start > size) {
			throw new FormatException2("Error reading WMF region");
		}

		this.rectangles = new Rectangle[count];
		for (int j = 0, k = 0; j < regionCount; j++) {
			int length = BinaryIo.readUnsignedShort(buffer, i); i += 2;
			int rectInRegionCount = length / 2;
			int top = BinaryIo.readShort(buffer, i); i += 2;
			int bottom = BinaryIo.readShort(buffer, i); i += 2;
			for (int ij = 0; ij < rectInRegionCount; ij++) {
				int left = BinaryIo.readShort(buffer, i); i += 2;
				int right = BinaryIo.readShort(buffer, i); i += 2;
				// Every left/right pair becomes a rectangle that spans the scan's full
				// top-to-bottom height.
				this.rectangles[k++] = new Rectangle(left, top, right - left, bottom - top);
			}
			// Steps over the trailing length copy that the first pass already verified.
			i += 2;
		}
		this.normalized = this;
		// Returning the larger value lets the caller step past any padding beyond the parsed
		// scans.
		return Math.max(i - start, size);
	}

	public int getSize() {
		// Matches what write emits: a 16-byte header, 16 bytes of bounds and 16 bytes per
		// rectangle, so 3 rectangles give 80.
		return 4 + 4 + 4 + 4 + 16 + 16 * (this.rectangles != null ? this.rectangles.length : 0);
	}

	/**
	 * Counts runs of consecutive rectangles with equal y as scans. The size is 22 header bytes
	 * plus 4 per rectangle plus 8 per scan, so 3 rectangles in 2 scans give 22 + 12 + 16 = 50.
	 */
	public int getWmfSize() {
		ClipRegion cr = getNormalized();
		if (cr == null) {
			return 0;
		}
		int rectInRegionsCount = 0;
		for (int i = 0, j; i < this.rectangles.length; ) {
			j = i + 1;
			Rectangle r = this.rectangles[i];
			while (j < this.rectangles.length
					&& r.y == this.rectangles[j].y) {
				j++;
			}
			i = j;
			rectInRegionsCount++;
		}
		return 2 * 4 + 14 + 4 * this.rectangles.length + rectInRegionsCount * 8;
	}

	/**
	 * Accepts a list whose first rectangle is non-empty and where each later one either shares the
	 * previous y and height and starts at or right of its right edge, or starts lower. Each must
	 * be non-empty. On failure normalized stays null, so the check reruns on the next call. An
	 * empty list passes.
	 */
	private void normalize() {
		if (this.normalized == null) {
			if (this.rectangles.length > 0) {
				Rectangle prev = this.rectangles[0];
				if (prev.width <= 0 || prev.height <= 0) {
					return;
				}
				for (int i = 1; i < this.rectangles.length; i++) {
					Rectangle cur = this.rectangles[i];
					if (cur.y == prev.y) {
						if (cur.height != prev.height || cur.x < prev.x + prev.width)
							return;
						if (cur.width <= 0 || cur.height <= 0)
							return;
					}
					else if (cur.y < prev.y || cur.width <= 0 || cur.height <= 0) {
						return;
					}
					prev = cur;
				}
			}
			this.normalized = this;
		}
	}

	/**
	 * With no rectangle array the check is skipped and the current value is returned.
	 */
	private ClipRegion getNormalized() {
		if (this.rectangles != null)
			normalize();
		return this.normalized;
	}

	/**
	 * The header size is always written as 32, the type as 1, and the data size as 16 per
	 * rectangle. It returns the offset after the last byte rather than a byte count.
	 */
	public int write(byte[] buffer, int i) {
		int start = i;
		BinaryIo.writeInt(buffer, i, 32); i += 4;
		BinaryIo.writeInt(buffer, i, 1); i += 4;
		BinaryIo.writeInt(buffer, i, this.rectangles.length); i += 4;
		BinaryIo.writeInt(buffer, i, 16 * this.rectangles.length); i += 4;
		BinaryIo.writeRect(buffer, i, this.bounds); i += 16;

		for (int j = 0; j < this.rectangles.length; j++) {
			BinaryIo.writeRect(buffer, i, this.rectangles[j]); i += 16;
		}
		return i;
	}

	public int writeWmf(byte[] buffer, int i) {
		ClipRegion cr = getNormalized();
		if (cr == null) {
			// When not in scan order, nothing is written and the cursor is returned unchanged.
			return i;
		}
		int start = i;
		BinaryIo.writeShort(buffer, i, (short) 0); i += 2;
		BinaryIo.writeShort(buffer, i, (short) 6); i += 2;
		BinaryIo.writeInt(buffer, i, cr.rectangles.length); i += 4;
		// size, scan count and max scan length are filled in at the end
		int ii = i;
		i += 4 + 2;
		BinaryIo.writeRect16(buffer, i, cr.bounds); i += 8;
		int count = 0;
		int maxRects = 0;
		// Each run of consecutive equal-y rectangles becomes one scan, taking its top and bottom
		// from the run's first rectangle. Rectangles at y 0, 0, 10 form scans of 2 and 1, so
		// maxRects is 2 and 4 is stored.
		for (int j, jj = 0; jj < this.rectangles.length; ) {
			j = jj + 1;
			Rectangle r = this.rectangles[jj];
			for (; j < this.rectangles.length; j++) {
				if (r.y != this.rectangles[j].y)
					break;
			}
			if (maxRects < j - jj)
				maxRects = j - jj;
			count++;
			BinaryIo.writeShort(buffer, i, (short) ((j - jj) * 2)); i += 2;
			BinaryIo.writeShort(buffer, i, (short) r.y); i += 2;
			BinaryIo.writeShort(buffer, i, (short) (r.y + r.height)); i += 2;
			for (int k = jj; k < j; k++) {
				BinaryIo.writeShort(buffer, i, (short) this.rectangles[k].x); i += 2;
				BinaryIo.writeShort(buffer, i, (short) (this.rectangles[k].x + this.rectangles[k].width)); i += 2;
			}
			BinaryIo.writeShort(buffer, i, (short) ((j - jj) * 2)); i += 2;
			jj = j;
		}

		// The size counts from the record start, header included.
		BinaryIo.writeShort(buffer, ii, (short) (i - start)); ii += 2;
		BinaryIo.writeShort(buffer, ii, (short) count); ii += 2;
		BinaryIo.writeShort(buffer, ii, (short) (maxRects * 2)); ii += 2;
		return i;
	}

	@Override
    public Rectangle getBounds() {
		// Returns a copy so callers cannot alter the stored bounds.
		return (Rectangle) this.bounds.clone();
	}

	@Override
    public Rectangle2D getBounds2D() {
		return (Rectangle) this.bounds.clone();
	}

	@Override
    public boolean contains(double x, double y) {
		// The bounds test is a cheap reject before scanning every rectangle.
		if (!this.bounds.contains(x, y))
			return false;
		for (int i = 0; i < this.rectangles.length; i++) {
			if (this.rectangles[i].contains(x, y))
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
		if (!this.bounds.intersects(x, y, w, h))
			return false;
		for (int i = 0; i < this.rectangles.length; i++) {
			if (this.rectangles[i].intersects(x, y, w, h))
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
		return false;
	}

	@Override
    public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
    public PathIterator getPathIterator(AffineTransform at) {
		return new ShapePathIterator(this, at);
	}

	@Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return new ShapePathIterator(this, at);
	}

	@Override
    public Object clone() {
		ClipRegion region = null;
		try {
			region = (ClipRegion) super.clone();
			region.bounds = (Rectangle) this.bounds.clone();
			region.rectangles = new Rectangle[region.rectangles.length];
			for (int i = 0; i < region.rectangles.length; i++) {
				region.rectangles[i] = (Rectangle) rectangles[i].clone();
			}
		}
		catch (CloneNotSupportedException e) {
		}
		return region;
	}
}
