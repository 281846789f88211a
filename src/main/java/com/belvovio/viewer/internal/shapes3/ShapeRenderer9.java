package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Connectivity;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.IPathSink;
import com.belvovio.viewer.internal.c.a.s.c.geometry.LinearSegment;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Mesh2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Rasterizer;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

// Renders a three-dimensional shape by rasterizing its mesh into a bitmap
class ShapeRenderer9 extends FrameRenderer {

    /**
     * Constructor to initialize the renderer with a canvas.
     * 
     * @param canvas The clipped canvas to render on
     */
    public ShapeRenderer9(ClippedCanvas canvas) {
        super(canvas);
    }

    /**
     * Render a 3D shape with the specified parameters.
     * 
     * @param graphic The graphic representing the 3D shape
     * @param bounding The bounding rectangle for the shape
     * @param text The draw state used for the shape's fill
     */
    public final void render(Binding graphic, RectangleF2 bounding, DrawState text) {
        // renderShape gets its own copy of the bounds, and passes a null line, so any border comes
        // only from what resolveSource returns.
        renderShape(getRenderer().getCanvas(), bounding.copy(), text, null,
                graphic.getSource(), graphic.getTarget());
    }

    /**
     * Render a 3D shape with the specified parameters.
     * 
     * @param canvas The canvas to render on
     * @param bounds The bounding rectangle for the shape
     * @param drawState The draw state used for the shape's fill
     * @param line The line format for the shape's border
     * @param source The source mesh data for the shape
     * @param target The target path sink for rendering paths
     */
    private void renderShape(ChartLayout3 canvas, RectangleF2 bounds, DrawState drawState, LineFormat2 line, 
            MeshData source, IPathSink target) {
        ShapeFlags2 flags = canvas.getChartElement().getFlags();

        // A null frame means there is nothing to render, so the shape is skipped before any
        // brushes or matrices are built.
        float[] frame = computeFrameValues(buildFrameParams(flags));
        if (frame == null) {
            return;
        }

        Matrix4x4 translation = buildTranslation(flags).copy();
        Matrix4x4 rotation = buildRotation(frame).copy();

        StartEndRange item = new StartEndRange();
        boolean lineFill = false;

        // Set up fill color if not transparent
        if ((drawState != null) && (drawState.getMode() != 0) && 
                (drawState.getMode() != -1)) {
            item.setBorderTop(BaseRenderer.createSolidBitmap(drawState.getFillColor().duplicate()));
            // Remembered so the rasterization flags can mark that a real fill exists, not just a
            // border reused as a fill.
            lineFill = true;
        }

        // Set up border color if specified
        Nullable<ArgbColor> fillColor = resolveSource(drawState, line).copy();
        if (Nullable.notEqual(fillColor, null)) {
            item.setBorderBottom(BaseRenderer.createSolidBitmap(((ArgbColor)fillColor.getValue()).duplicate()));
        } else {
            // With no separate border color the border reuses the fill brush, which is still null
            // when there is no fill.
            item.setBorderBottom(item.getBorderTop());
        }
        // Set up border line if specified
        if ((line != null) && (line.isVisible()) && 
                (line.getPaint() != null) && 
                (line.getPaint().getMode() != 0) && (line.getPaint().getMode() != -1)) {
            // A line whose color equals the default empty color keeps the border chosen above
            // instead of replacing it.
            if (ArgbColor.isNotEqual(line.getColor(), ArgbColor.DEFAULT_EMPTY)) {
                item.setBorderBottom(BaseRenderer.createSolidBitmap(line.getColor().duplicate()));
            }
            // A visible line on an unfilled shape also serves as the fill, so the shape is still
            // drawn.
            if (item.getBorderTop() == null) {
                item.setBorderTop(item.getBorderBottom());
            }
        }

        // Nothing to draw without a fill or a border
        if ((item.getBorderTop() == null) && (item.getBorderBottom() == null)) {
            return;
        }

        // Configure rasterization flags
        item.setStartRow((lineFill ? 2 : 0) | 4);
        // The start row set above is 2 | 4 = 6 with a fill and 4 without; the start column is
        // always 0.
        item.setStartColumn(0);

        // Calculate positioning
        Vector2F offset = new Vector2F(0f, 0f);
        Vector3F halfSize = new Vector3F(bounds.getWidth() / 2f, bounds.getHeight() / 2f, 0.0f);
        Vector2F center = new Vector2F(
                bounds.getX() + (bounds.getWidth() / 2f), 
                bounds.getY() + (bounds.getHeight() / 2f)
        );
        
        // The offset is zero, so the center stays the bounds midpoint, e.g. bounds (10, 20, 100,
        // 50) give (60, 45).
        Vector2F.add(center, offset).copyTo(center);

        // Build the shape mesh
        item.setFill(buildMesh(source, bounds.copy()));

        // Calculate mesh bounds
        Vector3F minVertices = new Vector3F();
        Vector3F maxVertices = new Vector3F();
        Vector3F[] minArray = {minVertices};
        Vector3F[] maxArray = {maxVertices};
        // transformVertices reports the rotated mesh extents through one-element arrays, which are
        // copied back below.
        item.getFill().transformVertices(rotation.copy(), minArray, maxArray);
        minArray[0].copyTo(minVertices);
        maxArray[0].copyTo(maxVertices);

        // Each half size is clamped to the smallest of the bounds half extent and the rotated mesh
        // extents, e.g. width 100 and rotated X from -30 to 40 give min(50, 30, 40) = 30.
        halfSize.setX(GeometryUtils.minOfThree(halfSize.getX(), MathUtils.absFloat(minVertices.getX()), MathUtils.absFloat(maxVertices.getX())));
        halfSize.setY(GeometryUtils.minOfThree(halfSize.getY(), MathUtils.absFloat(minVertices.getY()), MathUtils.absFloat(maxVertices.getY())));
        // Z starts at 0 and absolute values are never negative, so the Z half size stays 0.
        halfSize.setZ(GeometryUtils.minOfThree(halfSize.getZ(), MathUtils.absFloat(minVertices.getZ()), MathUtils.absFloat(maxVertices.getZ())));

        // Compute the view matrix and the output size
        Vector2 areaSize = new Vector2(canvas.getChartStyle().toArgb(), canvas.getChartStyle().getTop());
        float zStart = 0.0f;
        Vector2 outputSize = new Vector2();

        float[] zArray = {zStart};
        Vector2[] vectorArray = {outputSize};

        Matrix4x4 viewMatrix = buildViewMatrix(frame, translation.copy(), halfSize.copy(), areaSize.copy(), zArray, vectorArray).copy();

        // zStart and outputSize are filled in by buildViewMatrix through the one-element arrays.
        zStart = zArray[0];
        vectorArray[0].copyTo(outputSize);

        // Create the look-at matrix
        Matrix4x4 lookAtMatrix = Matrix4x4.lookAt(new Vector3F(0.0f, 0.0f, zStart).copy(), 
                new Vector3F(0.0f, 0.0f, 0.0f).copy(), new Vector3F(0.0f, 1.0f, 0.0f).copy()).copy();
        // Fixed direction, normalized to unit length, and rotated with the shape before the camera
        // uses it.
        Vector3F direction = new Vector3F(1.2f, -1.5f, 1.5f).normalized().copy();
        
        // Rasterize
        rasterize(item, rotation.copy(), translation.copy(), lookAtMatrix.copy(), viewMatrix.copy(), direction.copy(), center.copy(), outputSize.copy(), target);
    }

