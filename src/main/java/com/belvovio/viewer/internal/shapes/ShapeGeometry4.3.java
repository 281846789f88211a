package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.pdf.content.PatternPaint;
import com.belvovio.viewer.internal.pdf.content.TilingBrush;
import com.belvovio.viewer.internal.core.office.shapes.rendering.common.TypeCaster;
import com.belvovio.viewer.internal.core.office.shapes.rendering.common.UnitConverter;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.SizeF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.drawing2d.PathGradientBrush2;

final class ShapeGeometry4 {
    static String maxWidthKey = "MAXWIDTH";
    static String endLineKey = "ENDLINE";

    static SizeF2 getLineEndSize(RenderState2 style, boolean atStart) {
        int endType;
        int widthIndex;
        int lengthIndex;
        if (atStart) {
            // The start and end of the line read their type, width index and length index from
            // different style fields. Swapping atStart swaps the whole set.
            endType = style.getMarginBottom();
            widthIndex = style.getPaddingLeft();
            lengthIndex = style.getPaddingTop();
        } else {
            endType = style.getPaddingRight();
            widthIndex = style.getPaddingBottom();
            lengthIndex = style.getIndentLevel();
        }
        float scale = style.getScale();
        float width = 0;
        float length = 0;
        // The fixed size tables are used only when the end type is 0 or the scale is above 1.
        // Otherwise fillMarkerSizes supplies both values. An index outside 0..2 leaves that
        // dimension at 0.
        if ((endType == 0) || !(scale <= 1f)) {
            switch (lengthIndex) {
                case 0:
                    // For example, lengthIndex 2 at scale 1.5 gives 9, and widthIndex 0 gives
                    // 3.75. End type 5 then adds 2 * scale to each, giving 12 and 6.75.
                    length = 3 * scale;
                    break;
                case 1:
                    length = 4 * scale;
                    break;
                case 2:
                    length = 6 * scale;
                    break;
            }
            switch (widthIndex) {
                case 0:
                    width = 2.5f * scale;
                    break;
                case 1:
                    width = 4 * scale;
                    break;
                case 2:
                    width = 6 * scale;
                    break;
            }
            if (endType == 5) {
                width += 2 * scale;
                length += 2 * scale;
            }
        } else {
            float[] widthOut = {0};
            float[] lengthOut = {0};
            fillMarkerSizes(endType, widthIndex, lengthIndex, style, widthOut, lengthOut);
            width = widthOut[0];
            length = lengthOut[0];
        }
        return new SizeF2(width, length);
    }

    static RectangleF2 getTextBounds(ShapeElement element, boolean rotateText) {
        RectangleF2 bounds = element.getBounds();
        PathBuilder path = CalloutShape6.buildCalloutPath(element.getDataLinks(), bounds);
        Matrix2 matrix = new Matrix2();
        float centerX;
        float centerY;
        if (element.isRotatedQuarter()) {
            // For a locked shape turned a quarter, the x and y centre terms are swapped, so the
            // pivot lies in the unrotated frame.
            if (element.isLocked()) {
                centerX = bounds.getY() + bounds.getHeight() / 2;
                centerY = bounds.getX() + bounds.getWidth() / 2;
            } else {
                centerX = bounds.getX() + bounds.getWidth() / 2;
                centerY = bounds.getY() + bounds.getHeight() / 2;
            }
        } else {
            centerX = bounds.getX() + bounds.getWidth() / 2;
            centerY = bounds.getY() + bounds.getHeight() / 2;
        }
        // The pivot is rounded before rotating, so the path turns about a whole-unit point.
        matrix.rotateAt(element.getRotation(), new PointF2(
                FloatMath.round(centerX),
                FloatMath.round(centerY)));
        PointF2[] points = path.getPoints();
        matrix.transformPoints(points);
        // The bounds come from the rotated points with an identity matrix, so no second transform
        // is applied.
        bounds = new PathBuilder(points, path.getPointTypes()).getBounds(new Matrix2());
        // Half the offset is added on each side, so each dimension grows by the full offset.
        bounds.inflate(element.getSizing().getOffset() / 2.0f,
                element.getSizing().getOffset() / 2.0f);
        return bounds;
    }


