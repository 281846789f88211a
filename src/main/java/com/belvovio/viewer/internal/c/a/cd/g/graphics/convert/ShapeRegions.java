/*
 * Converts between rectangle lists and shapes: readPath reads a binary header and float rectangles
 * into a DefaultGraphics path, and toRegions turns a DefaultGraphics into a GraphicsPath of
 * rectangle subpaths. When getRectangles yields none but the bounds are not empty, ShapeScanner
 * fills the shape into a 1-bit image, splits each row into runs of set pixels, grows rectangles
 * downward while runs keep the same start and width, and maps them back to user coordinates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

public final class ShapeRegions
{
    /**
     * Shared by every toRegions call as the matrix handed to getRectangles; nothing here modifies
     * it.
     */
    private static final AffineMatrix pathFilter = new AffineMatrix();

    /**
     * Layout: four 64-bit integers (header size asserted 32, format asserted 1, rectangle count,
     * an unused field), a bounding rectangle read and discarded, then count rectangles of four
     * floats each; the asserts only run when assertions are enabled.
     */
    public static DefaultGraphics readPath(InputStreamReader2 stream)
    {
        // header
        long headerSize = stream.readInt64();
        assert headerSize == 32;
        long format = stream.readInt64();
        assert format == 1;
        long pathCount = stream.readInt64();
        stream.readInt64();

        // bound
        readRect(stream);

        // paths
        final VectorPath path = new VectorPath();
        final long count = TypeHelper.parseLong(pathCount, 10);
        for (int index = 0; index < count; index++)
            path.addRectangleBounds(readRect(stream));
        return new DefaultGraphics(path);
    }

    private static FloatRectangle readRect(InputStreamReader2 stream)
    {
        // Java evaluates arguments left to right, so the four floats reach ofCorners in stream
        // order.
        return FloatRectangle.ofCorners(stream.readSingle(), stream.readSingle(), stream.readSingle(), stream.readSingle());
    }

    public static GraphicsPath toRegions(DefaultGraphics graphics)
    {
        // make region
        final GraphicsPath path = new GraphicsPath();
        // try to optimize graphics path
        FloatRectangle[] rects = graphics.getRectangles(pathFilter);
        // The scanner is only a fallback; empty bounds yield a path with no subpaths without
        // rasterizing anything.
        if (rects.length == 0)
        {
            // check graphics bounding box
            if (graphics.getBounds2D().isEmpty())
                rects = new FloatRectangle[0];
            else
            {
                // use shape scanner
                final ShapeScanner scanner = new ShapeScanner(graphics);
                rects = scanner.toRects();
                scanner.release();
            }
        }
        // make sub paths from rectangles
        for (final FloatRectangle rect : rects)
            path.addSubpath(Subpath.fromBounds(rect));
        return path;
    }

    //region Helpers
    private ShapeRegions()
    {
    }

    /**
     * Rasterizes one shape at construction and keeps the resulting pixel rectangles; toRects must
     * be called before release, which nulls the list it reads.
     */
    static class ShapeScanner
    {
        class Run
        {
            int start;
            int end;

            Run(int start, int end)
            {
                this.start = start;
                this.end = end;
            }

            int length()
            {
                // Both bounds are inclusive, so a run from 3 to 5 covers 3 pixels.
                return end - start + 1;
            }
        }

        //region private fields
        private Shape shape;
        private BufferedImage image;
        /**
         * Finished rectangles in image pixel coordinates, each built from runs sharing start and
         * width on consecutive rows.
         */
        private List<Rectangle> rects = new ArrayList<Rectangle>();
        /**
         * Rectangles that reached the previous row and may still grow by one row if the current
         * row has a matching run.
         */
        private List<Rectangle> openRects = new ArrayList<Rectangle>();
        private Rectangle bounds;
        private float scale = 1;
        //endregion

        //region Constructor
        public ShapeScanner(Shape region)
        {
            // store
            shape = region;
            // get image bounds
            bounds = region.getBounds();
            // validate size
            double area = bounds.getWidth() * bounds.getHeight();
            // Shrinks both sides by sqrt(MAX_VALUE / area) so the pixel count fits an int: 100000
            // by 100000 bounds give area 1e10, scale about 0.4634 and an image near 46340 by
            // 46340, about 2.147e9 pixels.
            if (area > Integer.MAX_VALUE)
                scale = (float)Math.sqrt(Integer.MAX_VALUE / area);
            // create image
            image = new BufferedImage((int)(bounds.width * scale), (int)(bounds.height * scale), BufferedImage.TYPE_BYTE_BINARY);
            // paint shape
            try
            {
                // On running out of memory, references are dropped before the error is rethrown so
                // the half-built image can be collected.
                paint();
            }
            catch (OutOfMemoryError error)
            {
                release();
                throw error;
            }
        }
        //endregion

        //region Public methods
        public FloatRectangle[] toRects()
        {
            // Pixel rectangles are divided by scale and offset by the bounds origin: with origin x
            // 10 and scale 0.5, pixel x 4 maps to 10 + 8 = 18.
            int size = rects.size();
            final FloatRectangle[] result = new FloatRectangle[size];
            int originX = bounds.x;
            int originY = bounds.y;
            for (int i = 0; i < size; i++)
            {
                // get image rect
                Rectangle rectangle = rects.get(i);
                // convert to user
                result[i] = new FloatRectangle(originX + rectangle.x / scale,
                        originY + rectangle.y / scale,
                        rectangle.width / scale,
                        rectangle.height / scale);
            }
            // return
            return result;
        }

        public void release()
        {
            // release image
            image = null;
            // clear lists
            if (rects != null)
                rects.clear();
            rects = null;
            openRects = null;
            // drop fields
            bounds = null;
            shape = null;
        }
        //endregion

        //region Private methods
        private void paint()
        {
            try
            {
                Graphics2D graphics = image.createGraphics();
                try
                {
                    // The translation is applied first, so a user point p lands at scale times (p
                    // minus the bounds origin), putting the bounds corner at pixel (0,0).
                    final AffineTransform scaleInstance = AffineTransform.getScaleInstance(scale, scale);
                    scaleInstance.translate(-bounds.x, -bounds.y);

                    graphics.setTransform(scaleInstance);
                    // In a TYPE_BYTE_BINARY image white is stored as sample 1 and the untouched
                    // background as 0, which scanRow treats as empty.
                    graphics.setColor(Color.WHITE);
                    graphics.fill(shape);
                }
                finally
                {
                    graphics.dispose();
                }
                // get raster
                final WritableRaster raster = image.getRaster();
                // get image sizes
                final int height = image.getHeight();
                final int width = image.getWidth();
                final int[] row = new int[width];
                for (int i = 0; i < height; i++)
                {
                    raster.getPixels(0, i, width, 1, row);
                    scanRow(row, i);
                }
                Object unused = null;
                // move the rest to output
                rects.addAll(openRects);
            }
            finally
            {
                openRects.clear();
            }
        }

        /**
         * Splits one row into runs of nonzero pixels, then walks runs and open rectangles
         * together, extending matches, closing mismatches and opening new one-row rectangles.
         */
        private void scanRow(int[] row, int y)
        {
            List<Run> runs = new ArrayList<Run>();
            for (int x = 0; x < row.length; x++)
            {
                while (x < row.length && row[x] == 0)
                    x++;
                if (x < row.length)
                {
                    // start of the run found
                    boolean foundEndOfRun = false;
                    // Example row 0 1 1 0 1: this search stops at index 3 and records run 1 to 2,
                    // then the last pixel finds no zero and becomes run 4 to 4.
                    for (int endOfRun = x + 1; endOfRun < row.length; endOfRun++)
                    {
                        if (row[endOfRun] == 0)
                        {
                            // run ends at the last set pixel before the empty one
                            runs.add(new Run(x, endOfRun - 1));
                            foundEndOfRun = true;
                            x = endOfRun; // for(..) will increment this
                            break;
                        }
                    }
                    if (!foundEndOfRun)
                    {
                        // put full range until the end of the row
                        runs.add(new Run(x, row.length - 1));
                        // will skip everything
                        break;
                    }
                }
            }
            if (runs.isEmpty())
            {
                // Move the rest to output
                rects.addAll(openRects);
                openRects.clear();
            }
            else
            {
                int runIndex = 0;
                int openRectIndex = 0;
                while (openRectIndex < openRects.size())
                {
                    // Removing shifts the list, so openRectIndex stays put and now points at the
                    // next open rectangle.
                    if (runIndex >= runs.size())
                    {
                        // out of runs, close every open rect
                        rects.add(openRects.get(openRectIndex));
                        openRects.remove(openRectIndex);
                    }
                    else
                    {
                        final Run run = runs.get(runIndex);
                        final Rectangle rect = openRects.get(openRectIndex);
                        // A run starting left of the rectangle and reaching its left edge closes
                        // the rectangle; the run stays current for the next open rectangle.
                        if (run.start < rect.x && (run.end >= rect.x || run.end >= rect.getMaxX()))
                        {
                            // cannot use this run and cannot find an existing rect for it
                            // close the rectangle
                            rects.add(rect);
                            openRects.remove(openRectIndex);
                        }
                        else if (rect.x < run.start)
                        {
                            // add one point rect
                            openRects.add(openRectIndex, new Rectangle(run.start, y, run.length(), 1));
                            runIndex++;
                            // drop a run because we just created a rect for it
                        }
                        else if (rect.x > run.start)
                        {
                            // keep the run and create a new rect
                            openRects.add(openRectIndex, new Rectangle(run.start, y, run.length(), 1));
                            // This branch is reached only when the run ends left of the rectangle;
                            // both indices move past the inserted rectangle, so the same open
                            // rectangle meets the next run.
                            runIndex++;
                            openRectIndex++;
                        }
                        else
                        {
                            // Same start and width extend the rectangle: an open (2, y0, 3, 1) and
                            // run 2 to 4 give height 2.
                            if (rect.x == run.start && rect.width == run.length())
                            {
                                // bump the rect height
                                rect.height++;
                                runIndex++;
                                openRectIndex++;
                            }
                            else
                            {
                                // close this rect to create a new one for the rest of the rect
                                rects.add(rect);
                                // The index stays unchanged, so the same run is compared with the
                                // next open rectangle, or opens a new one after the loop.
                                openRects.remove(openRectIndex);
                            }
                        }
                    }
                }
                // we ran out of open rects before the end of the scanline
                while (runIndex < runs.size())
                {
                    Run run = runs.get(runIndex);
                    openRects.add(new Rectangle(run.start, y, run.length(), 1));
                    runIndex++;
                }
            }
            runs.clear();
            Object unused = null;
        }
        //endregion
    }
    //endregion
}
