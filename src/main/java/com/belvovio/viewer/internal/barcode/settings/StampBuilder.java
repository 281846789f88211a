/*
 * Paints a barcode stamp into a raster image: an optional top caption, the code with its text
 * drawn diagonally across it, an optional bottom caption and an optional border, all turned by the
 * effective rotation. render sizes everything through computeLayout, allocates a canvas, then
 * paints it via drawContent. The image is kept in canvas and returned unchanged while the settings
 * hash matches the one recorded at the last completed render.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.vendor.barcode.generation.BarcodeException;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.CaptionRenderer;
import com.belvovio.viewer.internal.barcode.codablock.PaperSizes;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeLayoutSizes;
import com.belvovio.viewer.internal.vendor.barcode.generation.core.renderer.LayoutContext;
import com.belvovio.viewer.internal.c.a.a.c.barcode.RasterFactory;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Brush2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.CanvasGraphics;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.DashStyle;
import com.belvovio.viewer.internal.vendor.barcode.generation.core.textlayout2.Graphics2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Pen;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.StrokeStyle;
import com.belvovio.viewer.internal.c.a.a.c.validation.RotationUtil;

/*package*/
class StampBuilder implements Task {

    /**
     * Read on every render; its computeHashCode value decides whether canvas is still current.
     */
    private final BarcodeRenderSettings options;

    /**
     * Measured in computeLayout to size the area above the code, then drawn into that area.
     */
    private final CaptionRenderer topBlock;

    /**
     * Same role as topBlock, for the area below the code.
     */
    private final CaptionRenderer bottomBlock;

    /**
     * Supplies the code's LayoutContext and paints the code with it.
     */
    private final RasterFactory codeBuilder;

    /**
     * Last rendered image; later calls get this same instance until the settings hash changes.
     */
    private RasterImage2 canvas;

    /**
     * Recorded only after drawContent returns, so a render that throws keeps the old value.
     */
    private int cachedVersion;

    /**
     * Initializes an instance of <c>StampBuilder</c> with given code options and text blocks for top and bottom.
     *
     * @param options      Options determining the produced result.
     * @param topBlock     Text block produced above the stamp.
     * @param bottomBlock  Text block produced below the stamp.
     * @param codeBuilder  Raw code builder for given stamp.
     */
    public StampBuilder(BarcodeRenderSettings options, CaptionRenderer topBlock, CaptionRenderer bottomBlock, RasterFactory codeBuilder) {
        // Construction fails with BarcodeException when the code text is null or empty.
        validateOptions(options);
        this.options = options;
        this.topBlock = topBlock;
        this.bottomBlock = bottomBlock;
        this.codeBuilder = codeBuilder;
    }


    /**
     * Produces stamp with current configuration using prepared raw code builder.
     *
     * @return Raster image with produced stamp.
     */


    public RasterImage2 render() {

        // Rebuilds on the first call or when the settings hash has changed; otherwise the earlier
        // image is returned without repainting.
        if (canvas == null || cachedVersion != options.computeHashCode()) {

            // Checked again here because the settings may have changed since construction.
            if (StringUtils.isNullOrEmpty(options.getSymbology().getCodeText()))

                throw new BarcodeException("Codetext can't be empty.");

            BarcodeLayoutSizes stampSizes = computeLayout(options);

            // The canvas takes the EndGuard size while drawing works in the StartGuard frame; with
            // rotation, drawContent centres one in the other.
            canvas = new RasterImage2(stampSizes.getEndGuard().getWidth(), stampSizes.getEndGuard().getHeight());

            canvas.setResolution(options.getResolution(), options.getResolution());

            CanvasGraphics graphics = new CanvasGraphics(canvas, new StrokeStyle(options.getUseAntiAlias()));

            try {

                drawContent(graphics, stampSizes);

            } finally {

                // The graphics is released even when drawContent throws; the partly drawn canvas
                // stays assigned.
                if (graphics != null)

                    graphics.run2();

            }

            cachedVersion = options.computeHashCode();


        }

        return canvas;

    }


