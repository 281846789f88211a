/*
 * Parses a gradient fill record into coloured vertices plus a list of edge or triangle shapes that
 * index them, checking every count and index while reading so rendering can index the arrays
 * directly. Rendering swaps the canvas transforms, fills each edge as a rectangle with a
 * two-colour linear gradient or each triangle as a path with a three-colour gradient brush, then
 * restores the transforms. readBody must run before renderRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.header.BoundsInfo;
import com.belvovio.viewer.internal.c.a.t.b.header.IntTriple;
import com.belvovio.viewer.internal.c.a.t.b.header.Size2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.imaging.formats.metafiles.emf.render.BaseRenderer;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * GRADIENTFILL record - defines gradient fills:
 * - horizontal gradient over rectangles (mode 0)
 * - vertical gradient over rectangles (mode 1)
 * - triangular gradient with per-vertex colors (mode 2)
 */
public class GradientFill extends Record {
    private Rectangle bounds;
    /**
     * Number of vertices, and the exclusive upper limit that checkVertexIndex applies to every
     * shape index.
     */
    private int pointCount;
    private int shapeCount;
    /**
     * 0 and 1 select rectangle edges, 2 selects triangles; any other value reads no shapes and
     * draws nothing.
     */
    private int mode;
    /**
     * Each entry is one 16-byte vertex: its origin gives the position, and its width, height and
     * extra fields supply the colour channels read by toColor.
     */
    private BoundsInfo[] vertices;

    // for modes 0 and 1 - list of rectangular edges
    private Size2[] edges;

    // for mode 2 - list of triangular patches
    private IntTriple[] triangles;

    @Override
    public void readBody(byte[] dataPool, int position, int recordSize) throws ImageException2, IOException 
    {

        bounds = BinaryUtils.readRect(dataPool, position);
        position += 16;

        pointCount = BinaryUtils.readInt(dataPool, position);
        position += 4;

        shapeCount = BinaryUtils.readInt(dataPool, position);
        position += 4;

        mode = BinaryUtils.readInt(dataPool, position);
        position += 4;

        // Bytes per shape: two 4-byte vertex indices for an edge, three for a triangle, none for
        // other modes.
        long shapeBytes = isEdgeMode() ? 8L : isTriangleMode() ? 12L : 0L;
        // The 28 header bytes already read are subtracted from recordSize, and the products are
        // computed in long so large counts cannot wrap; mode 0 with 2 vertices and 1 edge needs 32
        // + 8 = 40 bytes, so recordSize must be at least 68.
        if (pointCount < 0 || shapeCount < 0
                || pointCount * 16L + shapeCount * shapeBytes > recordSize - 28L)
        {
            throw new IOException("Error reading gradient fill");
        }

        // vertices
        vertices = new BoundsInfo[pointCount];

        for (int i = 0; i < pointCount; i++) 
        {
            vertices[i] = BinaryUtils.readExtents(dataPool, position);
            position += 16;
        }

        // shapes
        if (isEdgeMode()) 
        {
            edges = new Size2[shapeCount];

            for (int i = 0; i < shapeCount; i++) 
            {
                edges[i] = BinaryUtils.readIntPoint(dataPool, position);
                // Indices are checked here so renderEdges and renderTriangles can look up vertices
                // without further checks.
                checkVertexIndex(edges[i].getWidth());
                checkVertexIndex(edges[i].getHeight());
                position += 8;
            }
        } 
        else if (isTriangleMode()) 
        {
            triangles = new IntTriple[shapeCount];

            for (int i = 0; i < shapeCount; i++) 
            {
                triangles[i] = BinaryUtils.readIntTriple(dataPool, position);
                checkVertexIndex(triangles[i].getFirst());
                checkVertexIndex(triangles[i].getSecond());
                checkVertexIndex(triangles[i].getThird());
                position += 12;
            }
        }
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool)
            throws ImageException2 
    {
        // reset transform
        Canvas2 canvas = renderer.getRenderContext();

        Matrix2 savedTransform = canvas.getDeviceTransform();
        Matrix2 savedTransform2 = canvas.getBaseTransform();

        try 
        {
            // While drawing, the saved device transform serves as the base transform and the
            // device transform is identity.
            canvas.setBaseTransform(savedTransform);
            canvas.setDeviceTransform(Matrix2.IDENTITY);

            if (isEdgeMode()) 
            {
                renderEdges(renderer);
            } 
            else if (isTriangleMode()) 
            {
                renderTriangles(renderer);
            }
        } 
        finally 
        {
            // Restoring in finally means an exception during drawing cannot leave the identity
            // device transform and swapped base transform in place for later records.
            canvas.setDeviceTransform(savedTransform);
            canvas.setBaseTransform(savedTransform2);
        }

    }

