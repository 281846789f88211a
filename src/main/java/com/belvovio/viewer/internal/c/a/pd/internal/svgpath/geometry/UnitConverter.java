/*
 * Converts CSS values and SVG lengths into Numeric amounts, dispatching on integer unit-type codes
 * to the Unit factories. Font-relative codes scale by a font size or glyph width taken from the
 * render context, or from its parent context when the textAlign argument equals "font-size".
 * Absolute codes need no context. Codes it does not handle return null. The remaining methods
 * convert single values, points and rectangles between pixels and points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.svg4.SvgAttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;

public class UnitConverter {
    public static Numeric convertCssValue(CSSValue value, RenderContext2 renderContext, String textAlign) {
        // Only CSS value type 1 is converted; every other type, and every primitive type without a
        // case, falls through to return null.
        switch (value.getCSSValueType()) {
            case 1:
                CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue) value;
                switch (primitiveValue.getPrimitiveType()) {
                    case 1:
                    case 5:
                        // Codes 1 and 5 are both treated as pixel values.
                        return Unit.fromPixels(primitiveValue.getFloatValue(5));
                    case 2:
                        // Resolution of code 2 is delegated to the handler that SvgAttributeMap
                        // selects from textAlign.
                        return SvgAttributeMap.getHandler(textAlign).resolve(renderContext, primitiveValue.getFloatValue(2));
                    case 3:
                        Numeric fontMetrics = resolveFontSize(renderContext, textAlign);
                        // Multiplies the number by the resolved font size in points, so 2 with a
                        // 12pt font gives 24pt.
                        return Unit.fromPoints(primitiveValue.getFloatValue(3) * fontMetrics.getValue(UnitType.PT));
                    case 20:
                        // relative to the width of the '0' glyph
                        TextFontMetrics fontMetrics1 = resolveFontContext(renderContext, textAlign);
                        // When textAlign is "font-size", this uses the parent context when there
                        // is one.
                        return Unit.fromPoints(primitiveValue.getFloatValue(20) * fontMetrics1.getCharWidth('0'));
                    case 6:
                        return Unit.fromCentimeters(primitiveValue.getFloatValue(6));
                    case 7:
                        return Unit.fromMillimeters(primitiveValue.getFloatValue(7));
                    case 9:
                        return Unit.fromPoints(primitiveValue.getFloatValue(9));
                    case 10:
                        return Unit.fromPicas(primitiveValue.getFloatValue(10));
                    case 8:
                        return Unit.fromInches(primitiveValue.getFloatValue(8));
                    case 19:
                        // Same scaling as code 3: the number times the resolved font size in
                        // points.
                        return Unit.fromPoints(resolveFontSize(renderContext, textAlign).getValue(UnitType.PT) * primitiveValue.getFloatValue(19));
                }
        }
        return null;
    }

    /**
     * Falls back to 16px when "font-size" is requested and there is no parent context, or when any
     * exception is raised while reading the context.
     */
    private static Numeric resolveFontSize(RenderContext2 renderContext, String textAlign) {
        try {
            if ("font-size".equals(textAlign)) {
                return renderContext.getParentContext() == null
                        ? Unit.fromPixels(16.0)
                        : renderContext.getParentContext().getCssSettings().getLengthContext();
            }
            return renderContext.getCssSettings().getLengthContext();
        } catch (Exception ex) {
            return Unit.fromPixels(16.0);
        }
    }

    private static TextFontMetrics resolveFontContext(RenderContext2 renderContext, String textAlign) {
        // Unlike resolveFontSize, this has no fallback: a null renderContext raises an exception.
        return "font-size".equals(textAlign) && renderContext.getParentContext() != null
                ? renderContext.getParentContext().getDrawingState()
                : renderContext.getDrawingState();
    }

    public static float pixelsToPoints(float pixels) {
        return (float) Unit.fromPixels(pixels).getValue(UnitType.PT);
    }

    public static float pointsToPixels(float points) {
        return (float) Unit.fromPoints(points).getValue(UnitType.PX);
    }

    /**
     * Converts each edge separately, so the result keeps the same edge order as the input.
     */
    public static Rectangle2 pixelsToPointsRect(Rectangle2 rect) {
        return Rectangle2.fromLTRB(
                (float) Unit.fromPixels(rect.getLeft()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getTop()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getRight()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getBottom()).getValue(UnitType.PT)
        );
    }

    public static PointF2 pixelsToPointsPoint(PointF2 point) {
        return new PointF2((float) Unit.fromPixels(point.getX()).getValue(UnitType.PT),
                (float) Unit.fromPixels(point.getY()).getValue(UnitType.PT));
    }

    public static Rectangle2 pointsToPixelsRect(Rectangle2 rect) {
        return Rectangle2.fromLTRB(
                (float) Unit.fromPoints(rect.getLeft()).getValue(UnitType.PX),
                (float) Unit.fromPoints(rect.getTop()).getValue(UnitType.PX),
                (float) Unit.fromPoints(rect.getRight()).getValue(UnitType.PX),
                (float) Unit.fromPoints(rect.getBottom()).getValue(UnitType.PX)
        );
    }

    public static Numeric convertSvgLength(SVGLength svgLength) {
        // With no context and a null textAlign, code 3 falls back to the 16px font size, because
        // reading the null context raises an exception that resolveFontSize catches.
        return convertSvgLengthInContext(svgLength, null, null);
    }

    public static Numeric convertSvgLengthInContext(SVGLength svgLength, RenderContext2 renderContext,
                                                    String textAlign) {
        // Uses the same code-to-unit mapping as convertCssValue, without the two glyph-relative
        // and font-size codes; any other code returns null.
        switch (svgLength.getUnitType()) {
            case 1:
            case 5:
                return Unit.fromPixels(svgLength.getValue());
            case 2:
                return SvgAttributeMap.getHandler(textAlign).resolve(renderContext, svgLength.getValue());
            case 3:
                Numeric fontMetrics = resolveFontSize(renderContext, textAlign);
                return Unit.fromPoints(svgLength.getValue() * fontMetrics.getValue(UnitType.PT));
            case 6:
                return Unit.fromCentimeters(svgLength.getValue());
            case 7:
                return Unit.fromMillimeters(svgLength.getValue());
            case 9:
                return Unit.fromPoints(svgLength.getValue());
            case 10:
                return Unit.fromPicas(svgLength.getValue());
            case 8:
                return Unit.fromInches(svgLength.getValue());
        }
        return null;
    }
}