    private void validateOptions(BarcodeRenderSettings options) {

        if (StringUtils.isNullOrEmpty(options.getSymbology().getCodeText()))

            throw new BarcodeException("Codetext can't be empty.");

    }

    /**
     * Folds the angle into 0..90, since a rectangle's rotated extent is equal for θ, θ+180 and
     * 180−θ: −30 becomes 150 and then 30, 120 becomes 60, and 270 becomes 90.
     */
    private Size2 computeRotatedBounds(float rotation, float width, float height) {

        // bring the rotation into the range 0..90 degrees
        while (rotation < 0)

            rotation += 180f;

        while (rotation > 180)

            rotation -= 180f;

        if (rotation > 90)

            rotation = 180f - rotation;

        return RotationUtil.unrotatePoint(rotation, new SizeF2(width, height)).copySize().toSizeInt();

    }

    /**
     * Paints in the unrotated frame in a fixed order (top caption, code, diagonal text, bottom
     * caption, border), so the border is painted last, over anything at the frame edge.
     */
    private void drawContent(Graphics2 graphics, BarcodeLayoutSizes stampSizes) {

        graphics.setColor(ArgbColor.fromAwtColor(options.getColor()));

        // Moving to the canvas centre, turning, then moving back by half the StartGuard size
        // centres the unrotated frame in the canvas; the order of these three calls matters.
        if (options.getEffectiveRotation() != 0) {

            graphics.translate(stampSizes.getEndGuard().getWidth() / 2f, stampSizes.getEndGuard().getHeight() / 2f);

            graphics.rotate(options.getEffectiveRotation());

            graphics.translate(-stampSizes.getStartGuard().getWidth() / 2f, -stampSizes.getStartGuard().getHeight() / 2f);

        }

        if (options.getTopCaption().getVisible() && !StringUtils.isNullOrEmpty(options.getTopCaption().getText()))

        {

            // The box sits inside the frame line and spans the frame width less both lines:
            // thickness 2 and width 200 give x 2, y 2, width 196.
            Rectangle2 bounds = new Rectangle2(options.getFrame().getThickness(), options.getFrame().getThickness(), stampSizes.getStartGuard().getWidth() - options.getFrame().getThickness() * 2, stampSizes.getLeftMargin().getHeight());

            topBlock.draw(graphics, bounds.toRectangle());

        }


        // x is thickness plus left margin pixels plus the context's getVerticalScale value; y is
        // thickness plus top box height plus top margin pixels plus its getHorizontalScale value.
        PointInt p = new PointInt(options.getFrame().getThickness() + options.getSymbology().getMargins().getLeft().getPixels() + stampSizes.getContext().getVerticalScale(), options.getFrame().getThickness() + stampSizes.getLeftMargin().getHeight() + options.getSymbology().getMargins().getTop().getPixels() + stampSizes.getContext().getHorizontalScale());

        codeBuilder.paintRecord(graphics, p.copyPoint(), stampSizes.getContext());

        drawRotatedText(graphics, p.copyPoint(), new Size2(stampSizes.getContext().getMetrics().getWidth(), stampSizes.getContext().getNodes().getHeight()), options.getTextValue().getText());

        int codeHeight = stampSizes.getContext().getNodes().getHeight();

        if (options.getBottomCaption().getVisible() && !StringUtils.isNullOrEmpty(options.getBottomCaption().getText()))

        {

            // Starts below the top box, the code and both code margins: thickness 2, top box 20,
            // code 100 and margins 5 and 5 give y 132.
            Rectangle2 bounds = new Rectangle2(options.getFrame().getThickness(), options.getFrame().getThickness() + stampSizes.getLeftMargin().getHeight() + codeHeight + options.getSymbology().getMargins().getTop().getPixels() + options.getSymbology().getMargins().getBottom().getPixels(), stampSizes.getStartGuard().getWidth() - options.getFrame().getThickness() * 2, stampSizes.getRightMargin().getHeight());

            bottomBlock.draw(graphics, bounds.toRectangle());

        }

        // A copy of the StartGuard size, so the border frames the same unrotated area as the
        // content.
        drawBorder(graphics, stampSizes.getStartGuard().copy());

    }

