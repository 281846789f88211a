/*
 * Builds a paint brush for an SVG radial gradient by rendering the gradient into a PNG bitmap.
 * createPaint reads the centre, radius and focus lengths through getters that look up entries in
 * the attribute map built by createAttributeMap. It resolves those lengths against the render
 * context's viewport according to gradientUnits and converts them to points. It then builds an
 * ellipse path and a gradient state carrying the stops and gradient transforms. drawGradient
 * rasterises that state and wraps the PNG bytes in a StyledElement positioned back at the bitmap's
 * original offset. normalizeStops mirrors and reverses the stop list before handing it to the base
 * normalisation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.DrawingMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Math;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public class RadialGradient extends SvgGradientPaint<SVGRadialGradientElement> {

    public RadialGradient(SVGRadialGradientElement element) {
        super(element);
    }

    @Override
    public Brush2 createPaint(RenderContext2 context, float opacity) {
        // An empty attribute map yields no paint, so callers must handle a null brush.
        if (getAttributeMap().length == 0) {
            return null;
        }

        // Each of the six values is set by both unit branches, and the final branch returns early,
        // so none is read unassigned.
        float cx;
        float cy;
        float rx;
        float ry;
        float fx;
        float fy;

        // 2 = objectBoundingBox, 1 = userSpaceOnUse
        if (getGradientUnits() == 2) {
            // Unit type 2 is handled as a percentage: the value is divided by 100 and scaled by
            // the viewport size, then offset by the viewport origin. For example, cx of 50 with a
            // viewport at x 10 and width 200 gives 0.5 * 200 + 10 = 110.
            if (getCx().getUnitType() == 2) {
                cx = ((getCx().getValue() / 100) * context.getLengthContext().getViewport().getWidth()) + context.getLengthContext().getViewport().getX();
            } else {
                // Non-percentage lengths are converted to pixels and then multiplied by the
                // viewport width before the origin offset is added.
                cx = (((float) UnitConverter.convertSvgLength(getCx()).getValue(UnitType.PX)) * context.getLengthContext().getViewport().getWidth()) + context.getLengthContext().getViewport().getX();
            }
            if (getCy().getUnitType() == 2) {
                cy = ((getCy().getValue() / 100) * context.getLengthContext().getViewport().getHeight()) + context.getLengthContext().getViewport().getY();
            } else {
                cy = (((float) UnitConverter.convertSvgLength(getCy()).getValue(UnitType.PX)) * context.getLengthContext().getViewport().getHeight()) + context.getLengthContext().getViewport().getY();
            }
            // The radius is kept as two values because a percentage r scales by width for rx and
            // by height for ry. With a 200 by 100 viewport, r of 50 gives rx 100 and ry 50, which
            // produces an ellipse.
            if (getR().getUnitType() == 2) {
                rx = (getR().getValue() / 100) * context.getLengthContext().getViewport().getWidth();
                ry = (getR().getValue() / 100) * context.getLengthContext().getViewport().getHeight();
            } else {
                rx = (((float) UnitConverter.convertSvgLength(getR()).getValue(UnitType.PX)) * context.getLengthContext().getViewport().getWidth());
                ry = (((float) UnitConverter.convertSvgLength(getR()).getValue(UnitType.PX)) * context.getLengthContext().getViewport().getHeight());
            }
            if (getFx().getUnitType() == 2) {
                fx = ((getFx().getValue() / 100) * context.getLengthContext().getViewport().getWidth()) + context.getLengthContext().getViewport().getX();
            } else {
                fx = (((float) UnitConverter.convertSvgLength(getFx()).getValue(UnitType.PX)) * context.getLengthContext().getViewport().getWidth()) + context.getLengthContext().getViewport().getX();
            }
            if (getFy().getUnitType() == 2) {
                fy = ((getFy().getValue() / 100) * context.getLengthContext().getViewport().getHeight()) + context.getLengthContext().getViewport().getY();
            } else {
                fy = (((float) UnitConverter.convertSvgLength(getFy()).getValue(UnitType.PX)) * context.getLengthContext().getViewport().getHeight()) + context.getLengthContext().getViewport().getY();
            }
        } else if (getGradientUnits() == 1) {
            // In this branch a percentage is scaled by the viewport size without adding the
            // viewport origin. For example, cx of 50 with width 200 gives 100.
            if (getCx().getUnitType() == 2) {
                cx = (getCx().getValue() / 100) * context.getLengthContext().getViewport().getWidth();
            } else {
                cx = (float) (UnitConverter.convertSvgLength(getCx()).getValue(UnitType.PX));
            }
            if (getCy().getUnitType() == 2) {
                cy = (getCy().getValue() / 100) * context.getLengthContext().getViewport().getHeight();
            } else {
                cy = (float) (UnitConverter.convertSvgLength(getCy()).getValue(UnitType.PX));
            }
            if (getR().getUnitType() == 2) {
                rx = (getR().getValue() / 100) * context.getLengthContext().getViewport().getWidth();
                ry = (getR().getValue() / 100) * context.getLengthContext().getViewport().getHeight();
            } else {
                // An absolute radius gives equal rx and ry, so the path is a circle.
                rx = (float) (UnitConverter.convertSvgLength(getR()).getValue(UnitType.PX));
                ry = (float) (UnitConverter.convertSvgLength(getR()).getValue(UnitType.PX));
            }
            if (getFx().getUnitType() == 2) {
                fx = (getFx().getValue() / 100) * context.getLengthContext().getViewport().getWidth();
            } else {
                fx = (float) (UnitConverter.convertSvgLength(getFx()).getValue(UnitType.PX));
            }
            if (getFy().getUnitType() == 2) {
                fy = (getFy().getValue() / 100) * context.getLengthContext().getViewport().getHeight();
            } else {
                fy = (float) (UnitConverter.convertSvgLength(getFy()).getValue(UnitType.PX));
            }
        } else {
            return null;
        }

        // All geometry is converted from pixels to points here, so the ellipse, the focus and the
        // clip share one unit.
        cx = UnitConverter.pixelsToPoints(cx);
        cy = UnitConverter.pixelsToPoints(cy);
        rx = UnitConverter.pixelsToPoints(rx);
        ry = UnitConverter.pixelsToPoints(ry);
        fx = UnitConverter.pixelsToPoints(fx);
        fy = UnitConverter.pixelsToPoints(fy);

        // The negated form also rejects NaN, because NaN > 0 is false. A zero, negative or NaN
        // radius therefore returns null instead of building a degenerate ellipse.
        if (!(rx > 0 && ry > 0)) {
            return null;
        }

        GraphicsPath path = new GraphicsPath();
        // The ellipse is given by its top-left corner and full width and height. For example,
        // centre (50, 40) with rx 20 and ry 10 gives (30, 30, 40, 20).
        path.addEllipse(cx - rx, cy - ry, rx * 2, ry * 2);
        // The focus point (fx, fy) is passed with the ellipse path to the gradient state.
        GraphicsState state = new GraphicsState(path, new PointF2(fx, fy));
        state.setStops(getAttributeMap());
        state.setMode(4);

        // Gradient transforms are appended to the state matrix in list order, so the order of the
        // list affects the result.
        for (SVGTransform transform : getGradientTransform()) {
            state.getMatrix().append(transform.getMatrix().Matrix);
        }

        // The matrix is adjusted twice with point-converted rectangles taken from the matrix
        // itself: first through its transform, then through its inverted rectangle.
        state.getMatrix().deltaTransformPoints(UnitConverter.pixelsToPointsRect(state.getMatrix().getTransform()));
        state.getMatrix().transform(UnitConverter.pixelsToPointsRect(state.getMatrix().getInvertedRect()));
        GraphicsPath clip = new GraphicsPath();
        // The clip is the viewport rectangle converted to points.
        clip.addRectangle(UnitConverter.pixelsToPointsRect(context.getLengthContext().getViewport().toRectangle()).toRectangleF());

        // The clip is passed as drawGradient's path argument and the ellipse as its clip argument,
        // so the bitmap is sized from the viewport bounds.
        return drawGradient(true, clip, (PenState) BrushFactory.createTextureBrush(state), opacity, path);
    }

    @Override
    protected void normalizeStops(List<GradientStop2> stops) {
        // Mirror the offsets, then reverse the order of the stops
        for (int i = 0; i < stops.size(); i++) {
            // Each offset is mirrored about 1. For example, 0.2 becomes |0.2 - 1| = 0.8 and 1
            // becomes 0.
            stops.get_Item(i).setOffset(Math.abs(stops.get_Item(i).getOffset() - 1F));
        }

        // Mirroring turns ascending offsets into descending ones, and reversing restores ascending
        // order before the base method runs. For example, offsets 0, 0.3 and 1 become 1, 0.7 and
        // 0, then 0, 0.7 and 1.
        stops.reverse();
        super.normalizeStops(stops);
    }

    /**
     * Renders the pen into an offscreen bitmap the size of path's bounds and returns it as a
     * PNG-backed StyledElement. The three resources are released in the opposite order to their
     * creation, even when an exception is thrown.
     */
    private StyledElement drawGradient(boolean transformPen, GraphicsPath path, PenState pen, float opacity, GraphicsPath clip) {
        Rectangle2 bounds = path.getBounds().toRectangle();

        BitmapImage2 image = new BitmapImage2(TypeHelper.convert(Double.valueOf(Math.lf((double) bounds.getWidth())), 14),
                TypeHelper.convert(Double.valueOf(Math.lf((double) bounds.getHeight())), 14));
        try {
            Canvas2 canvas = Canvas2.createBuffered(image);
            try {
                MemoryStream stream = new MemoryStream();
                try {
                    // This translation by minus the bounds origin moves the path, the clip and,
                    // optionally, the pen so that the bounds' top-left corner lands at bitmap
                    // pixel (0, 0).
                    DrawingMatrix matrix = new DrawingMatrix(1.0F, 0.0F, 0.0F, 1.0F, -bounds.getX(), -bounds.getY());
                    path.transform(matrix);
                    clip.transform(matrix);
                    if (transformPen) {
                        pen.transform(matrix, 1);
                    }

                    canvas.setClip(clip, 4);
                    // The shape is first filled with the colour of the pen's first stop, then
                    // filled with the gradient itself. This order leaves areas the gradient does
                    // not cover in that colour instead of transparent.
                    canvas.fillPath(new SolidBrush2(pen.getPaint().getStops()[0].getColor()), path);
                    canvas.beginPath();
                    canvas.fillPath(pen, path);
                    image.save(stream, ImageFormat2.png());
                    // The PNG bytes are copied out while the stream is still open, before the
                    // finally block disposes it.
                    byte[] data = stream.toArray();

                    StyledElement styled = new StyledElement(data);
                    styled.setMode(4);
                    styled.setMinimum(opacity);
                    // This matrix undoes the earlier translation by adding the bounds origin back,
                    // so the image is drawn where the bounds were.
                    styled.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, bounds.getX(), bounds.getY()));
                    return styled;
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
            } finally {
                if (canvas != null)
                    canvas.dispose();
            }
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    @Override
    public int getPaintType() {
        // Returns the fixed paint-type code 3.
        return 3;
    }

    @Override
    protected Dictionary<String, AsyncFunc1<SVGRadialGradientElement, SVGValueType>> createAttributeMap() {
        // Maps each radial-gradient attribute name to a getter on the element. The private
        // accessors below look up attributes by exactly these keys, so renaming a key here breaks
        // the matching lookup.
        Dictionary<String, AsyncFunc1<SVGRadialGradientElement, SVGValueType>> attributes = new Dictionary<>();
        attributes.addItem("cx", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getCx();
            }
        });
        attributes.addItem("cy", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getCy();
            }
        });
        attributes.addItem("r", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getR();
            }
        });
        attributes.addItem("fx", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getFx();
            }
        });
        attributes.addItem("fy", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getFy();
            }
        });
        attributes.addItem("fr", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getFr();
            }
        });
        attributes.addItem("gradientTransform", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getGradientTransform();
            }
        });
        attributes.addItem("gradientUnits", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getGradientUnits();
            }
        });
        attributes.addItem("spreadMethod", new AsyncFunc1<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGRadialGradientElement obj) {
                return obj.getSpreadMethod();
            }
        });

        return attributes;
    }

    private SVGLength getCx() {
        return ((SVGAnimatedLength) getAttribute("cx")).getAnimVal();
    }

    private SVGLength getCy() {
        return ((SVGAnimatedLength) getAttribute("cy")).getAnimVal();
    }

    private SVGLength getR() {
        return ((SVGAnimatedLength) getAttribute("r")).getAnimVal();
    }

    private SVGLength getFx() {
        // The focus falls back to the centre: cx is passed as the fallback name when fx is not
        // present.
        return ((SVGAnimatedLength) getAttributeOrDefault("fx", "cx")).getAnimVal();
    }

    private SVGLength getFy() {
        // The focus falls back to the centre: cy is passed as the fallback name when fy is not
        // present.
        return ((SVGAnimatedLength) getAttributeOrDefault("fy", "cy")).getAnimVal();
    }

    private SVGLength getFr() {
        return ((SVGAnimatedLength) getAttribute("fr")).getAnimVal();
    }

    private SVGTransformList getGradientTransform() {
        return ((SVGAnimatedTransformList) getAttribute("gradientTransform")).getAnimVal();
    }

    private int getGradientUnits() {
        // The enumeration's animated value is read as an int. createPaint handles only 1 and 2 and
        // returns null for any other value.
        return ((SVGAnimatedEnumeration) getAttribute("gradientUnits")).getAnimVal().intValue();
    }

    private int getSpreadMethod() {
        return ((SVGAnimatedEnumeration) getAttribute("spreadMethod")).getAnimVal().intValue();
    }
}
