/*
 * Turns a shape's fill state into drawable objects along two parallel paths. renderElement yields
 * StrokeBase results (BrushHolder, LinePen, RenderState, ImageResource), while createDrawing
 * yields TransformablePaint brushes (SolidBrush2, GradientDefinition, PathGradientBrush,
 * TextureBrush). Both switch on the fill mode: 1 gives a solid color, 2 casts to GradientFill, 3
 * to PatternFill2 and 4 to ShapeFill, and a pattern or image failure in either path falls back to
 * the solid fill color. The gradient and image builders all get rotated bounds from computeBounds
 * and apply their transforms in one order: rotate about the fill size point, then flip, then
 * translate and scale into place.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.api.shapes3.common.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.EncodedImage;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.PenBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.core.api.shapes3.common.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.core.api.shapes3.common.imaging.ImageHashKey;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.api.shapes3.common.textures.DpiUtil;
import com.belvovio.viewer.internal.core.api.shapes3.common.textures.TextureFactory;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.core.api.shapes3.common.vector.VectorImage;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * 图形渲染工具类
 * 包含图形填充相关的各种渲染方法
 */
class ShapeRenderer3 {

    /**
     * Shared dpi ratio, 72 times the scale from ShapeRenderer5. createDrawing passes it to
     * renderPictureBrush and createImageDrawing passes it to buildLabelDrawing.
     */
    private static final float pointsPerInch = 72 * ShapeRenderer5.getDpiScale();

    public static StrokeBase renderToImage(DrawState state) {
        // Fixed ratio of 96, so the image path sizes bitmaps and labels as for a 96 dpi target.
        return renderElement(state, 96f);
    }

    public static BrushHolder renderFallback(DrawState state) {
        // The fallback for every failing pattern or image fill in renderElement; it holds only a
        // duplicate of the state's fill color.
        BrushHolder retval = new BrushHolder(Color2.fromPlatform(state.getFillColor().duplicate()));
        return retval;
    }