    /**
     * Draws text along the code area's diagonal at about 0.8 of its length, then undoes its
     * transforms so the bottom caption and border keep drawContent's frame.
     */
    private void drawRotatedText(Graphics2 graphics, PointInt p, Size2 dimensions, String text)
    {
        if (StringUtils.isNullOrEmpty(text))
            return;

        TextLayout2 layout = new TextLayout2(options.getResolution(), new StrokeStyle(options.getUseAntiAlias()));
        try
        {
            ArgbColor textColor = ArgbColor.withAlpha(200, ArgbColor.fromAwtColor(options.getSymbology().getShadowColor())).copyColor();
            // For a 300 by 400 area the diagonal is 500, so the target width is 400.
            float diagonal = CharFactory.roundTo(DoubleMath.sqrt(dimensions.getWidth() * dimensions.getWidth() + dimensions.getHeight() * dimensions.getHeight()), 14) * 0.8f;
            // A first measure with the configured font, at five times the target width, gives the
            // text's width at that font size.
            SizeF2 textSize = layout.createFont(text, diagonal * 5, options.getSymbology().getTextSettings().getTextFont().createFont());

            // Scales the font so the text width meets the target: size 12 measured 200 wide gives
            // 12 × 400 / 200 = 24.
            float fontSize = (options.getSymbology().getTextSettings().getTextFont().getSize().getValue() * diagonal) / textSize.getWidth();
            TextFont font = new TextFont(options.getSymbology().getTextSettings().getTextFont().getFamilyName(), fontSize, GraphicsUnit.PIXEL, options.getResolution(), options.getSymbology().getTextSettings().getTextFont().getStyle());
            textSize = layout.createFont(text, diagonal, font.createFont());

            // Diagonal angle in degrees: for 300 by 400 this is 90 − 36.87 = 53.13.
            float rotation = 90 - (float)(180d / Math.PI * DoubleMath.atan(dimensions.getWidth() / (double)dimensions.getHeight()));
            graphics.translate((p.getX() + dimensions.getWidth()) / 2f, (p.getY() + dimensions.getHeight()) / 2f);
            graphics.rotate(rotation);
            graphics.translate((p.getX() - textSize.getWidth()) / 2f, (p.getY() - textSize.getHeight()) / 2f);
            // Drawn twice at the same spot: first in the main colour, then in the shadow colour at
            // alpha 200.
            graphics.drawString(text, font.createFont(), graphics.createBrush(ArgbColor.fromAwtColor(options.getColor())), 0, 0);

            graphics.drawString(text, font.createFont(), graphics.createBrush(textColor.copyColor()), 0, 0);
            // These three calls undo the three above in reverse order with negated values.
            graphics.translate((-p.getX() + textSize.getWidth()) / 2f, (-p.getY() + textSize.getHeight()) / 2f);
            graphics.rotate(-rotation);
            graphics.translate(-(p.getX() + dimensions.getWidth()) / 2f, -(p.getY() + dimensions.getHeight()) / 2f);
        }
        finally
        {
            if (layout != null)
                layout.run2();
        }
    }

