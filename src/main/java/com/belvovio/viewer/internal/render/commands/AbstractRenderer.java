/*
 * Turns drawing calls for images, lines, polylines, glyph runs, shapes and text into calls on a
 * CommandSequencer, and uses a ResourceResolver to turn pens, shapes and fonts into resources.
 * Each draw method first runs beginDraw, which pushes the transform once and then handles the
 * clip, and then selects brushes, colour, stroke style and font. Fields cache the last-sent ids
 * and the current colour, so a state command goes out only when its value changes. init must run
 * before any draw call, because every method dereferences the drawer and resolver it stores.
 */
package com.belvovio.viewer.internal.render.commands;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.core.common.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.paths.ImageConverter;
import com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry.MatrixHelper;
import com.belvovio.viewer.internal.drawing.brush.HatchBrush2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Base class that converts higher-level rendering calls into command sequencer commands.
 */
abstract public class AbstractRenderer
{
    private CommandSequencer drawer;
    private ResourceResolver resolver;
    private int originX;
    private int originY;
    private ColorValue defaultTransform;
    private Region defaultClip;
    private Color2 currentColor = Color2.getEmpty();
    /**
     * Stroke style id sent by applyShapeStyle for hatch brushes; subclasses set it through
     * setStrokeId.
     */
    private int strokeId = -1;
    /**
     * Each last*Id starts at -1, which no id from registerResource can equal (those count up from
     * 0), so the first registered id reaching each cache is sent.
     */
    private int lastStrokeId = -1;
    private int lastClipId = -1;
    private int lastShapeId = -1;
    private int lastPenId = -1;
    /**
     * transformApplied gates the one-time setTransform in beginDraw; clipReset records that
     * clearClip has already been sent.
     */
    private boolean transformApplied = false;
    private boolean clipReset = false;
    private int lastFontId = -1;
    private Object tag;

    public void init(CommandSequencer drawer, ResourceResolver resolver)
    {
        this.drawer = drawer;
        this.resolver = resolver;
        // The origin values are read once here and later sent as brush ids by applyClip and
        // applyDefaultOrigin.
        this.originX = resolver.getOriginX();
        this.originY = resolver.getOriginY();
    }

    public void applyColor(Color2 color)
    {
        // setColor is skipped when the colour equals the cached one, but the copy below always
        // runs, so currentColor follows the last colour requested.
        if (Color2.notEqual(currentColor, color))
        {
            drawer.setColor(color.toArgb());
        }
        color.copyTo(currentColor);
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object value)
    {
        tag = value;
    }

    public CommandSequencer getDrawer()
    {
        return drawer;
    }

    public abstract Size2 getSizeHandler();

    protected void setStrokeId(int id)
    {
        strokeId = id;
    }

    public final void drawBytes(byte[] data, Rectangle2 rectangle, SampleMode unit)
    {
        // When the sequencer accepts the encoded bytes it returns true and nothing is decoded.
        if (drawer.drawEncoded(data, rectangle))
        {
            return;
        }

        ByteStream stream = new ByteStream(data);

        // The nested try blocks dispose the image before the stream, and dispose the stream even
        // when opening or drawing throws.
        try
        {
            RasterImageBase image = (RasterImageBase) RasterImage2.openFromStart(stream);

            try
            {
                // The whole decoded image, from its own bounds, is the source rectangle.
                drawImage(image, rectangle, image.getBounds(), unit);
            }
            finally
            {
                image.dispose();
            }
        }
        finally
        {
            stream.dispose();
        }
    }

    public void drawImage(RasterImageBase image, Rectangle2 destRect, Rectangle2 srcRect, SampleMode srcUnit)
    {
        // The unit is checked before the null test, so a null image with a non-Pixel unit still
        // throws.
        if (srcUnit != SampleMode.Pixel)
        {
            throw new ArgumentException2("srcUnit", "Support only Pixel unit");
        }

        if (image == null) return;

        ByteBuffers data = ImageConverter.convertImage(image);

        // A null image or conversion result returns before beginDraw, so no transform or clip is
        // sent for it.
        if (data == null) return;

        beginDraw();
        drawer.drawImage(data, srcRect.copy(), destRect.copy());
    }

    public void drawRect(GraphicsPen pen, int x1, int y1, int x2, int y2)
    {
        // Selects the origin-Y brush and then the pen's brush, then emits a move to (x1, y1) and a
        // line to (x2, y2).
        beginDraw();
        applyClip();
        setClip(pen);
        drawer.moveTo(x1, y1);
        drawer.lineTo(x2, y2);
    }

    public void drawRectPoints(GraphicsPen pen, Point2 pointA, Point2 pointB)
    {
        drawRect(pen, pointA.getX(), pointA.getY(), pointB.getX(), pointB.getY());
    }

    public void drawGlyphRun(GraphicsPen pen, GraphicsPath path)
    {
        // Uses the same brush setup as drawRect, draws the path's glyphs and then calls beginClip.
        beginDraw();
        applyClip();
        setClip(pen);
        setGlyphs(path);
        drawer.beginClip();
    }