    static RectangleF2 getEffectBounds(ShapeElement element, boolean rotate) {
        RectangleF2 bounds;
        if ((rotate) && (element.isRotatedQuarter())) {
            // With rotate set and a quarter turn, width and height are swapped first and then
            // turned back by -90 degrees.
            RectangleF2 swapped = new RectangleF2(element.getLeftPos(), element.getTopPos(), element.getHeight(), element.getWidth());
            bounds = TextRenderer.rotateRect(swapped, -90f, swapped);
        } else {
            bounds = new RectangleF2(
                    element.getLeftPos(),
                    element.getTopPos(),
                    element.getWidth(),
                    element.getHeight());
        }
        float adjustX;
        float adjustY;
        if (element.getDataLinks() != null) {
            adjustX = UnitConverter.convert(element.getDataLinks().els.get(0));
            adjustY = UnitConverter.convert(element.getDataLinks().els.get(1));
        } else {
            // defaults used when the shape carries no adjustment values
            adjustX = -20473f;
            adjustY = 61957f;
        }

        // The reach is half the side plus the adjustment as a fraction of 100000 of that side.
        // With width 100 and adjustX -20473 this gives 50 + 20.473 = 70.473, which stays inside.
        // With height 100 and adjustY 61957 it gives 111.957, which exceeds the height, so the box
        // is grown.
        float reachX = (float)((bounds.getWidth() / 2.0f) + (bounds.getWidth() * Math.abs(adjustX / 100000f)));
        float reachY = (float)((bounds.getHeight() / 2.0f) + (bounds.getHeight() * Math.abs(adjustY / 100000f)));
        if (!(reachX <= bounds.getWidth() && reachY <= bounds.getHeight())) {
            float offsetX = 0.0f;
            float offsetY = 0.0f;
            float growX = 0.0f;
            float growY = 0.0f;
            // This is the angle of the box diagonal, measured from the vertical. It splits the
            // full turn into four sectors around the box, and each sector decides which sides grow
            // and which origin coordinates shift back.
            float diagonalAngle = (float) (Math.atan(bounds.getWidth() / bounds.getHeight()) * 180.0 / Math.PI);
            float spareAngle = 0.0f;
            PointF2[] cornerPoints = new PointF2[7];
            float angle;
            // The signs of the two adjustments choose the quadrant. atan of two positive reaches
            // lies in 0..90, and it is mirrored into 90..180, 180..270 or 270..360. A zero adjustX
            // with positive adjustY falls in the second branch, and a zero adjustX with
            // non-positive adjustY falls in the last.
            if (adjustX > 0.0 && adjustY > 0.0) {
                angle = (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            } else if (adjustX <= 0.0 && adjustY > 0.0) {
                angle = 180.0f - (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            } else if (adjustX < 0.0 && adjustY <= 0.0) {
                angle = 180.0f + (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            } else {
                angle = 360.0f - (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            }

            // Growth on a side only happens when the reach passes that side. A negative offset
            // moves the origin so that the growth extends towards smaller x or y rather than past
            // the far edge.
            if (angle >= (90.0f - diagonalAngle) && angle <= (90.0f + diagonalAngle)) {
                growY = reachY - bounds.getHeight();
                if (reachX > bounds.getWidth()) {
                    growX = reachX - bounds.getWidth();
                }
                if (angle > 90.0f && angle <= (90.0f + diagonalAngle)) {
                    offsetX = -growX;
                }
            } else if (angle >= (90.0f + diagonalAngle) && angle <= (180.0f + (90.0f - diagonalAngle))) {
                growX = reachX - bounds.getWidth();
                offsetX = -growX;
                if (reachY > bounds.getHeight()) {
                    growY = reachY - bounds.getHeight();
                }

                if (angle > 180.0f && angle <= (180.0f + (90.0f - diagonalAngle))) {
                    offsetY = -growY;
                }
            } else if (angle >= (180.0f + (90.0f - diagonalAngle))
                    && angle <= (270.0f + diagonalAngle)) {
                growY = reachY - bounds.getHeight();
                offsetY = -growY;

                if (reachX > bounds.getWidth())
                    growX = reachX - bounds.getWidth();

                if (angle >= (180.0f + (90.0f - diagonalAngle))
                        && angle <= 270.0f)
                    offsetX = -growX;

            } else if (angle >= (270.0f + diagonalAngle) && angle <= 360.0f) {
                growX = reachX - bounds.getWidth();

                if (reachY > bounds.getHeight())
                    growY = reachY - bounds.getHeight();

                offsetY = -growY;

            } else if (angle >= 0.0f && angle <= (90.0f - diagonalAngle)) {
                growX = reachX - bounds.getWidth();

                if (reachY > bounds.getHeight())
                    growY = reachY - bounds.getHeight();

            }

            RectangleF2 expanded = new RectangleF2(
                    bounds.getX() + offsetX, bounds.getY() + offsetY,
                    bounds.getWidth() + growX,
                    bounds.getHeight() + growY);


            // The unexpanded bounds and the expanded box are both passed on, so the rotation is
            // applied together with the added area.
            return TextRenderer.rotateRect(bounds, element.getRotation(), expanded);
        }

        return bounds;
    }

    static RectangleF2 getRotatedBounds(int angle, RectangleF2 rect) {
        RectangleF2 result = new RectangleF2();
        float left = 0;
        float top = 0;
        float width = 0;
        float height = 0;
        double radians = AngleMath.toRadians(angle);
        double complementRadians = AngleMath.toRadians(90 - angle);
        float widthSin = (float) (rect.getWidth() * Math.sin(radians));
        float widthCos = (float) (rect.getWidth() * Math.cos(radians));
        // Here cos(90 - a) equals sin(a), so the result is |w cos a| + |h sin a| wide and |w sin
        // a| + |h cos a| high. For example, 100 x 50 at 90 degrees becomes 50 x 100. The x and y
        // of the input are kept, not re-centred.
        float heightCos = (float) (rect.getHeight() * Math.cos(complementRadians));
        float heightSin = (float) (rect.getHeight() * Math.sin(complementRadians));
        float shiftX = 0;
        float shiftY = 0;
        width = Math.abs(widthCos) + Math.abs(heightCos);
        height = Math.abs(widthSin) + Math.abs(heightSin);
        result = new RectangleF2(
                rect.getX(),
                rect.getY(),
                width,
                height);
        return result;
    }

    static RectangleF2 getOuterBounds(ShapeElement element) {
        RectangleF2 result = new RectangleF2();
        float width = 0;
        float height = 0;
        float left = 0;
        float top = 0;
        double radians = AngleMath.toRadians(element.getRotation());
        double complementRadians = AngleMath.toRadians(90 - element.getRotation());
        float widthSin = (float) (element.getWidth() * Math.sin(radians));
        float widthCos = (float) (element.getWidth() * Math.cos(radians));
        float heightCos = (float) (element.getHeight() * Math.cos(complementRadians));
        float heightSin = (float) (element.getHeight() * Math.sin(complementRadians));
        float shiftX = 0;
        float shiftY = 0;
        width = Math.abs(widthCos) + Math.abs(heightCos);
        height = Math.abs(widthSin) + Math.abs(heightSin);
        float x = element.getLeftPos();
        float y = element.getTopPos();
        // A mirrored shape is shifted by 4 * cos(rotation) along y when turned a quarter, and
        // along x otherwise.
        if (element.getSizing().getMirrorFlag() != 0) {
            if (element.isRotatedQuarter()) {
                y += (float) (4 * Math.cos(radians));
            } else {
                x += (float) (4 * Math.cos(radians));
            }
        }
        result = new RectangleF2(x, y, width, height);
        // The full offset is added on every side, so each dimension grows by twice the offset.
        result.inflate(element.getSizing().getOffset(),
                element.getSizing().getOffset());
        if ((element.getSizing().getThickness() != 0) || (element.getSizing().getMirrorFlag() != 0)) {
            // With thickness or mirroring, 4 is added only to the smaller dimension. When the two
            // are equal, the height grows.
            if (result.getWidth() < result.getHeight()) {
                result.setWidth(result.getWidth() + 4f);
            } else {
                result.setHeight(result.getHeight() + 4f);
            }
        }
        return result;
    }

    private static ArgbColor getAdjustedColor(ShapeRenderState state, float factor, float offset) {
        return adjustColor(state.getKey(), factor, offset);
    }

    /**
     * Alpha is kept. Each channel has the offset added (truncated to int) and is clamped to 0..255
     * before scaling. For example, R 200 with offset 80 clamps to 255, and a factor of 0.5 gives
     * 127.
     */
    static ArgbColor adjustColor(ArgbColor value, float factor, float offset) {
        return ArgbColor.fromRgba(
                value.getA() & 255,
                (int) (Math.max(0f, Math.min((value.getR() & 255) + (int) offset, 255f)) * factor),
                (int) (Math.max(0f, Math.min((value.getG() & 255) + (int) offset, 255f)) * factor),
                (int) (Math.max(0f, Math.min((value.getB() & 255) + (int) offset, 255f)) * factor)
        );
    }

    static GradientStops adjustFillColors(GradientStops blend, float factor, float offset) {
        ArgbColor[] colors = blend.getColors();
        // Adjusted colours are written back into the array returned by getColors. The positions of
        // the input blend are reused.
        for (int index = 0; index < (colors.length); ++index) {
            colors[index] = adjustColor(colors[index], factor, offset);
        }

        GradientStops adjusted = new GradientStops();
        adjusted.setColors(colors);
        adjusted.setPositions(blend.getPositions());
        return adjusted;
    }

    static Brush2 createFill(ShapeRenderState state, RectangleF2 bounds, float factor, float offset)
            throws Exception {
        // A ready state always yields a brush of the empty colour, whatever the cache holds.
        if (state.isReady()) {
            return new SolidBrush2(ArgbColor.empty());
        } else {
            Brush2 brush = null;
            if (state.hasCache()) {
                brush = state.getCache().createBrush(bounds);
            } else {
                // Factor and offset apply only to the plain colour brush. A cached brush is
                // returned as the cache built it.
                brush = new SolidBrush2(getAdjustedColor(state, factor, offset));
            }
            // Dirty states pass through the colour filter, with the flag being the inverse of
            // locked.
            if (state.dirty) {
                brush = applyFilterFlag(brush, !state.locked);
            }
            return brush;
        }
    }

    static Brush2 createFill(ShapeRenderState state, RectangleF2 bounds)
            throws Exception {
        if (state.isReady()) {
            return new SolidBrush2(ArgbColor.empty());
        } else {
            Brush2 brush = null;
            if (state.hasCache()) {
                brush = state.getCache().createBrush(bounds);
            } else {
                brush = new SolidBrush2(state.getKey());
            }
            if (state.dirty) {
                brush = applyFilterFlag(brush, !state.locked);
            }
            return brush;
        }
    }

    static Brush2 createFillFor(ShapeRenderState state, PathBuilder path)
            throws Exception {
        return createFillFor(state, path, false);
    }

    static Brush2 createFillFor(ShapeRenderState state, PathBuilder path, boolean flag)
            throws Exception {
        if (state.isReady()) {
            return new SolidBrush2(ArgbColor.empty());
        } else {
            Brush2 brush = null;
            if (state.hasCache()) {
                brush = state.getCache().createBrush(path, null, flag, 1.f);
            } else {
                brush = new SolidBrush2(state.getKey());
            }

            if (state.dirty) {
                brush = applyFilterFlag(brush, !state.locked);
            }

            return brush;
        }
    }

    static Brush2 createDefaultFill(ShapeRenderState state, PathBuilder path)
            throws Exception {
        // createFillWithAdjust returns null when the cache mode is not 0 or the brush is not of
        // the expected class. In that case the fixed opaque colour is used.
        Brush2 brush = createFillWithAdjust(state, path, 0.8039216f, 0.0f);
        if (brush == null) {
            brush = new SolidBrush2(ArgbColor.fromRgba(255, 184, 192, 199));
        }
        return brush;
    }

    static Brush2 createFillWithAdjust(ShapeRenderState state, PathBuilder path, float factor, float offset)
            throws Exception {
        Brush2 brush = null;
        if (state.hasCache()) {
            // Only cache mode 0 produces a brush. Kind 0 is treated as a linear gradient and any
            // other kind as a pattern.
            if ((state.getCache().getMode() == 0)) {
                brush = createFillFor(state, path);
                if ((state.getCache().getFillType().getKind() == 0)) {
                    LinearGradientBrush2 gradient = TypeCaster.cast(brush, LinearGradientBrush2.class);
                    if (gradient != null) {
                        gradient.setColorBlend(adjustFillColors(gradient.getColorBlend(), factor, offset));
                    }
                    brush = gradient;
                } else {
                    PatternPaint pattern = TypeCaster.cast(brush, PatternPaint.class);
                    if (pattern != null) {
                        pattern.setPathState(adjustFillColors(pattern.getPathState(), factor, offset));
                        PatternPaint adjustedPattern = pattern;
                    }
                    brush = pattern;
                }
            }
        } else {
            brush = createFill(state, path.getBounds(new Matrix2()), factor, offset);
        }
        return brush;
    }

    /**
     * Solid, gradient and pattern brushes are changed in place and returned. Tiling and
     * GradientPaintFont brushes are replaced by new ones, and any other type is returned
     * unchanged.
     */
    static Brush2 applyFilter(Brush2 brush, ColorTransform transform) {
        if (brush == null) {
            return null;
        }
        if ((brush instanceof SolidBrush2)) {
            SolidBrush2 solid = (SolidBrush2) brush;
            solid.setColor(transform.transformColor(solid.getColor()));
        } else if ((brush instanceof LinearGradientBrush2)) {
            LinearGradientBrush2 gradient = (LinearGradientBrush2) brush;
            gradient.setColors(transform.transformColors(gradient.getColors()));
            GradientStops blend = gradient.getColorBlend();
            if (blend != null) {
                blend.setColors(transform.transformColors(blend.getColors()));
                gradient.setColorBlend(blend);
            }
        } else if ((brush instanceof PathGradientBrush2)) {
            PathGradientBrush2 pathGradient = (PathGradientBrush2) brush;
            pathGradient.setCenterColor(transform.transformColor(pathGradient.getCenterColor()));
            pathGradient.setSurroundColors(transform.transformColors(pathGradient.getSurroundColors()));
            GradientStops blend = pathGradient.getColorBlend();
            if (blend != null) {
                blend.setColors(transform.transformColors(blend.getColors()));
                pathGradient.setColorBlend(blend);
            }
        } else if ((brush instanceof PatternPaint)) {
            PatternPaint pattern = (PatternPaint) brush;
            pattern.setOrigin(transform.transformColor(pattern.getOrigin()));
            pattern.setPoints(transform.transformColors(pattern.getPoints()));
            GradientStops blend = pattern.getPathState();
            if (blend != null) {
                blend.setColors(transform.transformColors(blend.getColors()));
                pattern.setPathState(blend);
            }
        } else if ((brush instanceof TilingBrush)) {
            TilingBrush tiling = (TilingBrush) brush;
            // Every pixel of a bitmap built from the surface is passed through the transform, and
            // a new tiling brush with the old bounds is returned.
            Bitmap2 bitmap = new Bitmap2(tiling.getSurface());
            for (int x = 0; x < (bitmap.getWidth()); ++x) {
                for (int y = 0; y < (bitmap.getHeight()); ++y) {
                    bitmap.setPixel(x, y, transform.transformColor(bitmap.getPixel(x, y)));
                }

            }

            return new TilingBrush(bitmap,
                    tiling.getBounds());
        } else {
            if (brush instanceof GradientPaintFont) {
                GradientPaintFont gradientFont = (GradientPaintFont) brush;
                brush = new GradientPaintFont(gradientFont.getGradientMode(),
                        transform.transformColor(gradientFont.getStartColor()),
                        transform.transformColor(gradientFont.getEndColor()));
            }
        }

        return brush;
    }

    static Brush2 applyFilterFlag(Brush2 brush, boolean flag) {
        // The transform comes from createStyle on a fresh instance, chosen by the flag.
        return applyFilter(brush, new ShapeGeometry4().createStyle(flag));
    }

}