    /**
     * Build a mesh for the shape.
     * 
     * @param shapeType The mesh data of the shape
     * @param bounds The bounding rectangle for the shape
     * @return The built mesh builder
     */
    private MeshBuilder buildMesh(MeshData shapeType, RectangleF2 bounds) {
        MeshBuilder meshBuilder = new MeshBuilder();

        Vector2F offset = new Vector2F(0f, 0f);
        Vector2F center = new Vector2F(
                bounds.getX() + (bounds.getWidth() / 2f), 
                bounds.getY() + (bounds.getHeight() / 2f)
        );
        Vector2F.add(center, offset).copyTo(center);

        // Corners of the shape around the bounds center
        Vector3F[] corners = shapeType.computeCorners(center.copy());
        // Every vertex shares the negated shape normal, so the face is shaded flat.
        Vector3F[] normals = (Vector3F[])(Vector3F[])SystemArray.createView(
                SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), 3));
        Vector3F.negate(shapeType.getNormal()).copyTo(normals[0]);
        
        normals[0].copyTo(normals[1]);
        normals[0].copyTo(normals[2]);

        float minX = corners[0].getX();
        float minY = corners[0].getY();

        float maxX = corners[0].getX();
        float maxY = corners[0].getY();

        // The loop scans every corner for the box, but only the first three get texture
        // coordinates, so computeCorners must return at least three.
        for (Vector3F vertex : corners) {
            if (minX > vertex.getX()) {
                minX = vertex.getX();
            }

            if (minY > vertex.getY()) {
                minY = vertex.getY();
            }

            if (maxX < vertex.getX()) {
                maxX = vertex.getX();
            }

            if (maxY < vertex.getY()) {
                maxY = vertex.getY();
            }
        }

        Vector2F min = new Vector2F(minX, minY);
        Vector2F extent = Vector2F.subtract(new Vector2F(maxX, maxY), min).copy();
        
        int[] indices = shapeType.getIndices();
        Vector2F[] uvs = (Vector2F[])(Vector2F[])SystemArray.createView(
                SystemArray.createArray(TypeUtil.typeOf(Vector2F.class), 3));
        // Texture coordinates map the corner box onto 0..1, e.g. X corners 10, 60 and 110 give U
        // values 0, 0.5 and 1.
        uvs[0].setX((corners[0].getX() - min.getX()) / extent.getX());
        // A zero height box would divide by zero, so V falls back to 1.
        uvs[0].setY((extent.getY() != 0.0f) ? ((corners[0].getY() - min.getY()) / extent.getY()) : 1.0f);
        uvs[1].setX((corners[1].getX() - min.getX()) / extent.getX());
        uvs[1].setY((extent.getY() != 0.0f) ? ((corners[1].getY() - min.getY()) / extent.getY()) : 1.0f);
        uvs[2].setX((corners[2].getX() - min.getX()) / extent.getX());
        uvs[2].setY((extent.getY() != 0.0f) ? ((corners[2].getY() - min.getY()) / extent.getY()) : 1.0f);

        Mesh2 mesh = new Mesh2(4);
        mesh.setVertices(corners);
        mesh.setIndices(indices);
        mesh.setNormals(normals);
        mesh.setUvs(uvs);

        meshBuilder.addMesh(mesh);

        return meshBuilder;
    }

    /**
     * Rasterize the shape with the specified parameters.
     * 
     * @param item The rasterization item containing fill and border data
     * @param rotation The rotation matrix
     * @param translation The translation matrix
     * @param lookAt The look-at matrix
     * @param view The view matrix
     * @param direction The direction vector
     * @param position The position at which the result is drawn
     * @param size The size of the rendered shape
     * @param target The target path sink for rendering paths
     */
    private void rasterize(StartEndRange item, Matrix4x4 rotation, Matrix4x4 translation, Matrix4x4 lookAt, Matrix4x4 view,
            Vector3F direction, Vector2F position, Vector2 size, IPathSink target) {
        // Set up rasterization state
        Connectivity connectivity = new Connectivity();
        connectivity.setThird(rotation.copy());
        // Translation and look-at are combined into one matrix; rotation and view are kept
        // separately.
        connectivity.setFirst(Matrix4x4.multiply(translation, lookAt).copy());
        connectivity.setSecond(view.copy());
        connectivity.setDepth(0);

        Camera3D camera = Camera3D.createDefault();
        camera.setPosition(new Vector3F(0.3f, 0.3f, 0.3f));
        camera.setDirection(rotation.transformVector(direction.normalized().copy()).copy());
        camera.setScale(new Vector3F(0.3f));
        camera.setFieldOfView(5f);

        // Pixel size is output size times base scale times zoom, e.g. 200 × 1 × 1.5 = 300 pixels.
        float scale = getRenderer().getBaseScale() * getRenderer().getZoomFactor();
        int width = TypeUtil.toInt((size.getX() * scale), 13);
        int height = TypeUtil.toInt((size.getY() * scale), 13);
        
        // Create rasterizer
        Rasterizer rasterizer = new Rasterizer(width, height, false);
        rasterizer.setSeed(0L);

        // Set up line segment for rasterization
        LinearSegment linearSegment = new LinearSegment(target, connectivity, camera, 7);

        // Render the mesh
        rasterizer.draw(item.getFill(), linearSegment);

        // Convert the rasterized output to a bitmap
        RasterBitmap bitmapPart = new RasterBitmap(width, height);

        // The bitmap is disposed even if the copy or the draw throws.
        try {
            BitmapData2 bitmapData = bitmapPart.lockPixels(new IntRect(0, 0, bitmapPart.getWidth(), bitmapPart.getHeight()), 
                    2, 2498570);
            // The stride can be negative for bottom-up layouts, so its absolute value is taken;
            // e.g. stride 1200 and height 300 copy 360000 bytes, which the rasterizer buffer must
            // hold.
            int byteCount = MathUtils.absInt(bitmapData.getStride()) * bitmapPart.getHeight();
            MemoryCopier.writeBuffer(rasterizer.getBuffer(), 0, bitmapData.getPixels(), byteCount);
            bitmapPart.unlockRegion(bitmapData);

            // Draw the rendered shape
            getRenderer().drawPart(bitmapPart, position.copy(), size.copy(), scale);

        } finally {
            if (bitmapPart != null) {
                bitmapPart.dispose();
            }
        }
    }

}
