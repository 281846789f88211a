package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.vendor.barcode.generation.core.drawing.DrawingSurface;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.drawing.SizeI;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.vendor.barcode.generation.core.drawing.TextRun;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.StrokeStyle;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.SvgSizeFactory;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.TextAlignment;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.TextAlignment2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.TextFormats;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.VerticalAlignment;
import java.util.Iterator;

/**
 * Only one drawing surface is cached per instance. measureText and layoutText both reuse it, and
 * run2 releases it.
 */
public class TextLayout2 implements FontProvider {
/// <summary>

    /// Text layout engine capable of producing text case suitable for given format.

    /// </summary>


    private final float resolution;

    private StrokeStyle settings;

    /**
     * This stays null until the first measure or layout call. run2 resets it to null so a later
     * call builds a fresh surface.
     */
    private DrawingSurface graphics = null;


    /// <summary>

    /// Initializes an instance of TextLayout2 with given resolution and smoothing.

    /// </summary>

    /// <param name="dpi">Vertical and horizontal resolution in dpi.</param>

    /// <param name="settings">PaintSettings instance with desired smoothing option.</param>


    public TextLayout2(float dpi, StrokeStyle settings) {
        this.resolution = dpi;
        // The engine keeps its own StrokeStyle built from the argument rather than the caller's
        // instance.
        this.settings = new StrokeStyle(settings);
    }


    /// <summary>

    /// Measures given text with specific font and returns its projected size.

    /// </summary>

    /// <param name="text">Text to measure size of.</param>

    /// <param name="emSize">Width of the layout area.</param>

    /// <param name="spec">Specification of the font.</param>

    /// <returns>Size of string if rendered with given font.</returns>


    @Override
    public SizeF2 createFont(String text, float emSize, FontSpec spec) {

        // This returns a measured size, not a font. The emSize argument is used as the layout
        // width.
        return measureText(text, emSize, spec);

    }


    /// <summary>

    /// Destroys the existing text layout engine and releases reserved resources.

    /// </summary>

    @Override
    public void run2() {
        if (null != graphics) {
            graphics.run2();
            graphics = null;
        }
    }


    /**
     * The width is limited to emSize. The height is given the same large value that layoutText
     * treats as "no width given", so text is measured without a height limit.
     */
    private SizeF2 measureText(String text, float emSize, FontSpec spec) {

        DrawingSurface surface = createSurface();

        StringFormat2 format = TextFormats.createDefaultFormat();


        SizeF2 result = surface.measureString(text, spec, new SizeF2(emSize, 2.1474836E09F), format);

        // A new SizeF2 is returned so the caller does not keep the surface's result object.
        return new SizeF2(result.getWidth(), result.getHeight());

    }

    /// <summary>

    /// Measures given text with specific font and alignment and return layout for each lines of text.

    /// </summary>

    /// <param name="text">Text to layout.</param>

    /// <param name="spec">Specification of the font.</param>

    /// <param name="bounds">Imaginary canvas where the text will be rendered.</param>

    /// <param name="alignment">Alignment of text.</param>

    /// <returns>Layout of individual text lines of text.</returns>


    @Override
    public RectangleF2[] layoutText(String text, FontSpec spec, RectangleF2 bounds, TextAlignment2 alignment) {

        ArrayList2<RectangleF2> result = new ArrayList2<RectangleF2>();

        // Text is laid out in runs of at most 32 single-character ranges per layoutRuns call. For
        // example, 70 characters go as 32, 32 and 6.
        final int runLayoutSize = 32;

        DrawingSurface surface = createSurface();

        StringFormat2 format = TextFormats.createFormat(alignment);

        // With NoWrap and a given width, the layout area is widened and shifted (see
        // cloneElement). The lines are shifted back further down.
        RectangleF2 expandedBounds = cloneElement(bounds, format.isNoWrap(), alignment.getVertical());


        FontSpec adaptedSpec = spec;
        // At 96 or 100 dpi the font spec is used as given. Otherwise the em size is scaled by
        // dpi/72: a size of 10 at 300 dpi becomes about 41.67.
        if (resolution != 100 && resolution != 96) {
            adaptedSpec = new FontSpec(spec.getFamily(), spec.getEmSize() * resolution / 72f, spec.getStyle());
        }

        // Empty text produces no runs, so the result list stays empty.
        for (int i = 0; i < text.length(); i += runLayoutSize) {

            int layoutSize = DoubleMath.min(runLayoutSize, text.length() - i);
            SizeI[] ranges = new SizeI[layoutSize];
            for (int j = 0; j < layoutSize; j++)
                ranges[j] = new SizeI(j + i, 1);

            // lay out the text in chunks of single-character ranges

            format.setRanges(ranges);

            TextRun[] textRuns = surface.layoutRuns(text, adaptedSpec, expandedBounds, format);

            for (int j = 0; j < textRuns.length; j++) {

                // The bounds are copied before the run is released on the next line, so the stored
                // rectangle does not depend on the released run.
                result.add(textRuns[j].getBounds(surface).copy());

                textRuns[j].run2();

            }

        }

// if width specified and NoWrap is enabled then we should align individual text lines

        if (bounds.getWidth() != 2.1474836E09F && format.isNoWrap())

            result.forEach(line -> alignElement(line, bounds, expandedBounds, alignment.getHorizontal()));

// aligning text lines in canvas

        if (result.getIterator().hasNext())
            alignLines(result, expandedBounds, alignment.getVertical());

        // There is one rectangle per laid-out run, in text order, after horizontal and vertical
        // shifts.
        return result.toArray(new RectangleF2[0]);

    }


