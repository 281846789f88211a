/*
 * Builds a Brush2 from a serialized brush element. readBrush wraps the first child of the current
 * node in a ContextScope, looks up that child's name in a fixed table of five brush kinds, and
 * hands off to the matching private reader. It disposes the scope afterwards. Each reader pulls
 * named properties from the PropertyReader given at construction and reports through a one-element
 * array. A few properties are required and decide the boolean result; the rest are applied only
 * when present. On failure the slot is set to null and false is returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.HatchStyle;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.tree3.ContextScope;

class BrushSerializer {
    /**
     * Supplies every property read and is the only per-instance state; the other fields are static
     * constants.
     */
    private final PropertyReader source;
    private static final String TRANSFORM_PROPERTY = "Transform";
    private static final String WRAP_MODE_PROPERTY = "WrapMode";
    /**
     * A name's position in this table is its case number in readBrush, so HatchBrush at index 2
     * reaches readHatchBrush. Adding or reordering names means changing the switch to match.
     */
    private static final StringIndex BRUSH_TYPES
            = new StringIndex("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush",
            "PathGradientBrush");

    public BrushSerializer(PropertyReader source) {
        this.source = source;
    }

    /**
     * brush must have at least one slot. Every path that returns writes brush[0], and it holds
     * null whenever false is returned, so a caller never sees a stale brush after a failure.
     */
    public boolean readBrush(Brush2[] brush) {
        // The brush kind is given by the name of the first child element
        ContextScope scope = new ContextScope(ContextScope.getCurrent().getNode().getItem(0));
        try {
            // A name that matches none of the five cases falls to default and yields null and
            // false.
            switch (BRUSH_TYPES.indexOf(scope.getNode().getName())) {
                case 0:
                    return this.readSolidBrush(brush);
                case 1:
                    return this.readTextureBrush(brush);
                case 2:
                    return this.readHatchBrush(brush);
                case 3:
                    return this.readLinearGradientBrush(brush);
                case 4:
                    return this.readPathGradientBrush(brush);
                default:
                    brush[0] = null;
                    return false;
            }
        } finally {
            // Runs on every return and on any exception from a reader, so the scope is disposed on
            // both normal and exceptional exit.
            scope.dispose();
        }
    }

    /**
     * Color is the only property read, and it is required.
     */
    private boolean readSolidBrush(Brush2[] brush) {
        Color2[] colorTemp = {null};
        if (source.readColor("Color", colorTemp)) {
            brush[0] = new SolidBrush2(colorTemp[0]);
            return true;
        }
        else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * ResourceId is the only required property; the bytes it names in the reader's resource store
     * become the image. Transform, WrapMode, Opacity, ImageArea and ColorMap are each optional and
     * applied only when read. ImageArea goes to setColorModel and ColorMap goes to
     * setGradientStops.
     */
    private boolean readTextureBrush(Brush2[] brush) {
        int[] resourceId = {0};
        if (this.source.readInt("ResourceId", resourceId)) {
            byte[] imageBytes = source.getResources().getResource(resourceId[0]);
            ImageBrush imageBrush = new ImageBrush(imageBytes);
            {
                Matrix2[] matrixTemp = {null};
                if (this.source.readMatrix(TRANSFORM_PROPERTY, matrixTemp)) {
                    imageBrush.setTransform(matrixTemp[0]);
                }
            }
            {
                int[] wrapMode = {0};
                if (this.source.readEnum(WRAP_MODE_PROPERTY, IntType.class, wrapMode)) {
                    imageBrush.setWrapMode(wrapMode[0]);
                }
            }
            {
                float[] opacity = {0.0F};
                if (this.source.readFloat("Opacity", opacity)) {
                    imageBrush.setOpacity(opacity[0]);
                }
            }
            {
                RectF tempVar = new RectF();
                RectF[] imageArea = {tempVar};
                // readRectangle must leave a non-null rectangle in the slot even when it fails,
                // because copyTo on the next line runs before hasImageArea is checked.
                boolean hasImageArea = this.source.readRectangle("ImageArea", imageArea);
                imageArea[0].copyTo(tempVar);
                if (hasImageArea) {
                    imageBrush.setColorModel(tempVar.copy());
                }
            }
            {
                Color2[][] colorMap = {null};
                if (this.source.readColorArray("ColorMap", colorMap)) {
                    imageBrush.setGradientStops(colorMap[0]);
                }
            }
            brush[0] = imageBrush;
            return true;
        }
        else {
            brush[0] = null;
            return false;
        }
    }

    private boolean readHatchBrush(Brush2[] brush) {
        Color2[] backColorTemp = {null};
        Color2[] foreColorTemp = {null};
        // All three reads must succeed. && stops at the first failure, so a missing
        // BackgroundColor skips both later reads.
        int[] enumTemp = {4};
        if (this.source.readColor("BackgroundColor", backColorTemp)
                && this.source.readColor("ForegroundColor", foreColorTemp)
                && this.source.readEnum("HatchStyle", HatchStyle.class, enumTemp)) {
            Color2 foreColor = foreColorTemp[0];
            Color2 backColor = backColorTemp[0];
            // The constructor takes the foreground color before the background, the reverse of the
            // read order above.
            brush[0] = new BrushOperation(enumTemp[0], foreColor, backColor);
            return true;
        }
        else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * Rectangle, Angle and IsScaled are required. Start and end points, colors, transform, wrap
     * mode, blend arrays and interpolation colors are all optional.
     */
    private boolean readLinearGradientBrush(Brush2[] brush) {
        RectF rectangle = new RectF();
        RectF[] rectangleRef = {rectangle};
        double[] angle = {0.0};
        boolean[] isScaled = {false};
        boolean found = this.source.readRectangle("Rectangle", rectangleRef)
                && this.source.readDouble("Angle", angle)
                && this.source.readBoolean("IsScaled", isScaled);
        // Runs whether or not found is true, so readRectangle must leave a non-null rectangle in
        // the slot on failure too, or this throws.
        rectangleRef[0].copyTo(rectangle);
        if (found) {
            LinearGradient linearGradient = new LinearGradient(rectangle.copy(), angle[0], isScaled[0]);
            {
                FloatPoint[] firstPt = {new FloatPoint()};
                FloatPoint[] lastPoint = {new FloatPoint()};
                // Points are applied only as a pair: if EndPoint is missing, the StartPoint
                // already read is dropped as well.
                if (this.source.readPoint("StartPoint", firstPt)
                        && this.source.readPoint("EndPoint", lastPoint)) {
                    linearGradient.setStartPoint(firstPt[0]);
                    linearGradient.setEndPoint(lastPoint[0]);
                }
            }
            {
                // The end color read starts from the value left by the start color read
                Color2[] colorTemp = {null};
                boolean hasStartColor = this.source.readColor("StartColor", colorTemp);
                Color2 startColor = colorTemp[0];
                if (hasStartColor) {
                    linearGradient.setStartColor(startColor);
                }
                colorTemp[0] = startColor;
                boolean hasEndColor = this.source.readColor("EndColor", colorTemp);
                Color2 endColor = colorTemp[0];
                if (hasEndColor) {
                    linearGradient.setEndColor(endColor);
                }
            }
            {
                Matrix2[] matrix = {null};
                if (this.source.readMatrix("Transform", matrix)) {
                    linearGradient.setTransform(matrix[0]);
                }
            }
            {
                int[] wrapMode = {0};
                if (this.source.readEnum("WrapMode", IntType.class, wrapMode)) {
                    linearGradient.setWrapMode(wrapMode[0]);
                }
            }
            {
                float[][] floatSingleArray = {null};
                boolean hasBlendFactors = this.source.readFloatArray("BlendFactors", floatSingleArray);
                float[] blendFactors = floatSingleArray[0];
                if (hasBlendFactors) {
                    linearGradient.setBlendFactors(blendFactors);
                }
                // This mirrors the color pair above. The positions read is seeded with whatever
                // the factors read left, and each setter runs only when its own read succeeds, so
                // factors can be set without positions and positions without factors.
                floatSingleArray[0] = blendFactors;
                boolean hasBlendPositions = this.source.readFloatArray("BlendPositions", floatSingleArray);
                float[] blendPositions = floatSingleArray[0];
                if (hasBlendPositions) {
                    linearGradient.setBlendPositions(blendPositions);
                }
            }
            {
                GradientStop2[][] gradients = {null};
                if (this.source.readGradientStops("InterpolationColors", gradients)) {
                    linearGradient.setInterpolationColors(gradients[0]);
                }
            }
            brush[0] = linearGradient;
            return true;
        }
        else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * Path and CenterPoint are required. The rest are optional and applied in this order: blend
     * arrays, Transform, WrapMode, CenterColor, InterpolationColors, SurroundColors, FocusScales.
     */
    private boolean readPathGradientBrush(Brush2[] brush) {
        FloatPoint centerPoint = new FloatPoint();
        GraphicsPath[] graphicsPathRef = {null};
        FloatPoint[] centerPointRef = {centerPoint};
        boolean found = this.source.readObjectReference("Path", graphicsPathRef)
                && this.source.readPoint("CenterPoint", centerPointRef);
        // refValue is dereferenced only once found is true, so a failed Path read that leaves null
        // here never reaches getItem.
        GraphicsPath refValue = graphicsPathRef[0];
        centerPointRef[0].copyTo(centerPoint);
        if (found)
        {
            // The gradient uses the first item of the referenced path, cast to GraphicsPath; an
            // item of any other type throws ClassCastException here.
            RadialGradient radialGradient = new RadialGradient((GraphicsPath) refValue.getItem(0),
                    centerPoint.copy());
            {
                // The positions read starts from the value left by the factors read
                float[][] floatSingleArray = {null};
                boolean hasBlendFactors = this.source.readFloatArray("BlendFactors", floatSingleArray);
                float[] blendFactors = floatSingleArray[0];
                if (hasBlendFactors)
                {
                    radialGradient.setBlendFactors(blendFactors);
                }
                floatSingleArray[0] = blendFactors;
                boolean hasBlendPositions = this.source.readFloatArray("BlendPositions", floatSingleArray);
                float[] blendPositions = floatSingleArray[0];
                if (hasBlendPositions)
                {
                    radialGradient.setBlendPositions(blendPositions);
                }
            }
            Matrix2[] matrixTemp = {null};
            if (this.source.readMatrix("Transform", matrixTemp))
            {
                radialGradient.setTransform(matrixTemp[0]);
            }
            int[] intTemp = {0};
            if (this.source.readEnum("WrapMode", IntType.class, intTemp))
            {
                radialGradient.setWrapMode(intTemp[0]);
            }
            Color2[] colorTemp = {null};
            if (this.source.readColor("CenterColor", colorTemp))
            {
                radialGradient.setCenterColor(colorTemp[0]);
            }
            GradientStop2[][] colorBlendArrayTemp = {null};
            if (this.source.readGradientStops("InterpolationColors", colorBlendArrayTemp))
            {
                radialGradient.setInterpolationColors(colorBlendArrayTemp[0]);
            }
            Color2[][] colorTempArray = {null};
            if (this.source.readColorArray("SurroundColors", colorTempArray))
            {
                radialGradient.setSurroundColors(colorTempArray[0]);
            }
            FloatPoint focusScales = new FloatPoint();
            FloatPoint[] focusScalesRef = {focusScales};
            // This follows the center-point pattern: the slot must stay non-null for copyTo, and
            // the scales are applied only when read.
            boolean hasFocusScales = this.source.readPoint("FocusScales", focusScalesRef);
            focusScalesRef[0].copyTo(focusScales);
            if (hasFocusScales)
            {
                radialGradient.setFocusScales(focusScales.copy());
            }
            brush[0] = radialGradient;
            return true;
        }
        else
        {
            brush[0] = null;
            return false;
        }
    }
}