    /**
     * Solid frames are four filled strips; with width 200, height 100 and thickness 3 the right
     * strip starts at x 197 and the bottom strip at y 97.
     */
    private void drawBorder(Graphics2 graphics, Size2 size)
    {
        if (!options.getFrame().getVisible())
            return;

        int thickness = options.getFrame().getThickness();
        if (options.getFrame().getLineStyle() == LineStyle.SOLID)
        {
            Brush2 borderBrush = graphics.createBrush(ArgbColor.fromAwtColor(options.getFrame().getColor()));
            graphics.fillRectangle(borderBrush, new Rectangle2(0, 0, thickness, size.getHeight()));
            graphics.fillRectangle(borderBrush, new Rectangle2(0, 0, size.getWidth(), thickness));
            graphics.fillRectangle(borderBrush, new Rectangle2(size.getWidth() - thickness, 0, thickness, size.getHeight()));
            graphics.fillRectangle(borderBrush, new Rectangle2(0, size.getHeight() - thickness, size.getWidth(), thickness));
        }
        else
        {
            // The pen width is the frame thickness and its dash pattern comes from the line style.
            Pen borderPen = graphics.createPen(ArgbColor.fromAwtColor(options.getFrame().getColor()), thickness);

            borderPen.setDashStyle(DashStyle.fromValue(options.getFrame().getLineStyle()));
            // A stroke straddles its path, so the rectangle is inset by floor(w/2) and shrunk by
            // floor(w/2)+ceil(w/2); pen width 3 gives (1, 1, W−3, H−3).
            graphics.drawRectangle(borderPen, new Rectangle2((int)Math.floor(borderPen.getWidth() / 2f),
                    (int)Math.floor(borderPen.getWidth() / 2f),
                    size.getWidth() - (int)Math.floor(borderPen.getWidth() / 2f) - (int)DoubleMath.ceil(borderPen.getWidth() / 2f),
                    size.getHeight() - (int)Math.floor(borderPen.getWidth() / 2f) - (int)DoubleMath.ceil(borderPen.getWidth() / 2f)));
        }
    }

    /**
     * Rounds each rotated side to the nearest pixel; computeLayout uses the result as the fourth
     * BarcodeLayoutSizes argument.
     */
    private Size2 rotatedSize(Size2 input) {

        SizeF2 rotatedSize = RotationUtil.rotatePoint(options.getEffectiveRotation(),

                new SizeF2(input.getWidth(), input.getHeight()));

        return new Size2(Math.round(rotatedSize.getWidth()), Math.round(rotatedSize.getHeight()));

    }

    /**
     * Patch codes on a paper size other than PATCH_ONLY take computeFixedLayout; a mode other than
     * NONE fits the code into a set frame; otherwise the frame grows around the code.
     */
    private BarcodeLayoutSizes computeLayout(BarcodeRenderSettings options) {

        if (options.getSymbology().getSymbologyType() == Symbologies.PATCH_CODE &&

                options.getSymbology().getPage().getPaperSize() != PaperSize.PATCH_ONLY)

            return computeFixedLayout(options);

        else if (options.getMode() != InterpolationMode.NONE) {

            // The frame comes from the bottom and top padding values as width and height.
            Size2 frameSize = computeRotatedBounds(options.getEffectiveRotation(), options.getBottomPadding().getValue(), options.getTopPadding().getValue());

            // A 300 wide frame with thickness 2 and side margins 10 and 10 gives 276; both
            // captions wrap to this width.
            int textBoxWidth = Math.round(frameSize.getWidth() - options.getFrame().getThickness() * 2 - (options.getSymbology().getMargins().getLeft().getValue()) - (options.getSymbology().getMargins().getRight().getValue()));

            Size2 topSize = topBlock.measure(textBoxWidth);

            Size2 bottomSize = bottomBlock.measure(textBoxWidth);

            // The code gets the height that is left: frame 200, thickness 2, margins 10 and 10,
            // captions 20 and 30 leave 126.
            int codeHeight = Math.round(frameSize.getHeight() - options.getFrame().getThickness() * 2 - options.getSymbology().getMargins().getTop().getValue() - options.getSymbology().getMargins().getBottom().getValue() - topSize.getHeight() - bottomSize.getHeight());

            PageLayout layout = new PageLayout(options.getSymbology(), options.getSymbology().getUnitScale().getPixels());

            // The raster surface is asked to fill the computed width and height in the chosen
            // mode.
            LayoutContext context = codeBuilder.createRasterSurface(layout, textBoxWidth, codeHeight, options.getMode());

            return new BarcodeLayoutSizes(topSize, bottomSize, frameSize, rotatedSize(frameSize), context);

        } else {

            PageLayout layout = new PageLayout(options.getSymbology(), options.getSymbology().getUnitScale().getPixels());

            // Here the code keeps its natural size, and the frame adds frame lines, margins and
            // caption heights around it.
            LayoutContext context = codeBuilder.createSurface(layout);

            Size2 topSize = topBlock.measure(context.getMetrics().getWidth());

            Size2 bottomSize = bottomBlock.measure(context.getMetrics().getWidth());

            int textBoxWidth = Math.round(context.getMetrics().getWidth() + options.getFrame().getThickness() * 2 + options.getSymbology().getMargins().getLeft().getValue() + options.getSymbology().getMargins().getRight().getValue());

            int textBoxHeight = Math.round(context.getNodes().getHeight() + options.getFrame().getThickness() * 2 + options.getSymbology().getMargins().getTop().getValue() + options.getSymbology().getMargins().getBottom().getValue() + topSize.getHeight() + bottomSize.getHeight());

            Size2 frameSize = new Size2(textBoxWidth, textBoxHeight);

            return new BarcodeLayoutSizes(topSize, bottomSize, frameSize, rotatedSize(frameSize), context);

        }

    }

