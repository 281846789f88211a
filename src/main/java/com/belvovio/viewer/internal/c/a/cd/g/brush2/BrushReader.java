/*
 * Rebuilds a Brush2 from the parse tree. read takes the name of the current node's first child,
 * picks one of five brush kinds, and fills slot 0 of the caller's array with the new brush,
 * returning whether it succeeded. Each kind reads its values by name through the shared
 * ElementReader, using one-element arrays as out parameters beside readValue's boolean result. A
 * brush is rejected, leaving null, only when one of its required values is missing. Optional
 * values that fail to read are simply not applied. The element names match those BrushWriter emits
 * for each kind.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PatternStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.WrapMode2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.tree.ParseContext;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class BrushReader {
    /**
     * Source of every value read; the same reader also provides the resource table that texture
     * bitmaps come from.
     */
    private ElementReader reader;
    /**
     * A name's position in this list is its case number in read. For example, "HatchBrush" is
     * index 2 and goes to readHatchBrush.
     */
    private static final StringIndexMap brushTypeNames = new StringIndexMap(
            "SolidBrush",
            "TextureBrush",
            "HatchBrush",
            "LinearGradientBrush",
            "PathGradientBrush"
    );

    public BrushReader(ElementReader reader) {
        this.reader = reader;
    }

    /**
     * b needs at least one slot, and slot 0 receives the brush or null. The child context is
     * created first, so its node's name is what picks the brush kind.
     */
    public boolean read(Brush2[] b) {
        // The brush type is given by the name of the current node's first child.
        ParseContext ctx = new ParseContext(ParseContext.getCurrent().getNode().getChild(0));

        try {
            // A name whose index is not 0 to 4 takes the default branch, which clears the slot and
            // reports failure.
            switch (brushTypeNames.indexOf(ctx.getNode().getName())) {
                case 0:
                    return readSolidBrush(b);
                case 1:
                    return readTextureBrush(b);
                case 2:
                    return readHatchBrush(b);
                case 3:
                    return readLinearGradientBrush(b);
                case 4:
                    return readPathGradientBrush(b);
                default:
                    b[0] = null;
                    return false;
            }
        } finally {
            // Disposing in finally releases the child context whether a sub-reader returns
            // normally or throws.
            ctx.dispose();
        }
    }

    /**
     * Color is the only value and it is required; without it no brush is built.
     */
    private boolean readSolidBrush(Brush2[] b) {
        Color2 c = null;
        Color2[] c_ref = new Color2[]{
                c
        };

        boolean succeed = reader.readValue("Color", c_ref);
        c = c_ref[0];

        if (succeed) {
            b[0] = new SolidBrush2(c);
            return true;
        }

        b[0] = null;
        return false;
    }

    /**
     * ResourceId is required; it selects the bitmap from the reader's resource table, and the
     * texture is built from that bitmap. Transform, WrapMode, Opacity, ImageArea and ColorMap are
     * each optional and applied one by one. Once the id has been read, the brush is returned
     * whatever happens to them.
     */
    private boolean readTextureBrush(Brush2[] b) {
        int resourceId = 0;
        int[] resourceId_ref = new int[]{
                resourceId
        };

        boolean succeed = reader.readValue("ResourceId", resourceId_ref);
        resourceId = resourceId_ref[0];

        if (succeed) {
            byte[] bitmap = reader.getResources().getResource(resourceId);
            EmbeddedFont texture = new EmbeddedFont(bitmap);
            Matrix2 transform = null;
            Matrix2[] transform_ref = new Matrix2[]{
                    transform
            };

            // succeed is reused for each optional value in turn, so after the id it only gates the
            // single setter that follows.
            succeed = reader.readValue("Transform", transform_ref);
            transform = transform_ref[0];

            if (succeed) {
                texture.setTransform(transform);
            }

            int wrapMode = 0;
            int[] wrapMode_ref = new int[]{
                    wrapMode
            };

            // WrapMode is read as a WrapMode2 name and stored as its int value.
            succeed = reader.readEnumValue("WrapMode", WrapMode2.class, wrapMode_ref);
            wrapMode = wrapMode_ref[0];

            if (succeed) {
                texture.setWrapMode(wrapMode);
            }

            float opacity = 0;
            float[] opacity_ref = new float[]{
                    opacity
            };

            succeed = reader.readValue("Opacity", opacity_ref);
            opacity = opacity_ref[0];

            if (succeed) {
                texture.setSize(opacity);
            }

            FloatRectangle metrics = new FloatRectangle();
            FloatRectangle[] metrics_ref = new FloatRectangle[]{
                    metrics
            };

            succeed = reader.readValue("ImageArea", metrics_ref);
            // The rectangle read is copied into metrics, and the texture receives a further copy
            // rather than metrics itself.
            metrics_ref[0].copyTo(metrics);

            if (succeed) {
                texture.copyMetricsTo(metrics.copy());
            }

            Color2[] colorMap = null;
            Color2[][] colorMap_ref = new Color2[][]{
                    colorMap
            };

            succeed = reader.readValue("ColorMap", colorMap_ref);
            colorMap = colorMap_ref[0];

            if (succeed) {
                texture.setStyles(colorMap);
            }

            b[0] = texture;
            return true;
        }

        b[0] = null;
        return false;
    }

    private boolean readHatchBrush(Brush2[] b) {
        Color2 backgroundColor = null;
        Color2 foregroundColor = null;
        // The holder starts at 4 and hatchStyle is taken back from it after the reads; the value
        // is only used when all three reads succeed.
        int hatchStyle = 4;
        Color2[] backgroundColor_ref = new Color2[]{
                backgroundColor
        };

        Color2[] foregroundColor_ref = new Color2[]{
                foregroundColor
        };

        int[] hatchStyle_ref = new int[]{
                hatchStyle
        };

        // All three values are required, and the chain stops at the first missing one. The
        // constructor below takes the foreground color before the background, the reverse of the
        // read order.
        boolean succeed = reader.readValue("BackgroundColor", backgroundColor_ref) && reader.readValue("ForegroundColor", foregroundColor_ref) && reader.readEnumValue("HatchStyle", PatternStyle.class, hatchStyle_ref);

        backgroundColor = backgroundColor_ref[0];
        foregroundColor = foregroundColor_ref[0];
        hatchStyle = hatchStyle_ref[0];

        if (succeed) {
            b[0] = new HatchBrush2(hatchStyle, foregroundColor, backgroundColor);
            return true;
        }

        b[0] = null;
        return false;
    }

    /**
     * Rectangle, Angle and IsScaled are required to build the gradient. Every later value is
     * optional and applied only when it reads.
     */
    private boolean readLinearGradientBrush(Brush2[] b) {
        FloatRectangle rect = new FloatRectangle();
        double angle = 0;
        boolean scalable = false;
        FloatRectangle[] rect_ref = new FloatRectangle[]{
                rect
        };

        double[] angle_ref = new double[]{
                angle
        };

        boolean[] scalable_ref = new boolean[]{
                scalable
        };

        boolean succeed = reader.readValue("Rectangle", rect_ref) && reader.readValue("Angle", angle_ref) && reader.readValue("IsScaled", scalable_ref);

        rect_ref[0].copyTo(rect);
        angle = angle_ref[0];
        scalable = scalable_ref[0];

        if (succeed) {
            LinearGradientBrush2 gradient = new LinearGradientBrush2(rect.copy(), angle, scalable);
            FloatPoint startPoint = new FloatPoint();
            FloatPoint endPoint = new FloatPoint();
            FloatPoint[] startPoint_ref = new FloatPoint[]{
                    startPoint
            };

            FloatPoint[] endPoint_ref = new FloatPoint[]{
                    endPoint
            };

            // StartPoint and EndPoint are handled only as a pair: if either fails to read, neither
            // is used.
            if(reader.readValue("StartPoint", startPoint_ref) && reader.readValue("EndPoint", endPoint_ref)){
                gradient.copyStartPointTo(startPoint_ref[0]);
                gradient.copyEndPointTo(endPoint_ref[0]);
            }

            Color2 startColor = null;
            Color2 endColor = null;
            Matrix2 transform = null;
            Color2[] color_ref = new Color2[]{
                    startColor
            };

            Matrix2[] matrix_ref = new Matrix2[]{
                    transform
            };

            succeed = reader.readValue("StartColor", color_ref);
            startColor = color_ref[0];
            if (succeed) {
                gradient.setStartColor(startColor);
            }

            // The same holder is reused for the end color.
            color_ref[0] = startColor;
            succeed = reader.readValue("EndColor", color_ref);
            endColor = color_ref[0];
            if (succeed) {
                gradient.setEndColor(endColor);
            }

            succeed = reader.readValue("Transform", matrix_ref);
            transform = matrix_ref[0];
            if (succeed) {
                gradient.setTransform(transform);
            }

            int wrapMode = 0;
            int[] wrapMode_ref = new int[]{
                    wrapMode
            };

            succeed = reader.readEnumValue("WrapMode", WrapMode2.class, wrapMode_ref);
            wrapMode = wrapMode_ref[0];
            if (succeed) {
                gradient.setWrapMode(wrapMode);
            }

            float[] blendFactors = null;
            float[][] blendFactors_ref = new float[][]{
                    blendFactors
            };

            succeed = reader.readValue("BlendFactors", blendFactors_ref);
            blendFactors = blendFactors_ref[0];
            if (succeed) {
                gradient.setBlendFactors(blendFactors);
            }

            // The holder is reset to the factors just read before it is reused. blendFactors is
            // only replaced when BlendPositions reads, so a missing positions value leaves the
            // gradient unchanged.
            blendFactors_ref[0] = blendFactors;
            if (reader.readValue("BlendPositions", blendFactors_ref)) {
                blendFactors = blendFactors_ref[0];
                gradient.setBlendPositions(blendFactors);
            }

            GradientStop2[] stops = null;
            GradientStop2[][] stops_ref = new GradientStop2[][]{
                    stops
            };

            succeed = reader.readValue("InterpolationColors", stops_ref);
            stops = stops_ref[0];
            if (succeed) {
                gradient.setStops(stops);
            }

            b[0] = gradient;
            return true;
        }

        b[0] = null;
        return false;
    }

    /**
     * Path and CenterPoint are required; every later value is optional and applied only when it
     * reads.
     */
    private boolean readPathGradientBrush(Brush2[] b) {
        GraphicsPath path = null;
        FloatPoint centerPoint = new FloatPoint();
        GraphicsPath[] path_ref = new GraphicsPath[]{
                path
        };

        FloatPoint[] centerPoint_ref = new FloatPoint[]{
                centerPoint
        };

        boolean succeed = reader.readValue("Path", path_ref) && reader.readValue("CenterPoint", centerPoint_ref);
        path = path_ref[0];
        centerPoint_ref[0].copyTo(centerPoint);

        if (succeed) {
            // The gradient's outline is the first child of the path read, not the path itself.
            // That child must be a GraphicsPath, or the cast throws ClassCastException.
            GraphicsPath pathElement = (GraphicsPath) path.getChild(0);
            PathStyle gradient = new PathStyle(pathElement, centerPoint.copy());
            float[] blendFactors = null;
            float[][] blendFactors_ref = new float[][]{
                    blendFactors
            };

            succeed = reader.readValue("BlendFactors", blendFactors_ref);
            blendFactors = blendFactors_ref[0];
            if (succeed) {
                gradient.setBlendFactors(blendFactors);
            }

            blendFactors_ref[0] = blendFactors;
            succeed = reader.readValue("BlendPositions", blendFactors_ref);
            blendFactors = blendFactors_ref[0];
            if (succeed) {
                gradient.setBlendPositions(blendFactors);
            }

            Matrix2 transform = null;
            Matrix2[] transform_ref = new Matrix2[]{
                    transform
            };

            succeed = reader.readValue("Transform", transform_ref);
            transform = transform_ref[0];
            if (succeed) {
                gradient.setTransform(transform);
            }

            int wrapMode = 0;
            int[] wrapMode_ref = new int[]{
                    wrapMode
            };

            succeed = reader.readEnumValue("WrapMode", WrapMode2.class, wrapMode_ref);
            wrapMode = wrapMode_ref[0];
            if (succeed) {
                gradient.setWrapMode(wrapMode);
            }

            Color2 centerColor = null;
            Color2[] centerColor_ref = new Color2[]{
                    centerColor
            };

            // CenterColor goes to setBrush, while SurroundColors below goes to setBrushes.
            succeed = reader.readValue("CenterColor", centerColor_ref);
            centerColor = centerColor_ref[0];
            if (succeed) {
                gradient.setBrush(centerColor);
            }

            GradientStop2[] stops = null;
            GradientStop2[][] stops_ref = new GradientStop2[][]{
                    stops
            };

            succeed = reader.readValue("InterpolationColors", stops_ref);
            stops = stops_ref[0];
            if (succeed) {
                gradient.setStops(stops);
            }

            Color2[] boundaryColors = null;
            Color2[][] boundaryColors_ref = new Color2[][]{
                    boundaryColors
            };

            succeed = reader.readValue("SurroundColors", boundaryColors_ref);
            boundaryColors = boundaryColors_ref[0];
            if (succeed) {
                gradient.setBrushes(boundaryColors);
            }

            FloatPoint deltaPoint = new FloatPoint();
            FloatPoint[] deltaPoint_ref = new FloatPoint[]{
                    deltaPoint
            };

            // FocusScales is read as a point, and a copy of it is passed to copyExtraTo.
            succeed = reader.readValue("FocusScales", deltaPoint_ref);
            deltaPoint_ref[0].copyTo(deltaPoint);
            if (succeed) {
                gradient.copyExtraTo(deltaPoint.copy());
            }

            b[0] = gradient;
            return true;
        }

        b[0] = null;
        return false;
    }
}
