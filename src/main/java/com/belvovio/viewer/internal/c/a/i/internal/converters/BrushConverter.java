/*
 * Turns a parsed brush record into a paint object for the drawing layer. convertBrush looks at the
 * record held by a BrushRecordRef and routes it by runtime type to one private converter:
 * LinearGradientBrushRecord gives a TileBrush, Effect2 a CurveBrush, SolidBrushRecord a
 * SolidBrush2, ColorRecord a PatternPaint and Blend a TextureBrush. Colors, stroke styles, paths
 * and images go through ObjectConverter, PathConverter and ImageConverter. The convertColorStop
 * and convertBlendFactors helpers serve both the gradient and the Effect2 conversions, and no
 * state is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.converters;

import com.belvovio.viewer.internal.bytes.PointF2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TextureBrush;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.core.graphics.engine.internal.geometry.CurveConverter;
import com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.BlendFactors;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.GradientStop;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TileBrush;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.BlendFactorsRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Blend;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.BrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ColorRecord;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.ColorStopRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Dimension2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Effect2;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.GradientElement;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.LinearGradientBrushRecord;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.PathBrushData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Path2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PenObject;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.SolidBrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Transform2;

public class BrushConverter {
    /**
     * The checks run in this order and the first matching instanceof wins, so a record that
     * matched two of these types would take the earlier branch. A null brush matches none of them
     * and ends in the IllegalArgumentException, as does any other record type.
     */
    public static TransformablePaint convertBrush(BrushRecordRef ref)
    {
        BrushRecord brush = ref.getBrush();

        if (brush instanceof LinearGradientBrushRecord)
            return convertLinearGradientBrush((LinearGradientBrushRecord)brush);
        if (brush instanceof Effect2)
            return convertTextureBrush((Effect2)brush);
        if (brush instanceof SolidBrushRecord)
            return convertSolidBrush((SolidBrushRecord) brush);
        if (brush instanceof ColorRecord)
            return convertHatchBrush((ColorRecord)brush);
        if (brush instanceof Blend)
            return convertImageBrush((Blend)brush);

        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    public static SolidBrush2 convertSolidBrush(SolidBrushRecord solid) {

        return new SolidBrush2(ObjectConverter.toColor(solid.getColor()));
    }

    /**
     * Builds the brush from the record's dashes, two ARGB ints converted to colors and a fixed 0,
     * then applies the dash offset. Stops and blend factors come only from the path's segments, in
     * order: each ColorStopRecord is added as a stop, each BlendFactorsRecord goes to
     * setBlendFactors, and any other element is skipped. A null path or null segment array leaves
     * the brush with just its constructor values and dash offset.
     */
    private static TileBrush convertLinearGradientBrush(LinearGradientBrushRecord gradient) {
        TileBrush brush = TileBrush.create(CurveConverter.toCurveArray(gradient.getDashes()),
                ObjectConverter.toColor(gradient.getMiterLimit()), ObjectConverter.toColor(gradient.getWidth()), 0);
        brush.setDashOffset(gradient.getDashOffset());
        Path2 path = gradient.getPath();
        if (path != null) {
            GradientElement[] elements = path.getSegments();
            if (elements != null && elements.length > 0) {
                for (GradientElement element : elements) {
                    if (element instanceof ColorStopRecord) {
                        brush.addStop(convertColorStop((ColorStopRecord) element));
                    } else if (element instanceof BlendFactorsRecord) {
                        brush.setBlendFactors(convertBlendFactors((BlendFactorsRecord) element));
                    }
                }
            }
            if (path.getTransform() != null)
                brush.setStrokeStyle(ObjectConverter.convertLineStyle(path.getTransform()));
        }
        return brush;
    }

    /**
     * The style decides the base shape: PathBrushData supplies a path converted by PathConverter,
     * and any other style is cast to ColorPalette2, whose whole point array, from index 0 to its
     * length, is used. A style of a third type would fail that cast with ClassCastException.
     */
    private static CurveBrush convertTextureBrush(Effect2 effect) {
        CurveBrush brush;
        if (effect.getStyle() instanceof PathBrushData) {
            PathBrushData pathData = (PathBrushData) effect.getStyle();
            brush = new CurveBrush(PathConverter.convertPath(pathData.getPath()));
        } else {
            PointF2[] entries = ((ColorPalette2) effect.getStyle()).getEntries();
            brush = new CurveBrush(PointArrayConverter.toPointFArrayPart(entries, 0, entries.length, false, false));
        }
        // Tension, main color, point list and per-point colors are set whatever the style was; the
        // colors are converted one by one, so their count matches the record's indices.
        brush.setTension(effect.getY());
        brush.setColor(ObjectConverter.toColor(effect.getWidth()));
        brush.setPoints(PointArrayConverter.toPointFArray(effect.getPaths()));
        brush.setColors(ObjectConverter.toColors(effect.getIndices()));
        // The transform is optional, and each of its three parts is applied only when non-null; a
        // position that is neither a ColorStopRecord nor a BlendFactorsRecord is ignored.
        if (effect.getTransform() != null) {
            Transform2 transform = effect.getTransform();
            if (transform.getMatrix() != null)
                brush.setStrokeStyle(ObjectConverter.convertLineStyle(transform.getMatrix()));
            if (transform.getPosition() != null) {
                if (transform.getPosition() instanceof ColorStopRecord)
                    brush.setColorStop(convertColorStop((ColorStopRecord) transform.getPosition()));
                else if (transform.getPosition() instanceof BlendFactorsRecord)
                    brush.setBlendFactors(convertBlendFactors((BlendFactorsRecord) transform.getPosition()));
            }
            if (transform.getScale() != null) {
                Dimension2 scale = transform.getScale();
                brush.setScale(new FloatPoint(scale.getX(), scale.getY()));
            }
        }
        return brush;
    }

    /**
     * The first value is passed through unchanged, while the other two are ARGB ints converted to
     * colors.
     */
    private static PatternPaint convertHatchBrush(ColorRecord hatch) {
        return new PatternPaint(hatch.getBlue(), ObjectConverter.toColor(hatch.getGreen()), ObjectConverter.toColor(hatch.getRed()));
    }

    /**
     * The image comes from the pen data's path through ImageConverter, so an image object of an
     * unhandled type ends here in that converter's IllegalArgumentException. The transform is set
     * only when the pen data has a brush.
     */
    private static TextureBrush convertImageBrush(Blend imageBrush) {
        PenObject imageData = imageBrush.getCurve();
        ImageBase image = ImageConverter.convertImage(imageData.getPath());
        TextureBrush brush = new TextureBrush(image, imageBrush.getRatio());
        if (imageData.getBrush() != null)
            brush.setTransform10(ObjectConverter.convertLineStyle(imageData.getBrush()));
        return brush;
    }

    /**
     * The position goes to the constructor, the ARGB color is converted, and the offset is copied
     * as is.
     */
    public static GradientStop convertColorStop(ColorStopRecord record) {
        GradientStop stop = new GradientStop(record.getPosition());
        stop.setColor(ObjectConverter.toColor(record.getColor()));
        stop.setOffset(record.getOffset());
        return stop;
    }

    /**
     * Expects at least one factor, since the last element is read without a length check and an
     * empty array would throw ArrayIndexOutOfBoundsException. For example a last factor of
     * 0.999995 differs from 1 by 5e-6, below 1e-5, and becomes exactly 1, while 0.9999 differs by
     * 1e-4 and is kept.
     */
    private static BlendFactors convertBlendFactors(BlendFactorsRecord record) {
        BlendFactors blendFactors = new BlendFactors(record.getLength());
        blendFactors.setOffset(record.getOffset());
        float[] factors = record.getFactors();
        // Snap a last factor within rounding error of 1 to exactly 1
        if (Math.abs(factors[factors.length - 1] - 1f) < 1e-5)
            factors[factors.length - 1] = 1f;
        blendFactors.setFactors(factors);
        return blendFactors;
    }
}
