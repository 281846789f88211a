/*
 * Holds a region as a list of integer rectangles plus their bounding box, loads and saves it in
 * two binary layouts, and lets Java2D treat it as a Shape. One layout is a fixed 32-byte header
 * followed by 16 bytes per rectangle. The other groups rectangles into scan lines that share top
 * and bottom edges, with 16-bit coordinates. Hit tests check the bounds first and then each
 * rectangle, and outlines come from RegionPathIterator.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// Simplified rect-based implementation of Region
public final class RectangleRegion implements Shape, Cloneable
{

    /**
     * Set to this region by the array constructor, read or readWmf; while it is null, getWmfSize
     * returns 0 and writeWmf writes nothing.
     */
    public RectangleRegion         root   = null;

    public Rectangle			rectangles[];

    /**
     * Union of all rectangles, used by contains and intersects as a quick reject before scanning
     * the list.
     */
    public Rectangle			bounds;

    public RectangleRegion()
    {
    }

    public RectangleRegion(Rectangle rects[])
    {
        // Requires a non-empty array, since rects[0] seeds the bounds; the array itself is kept,
        // not copied, so later changes by the caller show through.
        bounds = (Rectangle) rects[0].clone();
        rectangles = rects;
        for (int i = 1; i < rects.length; i++)
        {
            bounds = bounds.union(rects[i]);
        }
        root = this;
    }

    public int read(byte buffer[], int offset)
    {
        int oldOffset = offset;
		// Header size in bytes; when positive, the rectangle data starts that far from the header
		// start, so a longer header is skipped.
		int regionSize = ByteUtils.readInt(buffer, offset);
        offset += 4;
		// read but not used
		ByteUtils.readInt(buffer, offset);
        offset += 4;
		int count = ByteUtils.readInt(buffer, offset);
        offset += 4;
        // skipped without reading
        offset += 4;

        bounds = ByteUtils.readRectangle(buffer, offset);
        offset += 16;


        if (regionSize > 0)
        {
            // For example, a size of 32 puts the rectangles right after the 32 header bytes just
            // read.
            offset = oldOffset + regionSize;
        }

        rectangles = new Rectangle[count];

        for (int i = 0; i < count; i++)
        {
		    rectangles[i] = ByteUtils.readRectangle(buffer, offset);
            offset += 16;
        }

        root = this;

        // Bytes consumed, e.g. 32 + 2 * 16 = 64 for two rectangles behind a 32-byte header.
        return (offset - oldOffset);
    }

    public int readWmf(byte b[], int offset) throws GraphicsException
    {
        int oldOffset = offset;

        // Skips 8 leading bytes before the region's own fields.
        offset += 8;

        int size = ByteUtils.readUnsignedShort(b, offset);
        offset += 2;

        // Number of scan lines; each holds a point count, top, bottom, that many x values and then
        // the count repeated.
        int count = ByteUtils.readUnsignedShort(b, offset);
        offset += 2;

        int maxPointCount = ByteUtils.readUnsignedShort(b, offset) / 2;
        offset += 2;

        bounds = ByteUtils.readShortRectangle(b, offset);
        offset += 8;

        int rectCount = 0;

        int tmpOffset = offset;

        // The first pass only validates and counts, so the array can be sized before any rectangle
        // is built.
        for (int i = 0; i < count; i++)
        {
		    int scanLineSize = ByteUtils.readUnsignedShort(b, tmpOffset);
            tmpOffset += 2;

            // X values come in left/right pairs, so an odd count cannot describe whole rectangles.
            if ((scanLineSize & 1) == 1)
            {
                throw (new GraphicsException("Error reading WMF region"));
            }

            rectCount += (scanLineSize / 2);

            // Skips top and bottom (4 bytes) plus scanLineSize x values of 2 bytes each; e.g. a
            // count of 4 gives 2 rectangles and skips 12 bytes to reach the trailing count.
            tmpOffset += 4 + scanLineSize + scanLineSize;

            if (scanLineSize != (ByteUtils.readUnsignedShort(b, tmpOffset)))
            {
                throw (new GraphicsException("Error reading WMF region"));
            }

            tmpOffset += 2;
        }

        // Rejects data whose scan lines run past the declared size.
        if ((tmpOffset - oldOffset) > size)
        {
            throw (new GraphicsException("Error reading WMF region"));
        }

        rectangles = new Rectangle[rectCount];
        rectCount = 0;

        for (int i = 0; i < count; i++)
        {
		    int scanLineSize = ByteUtils.readUnsignedShort(b, offset);
            offset += 2;

            int red = scanLineSize / 2;

		    int topPos = ByteUtils.readShort(b, offset);
            offset += 2;

		    int bottomPos = ByteUtils.readShort(b, offset);
            offset += 2;

            for (int j = 0; j < red; j++)
            {
		        int leftPos = ByteUtils.readShort(b, offset);
                offset += 2;

		        int rightPos = ByteUtils.readShort(b, offset);
                offset += 2;

                // Every rectangle in a scan line shares its top and bottom; width and height are
                // the differences of the edges.
                rectangles[rectCount++] = (new Rectangle(leftPos, topPos, (rightPos - leftPos), (bottomPos - topPos)));
            }

            // Skips the trailing count, which the first pass already checked.
            offset += 2;
        }

        root = this;

        // Reports at least the declared size, so any padding after the last scan line is consumed
        // too.
        return (Math.max((offset - oldOffset), size));
    }


    public int getDataSize()
    {
        // Matches what write produces: a 32-byte header plus 16 bytes per rectangle, e.g. 64 for
        // two rectangles.
        return 	32 + ((rectangles != null) ? rectangles.length : 0) * 16;
    }


    public int getWmfSize()
    {
        RectangleRegion root = getRoot();

        if (root == null)
        {
            return 0;
        }

        int numScanLines = 0;

        // Counts runs of consecutive rectangles with equal y, the same grouping that writeWmf
        // uses.
        for (int i = 0; i < rectangles.length;)
        {
            Rectangle rect = rectangles[i++];

            while ((i < rectangles.length) && (rect.y == rectangles[i].y))
            {
                i++;
            }

            numScanLines++;
        }

        // 22 header bytes, 4 per rectangle for left and right, and 8 per scan line for count, top,
        // bottom and the repeated count; e.g. three rectangles in two runs give 22 + 12 + 16 = 50.
        return 22 + (rectangles.length * 4) + (numScanLines * 8);
    }


    private RectangleRegion getRoot()
    {
        return root;
    }

    /**
     * Lays out the header that read expects, with header size 32 and the rectangle byte count,
     * then the bounds and each rectangle; returns the offset just past the data rather than a
     * length.
     */
    public int write(byte buffer[], int offset)
    {
        int oldOffset = offset;

		ByteUtils.writeInt(buffer, offset, 32);
        offset += 4;

		ByteUtils.writeInt(buffer, offset, 0x00000001);
        offset += 4;

		ByteUtils.writeInt(buffer, offset, rectangles.length);
        offset += 4;

		ByteUtils.writeInt(buffer, offset, rectangles.length * 16);
        offset += 4;

		ByteUtils.writeRectangle(buffer, offset, bounds);
        offset += 16;

        for (int i = 0, red = rectangles.length; i < red; i++)
        {
		    ByteUtils.writeRectangle(buffer, offset, rectangles[i]);
            offset += 16;
        }

        return offset;
    }

    public int writeWmf(byte buffer[], int offset)
    {
        RectangleRegion root = this.getRoot();

        if (root == null)
        {
            return offset;
        }

        int oldOffset = offset;

		ByteUtils.writeShort(buffer, offset, (short) 0);
        offset += 2;

		ByteUtils.writeShort(buffer, offset, (short) 6);
        offset += 2;

		ByteUtils.writeInt(buffer, offset, root.rectangles.length);
        offset += 4;

        // Leaves 6 bytes for the total size, scan line count and maximum point count, which are
        // known only after the scan lines are written and are filled in at the end.
        int sizeOffset = offset;

        offset += 6;

		ByteUtils.writeShortRectangle(buffer, offset, root.bounds);
        offset += 8;

        int scanLineCount = 0;

        int maxPointCount = 0;

        // Rectangles that share a y must be adjacent in the array; each such run becomes one scan
        // line.
        for (int i = 0; i < rectangles.length;)
        {
            int start = i;

            Rectangle rect = rectangles[i++];

            while ((i < rectangles.length) && (rect.y == rectangles[i].y))
            {
                i++;
            }

            if (maxPointCount < i - start)
            {
                maxPointCount = i - start;
            }

            scanLineCount++;

			ByteUtils.writeShort(buffer, offset, (short)(((i) - start) * 2));
            offset += 2;

			ByteUtils.writeShort(buffer, offset, (short)rect.y);
            offset += 2;

			// Top and bottom of the scan line come from the run's first rectangle; the heights of
			// the other rectangles in the run are not written.
			ByteUtils.writeShort(buffer, offset, (short)(rect.y + rect.height));
            offset += 2;

            for (int j = start; j < i; j++)
            {
				ByteUtils.writeShort(buffer, offset, (short)rectangles[j].x);
                offset += 2;

				ByteUtils.writeShort(buffer, offset, (short)(rectangles[j].x + rectangles[j].width));

                offset += 2;
            }

			// The point count is repeated after the x values, and readWmf checks that the two
			// match.
			ByteUtils.writeShort(buffer, offset, (short)(((i) - start) * 2));

            offset += 2;
        }

		// Total size is measured from oldOffset, so it covers the header and all scan lines.
		ByteUtils.writeShort(buffer, sizeOffset, (short)(offset - oldOffset));
        sizeOffset += 2;

		ByteUtils.writeShort(buffer, sizeOffset , (short)scanLineCount);
        sizeOffset += 2;

		ByteUtils.writeShort(buffer, sizeOffset , (short)(maxPointCount * 2));

        return offset;
    }


    // -----------------------------------------------------------
	// Emulate via rectangle
	@Override
    public Rectangle getBounds()
    {
        // Returns a copy so callers cannot change this region's bounds.
        return ((Rectangle) bounds.clone());
    }

	@Override
    public Rectangle2D getBounds2D()
    {
        return ((Rectangle) bounds.clone());
    }

	@Override
    public boolean contains(double x, double y)
    {
        // Points outside the bounding box are rejected without scanning the rectangles.
        if (!bounds.contains(x, y))
        {
            return(false);
        }

        for (int i = 0; i < rectangles.length; i++)
        {
            if (rectangles[i].contains(x, y))
            {
                return(true);
            }
        }

        return(false);
    }

	@Override
    public boolean contains(Point2D p)
    {
        return(contains(p.getX(), p.getY()));
    }

	@Override
    public boolean intersects(double x, double y, double w, double h)
    {
        if (!bounds.intersects(x, y, w, h)) return(false);

        for (int i = 0; i < rectangles.length; i++)
        {
            if (rectangles[i].intersects(x, y, w, h)) return(true);
        }

        return(false);
    }

	@Override
    public boolean intersects(Rectangle2D r)
    {
        return(intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }

	@Override
    public boolean contains(double x, double y, double w, double h)
    {
        return(false);
    }

	@Override
    public boolean contains(Rectangle2D r)
    {
        return(contains(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }

	@Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return(new RegionPathIterator(this, at));
    }

    // flatness is ignored
	@Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return(new RegionPathIterator(this, at));
    }

	@Override
    public Object clone()
    {
        RectangleRegion goo = null;

        try
        {
			goo = (RectangleRegion)super.clone();
            goo.bounds = (Rectangle)bounds.clone();
            // super.clone copies references, so bounds and each rectangle are copied again to keep
            // the clone independent; root in the clone still refers to this region.
            goo.rectangles = new Rectangle[goo.rectangles.length];

            for (int i = 0; i < goo.rectangles.length; i++)
            {
                goo.rectangles[i] = (Rectangle)rectangles[i].clone();
            }
        }
		catch (CloneNotSupportedException ex)
        {
        }

        return (goo);
    }

}
