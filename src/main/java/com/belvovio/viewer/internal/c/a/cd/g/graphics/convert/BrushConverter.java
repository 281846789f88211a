/*
 * Turns the drawing model's brush objects into the renderer's paint objects. createBrush picks a
 * builder by the brush's type code. The two gradient builders share createGradientStops and
 * createGradientTransform for their stop colors and blend curves, and most builders also copy the
 * brush matrix through TransformConverter. The image builder decodes embedded bytes and falls back
 * to a raster re-export when direct decoding throws. It also applies color pairs and an optional
 * size value through ImageSettings. Each call builds a new paint object; nothing is cached.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.cd.g.image.MatrixPair;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterOptions;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark.ParamEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.Blend;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.ColorInterpolation;
import com.belvovio.viewer.internal.raster2.PathRecorder;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.SolidPaint;
import com.belvovio.viewer.internal.geometry6.TexturePaintBrush;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class BrushConverter {
    /**
     * Type codes map 0 to solid, 1 to HatchBrush2, 2 to EmbeddedFont, 3 to linear gradient and 4
     * to PathStyle. Each cast assumes getType agrees with the runtime class, so a mismatched code
     * fails with ClassCastException. Any other code throws InvalidOperationException2.
     */
    public static TransformedPaint createBrush(Brush2 brush) {
        switch (brush.getType()) {
            case 0:
                return createSolidBrush((SolidBrush2) brush);
            case 1:
                return createRadialGradientBrush((HatchBrush2) brush);
            case 2:
                return createImageBrush((EmbeddedFont) brush);
            case 3:
                return createLinearGradientBrush((LinearGradientBrush2) brush);
            case 4:
                return createPathBrush((PathStyle) brush);
            default:
                throw new InvalidOperationException2("Unknown brush type.");
        }
    }

    /**
     * Records the parent's geometry into a PathRecorder and builds the paint over that path. The
     * start color and the color list are set only when present, so absent values keep the paint's
     * own defaults.
     */
    private static TransformedPaint createPathBrush(PathStyle brush) {
        PathRecorder pathBuilder = new PathRecorder();
        brush.getParent().record(pathBuilder);
        LinearGradientPaint3 framePaint = new LinearGradientPaint3(pathBuilder.getPathBuilder());
        if (brush.getBrush() != null) framePaint.setStartColor(brush.getBrush().toSystemColor());
        // When getExtra is non-null, setBlend is called again below with the brush's blend
        // positions and factors, after this outline value.
        framePaint.setBlend(brush.getOutline());
        if (brush.getBrushes() != null) framePaint.setColors(ColorConverter2.toColors(brush.getBrushes()));
        framePaint.setMatrix(TransformConverter.toTransformMatrix(brush.getMatrix()));
        framePaint.setWrapMode(brush.getWrapMode());
        if (brush.getExtra() != null) {
            framePaint.setBlend(createGradientTransform(brush));
        }
        if (brush.getStops() != null) {
            framePaint.setInterpolationColors(createGradientStops(brush, true));
        }
        return framePaint;
    }

    private static TransformedPaint createLinearGradientBrush(LinearGradientBrush2 brush) {
        LinearGradientPaint2 brush2;
        // If either endpoint is empty, the gradient is built from the brush transform and angle
        // instead of from two points. Both points must be set for the point-based form.
        if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty()) {
           brush2 = new LinearGradientPaint2(brush.getTransform(),
                    brush.getStartColor().toSystemColor(),
                    brush.getEndColor().toSystemColor(),
                    (float) brush.getAngle(),
                    brush.isAngleScalable());
        } else {
            brush2 = new LinearGradientPaint2(
                    brush.getStartPoint(),
                    brush.getEndPoint(),
                    brush.getStartColor().toSystemColor(),
                    brush.getEndColor().toSystemColor());
        }
        // Matrix, wrap mode, blend and stops are applied the same way after either constructor
        // form.
        brush2.setTransformation(TransformConverter.toTransformMatrix(brush.getMatrix()));
        brush2.setSpreadMethod(brush.getWrapMode());
        if (brush.getExtra() != null) {
            brush2.setPresetBlend(createGradientTransform(brush));
        }
        if (brush.getStops() != null) {
            brush2.setColorBlend(createGradientStops(brush, false));
        }
        return brush2;
    }

    /**
     * Builds a color and position table from the brush stops, padding it so a non-empty table
     * starts at 0 and ends at 1 by repeating the first or last stop color. Example: stops at 0.2
     * and 0.8 set hasStart and hasEnd, giving length 4 and offset 1. The stops land in slots 1 and
     * 2, slot 0 copies slot 1 at position 0, and slot 3 copies slot 2 at position 1. A single stop
     * at 0.5 gives three entries of its color at 0, 0.5 and 1. An empty stop array gives empty
     * arrays.
     */
    private static ColorInterpolation createGradientStops(GradientBrush brush, boolean framePaint) {
        GradientStop2[] stops = brush.getStops();
        int length = stops.length;
        boolean hasStart = length > 0 && stops[0].getPosition() != 0;
        boolean hasEnd = length > 0 && stops[length - 1].getPosition() != 1;
        int offset = 0;
        if (hasStart) {
            length++;
            offset = 1;
        }
        if (hasEnd) {
            length++;
        }

        ArgbColor[] colors = (ArgbColor[]) TypeHelper.createArray(ArgbColor.class, new int[]{length});
        float[] positions = new float[length];
        // Stops are shifted right by offset so slot 0 stays free for the padded start entry.
        for (int i = 0; i < stops.length; i++) {
            colors[i + offset] = stops[i].getColor().toSystemColor();
            positions[i + offset] = stops[i].getPosition();
        }
        if (hasStart) {
            // Must run after the copy loop, since only then does slot 1 hold the first stop's
            // color.
            colors[1].copyInto(colors[0]);
            positions[0] = 0f;
        }
        if (hasEnd && length >= 2) {
            colors[length - 2].copyInto(colors[length - 1]);
            positions[length - 1] = 1f;
        }

        ColorInterpolation colorBlend = new ColorInterpolation();
        colorBlend.setColors(colors);
        colorBlend.setPositions(positions);

        return colorBlend;
    }

    /**
     * Blend positions and factors are passed through unchanged; their lengths are not compared
     * here.
     */
    private static Blend createGradientTransform(GradientBrush brush) {
        Blend presetColorBlend = new Blend();
        presetColorBlend.setPositions(brush.getBlendPositions());
        presetColorBlend.setValues(brush.getBlendFactors());

        return presetColorBlend;
    }

    /**
     * Color pairs and the optional size value go into ia before the image is decoded; each step is
     * skipped when the brush lacks that data.
     */
    private static TransformedPaint createImageBrush(EmbeddedFont brush) {
        ImageSettings ia = new ImageSettings();
        applyDashPattern(brush, ia);
        applyMiterLimit(brush, ia);

        ByteStream stream = new ByteStream(brush.getData());
        BaseImage img = null;
        try {
            img = BaseImage.fromStream(stream);
        } catch (Exception ex) {
            img = rewriteDocument(stream);
        }

        FloatRectangle bounds = computeBounds(brush, img);
        TexturePaintBrush brush2 = new TexturePaintBrush(img, bounds, ia);
        brush2.setTransform(TransformConverter.toTransformMatrix(brush.getMatrix()));
        brush2.setWrapMode(brush.getWrapMode());
        return brush2;
    }

    /**
     * Reopens the same bytes as a RasterImage2, saves it into a new ByteStream using its own bit
     * depth, source and bounds, then decodes that copy.
     */
    private static BaseImage rewriteDocument(ByteStream stream) {
        BaseImage img = null;
        // The failed first decode may have moved the stream position, so it is rewound before
        // reopening.
        stream.setPosition(0L);
        ByteStream ms = new ByteStream();
        RasterImage2 xi = RasterImage2.openFromStart(stream);
        try {
            Object[] args = new Object[6];
            args[0] = xi;
            args[1] = true;
            new ParamEncoder().equals(args);
            RasterOptions export = new RasterOptions();
            export.setBitDepth(xi.getBitsPerComponent());
            export.setSource(xi.getSource());
            xi.saveToStream(ms, export, xi.getBounds());
        } finally {
            // Closed in finally so the raster is released even when saving throws.
            xi.close();
        }
        // Rewound so decoding reads the written data from its start.
        ms.setPosition(0L);
        img = BaseImage.fromStream(ms);
        return img;
    }

    /**
     * Reads the color list as consecutive pairs: the even-indexed color goes to copySecondTo and
     * the odd one to copyFirstTo. With five colors, integer division gives two pairs and the fifth
     * color is ignored. A null list leaves ia untouched.
     */
    private static void applyDashPattern(EmbeddedFont brush, ImageSettings ia) {
        Color2[] dashPattern = brush.getStyles();
        if (dashPattern == null) return;
        MatrixPair[] adjustmentValues = new MatrixPair[dashPattern.length / 2];
        for (int i = 0; i < adjustmentValues.length; i++) {
            MatrixPair av = new MatrixPair();
            av.copySecondTo(dashPattern[i * 2].toSystemColor());
            av.copyFirstTo(dashPattern[i * 2 + 1].toSystemColor());
            adjustmentValues[i] = av;
        }
        ia.setItems(adjustmentValues);
    }

    private static void applyMiterLimit(EmbeddedFont brush, ImageSettings ia) {
        // -Float.MAX_VALUE marks an unset size, in which case no matrix is added.
        if (brush.getSize() == -Float.MAX_VALUE) return;
        ColorMatrix2 cm = new ColorMatrix2();
        cm.setElement(3, 3, brush.getSize());
        ia.setPen(cm, 0, 1);
    }

    /**
     * Empty metrics mean the whole image, so a 640 x 480 image gets bounds (0, 0, 640, 480).
     * Otherwise the brush's own metrics are used unchanged.
     */
    private static FloatRectangle computeBounds(EmbeddedFont brush, BaseImage img) {
        return FloatRectangle.sameBounds(brush.getMetrics(), FloatRectangle.Empty)
                ? new FloatRectangle(0f, 0f, img.getWidth(), img.getHeight())
                : brush.getMetrics();
    }

    private static TransformedPaint createRadialGradientBrush(HatchBrush2 brush) {
        return new SymbolPaint(brush.getHatchStyle(), brush.getForegroundColor().toSystemColor(),
                brush.getBackgroundColor().toSystemColor());
    }

    private static TransformedPaint createSolidBrush(SolidBrush2 brush) {
        return new SolidPaint(brush.getBrush().toSystemColor());
    }
}
