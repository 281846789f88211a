/*
 * Lays out a loaded page's vector content on a new Page2. rasterizeVector calls layoutPage, draws
 * a watermark unless mode is 1, and stores the result for getPage. layoutPage loads the source
 * page through PageLoader and chooses the page size and source box from the positioning value. It
 * then applies the scale factors and borders, adds an optional background, and places the loaded
 * canvas under a shape transformed by VectorRasterizer.applyTransform. getSourcePage chooses the
 * page: the first page of a CdrImage, or the held value itself.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ShapeTransformVisitor;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.PageLoader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.RectF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.VectorRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.cdr.CdrImage;
import com.belvovio.viewer.internal.c.a.pd.internal.cdr.CdrPage;
import com.belvovio.viewer.internal.pdf.internal.cdr.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.DimensionSourceMode;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.pdf.internal.codecoptions.PageWatermarkOptions;

public class PrimitiveSerializer extends EvaluationWatermark {

    private Page2 page;
    /**
     * Starts as Color2.EMPTY and is overwritten with the options' colour on each layoutPage call.
     */
    private Color2 background = Color2.EMPTY;
    private final ColorBlend colorBlend;
    private final int mode;

    public PrimitiveSerializer(ColorBlend value, int mode) {
        this.colorBlend = value;
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Null until rasterizeVector has run once; after that, the most recent page.
     */
    public final Page2 getPage() {
        return page;
    }

    @Override
    public Page2 rasterizeVector(PageSettings settings, Rectangle2 rectangle) {
        // layoutPage runs first, so the watermark is drawn onto the completed layout.
        Page2 page2 = layoutPage(castOptions(PageWatermarkOptions.class, settings), rectangle);
        if (mode != 1) {
            EvaluationWatermark.drawWatermark(page2, (FloatValue) colorBlend, Color2.EMPTY);
        }

        page = page2;
        return page2;
    }

    @Override
    protected void validatePageSize(PageSettings options) {

        // As in the other rasterizers, only positioning 1, which takes its size from the options'
        // page width and height, uses the base check.
        if (options.getPositioning() == 1) {
            super.validatePageSize(options);
        }
    }

    private Page2 layoutPage(PageWatermarkOptions options, Rectangle2 rectangle) {
        float scaleX = options.getScaleX();
        float scaleY = options.getScaleY();
        // The chosen page is then cast to ColorBlend for PageLoader.
        FloatValue page = getSourcePage();
        SizeF2 originalPageSize = Size2.to_SizeF(page.getSize());
        PageLoader loader = new PageLoader((ColorBlend) page);
        page.cacheData();
        loader.load();
        // The loaded root is used both for measuring in case 2 and as the content placed on the
        // page at the end.
        CanvasShape canvas = loader.getContext().getRoot();

        SizeF2 pageSize;
        RectangleF2 translatedBox;

        switch (options.getPositioning()) {
            // Case 0: an explicit rectangle sets the page size, otherwise the source page size is
            // kept; the box always starts at the origin with the source page size.
            case 0:
                if (rectangle.isDefined())
                    pageSize = Size2.to_SizeF(rectangle.getSize());
                else
                    pageSize = originalPageSize;

                translatedBox = new RectangleF2(0, 0, originalPageSize.getWidth(), originalPageSize.getHeight());
                // For a CdrPage the box is centred within its image: an image width of 1000 and a
                // page width of 800 give X = (1000 - 800) / 2 = 100.
                if (page instanceof CdrPage) {

                    CdrImage cdrImage = ((CdrPage) page).getImage();
                    Size2 cdrImageSize = new Size2(cdrImage.getWidth(), cdrImage.getHeight());
                    translatedBox.setX((cdrImageSize.getWidth() - translatedBox.getWidth()) / 2);
                    translatedBox.setY((cdrImageSize.getHeight() - translatedBox.getHeight()) / 2);
                }
                break;
            case 1:
                // Case 1: the page size comes from the options; the box is set up as in case 0,
                // including the CdrPage centring.
                pageSize = new SizeF2(options.getPageWidth(), options.getPageHeight());
                translatedBox = new RectangleF2(0, 0, originalPageSize.getWidth(), originalPageSize.getHeight());
                if (page instanceof CdrPage) {
                    CdrImage cdrImage = ((CdrPage) page).getImage();
                    Size2 cdrImageSize = new Size2(cdrImage.getWidth(), cdrImage.getHeight());
                    translatedBox.setX((cdrImageSize.getWidth() - translatedBox.getWidth()) / 2);
                    translatedBox.setY((cdrImageSize.getHeight() - translatedBox.getHeight()) / 2);
                }
                break;
            case 2:
                // Case 2: the box is the computed bounds of the loaded canvas, and the page takes
                // its width and height rounded up by MathUtil.roundUp.
                translatedBox = GeometryConverter.toRectangleF(new ShapeTransformVisitor().computeBounds((ContentNode) canvas));
                pageSize = new SizeF2((float) MathUtil.roundUp(translatedBox.getWidth()), (float) MathUtil.roundUp(translatedBox.getHeight()));
                break;
            default:
                throw new NotSupportedException(String.format("Specified positioning type is not supported: %s", DimensionSourceMode.toString(DimensionSourceMode.class, options.getPositioning())));
        }

        // Scale factors apply to the page size only, before the borders: 800 by 600 with scaleX
        // 0.5 and scaleY 2 gives 400 by 1200, and each border is then added twice per axis before
        // toPixels at 96.
        SizeF2 scaledPageSize = new SizeF2(pageSize.getWidth() * scaleX, pageSize.getHeight() * scaleY);
        Page2 canvasPage2 = new Page2((float) MathUtil.toPixels(scaledPageSize.getWidth() + options.getBorderX() * 2, 96.0),
                (float) MathUtil.toPixels(scaledPageSize.getHeight() + options.getBorderY() * 2, 96.0)
        );
        CanvasShape content = new CanvasShape();
        canvasPage2.addChild(content);

        background = new Color2(options.getBackgroundColor().toArgb());

        // Draw background
        if ((mode == 0 && !background.equals(Color2.EMPTY))
                || (mode == 1 && !background.isEmpty())) {
            GraphicsPath2 pathFromRect = GraphicsPath2.fromRectangle(new RectF(0, 0, canvasPage2.getX(), canvasPage2.getY()));
            pathFromRect.setClipRegion(new ClipRegion(background));
            content.addChild((ContentNode) pathFromRect);
        }
        // The transform is applied to this wrapper, which is added after any background node; the
        // loaded canvas is attached beneath it at the end.
        CanvasShape canvasShape = new CanvasShape();
        content.addChild(canvasShape);

        // The wrapper's transform is built from the scaled size in the options' units, the raw
        // borders, a resolution of 96, the source box and the rectangle converted to RectangleF2.
        VectorRasterizer.applyTransform(
                canvasShape,
                scaledPageSize.getWidth(),
                scaledPageSize.getHeight(),
                options.getBorderX(),
                options.getBorderY(),
                96.0F,
                translatedBox,
                RectangleF2.to_RectangleF(rectangle)
        );
        canvasShape.addChild(canvas);

        return canvasPage2;
    }

    private FloatValue getSourcePage() {
        // A CdrImage contributes only its first page, and one with no pages throws
        // ArrayIndexOutOfBoundsException here; any other value must be a FloatValue, or the cast
        // throws ClassCastException.
        if (this.colorBlend instanceof CdrImage) {
            return ((CdrImage) this.colorBlend).getPages()[0];
        }

        return (FloatValue) this.colorBlend;
    }

}
