/*
 * Builds ChartLayoutData from a shape's effect settings, or returns null when the effect format
 * offers nothing to build from. fromEffectFormat has two sources: the format's own values when it
 * carries format data, else its read-only view when a blend mode is set. fromPathShape runs that
 * and, for SmartArt shapes with an unset column count, takes grid counts and rotation from the
 * package's cover background. createLayout builds on fromPathShape by dropping axis values against
 * the ShapeSizeLimits sizes, and reports through its flag array whether the X axis is left null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;

class ChartLayoutFactory {
    /**
     * The chart layout factory.
     *
     * @param x The path shape.
     * @return The chart layout data.
     */
    public static ChartLayoutData fromPathShape(PathShape x) {
        // A null layout here skips the SmartArt override below, so null is returned as is.
        ChartLayoutData layout = fromEffectFormat(x.getEffectFormat());
        if (layout != null &&
                TypeUtil.isInstance(x, SmartArtShape2.class) &&
                x.getShapeFormat().getSizeUnit().getColumnCount() == -1) {
            CoverPageBackground data = TypeUtil.cast(x, SmartArtShape2.class).getSourceNode().getRoot().getPackage()
                    .getMainPart().getSlideContainer().getBackgroundNode().getCoverBackground();
            layout.setColumnCount(data.getLightRig().getColumnCount());
            layout.setRowCount(data.getLightRig().getRowCount());
            // Rotation is optional; without it the values copied from the size unit in
            // fromEffectFormat stay in place.
            if (data.getLightRig().getRotation() != null) {
                layout.setValues(new float[]{
                        data.getLightRig().getRotation().getRotationX(),
                        data.getLightRig().getRotation().getRotationY(),
                        data.getLightRig().getRotation().getRotationZ()});
            }
        }
        return layout;
    }

    /**
     * The chart layout factory.
     *
     * @param x The text frame.
     * @return The chart layout data.
     */
    public static ChartLayoutData fromTextFrame(TextFrame x) {
        return fromEffectFormat(x.getFrameFormat().getShapeFormat());
    }

    /**
     * The chart layout factory.
     *
     * @param x The effect format.
     * @return The chart layout data.
     */
    public static ChartLayoutData fromEffectFormat(EffectFormat2 x) {
        // The cast assumes every EffectFormat2 passed here is also a ThreeDFormat, or Java throws
        // ClassCastException.
        if (((ThreeDFormat) x).getFormatData() != null) {
            ChartLayoutData layout = new ChartLayoutData();
            layout.setWidth((float) x.getDistance());
            layout.setHeight((float) x.getDirection());
            layout.setIndex(x.getAlpha());
            layout.setScale((float) x.getBlurRadius());
            // A color type of -1 means no end color, so the X values are not set at all in this
            // branch.
            if (x.getEndColorFormat().getColorType() != -1) {
                layout.setXValues(new Nullable<ArgbColor>(
                        ((ColorFormat) x.getEndColorFormat()).getColorValue().duplicate()));
            }
            if (x.getStartColorFormat().getColorType() != -1) {
                layout.setYValues(new Nullable<ArgbColor>(
                        ((ColorFormat) x.getStartColorFormat()).getColorValue().duplicate()));
            } else {
                // With no start color, the style's Y color is used only when the blur gave a
                // positive scale: a blur radius of 4.0 gives scale 4.0 and takes the style color,
                // while 0 leaves the Y values unset.
                if (layout.getScale() > 0) {
                    layout.setYValues(new Nullable<ArgbColor>(
                            ((ShapeStyle2) x.asReadOnly()).getYColor().duplicate()));
                }
            }
            // A stop is kept only when it exists, has a set stop type and a height above
            // Double.MIN_VALUE, so a stop of zero height becomes null.
            layout.setStartStop(x.getStartColor() != null &&
                    x.getStartColor().getStopType() != -1 &&
                    x.getStartColor().getHeight() > Double.MIN_VALUE ?
                    x.getStartColor() : null);
            layout.setEndStop(x.getEndColor() != null &&
                    x.getEndColor().getStopType() != -1 &&
                    x.getEndColor().getHeight() > Double.MIN_VALUE ?
                    x.getEndColor() : null);
            layout.setRowCount(x.getSizeUnit().getRowCount());
            layout.setColumnCount(x.getSizeUnit().getColumnCount());
            layout.setValues(x.getSizeUnit().getValues());
            return layout;
        }
        // Used only when the format has no format data of its own.
        ReadOnlyEffectFormat shadow = x.asReadOnly();
        if (shadow.getBlendMode().getValue() != -1) {
            ChartLayoutData layout = new ChartLayoutData();
            layout.setWidth((float) shadow.getDistance());
            layout.setHeight((float) shadow.getDirection());
            layout.setIndex(shadow.getAlpha());
            // Unlike the first branch, both colors always come from the style here, with no check
            // of the color types.
            layout.setXValues(new Nullable<ArgbColor>(((ShapeStyle2) shadow).getXColor().duplicate()));
            layout.setScale((float) shadow.getBlurRadius());
            layout.setYValues(new Nullable<ArgbColor>(((ShapeStyle2) shadow).getYColor().duplicate()));

            GradientStop color = shadow.getStartColor() != null &&
                    shadow.getStartColor().getStopType() != -1 &&
                    shadow.getStartColor().getHeight() > Double.MIN_VALUE ?
                    shadow.getStartColor() : null;
            if (color != null) {
                // The constructor flag tells the bounds apart: true for the start stop, false for
                // the end stop below.
                ShapeBounds bounds = new ShapeBounds(true);
                bounds.copyFromLayout(color);
                layout.setStartBounds(bounds);
            }

            color = shadow.getEndColor() != null &&
                    shadow.getEndColor().getStopType() != -1 &&
                    shadow.getEndColor().getHeight() > Double.MIN_VALUE ?
                    shadow.getEndColor() : null;
            if (color != null) {
                ShapeBounds bounds = new ShapeBounds(false);
                bounds.copyFromLayout(color);
                layout.setEndBounds(bounds);
            }
            layout.setRowCount(shadow.getSizeUnit().getRowCount());
            layout.setColumnCount(shadow.getSizeUnit().getColumnCount());
            layout.setValues(shadow.getSizeUnit().getValues());
            return layout;
        }
        // Neither format data nor a blend mode is present, so there is no layout.
        return null;
    }

    /**
     * y is an out parameter: y[0] stays true whenever the layout is null or the shape is excluded
     * by isLayoutShape.
     */
    public static ChartLayoutData createLayout(PathShape x, boolean[] y) {
        ChartLayoutData layout = fromPathShape(x);
        y[0] = true;
        if (layout != null && isLayoutShape(x)) {
            // When both dimensions are below the default size, both axes are dropped; if only one
            // is, the per-axis minimum checks below apply instead.
            if (x.getWidth() < ShapeSizeLimits.defaultSize.getWidth() && x.getHeight() < ShapeSizeLimits.defaultSize.getHeight()) {
                layout.setXAxis(null);
                layout.setYAxis(null);
            } else {
                // The X axis is dropped only if it is narrower than the minimum width while having
                // a positive height; the Y axis is dropped if either dimension is below the
                // minimum.
                if (layout.getXAxis() != null &&
                        layout.getXAxis().getWidth() < ShapeSizeLimits.minimumSize.getWidth() &&
                        0.0 < layout.getXAxis().getHeight()) {
                    layout.setXAxis(null);
                }

                if (layout.getYAxis() != null &&
                        (layout.getYAxis().getWidth() < ShapeSizeLimits.minimumSize.getWidth() ||
                                layout.getYAxis().getHeight() < ShapeSizeLimits.minimumSize.getHeight())) {
                    layout.setYAxis(null);
                }
            }
            // The flag reports whether the X axis ended up cleared or was never set.
            y[0] = layout.getXAxis() == null;
        }
        return layout;
    }

    private static boolean isLayoutShape(PathShape x) {
        if (TypeUtil.isInstance(x, SmartArtShape2.class)) {
            SmartArtShape2 s = TypeUtil.cast(x, SmartArtShape2.class);
            // SmartArt shapes in a main part of type 113 with path count 5 are excluded before the
            // general path count check.
            if (s.getSourceNode().getRoot().getPackage().getMainPart().getType() == 113 && s.getPathCount() == 5) {
                return false;
            }
        }

        // Each path count listed below is excluded from axis trimming; any other count allows it.
        switch (x.getPathCount()) {
            case 68:
            case 69:
            case 70:
            case 71:
            case 73:
            case 74:
            case 82:
            case 83:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 115:
            case 116:
            case 122:
            case 123:
            case 124:
            case 125:
            case 127:
            case 128:
                return false;
            default:
                return true;
        }
    }
}