    private BarcodeLayoutSizes computeFixedLayout(BarcodeRenderSettings options) {

        float tempW = 0;

        float tempH = 0;

        // Landscape cases take the Length and Breadth constants; any other paper size leaves both
        // at 0.
        switch (options.getSymbology().getPage().getPaperSize()) {

            case A4:

                tempW = PaperSizes.a4Width;

                tempH = PaperSizes.a4Height;

                break;

            case A4_LANDSCAPE:

                tempW = PaperSizes.a4Length;

                tempH = PaperSizes.a4Breadth;

                break;

            case US_LETTER:

                tempW = PaperSizes.letterWidth;

                tempH = PaperSizes.letterHeight;

                break;

            case US_LETTER_LANDSCAPE:

                tempW = PaperSizes.letterLength;

                tempH = PaperSizes.letterBreadth;

                break;

            default:

                break;

        }


        // Both sides go through UnitConverter.toMillimeters with the pixel unit at the render
        // resolution before rotation folding.
        float w = UnitConverter.toMillimeters(GraphicsUnit.PIXEL, options.getResolution(), tempW);

        float h = UnitConverter.toMillimeters(GraphicsUnit.PIXEL, options.getResolution(), tempH);

        Size2 size = computeRotatedBounds(options.getEffectiveRotation(), w, h);

        // As in computeLayout, but int casts truncate instead of rounding.
        int textBoxWidth = (int) (size.getWidth() - options.getFrame().getThickness() * 2 - (options.getSymbology().getMargins().getLeft().getValue()) - (options.getSymbology().getMargins().getRight().getValue()));

        Size2 topSize = topBlock.measure(textBoxWidth);

        Size2 bottomSize = bottomBlock.measure(textBoxWidth);

        int codeHeight = (int) (size.getHeight() - options.getFrame().getThickness() * 2 - options.getSymbology().getMargins().getTop().getValue() - options.getSymbology().getMargins().getBottom().getValue() - topSize.getHeight() - bottomSize.getHeight());

        // The unit scale is the int part of converting 2.0 at the symbology resolution, not the
        // symbology's own unit scale.
        int scale = (int) UnitConverter.toMillimeters(GraphicsUnit.PIXEL, options.getSymbology().getResolution(), 2.0);

        PageLayout layout = new PageLayout(options.getSymbology(), scale);

        LayoutContext context = codeBuilder.createRasterSurface(layout, textBoxWidth, codeHeight, options.getMode());

        return new BarcodeLayoutSizes(topSize, bottomSize, size, rotatedSize(size), context);

    }


    @Override
    public void run2() {
        throw new NotImplementedException2();
    }
}
