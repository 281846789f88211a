/*
 * Builds a drawing brush from the current operand by looking up the name of its first child in a
 * fixed table of five brush kinds and handing off to the matching builder. Every builder reads
 * named properties through the shared OperandReader, using one-element holder arrays as
 * out-parameters. Some properties are required and the rest are applied only when present. Each
 * outcome is reported the same way: brush[0] receives the brush and the method returns true, or
 * brush[0] is set to null and it returns false. The ReaderScope opened for the dispatch stays open
 * while the builder runs and is disposed afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxH;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxP;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.HatchStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.IntValue;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ReaderScope;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;

class BrushFactory {
    /**
     * The position of each name in this table is its case number in createBrush. For example,
     * "HatchBrush" sits at index 2 and so selects createHatchBrush. Reordering the entries changes
     * which builder each name reaches.
     */
    private static final FunctionNameTable brushTypeNames = new FunctionNameTable("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush");
    /**
     * The single source for every property read by the builders; it is set once in the
     * constructor.
     */
    private OperandReader reader;

    public BrushFactory(OperandReader reader) {
        this.reader = reader;
    }

    /**
     * brush is a one-element out-parameter. The return value tells whether brush[0] holds a built
     * brush or null.
     */
    public boolean createBrush(Brush2[] brush) {
        // Opens a scope on the first child of the current operand, whose name picks the brush
        // kind. Because of try/finally, the scope is disposed after the builder returns, throws,
        // or after the unknown-name path.
        ReaderScope scope = new ReaderScope(ReaderScope.current().operand().operand(0));
        try {
            // dispatch on the element name of the brush operand
            switch (brushTypeNames.indexOf(scope.operand().name())) {
                case 0:
                    return createSolidBrush(brush);
                case 1:
                    return createTextureBrush(brush);
                case 2:
                    return createHatchBrush(brush);
                case 3:
                    return createLinearGradientBrush(brush);
                case 4:
                    return createPathGradientBrush(brush);
                // Any index outside 0..4 falls through here, meaning the name is not one of the
                // five table entries.
                default:
                    break;
            }
            // An unrecognised brush name produces a failed result with a null brush.
            brush[0] = null;
            return false;
        } finally {
            scope.dispose();
        }
    }

    /**
     * A solid brush needs only "Color". If that read fails, no brush is built.
     */
    private boolean createSolidBrush(Brush2[] brush) {
        Color2[] colorHolder = new Color2[0 + 1];
        colorHolder[0] = null;
        boolean hasColor = reader.readColor("Color", colorHolder);
        Color2 color = colorHolder[0];
        if (hasColor) {
            brush[0] = new ValueBoxP(color);
            return true;
        } else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * "ResourceId" is the only required property. "Transform", "WrapMode", "Opacity", "ImageArea"
     * and "ColorMap" are each applied only when their read succeeds.
     */
    private boolean createTextureBrush(Brush2[] brush) {
        int resourceIdIndex = 0;
        int[] resourceIdHolder = new int[resourceIdIndex + 1];
        resourceIdHolder[resourceIdIndex] = 0;
        boolean hasResourceId = reader.readInt("ResourceId", resourceIdHolder);
        int resourceId = resourceIdHolder[resourceIdIndex];
        if (hasResourceId) {
            // The texture image bytes are looked up in the reader's resources by the id just read.
            byte[] imageData = reader.getResources().getResource(resourceId);
            BlobData textureBrush = new BlobData(imageData);
            Matrix2D[] transformHolder = new Matrix2D[0 + 1];
            transformHolder[0] = null;
            boolean hasTransform = reader.readMatrix("Transform", transformHolder);
            Matrix2D transform = transformHolder[0];
            if (hasTransform) {
                textureBrush.setTransform(transform);
            }

            int wrapModeIndex = 0;
            int[] wrapModeHolder = new int[wrapModeIndex + 1];
            wrapModeHolder[wrapModeIndex] = 0;
            // The wrap mode is read as an IntValue enum into an int. The 0 preset in the holder is
            // passed on only if the read succeeds.
            boolean hasWrapMode = reader.readEnum("WrapMode", IntValue.class, wrapModeHolder);
            int wrapMode = wrapModeHolder[wrapModeIndex];
            if (hasWrapMode) {
                textureBrush.setWrapMode(wrapMode);
            }

            float defaultOpacity = 0.0f;
            float[] opacityHolder = new float[0 + 1];
            opacityHolder[0] = 0.0f;
            boolean hasOpacity = reader.readFloat("Opacity", opacityHolder);
            float opacity = opacityHolder[0];
            if (hasOpacity) {
                textureBrush.setOpacity(opacity);
            }

            ColorValue imageArea = new ColorValue();
            ColorValue[] imageAreaHolder = new ColorValue[0 + 1];
            imageAreaHolder[0] = imageArea;
            boolean hasImageArea = reader.readRectangle("ImageArea", imageAreaHolder);
            imageAreaHolder[0].copyTo(imageArea);
            if (hasImageArea) {
                textureBrush.setImageArea(imageArea.toRectangle());
            }

            // The colour map is stored as a whole array on the brush.
            Color2[][] colorMapHolder = new Color2[0 + 1][];
            colorMapHolder[0] = null;
            boolean hasColorMap = reader.readColorList("ColorMap", colorMapHolder);
            Color2[] colorMap = colorMapHolder[0];
            if (hasColorMap) {
                textureBrush.setColorMap(colorMap);
            }

            brush[0] = textureBrush;
            return true;
        } else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * All three properties are required. Because && short-circuits, reading stops at the first one
     * that is missing, so a missing "BackgroundColor" means the other two are never read.
     */
    private boolean createHatchBrush(Brush2[] brush) {
        Color2 initialBackground = null;
        Color2 initialForeground = null;
        int initialHatchStyle = 4;
        Color2[] backgroundHolder = new Color2[0 + 1];
        backgroundHolder[0] = initialBackground;
        Color2[] foregroundHolder = new Color2[0 + 1];
        foregroundHolder[0] = initialForeground;
        int[] hatchStyleHolder = new int[0 + 1];
        hatchStyleHolder[0] = initialHatchStyle;
        boolean found = reader.readColor("BackgroundColor", backgroundHolder)
                && reader.readColor("ForegroundColor", foregroundHolder)
                && reader.readEnum("HatchStyle", HatchStyle.class, hatchStyleHolder);
        if (found) {
            Color2 background = backgroundHolder[0];
            Color2 foreground = foregroundHolder[0];
            int hatchStyle = hatchStyleHolder[0];
            // The constructor takes foreground before background, the reverse of the order in
            // which they were read.
            brush[0] = new ValueBoxH(hatchStyle, foreground, background);
            return true;
        } else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * "Rectangle", "Angle" and "IsScaled" are required and are read in that order with
     * short-circuiting. Everything read after construction is optional.
     */
    private boolean createLinearGradientBrush(Brush2[] brush) {
        ColorValue rectangle = new ColorValue();
        double initialAngle = 0.0d;
        int scaledIndex = 0;
        ColorValue[] rectangleHolder = new ColorValue[0 + 1];
        rectangleHolder[0] = rectangle;
        double[] angleHolder = new double[0 + 1];
        angleHolder[0] = initialAngle;
        boolean[] scaledHolder = new boolean[0 + 1];
        scaledHolder[0] = false;
        boolean found = reader.readRectangle("Rectangle", rectangleHolder)
                && reader.readDouble("Angle", angleHolder)
                && reader.readBoolean("IsScaled", scaledHolder);
        // The copy-back and the unpacking of the locals happen even when found is false. The
        // values are used only in the found branch.
        rectangleHolder[0].copyTo(rectangle);
        double angle = angleHolder[0];
        boolean scaled = scaledHolder[0];
        if (found) {
            ShapeData gradientBrush = new ShapeData(rectangle.toRectangle(), angle, scaled);
            PointF2[] startPointHolder = new PointF2[0 + 1];
            startPointHolder[0] = new PointF2();
            PointF2[] endPointHolder = new PointF2[0 + 1];
            endPointHolder[0] = new PointF2();
            // Start and end points are applied only as a pair. If "StartPoint" reads but
            // "EndPoint" does not, neither point is set.
            if (reader.readPoint("StartPoint", startPointHolder) && reader.readPoint("EndPoint", endPointHolder)) {
                gradientBrush.setStartPoint(startPointHolder[0]);
                gradientBrush.setEndPoint(endPointHolder[0]);
            }

            Color2 initialColor = null;
            Matrix2D initialTransform = null;
            Color2[] colorHolder = new Color2[0 + 1];
            colorHolder[0] = initialColor;
            boolean hasStartColor = reader.readColor("StartColor", colorHolder);
            Color2 startColor = colorHolder[0];
            if (hasStartColor) {
                gradientBrush.setStartColor(startColor);
            }

            // The colour holder is reused for "EndColor", preloaded with the start colour. If the
            // read fails, endColor ends up equal to startColor but is not applied.
            colorHolder[0] = startColor;
            boolean hasEndColor = reader.readColor("EndColor", colorHolder);
            Color2 endColor = colorHolder[0];
            if (hasEndColor) {
                gradientBrush.setEndColor(endColor);
            }

            Matrix2D[] transformHolder = new Matrix2D[0 + 1];
            transformHolder[0] = initialTransform;
            boolean hasTransform = reader.readMatrix("Transform", transformHolder);
            Matrix2D transform = transformHolder[0];
            if (hasTransform) {
                gradientBrush.setTransform(transform);
            }

            int wrapModeIndex = 0;
            int[] wrapModeHolder = new int[wrapModeIndex + 1];
            wrapModeHolder[wrapModeIndex] = 0;
            // As in the texture brush, the wrap mode is an IntValue enum read into an int.
            boolean hasWrapMode = reader.readEnum("WrapMode", IntValue.class, wrapModeHolder);
            int wrapMode = wrapModeHolder[wrapModeIndex];
            if (hasWrapMode) {
                gradientBrush.setWrapMode(wrapMode);
            }

            float[][] blendHolder = new float[0 + 1][];
            blendHolder[0] = null;
            boolean hasBlendFactors = reader.readFloatArray("BlendFactors", blendHolder);
            float[] blendFactors = blendHolder[0];
            if (hasBlendFactors) {
                gradientBrush.setBlendFactors(blendFactors);
            }

            // The blend holder is reused, preloaded with the factors array. A failed
            // "BlendPositions" read therefore leaves blendPositions equal to blendFactors, and it
            // is not applied.
            blendHolder[0] = blendFactors;
            boolean hasBlendPositions = reader.readFloatArray("BlendPositions", blendHolder);
            float[] blendPositions = blendHolder[0];
            if (hasBlendPositions) {
                gradientBrush.setBlendPositions(blendPositions);
            }

            ShapeItem[][] interpolationColorsHolder = new ShapeItem[0 + 1][];
            interpolationColorsHolder[0] = null;
            // The interpolation colours are read as gradient stops into an array of ShapeItem.
            boolean hasInterpolationColors = reader.readGradientStops("InterpolationColors", interpolationColorsHolder);
            ShapeItem[] interpolationColors = interpolationColorsHolder[0];
            if (hasInterpolationColors) {
                gradientBrush.setInterpolationColors(interpolationColors);
            }

            brush[0] = gradientBrush;
            return true;
        } else {
            brush[0] = null;
            return false;
        }
    }

    /**
     * "Path" and "CenterPoint" are required. Every other property is optional and is applied only
     * when its read succeeds.
     */
    private boolean createPathGradientBrush(Brush2[] brush) {
        Path2 initialPath = null;
        PointF2 centerPoint = new PointF2();
        Path2[] pathHolder = new Path2[0 + 1];
        pathHolder[0] = initialPath;
        PointF2[] centerPointHolder = new PointF2[0 + 1];
        centerPointHolder[0] = centerPoint;
        boolean found = reader.readObject("Path", pathHolder) && reader.readPoint("CenterPoint", centerPointHolder);
        Path2 path = pathHolder[0];
        // The reader may replace the holder's point, so the result is copied back into the local
        // centerPoint before use.
        centerPointHolder[0].copyTo(centerPoint);
        if (found) {
            // Only the first element of the read path object is used, cast to Path2, together with
            // the centre point converted by toPoint.
            ShapeGroupData gradientBrush = new ShapeGroupData((Path2) path.getElement(0), centerPoint.toPoint());
            float[][] blendHolder = new float[0 + 1][];
            blendHolder[0] = null;
            boolean hasBlendFactors = reader.readFloatArray("BlendFactors", blendHolder);
            float[] blendFactors = blendHolder[0];
            if (hasBlendFactors) {
                gradientBrush.setBlendFactors(blendFactors);
            }

            // The same holder reuse as in the linear gradient applies here: on a failed read,
            // blendPositions equals blendFactors and is not applied.
            blendHolder[0] = blendFactors;
            boolean hasBlendPositions = reader.readFloatArray("BlendPositions", blendHolder);
            float[] blendPositions = blendHolder[0];
            if (hasBlendPositions) {
                gradientBrush.setBlendPositions(blendPositions);
            }

            Matrix2D[] transformHolder = new Matrix2D[0 + 1];
            transformHolder[0] = null;
            boolean hasTransform = reader.readMatrix("Transform", transformHolder);
            Matrix2D transform = transformHolder[0];
            if (hasTransform) {
                gradientBrush.setTransform(transform);
            }

            int wrapModeIndex = 0;
            int[] wrapModeHolder = new int[wrapModeIndex + 1];
            wrapModeHolder[wrapModeIndex] = 0;
            boolean hasWrapMode = reader.readEnum("WrapMode", IntValue.class, wrapModeHolder);
            int wrapMode = wrapModeHolder[wrapModeIndex];
            if (hasWrapMode) {
                gradientBrush.setWrapMode(wrapMode);
            }

            Color2[] centerColorHolder = new Color2[0 + 1];
            centerColorHolder[0] = null;
            boolean hasCenterColor = reader.readColor("CenterColor", centerColorHolder);
            Color2 centerColor = centerColorHolder[0];
            if (hasCenterColor) {
                gradientBrush.setCenterColor(centerColor);
            }

            ShapeItem[][] interpolationColorsHolder = new ShapeItem[0 + 1][];
            interpolationColorsHolder[0] = null;
            boolean hasInterpolationColors = reader.readGradientStops("InterpolationColors", interpolationColorsHolder);
            ShapeItem[] interpolationColors = interpolationColorsHolder[0];
            if (hasInterpolationColors) {
                gradientBrush.setInterpolationColors(interpolationColors);
            }

            Color2[][] surroundColorsHolder = new Color2[0 + 1][];
            surroundColorsHolder[0] = null;
            // The surround colours are read as a colour list and stored as one array.
            boolean hasSurroundColors = reader.readColorList("SurroundColors", surroundColorsHolder);
            Color2[] surroundColors = surroundColorsHolder[0];
            if (hasSurroundColors) {
                gradientBrush.setSurroundColors(surroundColors);
            }

            // The focus scales are read as a point, copied back into the local focusScales, then
            // converted with toPoint before being applied.
            PointF2 focusScales = new PointF2();
            PointF2[] focusScalesHolder = new PointF2[0 + 1];
            focusScalesHolder[0] = focusScales;
            boolean hasFocusScales = reader.readPoint("FocusScales", focusScalesHolder);
            focusScalesHolder[0].copyTo(focusScales);
            if (hasFocusScales) {
                gradientBrush.setFocusScales(focusScales.toPoint());
            }

            brush[0] = gradientBrush;
            return true;
        } else {
            brush[0] = null;
            return false;
        }
    }
}