    /**
     * The list must hold at least one line, because element 0 seeds the min and max. The whole
     * block is shifted by one vShift, so lines keep their relative positions.
     */
    private static void alignLines(ArrayList2<RectangleF2> lines, RectangleF2 bounds, VerticalAlignment alignment) {

        float minHeight = lines.get(0).getY();

        float maxHeight = lines.get(0).getY() + lines.get(0).getHeight();

        Iterator<RectangleF2> iterator = lines.getIterator();

        while (iterator.hasNext()) {

            RectangleF2 line = iterator.next();

            if (line.getY() < minHeight) minHeight = line.getY();

            if (line.getY() + line.getHeight() > maxHeight)
                maxHeight = line.getY() + line.getHeight();

        }

        float vShift = 0f;

        switch (alignment.getValue()) {

            case 1:

                // For value 1, the shift is half the block height plus its top, minus the canvas
                // top. Lines spanning y 10..30 with the canvas at y 0 move up by 20.
                vShift = (maxHeight - minHeight) / 2f + minHeight - bounds.getY();

                break;

            case 2:

                // For value 2, the shift is the absolute gap between the canvas bottom and the
                // lowest line bottom.
                vShift = Math.abs(bounds.getBottom() - maxHeight);

                break;

            default:

                break;

        }

        Iterator<RectangleF2> shiftIterator = lines.getIterator();

        while (shiftIterator.hasNext()) {

            RectangleF2 line = shiftIterator.next();

            // Lines move by minus vShift. Other vertical alignment values leave them where layout
            // put them.
            line.setY(line.getY() - vShift);

        }

    }


    /// <summary>

    /// Translates bounds of element based on text alignment when NoWrap is used.

    /// </summary>

    /// <param name="element">Bounds of text line to be aligned.</param>

    /// <param name="bounds">Bounds of the canvas used.</param>

    /// <param name="expanded">Expanded bounds of the canvas applied.</param>

    /// <param name="alignment">Alignment determining how the line is going to be aligned.</param>


    public static void alignElement(RectangleF2 element, RectangleF2 bounds, RectangleF2 expanded, TextAlignment alignment) {

        // This undoes the offsets from cloneElement. With bounds x 0, width 200 and expanded x
        // 1000, width 10200: LEFT shifts by -1000, CENTER by -6000, RIGHT by -11000.
        switch (alignment) {

            case CENTER:

                element.setX(element.getX() - (expanded.getRight() - expanded.getLeft() - bounds.getRight() + bounds.getLeft()) / 2f - 1000);

                break;

            case RIGHT:

                element.setX(element.getX() - (expanded.getRight() - expanded.getLeft() - bounds.getRight() + bounds.getLeft()) - 1000);

                break;

            default:

                element.setX(element.getX() - (expanded.getLeft() - bounds.getLeft()));

                break;

        }

    }


    /// <summary>

    /// Produces expanded bounds to produce optimal text layout.

    /// </summary>

    /// <param name="bounds">Bounds to be expanded.</param>

    /// <param name="noWrap">Boolean indicating whether no-wrap is enabled.</param>

    /// <param name="vAlignment">Vertical alignment of whole block of text.</param>

    /// <returns>Expanded bounds of the bounds projected to canvas.</returns>


    public static RectangleF2 cloneElement(RectangleF2 bounds, boolean noWrap, VerticalAlignment vAlignment) {

        // The input rectangle is never modified. All changes go to the copy.
        RectangleF2 elementBounds = bounds.copy();

        // The large width value marks "no width given". In that case NoWrap lines get no extra
        // room, and alignElement is skipped too.
        if (noWrap && elementBounds.getWidth() != 2.1474836E09F) {

// extra space is inserted to the left and right of the text

            elementBounds.setX(elementBounds.getX() + 1000);

            // The 1000 added to X here is the same 1000 subtracted in alignElement. The two must
            // stay in step.
            elementBounds.setWidth(elementBounds.getWidth() + 10000);

        }

// centered text gets extra vertical room

        switch (vAlignment.getValue()) {

            case 1:

                // Only vertical value 1 gets four times the height. alignLines then shifts the
                // block back using the original top.
                elementBounds.setHeight(elementBounds.getHeight() * 4);

                break;

            default:

                break;

        }

        return elementBounds;

    }


    private DrawingSurface createSurface() {

        // The 1x1 image only hosts the surface. It is released in the finally block whether or not
        // creating the surface fails.
        if (null == graphics) {

            RasterImage2 image = SvgSizeFactory.createSize(1, 1);

            try {

                // Resolution is set only when the image dpi differs from the requested one after
                // rounding both to 13 digits.
                if (CharFactory.roundTo(image.getDpiX(), 13) != CharFactory.roundTo(resolution, 13) ||

                        CharFactory.roundTo(image.getDpiY(), 13) != CharFactory.roundTo(resolution, 13))

                    image.setResolution(resolution, resolution);

                graphics = DrawingSurface.create(image);

                graphics.setTransform3(2);

                settings.apply(graphics);


            } finally {

                if (image != null)

                    image.run2();

            }

        }

        return graphics;

    }

}