    public void drawShape(GraphicsPen pen, FloatHolder shape, GraphicsPath path)
    {
        // Unlike the line methods, this selects the shape's brush instead of the origin-Y brush,
        // and it ends with endClip.
        beginDraw();

        setShape(shape);

        setClip(pen);

        setGlyphs(path);

        drawer.endClip();
    }

    public void drawPolyline(GraphicsPen pen, Point2[] points)
    {
        beginDraw();
        applyClip();
        setClip(pen);
        drawer.drawPolyline(points, Rectangle2.getEmpty());
    }

    public void drawString(String str, Font2 font, Color2 color, int x, int y, float baseline)
    {
        beginDraw();

        // The pen mode is the colour's ARGB value; currentColor is not updated here.
        drawer.setPenMode(color.toArgb());
        // set text font and pen
        CopyableObject resource = resolver.resolveText(font);
        // registerResource returns the existing id for a font resource already registered, so a
        // repeated font gives the same id and setPenId sends nothing.
        int id = drawer.registerResource(resource);
        setPenId(id);
        drawer.drawString(str, new Point2(x, y), baseline);
    }

    /**
     * Empty hook that ScaleAwareRenderer overrides.
     */
    public void onScaleChanged(float scale)
    {
        //implement in descendants
    }


    //region private helper set of methods

    private void setShape(FloatHolder shape)
    {
        CopyableObject resource = resolver.resolveShape(shape);

        int id = drawer.registerResource(resource);
        // The brush is sent only when the registered id differs from the last shape brush sent.
        if (lastShapeId != id)
        {
            lastShapeId = id;
            drawer.setBrush(id);
        }

        applyShapeStyle(shape);
    }

    private void applyClip()
    {
        // Shares lastShapeId with setShape, so the next setShape with a different id resends its
        // brush.
        if (lastShapeId == originY) return;

        lastShapeId = originY;
        drawer.setBrush(lastShapeId);
    }

    private void setClip(GraphicsPen pen)
    {
        // With a pen, its resolved resource is registered and sent as a brush when it differs from
        // lastClipId, and the pen's paint then gets hatch styling; with null, the origin-X id is
        // selected instead.
        if (pen != null)
        {
            CopyableObject resource = resolver.resolveImage(pen);
            int clipId = drawer.registerResource(resource);

            if (lastClipId != clipId)
            {
                lastClipId = clipId;
                drawer.setBrush(clipId);
            }

            applyShapeStyle(pen.getPaint());
        }
        else
        {
            applyDefaultOrigin();
        }
    }

    private void applyDefaultOrigin()
    {
        // Shares lastClipId with setClip, so a later pen whose id equals originX is not resent.
        if (lastClipId == originX) return;

        lastClipId = originX;

        drawer.setBrush(lastClipId);
    }

    private void setPenId(int brushId)
    {
        // Keeps its own cache, separate from the shape and clip ids.
        if (lastPenId != brushId)
        {
            drawer.setBrush(brushId);

            lastPenId = brushId;
        }
    }

    private void applyShapeStyle(FloatHolder shape)
    {
        HatchBrush2 hatchBrush = TypeHelper.<HatchBrush2>cast(shape, HatchBrush2.class);

        // Styling applies only when the cast yields a HatchBrush2; otherwise nothing is sent.
        if (hatchBrush != null)
        {
            if (Color2.notEqual(currentColor, hatchBrush.getEndColor()))
            {
                // applyColor repeats this comparison, so this check only saves a call.
                applyColor(hatchBrush.getEndColor());
            }

            // The stroke style is sent once per strokeId value: after setStrokeId(1), the first
            // hatch brush sends 1 and later ones send nothing until the id changes.
            if (lastStrokeId != strokeId)
            {
                lastStrokeId = strokeId;
                drawer.setStrokeStyle(strokeId);
            }
        }
    }

    private void setGlyphs(GraphicsPath path)
    {
        // The resolver maps the path's order value to a font id, and setFontId is sent only on a
        // change; the glyphs are drawn on every call.
        int fontId = resolver.getResourceIndex(path.getOrder());

        if (fontId != lastFontId)
        {
            drawer.setFontId(fontId);
            lastFontId = fontId;
        }

        drawer.drawGlyphs(path);
    }

    private void beginDraw()
    {
        // Only the first draw on this instance pushes the transform; setting clipReset to false
        // makes sure the clip is handled below.
        if (!transformApplied)
        {
            drawer.setTransform(defaultTransform);
            transformApplied = true;
            clipReset = false;
        }

        // Runs on every draw call but does work only while clipReset is false.
        applyTransform(defaultTransform);
    }

    private void applyTransform(ColorValue matrix)
    {
        if (!clipReset)
        {
            // With no default clip, the clip is cleared once and clipReset stops later clears;
            // with a clip, setClip is sent on every draw because clipReset stays false.
            if (defaultClip == null)
            {
                drawer.clearClip();
                clipReset = true;
            }
            else
            {
                //apply identity to original Clip or adjust with transform
                Region selected = defaultClip;
                // A null or identity matrix sends defaultClip as it is; otherwise the region from
                // defaultClip.copy() is transformed by the matrix and sent.
                if (matrix != null && !MatrixHelper.isIdentity(matrix))
                {
                    selected = defaultClip.copy();
                    selected.transform(matrix);
                }
                drawer.setClip(selected);
            }
        }
    }

    //end region
}
