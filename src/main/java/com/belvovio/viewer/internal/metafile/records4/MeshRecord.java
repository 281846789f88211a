/*
 * Decodes a record of colored vertices followed by either index pairs or index triples, checking
 * every count and index against the record size while reading. Each vertex becomes an Extent whose
 * offset and length serve as its position and whose x, y and width carry 16-bit red, green and
 * blue. renderContent resets the canvas transform, then fills one gradient rectangle per pair or
 * one gradient triangle per triple, so read must have run first.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntRectangle;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.c.a.e.a.paint.GradientFill;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.Extent;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.IntPair;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.TriangleIndices;

import java.awt.Rectangle;
import java.io.IOException;

public class MeshRecord extends Record
{
    private Rectangle bounds;
    private int vertexCount;
    private int shapeCount;
    /**
     * 0 and 1 read index pairs with a horizontal or vertical gradient, 2 reads index triples; any
     * other value leaves edges and triangles null and nothing is drawn.
     */
    private int orientation;
    private Extent[] vertices;
    /**
     * Filled only for orientation 0 or 1, with each index checked in read to lie in
     * 0..vertexCount-1; triangles gets the same check for orientation 2.
     */
    private IntPair[] edges;
    private TriangleIndices[] triangles;

    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException
    {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;

        this.vertexCount = DataReader.readInt(buffer, offset);
        offset += 4;

        this.shapeCount = DataReader.readInt(buffer, offset);
        offset += 4;

        this.orientation = DataReader.readInt(buffer, offset);
        offset += 4;

        // 28 is the rectangle plus the three ints already read, and long arithmetic keeps count
        // times size from overflowing. Example: size 60 leaves 32 bytes, so two 16-byte vertices
        // pass and leave 0, after which one 12-byte triangle fails the next check.
        long remaining = (long) size - 28;
        if (this.vertexCount < 0 || (long) this.vertexCount * 16 > remaining)
        {
            throw new IOException("Error reading mesh");
        }
        remaining -= (long) this.vertexCount * 16;

        // Pairs take 8 bytes and triples 12; for any other orientation shapeSize is 0, shapeCount
        // is not checked and nothing after the vertices is read.
        int shapeSize = this.usesEdges() ? 8 : this.usesTriangles() ? 12 : 0;
        if (shapeSize != 0 && (this.shapeCount < 0 || (long) this.shapeCount * shapeSize > remaining))
        {
            throw new IOException("Error reading mesh");
        }

        // Arrays are allocated only after both size checks, so a count larger than the record
        // allows never reaches an allocation.
        this.vertices = new Extent[this.vertexCount];

        for (int i = 0; i < this.vertexCount; i++)
        {
            this.vertices[i] = DataReader.readMixedRect(buffer, offset);
            offset += 16;
        }

        if (this.usesEdges())
        {
            this.edges = new IntPair[this.shapeCount];

            for (int i = 0; i < this.shapeCount; i++)
            {
                this.edges[i] = DataReader.readIntPair(buffer, offset);
                offset += 8;

                // Checking indices here lets renderEdges and renderTriangles look up vertices
                // without any further range test.
                if (!this.isVertexIndex(this.edges[i].getFirst())
                        || !this.isVertexIndex(this.edges[i].getSecond()))
                {
                    throw new IOException("Error reading mesh");
                }
            }
        }
        else if (this.usesTriangles())
        {
            this.triangles = new TriangleIndices[this.shapeCount];

            for (int i = 0; i < this.shapeCount; i++)
            {
                this.triangles[i] = DataReader.readIntTriple(buffer, offset);
                offset += 12;

                if (!this.isVertexIndex(this.triangles[i].getFirst())
                        || !this.isVertexIndex(this.triangles[i].getSecond())
                        || !this.isVertexIndex(this.triangles[i].getThird()))
                {
                    throw new IOException("Error reading mesh");
                }
            }
        }
    }

    @Override
    public int getRecordType()
    {
        return 118;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int frameRotation) throws EmfException
    {
        Canvas2 canvas = context.getCanvas();
        // Both matrices are captured before any change so the finally block can restore them even
        // when a render method throws.
        Matrix2 transformState = canvas.getTransformState();
        Matrix2 contextTransform = canvas.getState();

        // Vertex coordinates are drawn untransformed; both matrices are restored afterwards.
        try
        {
            canvas.setState(transformState);
            canvas.setTransform(Matrix2.identity);

            // usesEdges and usesTriangles exclude each other; an orientation outside 0..2 matches
            // neither and the record draws nothing.
            if (this.usesEdges())
            {
                this.renderEdges(context);
            }
            else if (this.usesTriangles())
            {
                this.renderTriangles(context);
            }
        }
        finally
        {
            canvas.setTransform(transformState);
            canvas.setState(contextTransform);
        }
    }

    /**
     * For each triple, builds a three-point polygon at the vertex positions and fills it with a
     * LinearGradientBrush2 given all three vertex colors, plus the first vertex's color and point.
     */
    private void renderTriangles(RenderContext2 context)
    {
        for (TriangleIndices triangleIndices : this.triangles)
        {
            Extent extent1 = this.vertices[triangleIndices.getFirst()];
            Extent extent2 = this.vertices[triangleIndices.getSecond()];
            Extent extent3 = this.vertices[triangleIndices.getThird()];

            FloatPoint[] points = new FloatPoint[]
                    {
                            new FloatPoint(extent1.getOffset(), extent1.getLength()),
                            new FloatPoint(extent2.getOffset(), extent2.getLength()),
                            new FloatPoint(extent3.getOffset(), extent3.getLength())
                    };

            ArgbColor[] colors = new ArgbColor[]
                    {
                            this.toColor(extent1),
                            this.toColor(extent2),
                            this.toColor(extent3)
                    };

            VectorPath path = new VectorPath();
            path.addPolygon(points);

            // A triangle whose polygon has empty bounds is skipped without building a brush.
            if (!path.getBounds().isEmpty())
            {
                LinearGradientBrush2 brush = new LinearGradientBrush2(path);
                brush.getStartColor(colors[0]);
                brush.getStartPoint(points[0]);
                brush.setColors(colors);
                context.getCanvas().fillShape(brush, path);
            }
        }
    }

    /**
     * For each pair the first vertex is the rectangle's corner and the second gives its far
     * corner: (10,20) and (50,60) make a 40 by 40 rectangle at (10,20). A second vertex left of or
     * above the first yields a negative width or height, passed on as is.
     */
    private void renderEdges(RenderContext2 context)
    {
        for (IntPair edge : this.edges)
        {
            Extent extent1 = this.vertices[edge.getFirst()];
            Extent extent2 = this.vertices[edge.getSecond()];
            IntRectangle rect = new IntRectangle(
                    extent1.getOffset(), extent1.getLength(),
                    extent2.getOffset() - extent1.getOffset(),
                    extent2.getLength() - extent1.getLength());

            GradientFill brush = null;

            if (this.orientation == 0)
            {
                // Orientation 0 runs the gradient horizontally at mid-height: y values 20 and 60
                // put the line at y 40, from the first vertex's x to the second's.
                float y = 0.5F * (extent1.getLength() + extent2.getLength());

                FloatPoint startPoint = new FloatPoint(extent1.getOffset(), y);
                FloatPoint endPoint = new FloatPoint(extent2.getOffset(), y);
                ArgbColor startColor = this.toColor(extent1);
                ArgbColor endColor = this.toColor(extent2);
                brush = new GradientFill(startPoint, endPoint, startColor, endColor);
            }
            else
            {
                // Only orientation 1 reaches here, because usesEdges admits just 0 and 1; the
                // gradient runs vertically at mid-width.
                float x = 0.5F * (extent1.getOffset() + extent2.getOffset());

                FloatPoint startPoint = new FloatPoint(x, extent1.getLength());
                FloatPoint endPoint = new FloatPoint(x, extent2.getLength());
                ArgbColor startColor = this.toColor(extent1);
                ArgbColor endColor = this.toColor(extent2);
                brush = new GradientFill(startPoint, endPoint, startColor, endColor);
            }

            context.getCanvas().fillShape(brush, rect);
        }
    }

    // Channels are 16-bit; only the high byte is used.
    private ArgbColor toColor(Extent extent)
    {
        // Shifting keeps the high byte, so 32768 becomes 128 and 65535 becomes 255; the mask keeps
        // each channel in 0..255 even for negative or oversized fields.
        int r = extent.getX() >> 8;
        int g = extent.getY() >> 8;
        int b = extent.getWidth() >> 8;
        return ArgbColor.fromRgb(r & 255, g & 255, b & 255);
    }

    private boolean usesEdges()
    {
        // 0 and 1 share the pair layout and differ only in gradient direction inside renderEdges.
        return this.orientation == 0 || this.orientation == 1;
    }

    private boolean usesTriangles()
    {
        return this.orientation == 2;
    }

    private boolean isVertexIndex(int index)
    {
        return index >= 0 && index < this.vertexCount;
    }
}
