/*
 * Turns a BodyRecord brush into a TransformedPaint by dispatching on the concrete type of its
 * body. TimelineRecord, TableRecord, ExtendedRecord, RgbTriple and ImageRecord each go to a
 * builder that copies fields into a paint object. PenConverter supplies the colors and matrices,
 * while PathConverter and ImageConverter supply the nested paths and images. Any other body type,
 * including a null body, falls through to the IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BindingRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ContainerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.FloatArrayElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.FloatArrayHolder;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.IntArrayElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.MatrixArrayRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.MeasureRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ParametrizedElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TargetRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.RgbTriple;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TimelineRecord;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TexturePaintBrush;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.Blend;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.ColorInterpolation;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;

/**
 * Converts EMF+ brushes to drawing brushes
 */
public class BrushConverter {
    public static TransformedPaint convertBrush(BodyRecord brush) {
        ParametrizedElement body = brush.getBody();
        if (body instanceof TimelineRecord) {
            return convertLinearGradient((TimelineRecord) body);
        } else if (body instanceof TableRecord) {
            return convertPath((TableRecord) body);
        } else if (body instanceof ExtendedRecord) {
            return convertSolidBrush((ExtendedRecord) body);
        } else if (body instanceof RgbTriple) {
            return convertPathGradient((RgbTriple) body);
        } else if (body instanceof ImageRecord) {
            return convertTextureBrush((ImageRecord) body);
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ brush");
        }
    }

    public static SolidBrush2 convertSolidBrush(ExtendedRecord metaBrush) {
        // The record's flags int is read as a packed ARGB color, which becomes the solid fill
        // color.
        return new SolidBrush2(PenConverter.toMode(metaBrush.getFlags()));
    }

    private static LinearGradientPaint2 convertLinearGradient(TimelineRecord metaBrush) {

        // The cursor gives the gradient rectangle, and ticks and time scale are converted into the
        // two end colors; the last argument is always 0.
        LinearGradientPaint2 result = LinearGradientPaint2.create(RectangleConverter.toRectangleF(metaBrush.getCursor()),
                PenConverter.toMode(metaBrush.getTicks()),
                PenConverter.toMode(metaBrush.getTimeScale())
                , 0);

        // The record's priority value is passed straight through as the spread method.
        result.setSpreadMethod(metaBrush.getPriority());

        ContainerRecord sequence = metaBrush.getSequence();
        if (sequence != null) {
            FloatArrayElement[] elements = sequence.getElements();
            if (elements != null && elements.length > 0) {
                // Each IntArrayElement or FloatArrayHolder triggers another setter call, in array
                // order; elements of any other type are ignored. A null or empty array skips the
                // loop.
                for (FloatArrayElement element : elements) {
                    if (element instanceof IntArrayElement) {
                        result.setColorBlend(convertColorBlend((IntArrayElement) element));
                    } else if (element instanceof FloatArrayHolder) {
                        result.setPresetBlend(convertInterpolation((FloatArrayHolder) element));
                    }
                }
            }
            // The transform is applied only when the sequence carries one; otherwise the paint
            // keeps whatever LinearGradientPaint2.create set.
            if (sequence.getBrush() != null) {
                result.setTransformation(PenConverter.toMatrix(sequence.getBrush()));
            }
        }

        return result;
    }

    private static LinearGradientPaint3 convertPath(TableRecord metaBrush) {
        LinearGradientPaint3 result;

        // The header is either a TargetRecord whose path is converted, or it is cast to
        // MatrixArrayRecord. Any other non-null header type throws ClassCastException at the cast.
        if (metaBrush.getHeader() instanceof TargetRecord) {
            TargetRecord header = (TargetRecord) metaBrush.getHeader();
            result = new LinearGradientPaint3(PathConverter.convertPath(header.getTarget()));
        } else {
            MatrixArrayRecord header = (MatrixArrayRecord) metaBrush.getHeader();
            PointF2[] points = header.getMatrices();
            // Every point from index 0 to the array's length is converted, with both flags passed
            // as false.
            result = new LinearGradientPaint3(PointConverter.toPointArrayFromFloats(points, 0, points.length, false, false));
        }

        // The mapping is first column to wrap mode, last row to start color, bounds to start
        // point, and cell indices to the color array.
        result.setWrapMode(metaBrush.getFirstCol());
        result.setStartColor(PenConverter.toMode(metaBrush.getLastRow()));
        result.setStartPoint(PointConverter.toPointF(metaBrush.getBounds()));
        result.setColors(PenConverter.toModes(metaBrush.getCellIndices()));

        // The footer is optional, and each of its three parts (fill matrix, blend element,
        // outline) is applied only if present.
        if (metaBrush.getFooter() != null) {
            BindingRecord footer = metaBrush.getFooter();
            if (footer.getFill() != null) {
                result.setMatrix(PenConverter.toMatrix(footer.getFill()));
            }

            if (footer.getElement() != null) {
                if (footer.getElement() instanceof IntArrayElement) {
                    result.setInterpolationColors(convertColorBlend((IntArrayElement) footer.getElement()));
                } else if (footer.getElement() instanceof FloatArrayHolder) {
                    result.setBlend(convertInterpolation((FloatArrayHolder) footer.getElement()));
                }
            }

            if (footer.getOutline() != null) {
                MeasureRecord outline = footer.getOutline();
                // The outline's width and height become the x and y of the end point.
                result.setEndPoint(new FloatPoint(outline.getWidth(), outline.getHeight()));
            }

        }

        return result;
    }

    private static SymbolPaint convertPathGradient(RgbTriple metaBrush) {
        // High is passed unchanged, while mid and low are converted into colors.
        return new SymbolPaint(metaBrush.getHigh(), PenConverter.toMode(metaBrush.getMid()), PenConverter.toMode(metaBrush.getLow()));
    }

    private static TexturePaintBrush convertTextureBrush(ImageRecord metaBrush) {
        ImageSource source = metaBrush.getSource();

        // The image comes from the source's mask record; ImageConverter throws if its resource
        // type is not supported.
        BaseImage image = ImageConverter.convertImage(source.getMask());

        TexturePaintBrush result = new TexturePaintBrush(image, metaBrush.getSizeY());
        // A transform is set only when the source has bounds.
        if (source.getBounds() != null)
            result.setTransform4(PenConverter.toMatrix(source.getBounds()));
        return result;
    }

    public static ColorInterpolation convertColorBlend(IntArrayElement blend) {
        // The count sizes the interpolation, the indices are converted into colors, and the
        // positions are passed as read.
        ColorInterpolation result = new ColorInterpolation(blend.getCount());
        result.setColors(PenConverter.toModes(blend.getIndices()));
        result.setPositions(blend.getPositions());
        return result;
    }

    private static Blend convertInterpolation(FloatArrayHolder interpolation) {
        Blend result = new Blend(interpolation.getCount());
        // The values3 array becomes the blend positions, and the record's positions array becomes
        // the blend values further down.
        result.setPositions(interpolation.getValues3());
        float[] data = interpolation.getPositions();

        // A last value that is almost 1.0f is snapped to exactly 1.0f
        if (Math.abs(data[data.length - 1] - 1.0f) < 0.00001) {
            data[data.length - 1] = 1.0f;
        }

        result.setValues(data);
        return result;
    }
}
