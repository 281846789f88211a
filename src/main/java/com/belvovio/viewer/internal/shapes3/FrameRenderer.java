/*
 * Renders a shape's 3D frame into a bitmap and draws it through a ClippedCanvas, scaled by the
 * canvas's base scale and zoom. The helpers derive rendering inputs from ShapeFlags2.
 * buildFrameParams packs values into a StrokeStyle2, and lookupColor turns that style into a float
 * array from ShapeTable. That array's layout of three angles in degrees followed by a field of
 * view is what buildRotation and buildViewMatrix read. createLightDirection picks the light
 * vector, consulting the shared flipped flag, and renderFrame rasterizes everything and draws the
 * result.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Connectivity;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.shapes3.core.geometry.Rasterizer;
import com.belvovio.viewer.internal.shapes3.core.geometry.RenderTarget;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.shapes3.runtime.system.FloatValue;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/// <summary>
/// Handles rendering of 3D frames for shapes
/// </summary>
class FrameRenderer {
    private final ClippedCanvas renderer;
    private boolean flipped;

    /// <summary>
    /// Initializes a new instance of the <see cref="FrameRenderer"/> class
    /// </summary>
    /// <param name="renderer">The clipped canvas renderer</param>
    public FrameRenderer(ClippedCanvas renderer) {
        this.renderer = renderer;
        setFlipped(false);
    }

    /**
     * Bundles the model, combined view-projection and viewport matrices, aims a camera along the
     * model-transformed light direction, and rasterizes at the on-screen pixel size. For example,
     * a size of 100 by 50 with base scale 1 and zoom 2 gives a 200 by 100 raster. The raster
     * buffer is then copied into a bitmap and drawn at origin.
     */
    protected final void renderFrame(StartEndRange ctx, Matrix4x4 modelMat, Matrix4x4 viewMat, Matrix4x4 projectionMat, Matrix4x4 viewportMat, Vector3F lightDir, Vector2F origin, Vector2 size) {
        Connectivity mat = new Connectivity();
        mat.setThird(modelMat.copy());
        mat.setFirst(Matrix4x4.multiply(viewMat, projectionMat).copy());
        mat.setSecond(viewportMat.copy());
        mat.setDepth(1);
        Camera3D camera = Camera3D.createDefault();
        camera.setPosition(new Vector3F(.3f, .3f, .3f));
        // The light direction is normalized and then transformed by modelMat, so the light turns
        // with the model.
        camera.setDirection(modelMat.transformVector(lightDir.normalized().copy()).copy());
        camera.setScale(new Vector3F(.3f));
        camera.setFieldOfView(5f);
        float scale = getRenderer().getBaseScale() * getRenderer().getZoomFactor();
        int width = TypeUtil.toInt(size.getX() * scale, 13);
        int height = TypeUtil.toInt(size.getY() * scale, 13);
        Rasterizer g = new Rasterizer(width, height, false);
        g.setSeed(0);
        RenderTarget r = null;
        RenderTarget n = null;
        ctx.setEndColumn(0);
        // Single-element arrays act as out parameters: createRenderers fills slot 0 of each, and
        // the results are read back into r and n before applyFill uses them.
        RenderTarget[] rArr = new RenderTarget[]{r};
        RenderTarget[] nArr = new RenderTarget[]{n};
        SeriesRendererFactory.createRenderers(ctx, mat, camera, rArr, nArr);
        r = rArr[0];
        n = nArr[0];
        g.applyFill(ctx.getFill(), r, n);
        RasterBitmap bitmap = new RasterBitmap(width, height);
        try {
            BitmapData2 data = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    2, 2498570);
            // The stride can be negative, so its magnitude times the height gives the count handed
            // to writeInts.
            int pixels = MathUtils.absInt(data.getStride()) *
                    bitmap.getHeight();
            MemoryCopier.writeInts(g.getBuffer(), 0, data.getPixels(), pixels);
            bitmap.unlockRegion(data);
            getRenderer().drawPart(bitmap, origin.copy(), size.copy(), scale);
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Starts from the normalized vector (-1.5, -2, -3.5). The flipped flag takes precedence and
     * replaces it with the opposite vector. Otherwise, with phongShading false, diffuseReflection
     * true, hasRepeat non-zero and a style value of at most 180 (for example 90), the light
     * becomes (2, 1, 0) normalized.
     */
    protected final Vector3F createLightDirection(ShapeFlags2 shapeFlags, boolean phongShading, boolean diffuseReflection, float hasRepeat) {
        Vector3F lightDir = new Vector3F(-1.5f, -2f, -3.5f).normalized().copy();
        // Masking reads the low 16 bits as unsigned, so a style value of -1 becomes 65535 and
        // fails the 180 test.
        float styleInt = (float) (shapeFlags.getStyleInt() &
                0xffff);
        if (getFlipped()) {
            new Vector3F(1.5f, 2f, 3.5f).normalized().copyTo(lightDir);
        } else if (!phongShading && diffuseReflection && hasRepeat != 0 &&
                styleInt <= 180) {
            new Vector3F(2f, 1f, 0f).normalized().copyTo(lightDir);
        }
        return lightDir;
    }

    /**
     * When the flag is set, the dash pattern is all zeros and line cap 46 is used, with no line
     * width assigned. Otherwise the pattern is (style byte, style int, 0) and cap 53 is used. The
     * width is half the unsigned flag byte, so 4 gives 2.0, with 0.05 used when that byte is zero.
     * The line cap becomes the ShapeTable key in lookupColor.
     */
    protected final StrokeStyle2 buildFrameParams(ShapeFlags2 shapeFlags) {
        StrokeStyle2 style = new StrokeStyle2();
        if (shapeFlags.isFlagSet()) {
            style.setDashPattern(new float[]{0f, 0f, 0f});
            style.setLineCap(46);
        } else {
            float styleInt = (float) (shapeFlags.getStyleInt() &
                    0xffff);
            float styleByte = (float) (shapeFlags.getStyleByte());
            style.setDashPattern(new float[]{styleByte, styleInt, 0f});
            if ((shapeFlags.getFlagByte() & 0xff) != 0) {
                style.setLineWidth(((float) (shapeFlags.getFlagByte() &
                        0xff)) * 0.5f);
            } else {
                style.setLineWidth(0.05f);
            }
            style.setLineCap(53);
        }
        return style;
    }

    /**
     * Uses the line cap as a ShapeTable key and returns null when the key is absent. Otherwise it
     * works on a deep clone so the shared table entry is never altered. Slots 0 to 2 take the dash
     * pattern, or zeros without one. Slot 3 takes the line width only when the table's own slot 3
     * is non-zero and the width is not NaN. A table entry with 0 there therefore stays 0, which
     * buildViewMatrix treats as orthographic.
     */
    protected final float[] lookupColor(StrokeStyle2 params) {
        int shapeCode = params.getLineCap();
        float[] dashPattern = params.getDashPattern();
        float lineWidth = params.getLineWidth();
        float[][] shape = {null};
        boolean isLineShape = !ShapeTable.shapeTable.tryGetValue(shapeCode,
                shape);
        if (isLineShape) {
            return null;
        }
        float[] bakedShape = TypeUtil.castTo(SystemArray.wrap(shape[0]).deepClone(), float[].class);
        if (dashPattern != null) {
            bakedShape[0] = dashPattern[0];
            bakedShape[1] = dashPattern[1];
            bakedShape[2] = dashPattern[2];
        } else {
            bakedShape[0] = 0;
            bakedShape[1] = 0;
            bakedShape[2] = 0;
        }
        if ((bakedShape[3] != 0) && !FloatValue.isNaN(lineWidth)) {
            bakedShape[3] = lineWidth;
        }
        return bakedShape;
    }

    /**
     * Builds a shear matrix whose third row holds the negated sines of two angles in degrees. A
     * style value of 30 gives matX of -0.5. When the flag is clear, both angles are 0 and the
     * result is the identity matrix.
     */
    protected final Matrix4x4 buildTranslation(ShapeFlags2 shapeFlags) {
        float angleX = 0;
        float angleY = 0;
        if (shapeFlags.isFlagSet()) {
            angleX = (float) (shapeFlags.getStyleInt() & 0xffff);
            angleY = (float) (shapeFlags.getStyleByte());
        }
        float matX = -((float) MathUtils.sin(GeometryUtils.toRadians(angleX)));
        float matY = -((float) MathUtils.sin(GeometryUtils.toRadians(angleY)));
        return new Matrix4x4(
                1, 0, 0, 0,
                0, 1, 0, 0,
                matX, matY, 1, 0,
                0, 0, 0, 1);
    }

    /**
     * The Y angle is negated, and the three rotations are combined by multiplying Y by X and then
     * the result by Z.
     */
    protected final Matrix4x4 buildRotation(float[] frameParams) {
        Matrix4x4 matX = Matrix4x4.rotationX(GeometryUtils.toRadians(frameParams[0])).copy();
        Matrix4x4 matY = Matrix4x4.rotationY(GeometryUtils.toRadians(-frameParams[1])).copy();
        Matrix4x4 matZ = Matrix4x4.rotationZ(GeometryUtils.toRadians(frameParams[2])).copy();
        return Matrix4x4.multiply(Matrix4x4.multiply(matY, matX), matZ);
    }

    /**
     * Returns a projection matrix and writes the viewport size into result[0] and the focal length
     * into focalLength[0]. A field-of-view slot below Float.MIN_VALUE, meaning zero or negative,
     * selects orthographic projection.
     */
    static Matrix4x4 buildViewMatrix(float[] frameParams, Matrix4x4 viewMat, Vector3F center, Vector2 extents, float[] focalLength, Vector2[] result) {
        result[0] = new Vector2();
        if (frameParams[3] < Float.MIN_VALUE) {
            // Orthographic projection
            result[0].setX(TypeUtil.toInt((center.getX() + center.getZ() * MathUtils.absFloat(viewMat.getM20()) + 1) * 2, 13));
            result[0].setY(TypeUtil.toInt((center.getY() + center.getZ() * MathUtils.absFloat(viewMat.getM21()) + 1) * 2, 13));
            focalLength[0] = extents.getY() * 2;
            float nearPlane = 1.0f;
            float farPlane = focalLength[0] * 2.0f;
            return Matrix4x4.orthographic(result[0].getX(), result[0].getY(), nearPlane, farPlane);
        } else {
            // Perspective projection
            result[0] = new Vector2();
            float scaleFactor = 1.6666666f;
            result[0].setX(TypeUtil.toInt(extents.getX() * scaleFactor, 13));
            result[0].setY(TypeUtil.toInt(extents.getY() * scaleFactor, 13));
            float fov = GeometryUtils.toRadians(frameParams[3] / 2.0f);
            // Focal length is half the viewport height over the tangent of half the field of view.
            // A height of 100 with a 90 degree field gives 50 / tan 45° = 50, so the far plane is
            // at 100.
            focalLength[0] = result[0].getY() * 0.5f / (float) MathUtils.tan(fov);
            float nearPlane = 1.0f;
            float farPlane = focalLength[0] * 2.0f;
            return Matrix4x4.perspective(
                    GeometryUtils.toRadians(frameParams[3]),
                    (float) result[0].getX() / (float) result[0].getY(),
                    nearPlane, farPlane);
        }
    }

    /**
     * A draw state in mode 1 takes precedence. Otherwise a visible line format whose paint is in
     * mode 1 supplies the colour. A colour whose fields match ArgbColor.empty is treated as no
     * colour, so callers get an empty Nullable in that case as well as when neither source
     * applies.
     */
    protected final Nullable<ArgbColor> resolveSource(DrawState drawState, LineFormat2 lineFormat) {
        Nullable<ArgbColor> lineColor = new Nullable<ArgbColor>();
        if (drawState != null && drawState.getMode() == 1) {
            lineColor = new Nullable<ArgbColor>(drawState.getFillColor().duplicate());
        } else if (lineFormat != null && lineFormat.isVisible() && lineFormat.getPaint() != null && lineFormat.getPaint().getMode() == 1) {
            lineColor = new Nullable<ArgbColor>(lineFormat.getColor().duplicate());
        }
        if (Nullable.notEqual(lineColor, null) && ArgbColor.hasSameFields((ArgbColor) lineColor.getValue(), ArgbColor.empty)) {
            lineColor = new Nullable<ArgbColor>();
        }
        return lineColor;
    }

    /**
     * Gets a value indicating whether this <see cref="FrameRenderer"/> is flipped
     */
    public final boolean getFlipped() {
        return this.flipped;
    }

    /**
     * Sets a value indicating whether this <see cref="FrameRenderer"/> is flipped
     */
    public final void setFlipped(boolean value) {
        this.flipped = value;
    }

    /**
     * Gets the clipped canvas renderer
     */
    final ClippedCanvas getRenderer() {
        return this.renderer;
    }
}