    @Override
    public int getRecordCount() {
        return 118;
    }

    /**
     * Fills each triangle with a GradientBrush holding the three vertex colours in vertex order;
     * the first colour and first point are also set on the brush.
     */
    private void renderTriangles(BaseRenderer renderer) {
        for (IntTriple trianglePoint : triangles) {
            BoundsInfo bounds0 = vertices[trianglePoint.getFirst()];
            BoundsInfo bounds1 = vertices[trianglePoint.getSecond()];
            BoundsInfo bounds2 = vertices[trianglePoint.getThird()];

            FloatPoint[] points = new FloatPoint[] {
                    new FloatPoint(bounds0.getOriginX(), bounds0.getOriginY()),
                    new FloatPoint(bounds1.getOriginX(), bounds1.getOriginY()),
                    new FloatPoint(bounds2.getOriginX(), bounds2.getOriginY())

            };

            ArgbColor[] colors = new ArgbColor[]{toColor(bounds0), toColor(bounds1), toColor(bounds2)};

            GraphicsPath trianglePath = new GraphicsPath();
            trianglePath.addPolygon(points);



            // Triangles whose path bounds are empty are skipped and get no brush.
            if (!trianglePath.getBounds().isEmpty()) {

                GradientBrush brush = new GradientBrush(trianglePath);
                brush.setColor(colors[0]);
                brush.setFirstPoint(points[0]);
                brush.setColors(colors);

                renderer.getRenderContext().fillPathWithPaint(brush, trianglePath);
            }
        }
    }

    /**
     * Each edge names two vertices: the first gives the rectangle's corner and the second the
     * opposite corner, so the size is their difference; p0 (10,20) and p1 (110,60) give x=10,
     * y=20, width 100, height 40.
     */
    private void renderEdges(BaseRenderer renderer) 
{

        for (Size2 edge : edges) {
            BoundsInfo p0 = vertices[edge.getWidth()];
            BoundsInfo p1 = vertices[edge.getHeight()];

            IntRectangle rect = new IntRectangle(p0.getOriginX(), p0.getOriginY(),
                p1.getOriginX() - p0.getOriginX(),
                p1.getOriginY() - p0.getOriginY());

            Object paint = null;
            LinearGradientBrush2 paint1;
            
            // Mode 0 runs the gradient along the vertical middle, in the example from (10,40) to
            // (110,40); the else branch is mode 1, since only edge modes reach here, giving
            // (60,20) to (60,60).
            if (mode == 0) 
            {
                // rectangles filled left to right
                float midY = (p0.getOriginY() + p1.getOriginY()) / 2.f;
                FloatPoint origin = new FloatPoint(p0.getOriginX(), midY );
                FloatPoint endPoint = new FloatPoint(p1.getOriginX(), midY );
                
                ArgbColor c1 = toColor(p0);
                ArgbColor c2=  toColor(p1);

                paint1 = new LinearGradientBrush2(origin, endPoint, c1, c2);
                

            } 
            else 
            {
                // rectangles filled top to bottom
                float midX = (p0.getOriginX() + p1.getOriginX()) / 2.f;
                FloatPoint origin = new FloatPoint(midX, p0.getOriginY() );
                FloatPoint endPoint = new FloatPoint(midX, p1.getOriginY() );
                
                ArgbColor c1 = toColor(p0);
                ArgbColor c2=  toColor(p1);

                paint1 = new LinearGradientBrush2(origin, endPoint, c1, c2);
            }

            renderer.getRenderContext().fillRectWithPaint(paint1, rect);
        }
    }

    // vertex color channels are 16-bit; the high byte of each is used
    private ArgbColor toColor(BoundsInfo bounds) {
        // A channel value of 0xAB12 becomes 0xAB after the shift and mask.
        return ArgbColor.fromRgb(bounds.getWidth() >> 8 & 0xFF, bounds.getHeight() >> 8 & 0xFF,
            bounds.getExtra() >> 8 & 0xFF);
    }

    /**
     * Rejects any index outside 0 to pointCount - 1 with the same error as the size check; with
     * two vertices, index 2 fails.
     */
    private void checkVertexIndex(int index) throws IOException {
        if (index < 0 || index >= pointCount) {
            throw new IOException("Error reading gradient fill");
        }
    }

    private boolean isEdgeMode() {
        return mode == 0 || mode == 1;
    }

    private boolean isTriangleMode() {
        return mode == 2;
    }
}
