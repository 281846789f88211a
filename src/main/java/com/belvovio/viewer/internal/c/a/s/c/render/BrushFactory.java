/*
 * Converts stroke descriptors into drawable brushes. createBrush reads the descriptor's numeric
 * kind, casts the descriptor to the matching subtype and hands it to one builder method. The two
 * gradient builders share createColorStops and createShadowEffect for their optional stop and
 * blend arrays. The texture builder uses applyPathPoints, applyPathWidth and resolveBounds to fill
 * the image settings and pick the source rectangle before the brush is built. Colors taken from a
 * descriptor are duplicated or copied into new values instead of being passed on directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.core.api.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.imaging2.ColorMatrix2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.imaging2.PageBounds;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.api.shared.imaging.drawing.Brush;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.api.shared.imaging.drawing.MaskSpec;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.render.path3.PathDrawer;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorBlend;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.PenBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class BrushFactory
{
    /**
     * Kinds 0 to 4 map to the solid, SymbolPaint, texture, linear gradient and path gradient
     * builders, and any other value throws ImageFormatException. Each cast assumes the
     * descriptor's class matches its kind, so a mismatch fails with ClassCastException.
     */
    public static Brush createBrush(StrokeBase brushInfo)
    {
        switch (brushInfo.getValue())
        {
            case 0:
                return createSolidBrush((BrushHolder) brushInfo);
            case 1:
                return createRadialBrush((GradientBrush) brushInfo);
            case 2:
                return createPathBrush((ImageResource) brushInfo);
            case 3:
                return createLinearBrush((LinePen) brushInfo);
            case 4:
                return createPatternBrush((RenderState) brushInfo);

        }
        throw new ImageFormatException("Unknown brush type.");
    }

    private static Brush createPatternBrush(RenderState brush)
    {
        // The descriptor's path is walked by a PathDrawer first, because the drawer's cache is
        // what the PathGradientBrush is built from.
        PathDrawer renderer = new PathDrawer();
        renderer.visit(brush.getPath());
        PathGradientBrush brush2 = new PathGradientBrush(renderer.getCache());
        brush2.setCenterPoint(brush.getOutline().copy());

        // The highlight is optional; without it the center color stays whatever the constructor
        // set.
        if (brush.getHighlight() != null)
            brush2.setCenterColor(brush.getHighlight().getColor().duplicate());
        // The properties matrix is multiplied into the brush transform before the wrap mode, blend
        // and colors are applied.
        brush2.multiplyTransform(MatrixConverter.toColorMatrix(brush.getProperties()));
        brush2.setWrapMode(brush.getFlags());

        if (brush.getGapLengths() != null)
            brush2.setBlend(createShadowEffect(brush));
        if (brush.getGradientStops() != null)
            brush2.setInterpolationColors(createColorStops(brush, true));
        if (brush.getStops() != null)
        {
            // A new ArgbColor array the length of the stops is created, and each stop color is
            // copied into it by index.
            ArgbColor[] sourceColors = (ArgbColor[]) SystemArray.toJavaArray(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), brush.getStops().length));
            for (int i = 0; i < brush.getStops().length; i++)
                brush.getStops()[i].getColor().copyTo(sourceColors[i]);
            brush2.setPresetColors(sourceColors);
        }

        return brush2;
    }

    private static Brush createLinearBrush(LinePen brush)
    {
        GradientDefinition brushDefinition;
        // An empty start or end point means the gradient is defined by the line style rectangle
        // instead of by two points.
        if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty())
        {
            // A rectangle under half a unit wide or high is treated as a line from its location to
            // its location plus its size. For example, location (10,20) with width 0.3 and height
            // 40 gives start (10,20) and end (10.3,60).
            if (MathUtils.abs(brush.getLineStyle().getHeight()) < 0.5 || MathUtils.abs(brush.getLineStyle().getWidth()) < 0.5)
            {
                FloatPoint start = brush.getLineStyle().getLocation().copy();
                FloatPoint end = new FloatPoint(start.getX() + brush.getLineStyle().getWidth(), start.getY() + brush.getLineStyle().getHeight());
                brushDefinition = new GradientDefinition(start.copy(), end.copy(), brush.getStartBrush().getColor().duplicate(), brush.getEndBrush().getColor().duplicate());
            }
            else
            {
                // Otherwise the rectangle constructor is used, with the weight narrowed to float
                // and the reversed flag passed through.
                brushDefinition = new GradientDefinition(brush.getLineStyle().copy(), brush.getStartBrush().getColor().duplicate(), brush.getEndBrush().getColor().duplicate(), (float) (brush.getWeight()), brush.isReversed());
            }
        }
        else
        {
            FloatPoint start = brush.getStartPoint().copy();
            FloatPoint end = brush.getEndPoint().copy();

            // nudge the end point so the gradient does not collapse to a single point
            if (MathUtils.abs(start.getX() - end.getX()) < 0.001f && MathUtils.abs(start.getY() - end.getY()) < 0.001f)
            {
                // For example, start (5,5) and end (5,5) leave start at (5,5) and move end to
                // (5.1,5); only x moves.
                end = new FloatPoint(end.getX() + 0.1f, end.getY());
            }

            brushDefinition = new GradientDefinition(start.copy(), end.copy(), brush.getStartBrush().getColor().duplicate(), brush.getEndBrush().getColor().duplicate());
            // Only gradients built from explicit points get a fresh TransformMatrix before the
            // properties matrix is multiplied in.
            brushDefinition.setTransform(new TransformMatrix());
        }


        brushDefinition.multiplyTransform(MatrixConverter.toColorMatrix(brush.getProperties()));
        brushDefinition.setWrapMode(brush.getFlags());

        if (brush.getGapLengths() != null)
            brushDefinition.setBlend(createShadowEffect(brush));
        if (brush.getGradientStops() != null)
            brushDefinition.setInterpolationColors(createColorStops(brush, false));

        return brushDefinition;
    }

    /**
     * Builds parallel color and position arrays, with one entry per gradient stop kept in the
     * stops' order.
     */
    private static ColorStops createColorStops(PenBase brush, boolean radial)
    {
        ArgbColor[] colors = (ArgbColor[]) SystemArray.toJavaArray(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), brush.getGradientStops().length));
        float[] positions = new float[brush.getGradientStops().length];
        for (int i = 0; i < brush.getGradientStops().length; i++)
        {
            brush.getGradientStops()[i].getColorHolder().getColor().copyTo(colors[i]);
            positions[i] = brush.getGradientStops()[i].getPosition();
        }
        ColorStops stops = new ColorStops();
        stops.setColors(colors);
        stops.setPositions(positions);
        return stops;
    }

    /**
     * Gap lengths become the blend values and dash lengths become the blend positions.
     */
    private static ColorBlend createShadowEffect(PenBase brush)
    {
        ColorBlend shading = new ColorBlend();
        shading.setValues(brush.getGapLengths());
        shading.setPositions(brush.getDashLengths());
        return shading;
    }

    private static Brush createPathBrush(ImageResource brush)
    {
        // The settings must be complete before the TextureBrush constructor receives them.
        ImageSettings settings = new ImageSettings();
        applyPathPoints(brush, settings);
        applyPathWidth(brush, settings);

        MaskSpec image = brush.getImage();
        RectangleF2 source = resolveBounds(brush, image).copy();
        TextureBrush pathBrush = new TextureBrush(image, source.copy(), settings);
        // If applying the transform throws a RuntimeException, the brush is returned without that
        // transform but still gets its wrap mode.
        try
        {
            pathBrush.applyTransform(MatrixConverter.toColorMatrix(brush.getProperties()));
        }
        catch (RuntimeException ignored)
        {
        }

        pathBrush.setWrapMode(brush.getFlags());
        return pathBrush;
    }

    // Each consecutive pair of colors becomes one remap entry
    private static void applyPathPoints(ImageResource brush, ImageSettings options)
    {
        if (brush.getColors() == null)
            return;

        // Integer division drops an unpaired trailing color, so five colors give two entries,
        // built from indices 0 and 1 and from 2 and 3.
        PageBounds[] slots = new PageBounds[brush.getColors().length / 2];
        for (int i = 0; i < slots.length; i++)
        {
            PageBounds slot = new PageBounds();
            // In each pair, the even-index color becomes the entry's end and the odd-index color
            // becomes its start.
            slot.setEnd(brush.getColors()[i * 2].getColor().duplicate());
            slot.setStart(brush.getColors()[i * 2 + 1].getColor().duplicate());
            slots[i] = slot;
        }
        options.setSlots(slots);
    }

    // -Float.MAX_VALUE marks an unset value; otherwise it scales the alpha component
    private static void applyPathWidth(ImageResource brush, ImageSettings options)
    {
        if (brush.getLowerBound() == -3.4028235E+38f)
            return;

        ColorMatrix2 widthMatrix = new ColorMatrix2();
        widthMatrix.setElement(3, 3, brush.getLowerBound());
        options.setTransform(widthMatrix, 0, 1);
    }

    private static RectangleF2 resolveBounds(ImageResource brush, MaskSpec image)
    {
        // An empty line style rectangle selects the whole image; a 640 by 480 image gives
        // (0,0,640,480).
        return RectangleF2.equalBounds(brush.getLineStyle(), RectangleF2.EMPTY)
                ? new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight())
                : brush.getLineStyle();
    }

    /**
     * Builds a SymbolPaint from the descriptor's angle and duplicates of its start and end colors.
     */
    private static Brush createRadialBrush(GradientBrush brush)
    {
        return new SymbolPaint(
            brush.getAngle(),
            brush.getStartColor().getColor().duplicate(),
            brush.getEndColor().getColor().duplicate()
        );
    }

    private static Brush createSolidBrush(BrushHolder brush)
    {
        return new SolidBrush2(brush.getBrush().getColor().duplicate());
    }
}
