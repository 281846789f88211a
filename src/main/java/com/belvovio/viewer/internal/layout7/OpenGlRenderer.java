/*
 * Draws shape geometry into an offscreen OpenGL canvas and reads it back as an image. A caller
 * builds it with a shared resource map, a shape type and a variant, and must call setTransform,
 * setDrawer and setGlState before render, since render uses the drawer and the listener directly.
 * render reuses or creates the context cached in the resource map, sets blend and depth state,
 * loads the two given matrices, rotates and translates, draws the faces in one or several passes,
 * then reads the pixels back into an ImageResult whose size scales with the packed bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.ByteStream;
import com.belvovio.viewer.internal.layout7.internal.Capability;
import com.belvovio.viewer.internal.layout7.internal.DestinationBlendFactor;
import com.belvovio.viewer.internal.layout7.internal.Drawable;
import com.belvovio.viewer.internal.layout7.internal.DrawableOptions;
import com.belvovio.viewer.internal.layout7.internal.ErrorReporter;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.GlApi;
import com.belvovio.viewer.internal.layout7.internal.GraphicsContext;
import com.belvovio.viewer.internal.layout7.internal.ImageResult;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.layout7.internal.Matrix3D;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.layout7.internal.MatrixMode;
import com.belvovio.viewer.internal.layout7.internal.OffscreenDrawable;
import com.belvovio.viewer.internal.layout7.internal.OpenGlContext;
import com.belvovio.viewer.internal.layout7.internal.PixelData;
import com.belvovio.viewer.internal.layout7.internal.PixelFormat;
import com.belvovio.viewer.internal.layout7.internal.PixelFormatDescriptor;
import com.belvovio.viewer.internal.layout7.internal.PixelImage;
import com.belvovio.viewer.internal.layout7.internal.PixelType;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.ShapeGeometry;
import com.belvovio.viewer.internal.layout7.internal.SourceBlendFactor;
import com.belvovio.viewer.internal.layout7.internal.StencilFunction;
import com.belvovio.viewer.internal.crypto.internal.StencilOp;
import com.belvovio.viewer.internal.layout7.internal.Transform;

import com.belvovio.viewer.internal.layout7.buffers.ValueHolder;

import java.awt.GraphicsEnvironment;

final class OpenGlRenderer {
    /**
     * Shared map in which the GL context is cached under "OpenGLGraphicsContext", so later renders
     * with the same map reuse it.
     */
    private Shading3<Object> resources;
    // The low 32 bits hold the x coordinate as float bits.
    private long packedBounds = 0L;
    /**
     * Width and height in pixels of the square canvas; chooseCanvasSize resets this and tileSize
     * on every render.
     */
    private int canvasSize;
    /**
     * Divisor that turns the larger packed coordinate into the integer scale of the returned
     * image.
     */
    private int tileSize;
    private int shapeType;
    private int variant;
    private ShapeRenderer3 drawer;
    private float angleX, angleY, angleZ;
    /**
     * Used both as the negative z translation and as the base depth of inner faces in
     * computeDepth.
     */
    private float zOffset;
    /**
     * Background is white with zero alpha.
     */
    private float[] clearColor = {1.0F, 1.0F, 1.0F, 0.0F};
    /**
     * Receives onBegin during state setup, onEnd after the transforms and onCancel after the face
     * passes.
     */
    private DrawingListener glState;

    OpenGlRenderer(final Shading3<Object> resources,
                   final int shapeType,
                   final int variant) {
        this.resources = resources;
        this.shapeType = shapeType;
        this.variant = variant;
    }

    final void setTransform(final long packedBounds, final float rotX, final float rotY, final float rotZ, final float depth) {
        this.packedBounds = packedBounds;
        this.angleX = rotX;
        this.angleY = rotY;
        this.angleZ = rotZ;
        this.zOffset = depth;
    }

    final void setDrawer(final ShapeRenderer3 drawer) {
        this.drawer = drawer;
    }

    final void setGlState(final DrawingListener glState) {
        this.glState = glState;
    }

    final ImageResult render(Matrix3D vertices, final Matrix3D uvMap, final ShapeGeometry geometry) throws Exception {
        // The context is set up first, since every GL call below acts on the current context.
        this.ensureContext();
        this.setupState();

        loadProjection(vertices);
        // After this call the model-view stack is current, so the rotate and translate calls below
        // modify it rather than the projection.
        loadModelView(uvMap);

        this.applyRotation();
        // The push comes after the rotation, so the pop at the end undoes only the translation and
        // keeps the rotation on the model-view matrix.
        GlApi.pushMatrix();
        this.applyTranslation();
        this.glState.onEnd();

        final MatrixItem[] fills = geometry.getFaces();
        // Only the first face decides the path, so the face array must hold at least one entry.
        if (this.needsSeparatePass(fills[0])) {
            this.drawStencilPasses(geometry);
        } else {
            this.drawSinglePass(geometry);
        }

        this.glState.onCancel();
        this.drawer.resetTexture();
        // After the listener is cancelled and the texture reset, every face set is drawn again
        // with the static fill on top of the pass above.
        this.drawAllPasses(geometry);

        GlApi.popMatrix();
        GlApi.flush();
        // finish waits until all issued GL commands complete, so the pixels read next belong to
        // the finished frame.
        GlApi.finish();

        return readResult();
    }

    /**
     * Back faces come first, side faces only when the geometry count is below 45, and front faces
     * last; without depth only the front faces are drawn.
     */
    private void drawAllPasses(final ShapeGeometry geometry) {
        if (geometry.hasDepth()) {
            this.drawSegments(geometry.getBackFaces());
            if (geometry.getCount() < 45) {
                this.drawSegments(geometry.getSideFaces());
            }
        }
        this.drawSegments(geometry.getFaces());
    }

    private void drawSegments(final MatrixItem[] shapes) {
        for (int i = 0; i < shapes.length; i++) {
            final MatrixItem s = shapes[i];
            // Depth uses level + 1, so these segments get a z 1000 larger than drawBatch gives the
            // same level: level 0 at the first index gives 1000 here versus 0 there.
            final float zVal = this.computeDepth(s.getLevel() + 1, i, shapes.length);
            // Faces without content are skipped entirely.
            if (s.getContent() != null) {
                for (final Item c : s.getItems()) {
                    ShapeRenderer3.fill(s.getContent(), s.getMatrix(), c, zVal);
                }
            }
        }
    }

    /**
     * Back faces use the back matrix and side faces their own matrices, both before the edges;
     * front faces are drawn last with the face matrix so they land on top.
     */
    private void drawSinglePass(final ShapeGeometry geometry) throws Exception {
        if (geometry.hasDepth()) {
            this.drawBatch(geometry.getBackFaces(), geometry.getBackMatrix());
            this.drawByShapeType(geometry.getSideFaces());
        }
        this.drawExtra(geometry);
        this.drawBatch(geometry.getFaces(), geometry.getFaceMatrix());
    }

    // The first pass only marks the covered pixels in the stencil buffer; the last pass draws where the mark is 1.
    private void drawStencilPasses(final ShapeGeometry g) throws Exception {
        final MatrixItem[] shapes = g.getFaces();
        final Transform shadow = g.getFaceMatrix();

        GlApi.enable(Capability.STENCIL_TEST);
        GlApi.clearStencil(0);
        GlApi.clear(17664);
        // ALWAYS with mask 0 lets every fragment through, and INCR on both depth fail and depth
        // pass counts how often each pixel is covered.
        GlApi.stencilFunc(StencilFunction.ALWAYS, 0, 0);
        GlApi.stencilOp(StencilOp.KEEP, StencilOp.INCR, StencilOp.INCR);
        this.drawBatch(shapes, shadow);
        GlApi.disable(Capability.STENCIL_TEST);

        GlApi.clear(16640);
        if (g.hasDepth()) {
            this.drawByShapeType(g.getSideFaces());
        }
        this.drawExtra(g);

        GlApi.enable(Capability.STENCIL_TEST);
        // With mask 1 only the lowest stencil bit is compared, so pixels covered an odd number of
        // times pass: a count of 1 or 3 draws, a count of 2 does not.
        GlApi.stencilFunc(StencilFunction.EQUAL, 1, 1);
        // KEEP everywhere leaves the counts untouched, so overlapping faces in this pass still
        // test against the first-pass counts.
        GlApi.stencilOp(StencilOp.KEEP, StencilOp.KEEP, StencilOp.KEEP);
        this.drawBatch(shapes, shadow);
        GlApi.disable(Capability.STENCIL_TEST);
    }

    /**
     * Shape type 74, or type 3 with any variant but 3, goes through drawCyclic so each face gets
     * its neighbours' matrices; other types fill each item at depth 0 with no neighbours.
     */
    private void drawByShapeType(final MatrixItem[] shapes) throws Exception {
        if (shapes == null) return;
        if (this.shapeType == 74 ||
                this.shapeType == 3 && this.variant != 3) {
            this.drawCyclic(shapes);
            return;
        }
        for (int i = 0; i < shapes.length; i++) {
            final MatrixItem s = shapes[i];
            for (int j = 0; j < s.getCount(); j++) {
                this.drawer.fill(s.getStyle(), s.getMatrix(), s.getItem(j),
                        0.0F);
            }
        }
    }

    /**
     * Neighbours wrap around: with four faces, face 0 gets faces 3 and 1, face 3 gets faces 2 and
     * 0, and faces 1 and 2 get their direct neighbours.
     */
    private void drawCyclic(final MatrixItem[] shapes) throws Exception {
        final int max = shapes.length - 1;
        for (int i = 0; i < shapes.length; i++) {
            final MatrixItem s = shapes[i];
            Transform l = null, r = null;
            if (i == 0) {
                l = shapes[max].getMatrix();
                r = shapes[i + 1].getMatrix();
            }
            if (i == max) {
                l = shapes[i - 1].getMatrix();
                r = shapes[0].getMatrix();
            }
            if (i != 0 && i != max) {
                l = shapes[i - 1].getMatrix();
                r = shapes[i + 1].getMatrix();
            }
            for (int j = 0; j < s.getCount(); j++) {
                this.drawer.fillWithNormals(s.getStyle(),
                        s.getMatrix(), s.getItem(j), 0.0F, l, r);
            }
        }
    }

    /**
     * Every item of a face is filled with the shared matrix passed in rather than the face's own,
     * at the depth from computeDepth.
     */
    private void drawBatch(final MatrixItem[] items, final Transform shadow) throws Exception {
        for (int i = 0; i < items.length; i++) {
            final MatrixItem col = items[i];
            final float z = this.computeDepth(col.getLevel(), i,
                    items.length);
            for (final Item c : col.getItems()) {
                this.drawer.fill(col.getStyle(), shadow, c, z);
            }
        }
    }

    /**
     * Depth is level times 1000, except that inner entries get zOffset + 150 when zOffset is
     * positive, whatever their level. With 5 entries and zOffset 20, index 0 at level 2 gives
     * 2000, index 2 gives 170, and index 4 at level 1 gives 1000.
     */
    private float computeDepth(final int level, final int index, final int total) {
        float z = level * 1000.0F;
        if (index > 0 && index < total - 1 && this.zOffset > 0.0F) {
            z = this.zOffset + 150.0F;
        }
        return z;
    }

    /**
     * Only geometry with edges draws anything here; variant 1 draws the edge faces striped with
     * factor 12, other variants go through drawByShapeType.
     */
    private void drawExtra(final ShapeGeometry g) throws Exception {
        if (!g.hasEdges()) return;
        if (this.variant == 1) {
            this.drawStriped(g, 12);
        } else {
            this.drawByShapeType(g.getEdgeFaces());
        }
    }

    /**
     * Edge faces are split into ranges sized by the item counts of the first front face; inside a
     * range each edge face gets as neighbours the faces one count before and after it. With a
     * first count of 2 and factor 12, pos is 2 and end is 22, so indices 2 to 21 get neighbours
     * i-2 and i+2, while 0, 1 and 22 get none.
     */
    private void drawStriped(final ShapeGeometry g, final int factor) throws Exception {
        final MatrixItem[] outer = g.getFaces();
        int outerCount = 0;
        final MatrixItem div = outer[0];
        outerCount++;
        int colCount = div.getItem(0).getCount();
        int pos = colCount;
        int end = colCount * factor - colCount;
        final MatrixItem[] inner = g.getEdgeFaces();
        for (int i = 0; i < inner.length; i++) {
            final MatrixItem t = inner[i];
            Transform left = null, right = null;
            // Move on to the range of the next outer item.
            if (i > end && outerCount < div.getCount()) {
                // Continuing the example, at index 23 the next range starts at 24 (old end plus
                // old count) and ends 11 times the new count later; no new range opens once every
                // item of the first face has been used.
                pos = end + colCount;
                colCount = div.getItem(outerCount).getCount();
                end = pos + colCount * factor - colCount;
                outerCount++;
            }
            // Indices outside the current range keep null neighbours.
            if (i >= pos && i < end) {
                left = inner[i - colCount].getMatrix();
                right = inner[i + colCount].getMatrix();
            }
            for (int j = 0; j < t.getCount(); j++) {
                this.drawer.fillWithReversedNormals(t.getStyle(),
                        t.getMatrix(), t.getItem(j), left, right);
            }
        }
    }

    /**
     * Shape types 3, 2, 96 and 106 skip the stencil path. For other types a face needs it when a
     * later item starts at the first item's first point, or when an item not flagged by
     * ArchiveUtil.isNull has more than two entries.
     */
    private boolean needsSeparatePass(final MatrixItem col) {
        switch (this.shapeType) {
            case 3:
            case 2:
            case 96:
            case 106:
                return false;
            default:
                for (int i = 0; i < col.getCount(); i++) {
                    final Item c = col.getItem(i);
                    if ((i > 0 &&
                            ArchiveUtil.areEqual(c.getPoint(0), col.getItem(0).getPoint(0))) ||
                            (!ArchiveUtil.isNull(c) && c.getCount() >
                                    2)) {
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * The canvas size is chosen on every call, but a context is created only when the resource map
     * holds none; an existing one is reused without a makeCurrent call here, while a new one is
     * made current and cached.
     */
    private void ensureContext() {
        chooseCanvasSize();
        final GraphicsContext r = (GraphicsContext) this.resources.get("OpenGLGraphicsContext");
        if (r == null) {
            final PixelFormatDescriptor p = new PixelFormatDescriptor(32, 16, (byte) 8);
            final Drawable eo = new OffscreenDrawable(this.canvasSize,
                    this.canvasSize, "", p,
                    new DrawableOptions());
            final OpenGlContext context = new OpenGlContext(p, eo.getHandle());
            context.makeCurrent();
            this.resources.set("OpenGLGraphicsContext", context);
        }
    }

    /**
     * Large screens get a 1045-pixel canvas (2090 / 2) with tile size 325; others get 600 with
     * 187.
     */
    private void chooseCanvasSize() {
        if (isLargeScreen()) {
            this.canvasSize = 2090 / 2;
            this.tileSize = 325;
        } else {
            this.canvasSize = 600;
            this.tileSize = 187;
        }
    }

    /**
     * A screen counts as large when the maximum window bounds are at least 1080 pixels high. Any
     * exception, such as the HeadlessException of a headless environment, is reported and the
     * result stays false.
     */
    private static boolean isLargeScreen() {
        boolean result = false;
        try {
            result =
                    (GraphicsEnvironment.getLocalGraphicsEnvironment()
                            .getMaximumWindowBounds().getHeight() >=
                            1080.0D);
        } catch (final Exception ex) {
            ErrorReporter.report(ex);
            ex.getMessage();
        }
        return result;
    }

    private void setupState() {
        GlApi
                .enable(Capability.NORMALIZE);
        GlApi.enable(Capability.BLEND);
        GlApi.blendFunc(SourceBlendFactor.SRC_ALPHA,
                DestinationBlendFactor.ONE_MINUS_SRC_ALPHA);
        GlApi
                .enable(Capability.DEPTH_TEST);
        // The listener's begin hook runs after blending and the depth test are enabled and before
        // the clear.
        this.glState.onBegin();
        GlApi.clearColor(this.clearColor[0],
                this.clearColor[1], this.clearColor[2],
                this.clearColor[3]);
        GlApi.clear(16640);
    }

    /**
     * The identity load is overwritten at once by loadMatrix, so the projection ends up equal to
     * the given matrix.
     */
    private static void loadProjection(final Matrix3D m) {
        GlApi.matrixMode(MatrixMode.PROJECTION);
        GlApi.loadIdentity();
        final ValueHolder buffer = new ValueHolder(m);
        GlApi.loadMatrix(buffer);
        buffer.get();
    }

    private static void loadModelView(final Matrix3D m) {
        GlApi.matrixMode(MatrixMode.MODELVIEW);
        GlApi.loadIdentity();
        final ValueHolder buffer = new ValueHolder(m);
        GlApi.loadMatrix(buffer);
        buffer.get();
    }

    /**
     * GL multiplies each rotation on the right, so vertices are rotated about Y first, then X,
     * then Z.
     */
    private void applyRotation() {
        GlApi.rotate(this.angleZ, 0.0F, 0.0F,
                1.0F);
        GlApi.rotate(this.angleX, 1.0F, 0.0F,
                0.0F);
        GlApi.rotate(this.angleY, 0.0F, 1.0F,
                0.0F);
    }

    /**
     * Moves the scene by the negated, rounded-up x and y of the packed bounds and by the negated
     * zOffset; an x of 10.2 gives a shift of -11.
     */
    private void applyTranslation() {
        GlApi.translate(
                -(float) Math
                        .ceil(
                                Float.intBitsToFloat((int) this.packedBounds)),
                -(float) Math.ceil(
                        GeometryMath.getY(this.packedBounds)),
                -this.zOffset);
    }

    /**
     * Reading back needs a current context, otherwise an IllegalArgumentException is thrown.
     */
    private ImageResult readResult() throws Exception {
        if (OpenGlContext.getCurrent() == null)
            throw new IllegalArgumentException(
                    "OpenGL graphics context cannot be null.");

        // The cast applies to the larger coordinate before integer division by the tile size: with
        // a 600 canvas, x 400, y 650 and tile size 187 give a scale of 3, so the image is reported
        // as 1800 by 1800; a larger coordinate below the tile size gives 0.
        final int s =
                (int) Math.max(
                        Float.intBitsToFloat((int) this.packedBounds),
                        GeometryMath.getY(
                                this.packedBounds)) /
                        this.tileSize;
        final PixelImage bmp =
                new PixelImage(this.canvasSize, this.canvasSize);
        try {
            final PixelData buf = bmp.getPixelData();
            // Reads the whole canvas from the origin into the bitmap's buffer as RGBA bytes.
            GlApi.readPixels(0, 0, bmp.getWidth(),
                    bmp.getHeight(), PixelFormat.RGBA,
                    PixelType.UNSIGNED_BYTE, buf.getBuffer());

            final int wPx = bmp.getWidth() * s,
                    hPx = bmp.getHeight() * s;
            byte[] tga;
            final ByteStream st = new ByteStream();
            try {
                // The encoded bytes are copied out before the stream is closed.
                bmp.save(st, 6);
                tga = st.toByteArray();
            } finally {
                st.close();
            }

            // The point is x minus half the scaled width and y minus half the scaled height; with
            // x 400 and a width of 1800 the x part is -500.
            final long center =
                    GeometryMath.makePoint(
                            Float.intBitsToFloat((int) this.packedBounds) -
                                    (float) wPx / 2.0F,
                            GeometryMath.getY(this.packedBounds) -
                                    (float) hPx / 2.0F);
            return new ImageResult(center,
                    FloatBits.makeSize(wPx,
                            hPx),
                    tga);
        } finally {
            // The bitmap is disposed even when reading or encoding throws.
            bmp.dispose();
        }
    }
}