    /**
     Builds the pen of a gradient fill: shading type 1 gives a linear gradient, the other types a path gradient.
     @param fill gradient fill
     @param dpi target resolution
     @return PenBase
     */
    public static PenBase renderShape(GradientFill fill, float dpi) {
        // Starts as the fill's gradient angle; the linear branch replaces it with newRotationAngle
        // plus the shape rotation when the shape is rotated or flipped.
        float rotationDegrees = fill.getRotation3();
        // May be null, in which case the linear branch builds a single-color pen and both branches
        // skip the stop list.
        ColorStops stops = DrawState.buildGradientStops(fill.buildStops(true));
        if (fill.getShadingType() == 1) {
            RectangleF2 scale = fill.getScale().copy();
            // Rotations within 0.1 degrees count as none, but a flip alone still forces the bounds
            // to be recomputed.
            if (MathUtils.absFloat(fill.getRotation()) > 0.1 || fill.isFlipHorizontal() || fill.isFlipVertical()) {
                double ang = rotationDegrees / 180.0 * Math.PI;
                double cosAng = MathUtils.cos(ang);
                double sinAng = MathUtils.sin(ang);
                // A horizontal flip mirrors the direction across the vertical axis and a vertical
                // flip negates it. For example, 30 degrees flipped horizontally gives cos -0.866
                // and sin 0.5, so atan2 yields 150 degrees.
                if (fill.isFlipHorizontal()) cosAng = -cosAng;
                if (fill.isFlipVertical()) sinAng = -sinAng;
                float newRotationAngle = (float) (MathUtils.atan2(sinAng, cosAng) * 180.0 / Math.PI);
                if (fill.getColorSpace() != null) {
                    // flatten runs on a deep clone, so the fill's own color space is left
                    // unflattened; the clone is disposed once its bounds are read.
                    GraphicsPath clonedColorSpace = (GraphicsPath) fill.getColorSpace().deepClone();
                    clonedColorSpace.flatten();
                    // Undoes the shape rotation around the size point, then rotates by the negated
                    // gradient angle. The second call passes no path, so it rotates only the four
                    // corners of the first result.
                    RectangleF2 boxResult = computeBounds(clonedColorSpace, fill.getScale().copy(), -fill.getRotation(), fill.getSize().getX(), fill.getSize().getY());
                    boxResult.copyTo(scale);
                    computeBounds(null, scale.copy(), -newRotationAngle, fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                    clonedColorSpace.dispose();
                } else {
                    computeBounds(null, fill.getScale().copy(), -fill.getRotation(), fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                    computeBounds(null, scale.copy(), -newRotationAngle, fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                }
                // A zero-height line at y equal to the size Y, spanning the current x range, is
                // rotated by the full angle to give the gradient axis box. At a total angle of 0
                // the line stays flat, so its height of 0 is raised to 1 by the clamp below.
                computeBounds(null, new RectangleF2(scale.getX(), fill.getSize().getY(), scale.getWidth(), 0), newRotationAngle + fill.getRotation(), fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                if (scale.getWidth() < 1) scale.setWidth(1);
                if (scale.getHeight() < 1) scale.setHeight(1);
                rotationDegrees = newRotationAngle + fill.getRotation();
            }
            // Above 72 dpi the box grows by the ratio. At 96 dpi the ratio is 1.333, so width and
            // height each gain 1.333; at 72 dpi or below nothing is added.
            float Scale = dpi / 72f;
            if (Scale > 1) {
                scale.setWidth(scale.getWidth() + Scale);
                scale.setHeight(scale.getHeight() + Scale);
            }
            LinePen retval;
            if (stops != null) {
                // The paint rectangle is fitted into the scaled box and DrawState.computeBounds
                // gives the pen's extent.
                RectangleF2 bp = DrawState.computeBounds(fill.getPaint().fitTo(scale.copy()).copy()).copy();
                // Exact float comparison: only a result of exactly 180 sets the height to the
                // width plus 45.
                if (rotationDegrees == 180) bp.setHeight(bp.getWidth() + 45f);
                // The pen's two end colors are the first and last stop colors.
                retval = new LinePen(bp.copy(), Color2.fromPlatform((stops.getColors()[0]).duplicate()), Color2.fromPlatform((stops.getColors()[stops.getColors().length - 1]).duplicate()));
            } else {
                // Without built stops, both ends take the first value of the fill's stop
                // collection, so the pen is a single color.
                retval = new LinePen(DrawState.computeBounds(fill.getPaint().fitTo(scale.copy()).copy()).copy(), Color2.fromPlatform(((ArgbColor) fill.getStops().valueCollection().get_Item(0)).duplicate()), Color2.fromPlatform(((ArgbColor) fill.getStops().valueCollection().get_Item(0)).duplicate()));
            }
            // The final rotation in degrees is handed to the pen through setWeight.
            retval.setWeight(rotationDegrees);
            if (stops != null) {
                // Colors and positions are paired by index, so the positions array must be at
                // least as long as the colors array.
                GradientStop2[] gs2 = new GradientStop2[stops.getColors().length];
                for (int i = 0; i < stops.getColors().length; i++) {
                    gs2[i] = new GradientStop2(Color2.fromPlatform((stops.getColors()[i]).duplicate()), stops.getPositions()[i]);
                }
                retval.setGradientStops(gs2);
            }
            return retval;
        } else {
            // For a path gradient, an unrotated fill uses its scale as is. Otherwise the color
            // space points are rotated back around the size point; with two or fewer points the
            // scale corners are used. The copy on the next line keeps later edits off the fill's
            // own rectangle.
            RectangleF2 scale = (fill.getRotation() == 0) ? fill.getScale() : computeBounds(fill.getColorSpace(), fill.getScale().copy(), -fill.getRotation(), fill.getSize().getX(), fill.getSize().getY());
            scale = scale.copy();
            // Corners listed from top-left clockwise; used as the outline when the gradient path
            // is missing, empty or flat.
            FloatPoint[] bnd = new FloatPoint[]{new FloatPoint(scale.getLeft(), scale.getTop()), new FloatPoint(scale.getRight(), scale.getTop()), new FloatPoint(scale.getRight(), scale.getBottom()), new FloatPoint(scale.getLeft(), scale.getBottom())};
            float angle = fill.getRotation();
            GraphicsPath _path = fill.getColorSpace();
            RectangleF2 drawBnd = fill.getPaint().fitTo(scale.copy()).copy();
            BoundingBox shapeBnds = fill.getBounds().copy();
            // Relative center: the bounds start point plus half the end point. Start (0,0) and end
            // (1,1) give (0.5,0.5), which the lines below map to 10 + 0.5 * 100 = 60 for a scale
            // at x 10 with width 100.
            PointF2 center = PointF2.add(shapeBnds.startPoint, PointF2.divide(shapeBnds.endPoint, 2)).copy();
            BoundingBox paintBnds = fill.getPaint().getBoundingBox().copy();
            // Twice the larger distance from the center to either edge of the paint box, taken
            // over both axes. For center 0.5 with a paint box from 0 to 1, both distances are 0.5,
            // so scw is 1.
            float scw = MathUtils.maxFloat(
                    MathUtils.maxFloat(center.X - paintBnds.startPoint.X, paintBnds.startPoint.X + paintBnds.endPoint.X - center.X) * 2.0f,
                    MathUtils.maxFloat(center.Y - paintBnds.startPoint.Y, paintBnds.startPoint.Y + paintBnds.endPoint.Y - center.Y) * 2.0f);
            // the relative center becomes an absolute point inside the scaled bounds
            center.X = scale.getX() + (center.X * scale.getWidth());
            center.Y = scale.getY() + (center.Y * scale.getHeight());

            // Gradient type 1 replaces the path with the fitted paint rectangle, and type 2 with a
            // square around the center. Type 3 keeps the path but cancels the rotation applied
            // further down.
            switch (fill.getGradientType()) {
                case 1:
                    _path = new GraphicsPath();
                    _path.addRectangle(drawBnd.copy());
                    break;
                case 2: {
                    float focusScale = MathUtils.maxFloat(drawBnd.getWidth(), drawBnd.getHeight());
                    _path = new GraphicsPath();
                    // The square's side is focusScale * multi, which equals the fitted rectangle's
                    // diagonal times scw. For 300 by 400 the diagonal is 500, so the side is 500
                    // when scw is 1.
                    float multi = (float) MathUtils.sqrt((drawBnd.getWidth() * drawBnd.getWidth()) + (drawBnd.getHeight() * drawBnd.getHeight())) / focusScale * scw;
                    _path.addRect(center.X - (focusScale * multi / 2.0f), center.Y - (focusScale * multi / 2.0f), focusScale * multi, focusScale * multi);
                    if (stops != null) {
                        float invMulti = 1f / scw;
                        float[] pos = stops.getPositions();
                        // Index 0 is kept, and every later position p becomes 1 - (1 - p) / scw,
                        // squeezing the stops toward the end. With scw 2, p 0.5 becomes 0.75.
                        for (int i = 1; i < pos.length; i++) {
                            pos[i] = 1 - ((1 - pos[i]) * invMulti);
                        }
                        stops.setPositions(pos);
                    }
                    break;
                }
                case 3:
                    angle = 0;
                    break;
                default:
                    break;
            }

            RenderState retval;
            // The chosen path is used only when it has points and a non-zero height; otherwise the
            // rectangle corners form the outline.
            if (_path != null && _path.getPointCount() > 0 && _path.getBounds42().getHeight() > 0) {
                Path2 v2path = Path2.fromGlyphs(_path.getPoints(), true);
                retval = new RenderState(v2path, new FloatPoint());
            } else {
                Path2 v2path = Path2.fromGlyphs(bnd, true);
                retval = new RenderState(v2path, new FloatPoint());
            }
            // Shading types 2 to 5 anchor the gradient at the top-left, top-right, bottom-left and
            // bottom-right corners of the scaled box. Every other type anchors at the computed
            // center and also passes the shape bounds end point to setFill.
            switch (fill.getShadingType()) {
                case 2:
                    retval.copyOutline(new FloatPoint(scale.getLeft(), scale.getTop()));
                    break;
                case 3:
                    retval.copyOutline(new FloatPoint(scale.getRight(), scale.getTop()));
                    break;
                case 4:
                    retval.copyOutline(new FloatPoint(scale.getLeft(), scale.getBottom()));
                    break;
                case 5:
                    retval.copyOutline(new FloatPoint(scale.getRight(), scale.getBottom()));
                    break;
                default:
                    retval.copyOutline(new FloatPoint(center.X, center.Y));
                    retval.setFill(new FloatPoint(shapeBnds.endPoint.X, shapeBnds.endPoint.Y));
                    break;
            }
            // The box is applied as a transform only when both sides exceed 1, so degenerate boxes
            // leave the transform untouched.
            if (scale.getHeight() > 1 && scale.getWidth() > 1) {
                retval.setTransform(scale.copy());
            }

            if (stops != null) {
                GradientStop2[] gs2 = new GradientStop2[stops.getColors().length];
                for (int i = 0; i < stops.getColors().length; i++) {
                    gs2[i] = new GradientStop2(Color2.fromPlatform((stops.getColors()[i]).duplicate()), stops.getPositions()[i]);
                }
                retval.setGradientStops(gs2);
            }

            // Rotation about the fill size point: move there, rotate, move back. Gradient type 3
            // set the angle to 0 above, so it skips this.
            if (MathUtils.absFloat(angle) > 0.1) {
                float cX = fill.getSize().getX(), cY = fill.getSize().getY();
                retval.getProperties().translate(cX, cY, 0);
                retval.getProperties().rotate(angle, 0);
                retval.getProperties().translate(-cX, -cY, 0);
            }

            // The flip is concatenated after the rotation, mirroring around the same size point.
            if (fill.isFlipHorizontal() || fill.isFlipVertical()) {
                retval.getProperties().concatenate(TransformUtil.createFlipMatrix(fill.isFlipHorizontal() ? -1.0f : 1.0f, fill.isFlipVertical() ? -1.0f : 1.0f, fill.getSize().getX(), fill.getSize().getY()), 0);
            }
            return retval;
        }

    }


    /**
     Renders a fill by its mode; pattern and image failures fall back to the solid fill color.
     @param state DrawState
     @param dpi float
     @return StrokeBase
     */
    public static StrokeBase renderElement(DrawState state, float dpi) {
        // Scale defaults are ensured first, because every branch below reads the fill's scale.
        if (TypeUtil.isInstance(state, ShapeBase3.class)) {
            TypeUtil.<ShapeBase3>cast(state, ShapeBase3.class).ensureScaleDefaults();
        }

        // Mode 1 is solid, and modes 2, 3 and 4 cast the state to GradientFill, PatternFill2 and
        // ShapeFill. Any other mode returns a fixed named color.
        switch (state.getMode()) {
            case 1:
                return renderFallback(state);
            case 2:
                return renderShape((GradientFill) state, dpi);
            case 3: {
                PatternFill2 patternFill = (PatternFill2) state;
                try {
                    return ShapeRenderer3.renderPicture(patternFill);
                } catch (RuntimeException err) {
                    CommonUtil.ignoreException(err);
                    return renderFallback(state);
                }
            }
            case 4: {
                ShapeFill fillImage = (ShapeFill) state;
                try {
                    // Fill type 1 stretches the image into the fill bounds; every other type
                    // places it at its natural size through renderLabel.
                    if (fillImage.getFillType() == 1) {
                        RectangleF2 paintBnd2 = fillImage.getBounds().copy();
                        // A one-element array acts as an out parameter. renderBitmapImage replaces
                        // its entry for vector images, and the result is written back into the
                        // fill's bounds.
                        RectangleF2[] __paintBnd2 = new RectangleF2[]{paintBnd2};
                        ImageResource retval = ShapeRenderer3.renderBitmapImage(fillImage, dpi, __paintBnd2);
                        __paintBnd2[0].copyTo(paintBnd2);
                        fillImage.copyBoundsTo(paintBnd2.copy());
                        return retval;
                    } else {
                        return renderLabel(fillImage, dpi);
                    }
                } catch (RuntimeException err) {
                    CommonUtil.ignoreException(err);
                    return renderFallback(state);
                }
            }
            default:
                // Unknown modes get a fixed named color rather than an exception.
                return new BrushHolder(Color2.fromPlatform(ArgbColor.namedColor27().duplicate()));
        }
    }

    /**
     Converts the pattern image into an image resource
     @param pattern PatternFill2
     @return ImageResource
     */
    public static ImageResource renderPicture(PatternFill2 pattern) {
        // The bitmap is disposed in the finally block even when encoding throws, so it is only
        // usable before that point.
        RasterBitmap bmp = (RasterBitmap) pattern.getPatternImage();
        byte[] buffer;
        try {
            buffer = ImageUtils.toBytes(bmp);
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
        ImageResource resource = new ImageResource(buffer);
        // A fresh matrix, so the rotation and flip below start from identity.
        resource.setProperties(new Matrix2());
        // Same pivot rule as the gradient path: translate to the size point, rotate, translate
        // back, then flip.
        if (MathUtils.absFloat(pattern.getRotation()) > 0.1) {
            resource.getProperties().translate(pattern.getSize().getX(), pattern.getSize().getY(), 0);
            resource.getProperties().rotate(pattern.getRotation(), 0);
            resource.getProperties().translate(-pattern.getSize().getX(), -pattern.getSize().getY(), 0);
        }
        if (pattern.isFlipHorizontal() || pattern.isFlipVertical()) {
            resource.getProperties().concatenate(TransformUtil.createFlipMatrix(pattern.isFlipHorizontal() ? -1.0f : 1.0f, pattern.isFlipVertical() ? -1.0f : 1.0f, pattern.getSize().getX(), pattern.getSize().getY()), 0);
        }
        return resource;
    }

    /**
     * Places the image at its natural printed size inside the rotated fill bounds, aligned by the
     * fill's alignment code, instead of stretching it.
     */
    private static ImageResource renderLabel(ShapeFill Fill, float DpiCorrectionRatio) {
        PixelFormats solution;
        float x, y;
        RectangleF2 otl = (Fill.getRotation() == 0) ? Fill.getScale() : computeBounds(Fill.getColorMode(), Fill.getScale().copy(), -Fill.getRotation(), Fill.getSize().getX(), Fill.getSize().getY());
        otl = otl.copy();
        FallbackImageHandler overrideBrush = Fill.getFillData();
        solution = Fill.getFillFrame();
        byte[] buffer;
        // Bytes from the fill data handler win when present; otherwise the frame itself is
        // encoded.
        if (overrideBrush.hasData()) buffer = overrideBrush.getData();
        else {
            buffer = ImageUtils.toBytes(solution);
        }

        ImageResource retval = new ImageResource(buffer);
        x = otl.getX();
        y = otl.getY();
        float dpiX = DpiUtil.getDpiX(solution);
        float dpiY = DpiUtil.getDpiY(solution);

        // Vector images are always measured as 96 dpi, whatever the frame reports.
        if (TypeUtil.isInstance(solution, VectorImage.class)) {
            dpiX = dpiY = 96f;
        }

        // Size is pixels times the ratio over the image dpi times the fill scale. A 200-pixel
        // image at 96 dpi with ratio 96 and scale 1 is 200 wide; with ratio 72 it is 150.
        float w = solution.getWidth() * DpiCorrectionRatio / dpiX * Fill.getScale8().X;
        float h = solution.getHeight() * DpiCorrectionRatio / dpiY * Fill.getScale8().Y;

        // Codes 1, 4 and 7 center x, and 2, 5 and 8 right-align it. Codes 3 to 5 center y, and 6
        // to 8 bottom-align it. Any other code keeps the bounds' top-left. For a box from 0 that
        // is 100 wide and an image 40 wide, code 4 gives x = 30.
        switch (Fill.getAlignment()) {
            case 1:
                x = otl.getLeft() + ((otl.getWidth() - w) / 2f);
                break;
            case 2:
                x = otl.getRight() - w;
                break;
            case 3:
                y = otl.getTop() + ((otl.getHeight() - h) / 2f);
                break;
            case 4:
                x = otl.getLeft() + ((otl.getWidth() - w) / 2f);
                y = otl.getTop() + ((otl.getHeight() - h) / 2f);
                break;
            case 5:
                x = otl.getRight() - w;
                y = otl.getTop() + ((otl.getHeight() - h) / 2f);
                break;
            case 6:
                y = otl.getBottom() - h;
                break;
            case 7:
                x = otl.getLeft() + ((otl.getWidth() - w) / 2f);
                y = otl.getBottom() - h;
                break;
            case 8:
                x = otl.getRight() - w;
                y = otl.getBottom() - h;
                break;
            default:
        }

        // The fill's shade index is passed on as the resource flags.
        retval.setFlags(Fill.getShadeIndex());
        if (MathUtils.absFloat(Fill.getRotation()) > 0.1) {
            retval.getProperties().translate(Fill.getSize().getX(), Fill.getSize().getY(), 0);
            retval.getProperties().rotate(Fill.getRotation(), 0);
            retval.getProperties().translate(-Fill.getSize().getX(), -Fill.getSize().getY(), 0);
        }
        if (Fill.isFlipHorizontal() || Fill.isFlipVertical()) {
            retval.getProperties().concatenate(TransformUtil.createFlipMatrix(Fill.isFlipHorizontal() ? -1.0f : 1.0f, Fill.isFlipVertical() ? -1.0f : 1.0f, Fill.getSize().getX(), Fill.getSize().getY()), 0);
        }
        // The aligned position plus the fill offset is applied after rotation and flip, so the
        // placement itself is rotated and mirrored with the fill.
        retval.getProperties().translate(x + Fill.getOffsetValue().X, y + Fill.getOffsetValue().Y, 0);
        // The final scale is the dpi ratio divided by the image dpi, the same as for w and h above.
        // With a ratio of 72, an image at 96 dpi is scaled by 72/96 = 0.75.
        retval.getProperties().applyScale(DpiCorrectionRatio / dpiX * Fill.getScale8().X, DpiCorrectionRatio / dpiY * Fill.getScale8().Y);
        return retval;
    }

    /**
     * Stretches the image to fill the rotated fill bounds. bnd[0] is the source frame that gets
     * mapped onto those bounds; for vector images this method replaces it.
     */
    private static ImageResource renderBitmapImage(ShapeFill Fill, float DpiCorrectionRatio, RectangleF2[] bnd) {
        PixelFormats solution;
        RectangleF2 otl = (Fill.getRotation() == 0) ? Fill.getScale() : computeBounds(Fill.getColorMode(), Fill.getScale().copy(), -Fill.getRotation(), Fill.getSize().getX(), Fill.getSize().getY());
        otl = otl.copy();
        byte[] buffer = null;
        ImageResource retval = null;
        FallbackImageHandler overrideBrush;

        solution = Fill.getFillFrame();
        // Vector data is rasterized at the scale size times ratio/72, so a 100-point wide fill at
        // 96 dpi becomes about 133.33 pixels wide, and that pixel frame becomes bnd[0].
        if (TypeUtil.isInstance(solution, VectorImage.class)) {
            float d = DpiCorrectionRatio / 72f;
            SizeF2 szf = new SizeF2(Fill.getScale().getWidth() * d, Fill.getScale().getHeight() * d);
            buffer = ImageUtils.rasterizeToBytes(Fill.getFillData().getData(), szf.duplicate(), Fill.getInsets());
            bnd[0] = new RectangleF2(0, 0, szf.getWidth(), szf.getHeight());
            retval = new ImageResource(buffer, 4);
        } else {
            // For raster images bnd[0] keeps the bounds passed in by the caller.
            overrideBrush = Fill.getFillData();

            if (overrideBrush != null) {
                if (overrideBrush.hasData()) buffer = overrideBrush.getData();
                else {
                    buffer = ImageUtils.toBytes(solution);
                }
                // When caching is requested and the context has a cache, the handler is stored
                // under a key hashed from the bytes. Only the first handler for a key is kept, and
                // the result wraps a deep clone of the handler's template together with the bytes.
                if (overrideBrush.shouldCache() && Fill.getContext() != null && Fill.getContext().imageCache != null) {
                    ImageHashKey key = ImageHashKey.fromBytes(buffer);
                    if (!Fill.getContext().imageCache.getCache().containsKey(key)) {
                        Fill.getContext().imageCache.getCache().put(key, overrideBrush);
                    }
                    PixelFormats fi_source = TypeUtil.cast(overrideBrush.getTemplate().deepClone(), PixelFormats.class);
                    retval = new EncodedImage(fi_source, buffer, 4);
                } else {
                    retval = new ImageResource(buffer, 4);
                }
            }
        }


        // Rotation is pivoted on the fill size point, as in the other builders.
        if (MathUtils.absFloat(Fill.getRotation()) > 0.1) {
            float cX = Fill.getSize().getX(), cY = Fill.getSize().getY();
            retval.getProperties().translate(cX, cY, 0);
            retval.getProperties().rotate(Fill.getRotation(), 0);
            retval.getProperties().translate(-cX, -cY, 0);
        }

        if (retval.getProperties() == null) {
            retval.setProperties(new Matrix2());
        }

        if (Fill.isFlipHorizontal() || Fill.isFlipVertical()) {
            retval.getProperties().concatenate(TransformUtil.createFlipMatrix(Fill.isFlipHorizontal() ? -1.0f : 1.0f, Fill.isFlipVertical() ? -1.0f : 1.0f, Fill.getSize().getX(), Fill.getSize().getY()), 0);
        }

        // map the image frame onto the target bounds
        retval.getProperties().translate(otl.getX(), otl.getY(), 0);
        // The source frame is scaled to the target bounds. A 400-wide frame drawn into 200-wide
        // bounds gives 0.5.
        retval.getProperties().scale(otl.getWidth() / bnd[0].getWidth(), otl.getHeight() / bnd[0].getHeight(), 0);

        // Together with the two lines above, this maps a point p to the bounds origin plus scale
        // times (p minus the frame origin), so the frame's top-left lands on the bounds' top-left.
        retval.getProperties().translate(-bnd[0].getX(), -bnd[0].getY(), 0);
        return retval;
    }

    /**
     * Wraps the pattern bitmap in a texture brush and applies the fill's rotation and flip around
     * the size point.
     */
    private static TextureBrush renderPictureBrush(PatternFill2 Fill, float DpiCorrectionRatio, RasterBitmap bmp) {
        TextureBrush retval = new TextureBrush(bmp);

        if (MathUtils.absFloat(Fill.getRotation()) > 0.1) {
            float cX = Fill.getSize().getX(), cY = Fill.getSize().getY();
            // flipTransform with the size point and its negation brackets the rotation so it
            // pivots on that point.
            retval.flipTransform(cX, cY, 0);
            retval.rotateTransform(Fill.getRotation(), 0);
            retval.flipTransform(-cX, -cY, 0);
        }

        if (Fill.isFlipHorizontal() || Fill.isFlipVertical()) {
            retval.multiplyTransformMode(TransformUtil.createFlipTransform(Fill.isFlipHorizontal() ? -1.0f : 1.0f, Fill.isFlipVertical() ? -1.0f : 1.0f, Fill.getSize().getX(), Fill.getSize().getY()), 0);
        }
        // The ratio over pointsPerInch; createDrawing passes pointsPerInch itself, so the value is
        // exactly 1 there.
        float scw = DpiCorrectionRatio / pointsPerInch;
        retval.translateTransform(scw, scw);
        // The bitmap is disposed before returning, so callers must not use it after this call.
        bmp.dispose();
        return retval;
    }

    /**
     * Builds a stretched texture brush for fill type 1. Vector images are first rasterized, and
     * bnd[0] is the source frame mapped onto the rotated bounds.
     */
    private static TextureBrush buildImageDrawing(ShapeFill Fill, BaseTextRenderer txtm, RectangleF2[] bnd) {
        FloatPoint size = Fill.getSize().toFloatPoint();
        RectangleF2 otl = (Fill.getRotation() == 0) ? Fill.getScale() : computeBounds(Fill.getColorMode(), Fill.getScale().copy(), -Fill.getRotation(), size.getX(), size.getY());
        otl = otl.copy();
        PixelFormats solution = Fill.getFillFrame();
        if (TypeUtil.isInstance(solution, VectorImage.class)) {
            byte[] buffer = Fill.getFillData().getData();
            new SizeF2();
            SizeF2 szf;
            if (TypeUtil.isInstance(txtm, ImageTextRenderer.class)) {
                // Both branches rasterize at four times the bounds size, whatever the renderer
                // type.
                szf = new SizeF2(otl.getWidth() * 4f, otl.getHeight() * 4f);
            } else {
                szf = new SizeF2(otl.getWidth() * 4f, otl.getHeight() * 4f);
            }
            solution = ImageUtils.rasterizeToImage(buffer, szf.duplicate());
            // The raster's pixel size becomes the source frame, so the scale factors below compare
            // bounds to pixels.
            bnd[0] = new RectangleF2(0, 0, solution.getWidth(), solution.getHeight());
        }
        Rectangle2 frame = solution.getImageBounds().copy();
        int wrapMode = 4;
        // Ratios of target bounds to source frame. A 500-wide target over a 40-wide frame gives
        // 12.5, which meets the threshold of 10 below, so x moves by 6.25 and the wrap mode
        // becomes 0.
        float scaleX = otl.getWidth() / bnd[0].getWidth();
        float scaleY = otl.getHeight() / bnd[0].getHeight();
        int threshold = 10;
        // strongly enlarged images are not tiled and get shifted by half a source pixel
        if (scaleX >= threshold || scaleY >= threshold) {
            wrapMode = 0;
            otl.setX(otl.getX() + scaleX / 2f);
            otl.setY(otl.getY() + scaleY / 2f);
        }
        // The last argument is true only when the renderer is a VectorTextRenderer.
        TextureBrush retval = TextureFactory.createTextureBrush(solution, wrapMode, frame.copy(), TypeUtil.isInstance(txtm, VectorTextRenderer.class));
        if (MathUtils.absFloat(Fill.getRotation()) > 0.1) {
            float cX = size.getX(), cY = size.getY();
            retval.flipTransform(cX, cY, 0);
            retval.rotateTransform(Fill.getRotation(), 0);
            retval.flipTransform(-cX, -cY, 0);
        }
        if (Fill.isFlipHorizontal() || Fill.isFlipVertical()) {
            retval.multiplyTransformMode(TransformUtil.createFlipTransform(Fill.isFlipHorizontal() ? -1.0f : 1.0f, Fill.isFlipVertical() ? -1.0f : 1.0f, size.getX(), size.getY()), 0);
        }
        // Same mapping as renderBitmapImage: move to the bounds origin, scale by the ratios, then
        // offset by the negated frame origin.
        retval.flipTransform(otl.getX(), otl.getY(), 0);
        retval.scaleTransform(scaleX, scaleY, 0);
        retval.flipTransform(-bnd[0].getX(), -bnd[0].getY(), 0);
        return retval;
    }

    /**
     * Texture counterpart of renderLabel: natural-size image placed by alignment code, rotated and
     * flipped about the size point.
     */
    private static TextureBrush buildLabelDrawing(float DpiCorrectionRatio, ShapeFill props) {
        TextureBrush retval;
        PixelFormats solution;
        float x, y, w, h;
        solution = props.getFillFrame();
        retval = TextureFactory.createTexture(solution);
        // The default position is the unrotated scale origin, while every aligned case measures
        // against the rotated bounds otl.
        x = props.getScale().getX();
        y = props.getScale().getY();

        float dpiX = DpiUtil.getDpiX(solution);
        float dpiY = DpiUtil.getDpiY(solution);

        if (TypeUtil.isInstance(solution, VectorImage.class)) {
            dpiX = dpiY = 96f;
        }

        // Same size rule as renderLabel, measured on the texture's image; vector images count as
        // 96 dpi.
        w = retval.getImage().getWidth() * DpiCorrectionRatio / dpiX * props.getScale8().X;
        h = retval.getImage().getHeight() * DpiCorrectionRatio / dpiY * props.getScale8().Y;

        RectangleF2 otl = (props.getRotation() == 0) ? props.getScale() : computeBounds(props.getColorMode(), props.getScale().copy(), -props.getRotation(), props.getSize().getX(), props.getSize().getY());
        otl = otl.copy();
        switch (props.getAlignment()) {
            case 1:
                x = otl.getLeft() + ((otl.getWidth() - w) / 2f);
                break;
            case 2:
                x = otl.getRight() - w;
                break;
            case 3:
                y = otl.getTop() + ((otl.getHeight() - h) / 2f);
                break;
            case 4:
                x = otl.getLeft() + ((otl.getWidth() - w) / 2f);
                y = otl.getTop() + ((otl.getHeight() - h) / 2f);
                break;
            case 5:
                x = otl.getRight() - w;
                y = otl.getTop() + ((otl.getHeight() - h) / 2f);
                break;
            case 6:
                y = otl.getBottom() - h;
                break;
            case 7:
                x = otl.getLeft() + ((otl.getWidth() - w) / 2f);
                y = otl.getBottom() - h;
                break;
            case 8:
                x = otl.getRight() - w;
                y = otl.getBottom() - h;
                break;
            default:
        }
        // The shade index becomes the texture wrap mode.
        retval.setWrapMode(props.getShadeIndex());

        if (MathUtils.absFloat(props.getRotation()) > 0.1) {
            retval.flipTransform(props.getSize().getX(), props.getSize().getY(), 0);
            retval.rotateTransform(props.getRotation(), 0);
            retval.flipTransform(-props.getSize().getX(), -props.getSize().getY(), 0);
        }
        if (props.isFlipHorizontal() || props.isFlipVertical()) {
            retval.multiplyTransformMode(TransformUtil.createFlipTransform(props.isFlipHorizontal() ? -1.0f : 1.0f, props.isFlipVertical() ? -1.0f : 1.0f, props.getSize().getX(), props.getSize().getY()), 0);
        }
        // Aligned position plus the fill offset, applied after rotation and flip.
        retval.flipTransform(x + props.getOffset().X, y + props.getOffset().Y, 0);
        // The per-axis factor ratio over dpi times the fill scale, the same factor used for w and
        // h, is handed to translateTransform.
        retval.translateTransform(DpiCorrectionRatio / dpiX * props.getScale8().X, DpiCorrectionRatio / dpiY * props.getScale8().Y);
        return retval;

    }

    /**
     Creates the paint of a gradient fill: shading type 1 gives a linear gradient, the other types a path gradient.
     @param fill gradient fill
     @return TransformablePaint
     */
    public static TransformablePaint createFill(GradientFill fill) {
        // Mode 1 derives the end color from the start color and the extra flags; other modes keep
        // the fill and stroke colors.
        int pmode = fill.getMode3();
        ArgbColor result_s = fill.getFillColor().duplicate();
        ArgbColor result_e = fill.getStrokeColor().duplicate();
        int count = fill.getExtraFlags();
        float rotationDegrees = fill.getRotation3();
        SortedDictionary2 d2 = fill.buildStops(true);
        int k;
        // Scale defaults are ensured before the scale is read below.
        fill.ensureScaleDefaults();

        ArgbColor oldresult_s = result_s.duplicate();
        ArgbColor oldresult_e = result_e.duplicate();
        // Opacity is read as a percentage. A negative value swaps the start and end colors, and
        // its absolute value is used as the focus scale when there are no stops.
        float transparency = fill.getOpacity() / 100.0f;
        switch (pmode) {
            case 1: {
                result_s.copyTo(oldresult_s);
                // the end color is the start color darkened (count < 10) or lightened towards white
                k = count;
                int red, green, blue;
                if (k < 10) {
                    // Each channel is scaled by k/9 with integer division. A red of 200 with k 4
                    // becomes 88, and k 9 leaves 200 unchanged.
                    red = (oldresult_s.getRed() & 255) * k / 9;
                    green = (oldresult_s.getGreen() & 255) * k / 9;
                    blue = (oldresult_s.getBlue() & 255) * k / 9;
                } else {
                    // Each channel moves (k - 9)/10 of the way to 255. A red of 200 with k 14
                    // becomes 55 * 5 / 10 + 200 = 227, and k 19 reaches 255.
                    red = (255 - (oldresult_s.getRed() & 255)) * (k - 9) / 10 + (oldresult_s.getRed() & 255);
                    green = (255 - (oldresult_s.getGreen() & 255)) * (k - 9) / 10 + (oldresult_s.getGreen() & 255);
                    blue = (255 - (oldresult_s.getBlue() & 255)) * (k - 9) / 10 + (oldresult_s.getBlue() & 255);
                }
                // The derived end color keeps the stroke color's alpha.
                ArgbColor.fromArgb(result_e.getAlpha() & 255, red, green, blue).copyTo(oldresult_e);
                break;
            }
            default:
                break;
        }

        if (transparency < 0) {
            ArgbColor tri = oldresult_s.duplicate();
            oldresult_e.copyTo(oldresult_s);
            tri.copyTo(oldresult_e);
        }

        ColorStops lsts = DrawState.buildGradientStops(d2);
        if (fill.getShadingType() == 1) {
            // Same bounds computation as the linear branch of renderShape: undo the shape
            // rotation, apply the flipped gradient angle, then rotate a zero-height line to get
            // the axis box, with width and height clamped to at least 1.
            RectangleF2 scale = fill.getScale().copy();
            if (MathUtils.absFloat(fill.getRotation()) > 0.1 || fill.isFlipHorizontal() || fill.isFlipVertical()) {
                double ang = rotationDegrees / 180.0 * Math.PI;
                double cosAng = MathUtils.cos(ang);
                double sinAng = MathUtils.sin(ang);
                if (fill.isFlipHorizontal()) cosAng = -cosAng;
                if (fill.isFlipVertical()) sinAng = -sinAng;
                float newRotationAngle = (float) (MathUtils.atan2(sinAng, cosAng) * 180.0 / Math.PI);
                if (fill.getColorSpace() != null) {
                    GraphicsPath clonedColorSpace = (GraphicsPath) fill.getColorSpace().deepClone();
                    clonedColorSpace.flatten();
                    RectangleF2 boxResult = computeBounds(clonedColorSpace, fill.getScale().copy(), -fill.getRotation(), fill.getSize().getX(), fill.getSize().getY());
                    boxResult.copyTo(scale);
                    computeBounds(null, scale.copy(), -newRotationAngle, fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                    clonedColorSpace.dispose();
                } else {
                    computeBounds(null, fill.getScale().copy(), -fill.getRotation(), fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                    computeBounds(null, scale.copy(), -newRotationAngle, fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                }
                computeBounds(null, new RectangleF2(scale.getX(), fill.getSize().getY(), scale.getWidth(), 0), newRotationAngle + fill.getRotation(), fill.getSize().getX(), fill.getSize().getY()).copyTo(scale);
                if (scale.getWidth() < 1) scale.setWidth(1);
                if (scale.getHeight() < 1) scale.setHeight(1);
                rotationDegrees = newRotationAngle + fill.getRotation();
            }
            RectangleF2 bp = DrawState.computeBounds(fill.getPaint().fitTo(scale.copy()).copy()).copy();
            // Exact float comparison, as in renderShape: only 180 sets the height to width plus
            // 45.
            if (rotationDegrees == 180) bp.setHeight(bp.getWidth() + 45f);
            GradientDefinition retval = new GradientDefinition(bp.copy(), oldresult_s.duplicate(), oldresult_e.duplicate(), rotationDegrees);
            // The linear gradient always uses wrap mode 3.
            retval.setWrapMode(3);
            if (lsts != null) {
                // Built stops override the two end colors; without them the absolute transparency
                // becomes the focus scale.
                retval.setColorStops(lsts);
            } else {
                retval.setFocusScale(MathUtils.absFloat(transparency), 1f);
            }
            // The fill's effects transform is concatenated last, after the angle is baked into the
            // definition.
            retval.concatenateTransform(fill.getEffects(), 1);
            return retval;
        } else {
            RectangleF2 scale = (fill.getRotation() == 0) ? fill.getScale() : computeBounds(fill.getColorSpace(), fill.getScale().copy(), -fill.getRotation(), fill.getSize().getX(), fill.getSize().getY());
            scale = scale.copy();
            FloatPoint[] bnd = new FloatPoint[]{new FloatPoint(scale.getLeft(), scale.getTop()), new FloatPoint(scale.getRight(), scale.getTop()), new FloatPoint(scale.getRight(), scale.getBottom()), new FloatPoint(scale.getLeft(), scale.getBottom())};
            float angle = fill.getRotation();
            GraphicsPath _path = fill.getColorSpace();
            RectangleF2 drawBnd = fill.getPaint().fitTo(scale.copy()).copy();
            BoundingBox shapeBnds = fill.getBounds().copy();
            BoundingBox paintBnds = fill.getPaint().getBoundingBox().copy();
            PointF2 center = PointF2.add(shapeBnds.startPoint, PointF2.divide(shapeBnds.endPoint, 2)).copy();
            // Twice the distance from the relative center to each side of the paint box, per axis
            // and taken as absolute values.
            float dirScaleX = MathUtils.absFloat(center.X - paintBnds.startPoint.X) * 2.0f;
            float revScaleX = MathUtils.absFloat(paintBnds.startPoint.X + paintBnds.endPoint.X - center.X) * 2.0f;
            float dirScaleY = MathUtils.absFloat(center.Y - paintBnds.startPoint.Y) * 2.0f;
            float revScaleY = MathUtils.absFloat(paintBnds.startPoint.Y + paintBnds.endPoint.Y - center.Y) * 2.0f;
            // When both distances are at least 1, the smaller one wins; otherwise the larger is
            // taken so the result avoids a sub-1 value. Distances 2 and 3 give 2, while 0.8 and
            // 1.2 give 1.2.
            float scaleX = (dirScaleX >= 1 && revScaleX >= 1) ? MathUtils.minFloat(dirScaleX, revScaleX) : MathUtils.maxFloat(dirScaleX, revScaleX);
            float scaleY = (dirScaleY >= 1 && revScaleY >= 1) ? MathUtils.minFloat(dirScaleY, revScaleY) : MathUtils.maxFloat(dirScaleY, revScaleY);
            // On equal axes, the shape start point is subtracted from each axis only when the
            // result stays at least 1.
            if (scaleX == scaleY) {
                PointF2 pt2 = shapeBnds.startPoint.copy();
                if (scaleX - pt2.X >= 1) scaleX = scaleX - pt2.X;
                if (scaleY - pt2.Y >= 1) scaleY = scaleY - pt2.Y;

            }
            // The same rule again across the two axes: the smaller scale if it is at least 1, else
            // the larger.
            float scw = (MathUtils.minFloat(scaleX, scaleY) >= 1) ? MathUtils.minFloat(scaleX, scaleY) : MathUtils.maxFloat(scaleX, scaleY);
            // the relative center becomes an absolute point inside the scaled bounds
            center.X = scale.getX() + (center.X * scale.getWidth());
            center.Y = scale.getY() + (center.Y * scale.getHeight());

            switch (fill.getGradientType()) {
                case 1:
                    _path = new GraphicsPath();
                    _path.addRectangle(drawBnd.copy());
                    break;
                case 2: {
                    float focusScale = MathUtils.maxFloat(drawBnd.getWidth(), drawBnd.getHeight());
                    // Unlike renderShape, the type 2 square here is centered on the fitted
                    // rectangle's middle, not on the computed center.
                    float newX = drawBnd.getX() + (drawBnd.getWidth() / 2.0f);
                    float newY = drawBnd.getY() + (drawBnd.getHeight() / 2.0f);
                    _path = new GraphicsPath();
                    float mulit = (float) MathUtils.sqrt((drawBnd.getWidth() * drawBnd.getWidth()) + (drawBnd.getHeight() * drawBnd.getHeight())) / focusScale * scw;
                    _path.addRect(newX - (focusScale * mulit / 2.0f), newY - (focusScale * mulit / 2.0f), focusScale * mulit, focusScale * mulit);
                    if (lsts != null) {
                        float invMulti = 1f / scw;
                        float[] pos = lsts.getPositions();
                        for (int i = 1; i < pos.length; i++) {
                            // Positions after the first become 1 - (1 - p) / scw, the same
                            // remapping as in renderShape.
                            pos[i] = 1 - ((1 - pos[i]) * invMulti);
                        }
                        lsts.setPositions(pos);
                    }
                    break;
                }
                case 3:
                    angle = 0;
                    break;
                default:
                    break;
            }

            PathGradientBrush retval;
            if (_path != null && _path.getPointCount() > 0 && _path.getBounds42().getHeight() > 0) {
                retval = new PathGradientBrush(_path);
            } else {
                retval = new PathGradientBrush(bnd);
            }
            // The surround holds only the end color, while the center takes the start color.
            retval.setPresetColors(new ArgbColor[]{oldresult_e});

            retval.setCenterColor(oldresult_s.duplicate());
            // Anchor choice matches renderShape: shading types 2 to 5 use the corners, and other
            // types use the center with the bounds end point as focus.
            switch (fill.getShadingType()) {
                case 2:
                    retval.setCenterPoint(new FloatPoint(scale.getLeft(), scale.getTop()));
                    break;
                case 3:
                    retval.setCenterPoint(new FloatPoint(scale.getRight(), scale.getTop()));
                    break;
                case 4:
                    retval.setCenterPoint(new FloatPoint(scale.getLeft(), scale.getBottom()));
                    break;
                case 5:
                    retval.setCenterPoint(new FloatPoint(scale.getRight(), scale.getBottom()));
                    break;
                default:
                    retval.setCenterPoint(new FloatPoint(center.X, center.Y));
                    retval.setFocusPoint(new FloatPoint(shapeBnds.endPoint.X, shapeBnds.endPoint.Y));
                    break;
            }
            if (lsts != null) {
                // With stops and an empty focus point, the focus becomes a tenth of the bounds end
                // point.
                if (retval.getFocusPoint().isEmpty()) {
                    retval.setFocusPoint(new FloatPoint(shapeBnds.endPoint.X / 10f, shapeBnds.endPoint.Y / 10f));
                }
                retval.setInterpolationColors(lsts);
            } else {
                retval.setFocusScale(MathUtils.absFloat(transparency), 1f);
            }

            // Rotation about the size point, bracketed by scaleTransformOrdered calls with the
            // size and its negation; gradient type 3 skips it because its angle is 0.
            if (MathUtils.absFloat(angle) > 0.1) {
                float cX = fill.getSize().getX(), cY = fill.getSize().getY();
                retval.scaleTransformOrdered(cX, cY, 0);
                retval.rotateTransformOrdered(angle, 0);
                retval.scaleTransformOrdered(-cX, -cY, 0);
            }

            if (fill.isFlipHorizontal() || fill.isFlipVertical()) {
                retval.multiplyTransformOrdered(TransformUtil.createFlipTransform(fill.isFlipHorizontal() ? -1.0f : 1.0f, fill.isFlipVertical() ? -1.0f : 1.0f, fill.getSize().getX(), fill.getSize().getY()), 0);
            }

            // The owning shape's transform is applied only when the fill is attached to a shape.
            if (fill.getShape() != null) {
                fill.applyTransform(retval);
            }
            return retval;
        }
    }

    /**
     Creates the paint of a fill by its mode; pattern and image failures fall back to the solid fill color.
     @param state fill
     @param txtm renderer the paint is made for, may be null
     @return TransformablePaint
     */
    public static TransformablePaint createDrawing(DrawState state, BaseTextRenderer txtm) {
        // Scale defaults are ensured before any branch reads the scale.
        if (TypeUtil.isInstance(state, ShapeBase3.class)) {
            TypeUtil.<ShapeBase3>cast(state, ShapeBase3.class).ensureScaleDefaults();
        }
        switch (state.getMode()) {
            case 1:
                return new SolidBrush2(state.getFillColor().duplicate());
            case 2:
                return createFill((GradientFill) state);
            case 3:
                try {
                    PatternFill2 paif = (PatternFill2) state;

                    // Passing pointsPerInch as the ratio makes the brush's final translate factor
                    // exactly 1.
                    return ShapeRenderer3.renderPictureBrush(paif, pointsPerInch, (RasterBitmap) paif.getPatternImage());
                } catch (RuntimeException err) {
                    CommonUtil.ignoreException(err);
                    // A pattern failure is swallowed and a solid brush of the fill color is
                    // returned.
                    return new SolidBrush2(state.getFillColor().duplicate());
                }
            case 4:
                try {
                    ShapeFill fillImage = (ShapeFill) state;
                    // The bounds travel through a one-element array, so a frame replaced for a
                    // vector image is written back into the fill.
                    RectangleF2 paintBnd2 = fillImage.getBounds().copy();
                    RectangleF2[] __paintBnd2 = new RectangleF2[]{paintBnd2};
                    TextureBrush retval = ShapeRenderer3.createImageDrawing(fillImage, txtm, __paintBnd2);
                    __paintBnd2[0].copyTo(paintBnd2);
                    fillImage.copyBoundsTo(paintBnd2.copy());
                    return retval;
                } catch (RuntimeException err) {
                    CommonUtil.ignoreException(err);
                    return new SolidBrush2(state.getFillColor().duplicate());
                }
            default:
                // Unknown modes get a deep clone of a cached paint, so changes to the result do
                // not reach the cache.
                return (TransformablePaint) CachedStyles.getTertiaryCache().deepClone();
        }
    }

    public static TransformablePaint createDefaultDrawing(DrawState state) {
        // No renderer is given, so the image path treats the target as neither an
        // ImageTextRenderer nor a VectorTextRenderer.
        return createDrawing(state, null);
    }

    public static TextureBrush createImageDrawing(ShapeFill Fill, BaseTextRenderer txtm, RectangleF2[] paintBnd2) {
        // Fill type 1 builds a stretched texture; other types place the image at natural size with
        // the pointsPerInch ratio.
        if (Fill.getFillType() == 1) {
            return buildImageDrawing(Fill, txtm, paintBnd2);
        } else {

            return buildLabelDrawing(pointsPerInch, Fill);
        }
    }

    /**
     Rotates the points of the path, or the corners of the rectangle when the path has fewer than three points,
     by the angle about the given point and returns their bounds.
     @param path path, may be null
     @param rect RectangleF bounds
     @param angle rotation angle
     @param centerX x of the rotation point
     @param centerY y of the rotation point
     @return RectangleF
     */
    public static RectangleF2 computeBounds(GraphicsPath path, RectangleF2 rect, float angle, float centerX, float centerY) {
        // The rotation pivots on the given center; callers pass the fill size point and rotation
        // angles in degrees.
        TransformMatrix m = new TransformMatrix();
        m.rotateAround(angle, new FloatPoint(centerX, centerY));

        FloatPoint[] pth;
        // A path with two or fewer points is ignored and the rectangle's four corners are used
        // instead.
        if (path != null && path.getPointCount() > 2) {
            int count = path.getPointCount();
            // Points are copied into a new array, so the transform runs on copies and not on the
            // array returned by getPoints.
            pth = (FloatPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.getTypeHandle(FloatPoint.class), count));
            FloatPoint[] bpth = path.getPoints();
            for (int i = 0; i < count; i++) {
                bpth[i].copyTo(pth[i]);
            }
        } else {
            pth = new FloatPoint[]{new FloatPoint(rect.getLeft(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getBottom()), new FloatPoint(rect.getLeft(), rect.getBottom())};
        }
        m.transformPoints(pth);
        float x0;
        float x1;
        float y0;
        float y1;
        // Min and max start from the first point; the array always has at least three entries, so
        // index 0 exists.
        x0 = x1 = pth[0].getX();
        y0 = y1 = pth[0].getY();
        for (int i = 1; i < pth.length; i++) {
            if (x0 > pth[i].getX()) x0 = pth[i].getX();
            if (x1 < pth[i].getX()) x1 = pth[i].getX();
            if (y0 > pth[i].getY()) y0 = pth[i].getY();
            if (y1 < pth[i].getY()) y1 = pth[i].getY();
        }
        // The bounds are built from min and max, so width and height are never negative.
        return new RectangleF2(x0, y0, x1 - x0, y1 - y0);
    }
}
