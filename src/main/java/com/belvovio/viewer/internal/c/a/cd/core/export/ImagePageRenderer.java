/*
 * Exports a CAD page as a single PNG raster image. renderWithLayers attaches groupImage to the
 * page's first group, and renderPageBytes then draws into a bitmap sized to the page's pixel
 * dimensions. drawPage paints the whole page once. Then, for each layout entry that passes the
 * bounds test, it adds the entry to groupImage, repaints the group over the same bitmap and
 * removes the entry again. The bitmap then goes through the watermark renderer and is encoded to
 * PNG by toByteArray. storeImage wraps the bytes in an ImageElement on a fresh page of the same
 * size and hands that page to the OperatorHandler. renderPage skips the layout pass and rasterizes
 * the page as it stands.
 */
package com.belvovio.viewer.internal.c.a.cd.core.export;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.core.geometry6.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.pdf.objects2.OperatorHandler;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.core.render.PageRenderer;
import com.belvovio.viewer.internal.cad.render.PolygonFactory;
import com.belvovio.viewer.internal.c.a.cd.core.rendering.RasterRenderer;
import com.belvovio.viewer.internal.raster2.RenderContext2;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.WatermarkRenderer;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.RenderingHints2;

import java.util.Iterator;

public class ImagePageRenderer extends BaseCadExporter {
    @Override
    protected int getDefaultPageIndex() {
        return 1;
    }

    @Override
    protected boolean renderWithLayers(OperatorHandler op, PageSize2 page, Vector3 leftTop, Vector3 rightBottom,
            PageRenderer pageRenderer, int pageIndex, ExportOptions exportOptions, CanvasGroup groupImage,
            com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 primaryMatrix) {
        com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement imageElement = null;

        // drawPage later reads the last child of this group as groupImage and casts it to
        // CanvasGroup, so groupImage must be added here before rendering.
        CanvasGroup canvasGroup = (CanvasGroup) page.getChild(0);
        canvasGroup.addChild(groupImage);

        boolean[] actualHasContent = new boolean[] { false };
        byte[] imageBytes = renderPageBytes(page, exportOptions, pageRenderer, pageIndex, leftTop, rightBottom,
                primaryMatrix, actualHasContent);

        // The flag comes back from drawPage through the one-element array. Without content, no
        // image is stored and op is not called at all by this method.
        boolean hasContent = actualHasContent[0];

        if (hasContent) {
            // imageElement is still null here, so storeImage always builds a new ImageElement on
            // this path.
            com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement[] imgElemHolder = new com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement[] {
                    imageElement };
            storeImage(op, page, imgElemHolder, imageBytes);
            imageElement = imgElemHolder[0];
        }

        return hasContent;
    }

    @Override
    protected void renderPage(OperatorHandler op, PageSize2 page, ExportOptions exportOptions,
            com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement[] imageHolder) {
        // With a null pageRenderer, drawPage renders the page once as it is and always reports
        // content, so the empty corners and the null matrix passed here are never read.
        boolean[] actualHasContent = new boolean[] { false };
        byte[] imageBytes = renderPageBytes(page, exportOptions, null, 0, new Vector3(), new Vector3(), null,
                actualHasContent);

        if (actualHasContent[0]) {
            // imageHolder belongs to the caller. An element left in it by an earlier call is
            // reused with new bytes rather than created again.
            storeImage(op, page, imageHolder, imageBytes);
        }
    }

    @Override
    protected void applyUnitScaling(Image2 image, com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase pageSettings, SizeF2 actualSize) {
        // Unitless pages skip the base scaling entirely; every other unit passes a copy of the
        // measured size to the base implementation.
        if (pageSettings.getUnitType() != LengthUnit.Unitless)
            super.applyUnitScaling(image, pageSettings, actualSize.copy());
    }

    @Override
    protected void prepareExport(Rectangle2 bounds, PageSettingsBase pageSettings) {
        // For example, a 0 x 600 or an 800 x -1 page throws here.
        if (pageSettings.getPageWidth() <= 0 || pageSettings.getPageHeight() <= 0)
            throw new ArgumentException2("Page size incorrect");
    }

    /**
     * Emits the rendered image on a new page of the same size and empties the original page. When
     * the holder is empty, it creates the element at the origin with the page's width and height.
     * Otherwise it only replaces the bytes, and the element keeps the size it was created with.
     */
    private void storeImage(OperatorHandler op, PageSize2 page,
            com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement[] img, byte[] imageBytes) {
        PageSize2 tmpPage = new PageSize2(page.getWidth(), page.getHeight());
        page.clearChildren();

        if (img[0] == null) {
            img[0] = new com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement(Vector3.create(),
                    new FloatDimension(tmpPage.getWidth(), tmpPage.getHeight()), imageBytes);
        }

        else {
            img[0].setData(imageBytes);
        }

        tmpPage.addChild(img[0]);
        op.accept(tmpPage);
    }

    /**
     * Paints into bmp and returns that same bitmap. With a pageRenderer it first draws the full
     * page with a background inserted as child 0. It then strips the page's first group down to
     * groupImage, recomputes bounds, sets primaryMatrix as the group transform and repaints the
     * group once per passing layout entry. So n passing entries cost n plus one render passes over
     * the same bitmap. actualHasContent ends true only when an entry was drawn, or always when
     * pageRenderer is null.
     */
    private static RasterBitmap drawPage(PageSize2 page, RasterBitmap bmp, RenderingHints2 pen,
            PageSettingsBase pageSettings, PageRenderer pageRenderer, int pageIndex, Vector3 leftTop,
            Vector3 rightBottom, com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 primaryMatrix, WaitState waitState,
            boolean[] actualHasContent) {
        actualHasContent[0] = false;

        RasterRenderer pageRenderer2 = new RasterRenderer();
        try {
            GraphicsWrapper graphics = GraphicsWrapper.create(bmp);

            try {
                graphics.setTextMode(pen.getTextRenderingHint());
                graphics.setCompositeMode(pen.getSmoothingMode());
                graphics.setCapStyle(pen.getInterpolationMode());
                graphics.setJoinStyle(3);

                if (pageRenderer != null) {
                    CanvasGroup canvasGroup = (CanvasGroup) page.getChild(0);
                    CanvasGroup imgElement = (CanvasGroup) canvasGroup.getChild(canvasGroup.getChildCount() - 1);
                    Element2 backgroundElement = PolygonFactory.createClippedPolygon(
                            pageSettings.getBackgroundColor().toColor(), 1, page.getWidth(), page.getHeight(),
                            pageSettings.isClipToPage());
                    if (backgroundElement != null)
                        page.insertChild(0, backgroundElement);

                    RenderContext2 ctx = new RenderContext2(bmp, graphics);
                    // The first pass draws the whole page, background included, at full bitmap size.
                    pageRenderer2.renderScaled(page, page.getSize().copy(), ctx, 0.0f, 0.0f,
                            bmp.getWidth11(), bmp.getHeight12(), waitState);

                    // From here on the group holds only groupImage, so each later pass repaints
                    // just groupImage with the one entry currently added to it.
                    canvasGroup.clearChildren();
                    canvasGroup.addChild(imgElement);

                    Vector3[] imgElementLeftTopBox = new Vector3[] { leftTop };
                    Vector3[] imgElementRightBottomBox = new Vector3[] { rightBottom };
                    // Bounds computed from the caller's corners give the box and matrix for the
                    // per-entry skip test. The second computeBounds below starts from unbounded
                    // corners and gives matrix2, which is used for the hit test on each drawn
                    // entry.
                    com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 componentMatrix = imgElement.computeBounds(
                            imgElementLeftTopBox, imgElementRightBottomBox);
                    Vector3 imgElementLeftTop = imgElementLeftTopBox[0];
                    Vector3 imgElementRightBottom = imgElementRightBottomBox[0];

                    // primaryMatrix is applied here whatever its scale, unlike BoundsPageRenderer,
                    // which clears the transform when a scale exceeds 1.3E06.
                    canvasGroup.setRenderTransform(primaryMatrix);
                    Vector3 groupLeftTopBox = new Vector3(-1.7976931348623157E+308, -1.7976931348623157E+308);
                    Vector3 groupRightBottomBox = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
                    Vector3[] groupLeftTopBoxArr = new Vector3[] { groupLeftTopBox };
                    Vector3[] groupRightBottomBoxArr = new Vector3[] { groupRightBottomBox };
                    com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 matrix2 = imgElement
                            .computeBounds(groupLeftTopBoxArr, groupRightBottomBoxArr);
                    groupLeftTopBox = groupLeftTopBoxArr[0];
                    groupRightBottomBox = groupRightBottomBoxArr[0];

                    canvasGroup.hitTest(groupLeftTopBox, groupRightBottomBox, null, 0.0, null, false,
                            pageRenderer.getViewport(), 2, Double.MAX_VALUE);

                    // Each matching entry is added to the group, drawn on its own and removed again.
                    Iterator iterator = pageRenderer.getLayoutEntries(pageIndex).iterator();
                    try {
                        while (iterator.hasNext()) {
                            Element2 item = (Element2) iterator.next();
                            if (item == null || (!item.isVisible()) == true)
                                continue;

                            // A true result skips the entry; only entries that fail this test are
                            // drawn.
                            if (item.hitTest(imgElementLeftTop, imgElementRightBottom, componentMatrix, 0.0, null,
                                    true, pageRenderer.getViewport(), 0, Double.MAX_VALUE))
                                continue;

                            Element2 element;
                            // A non-composite entry gets a fresh CanvasGroup wrapper, while a
                            // composite one is added directly.
                            if (!TypeHelper.isInstance(item, CompositeElement.class)) {
                                CanvasGroup wrapper = new CanvasGroup();
                                wrapper.addChild(item);
                                element = wrapper;
                            } else {
                                element = item;
                            }

                            element.hitTest(groupLeftTopBox, groupRightBottomBox, matrix2, 0.0, null, false,
                                    pageRenderer.getViewport(), 2, Double.MAX_VALUE);
                            imgElement.addChild(element);

                            pageRenderer2.renderScaled(canvasGroup, page.getSize().copy(), ctx, 0.0f, 0.0f,
                                    bmp.getWidth11(), bmp.getHeight12(), waitState);
                            // Removing the entry after its pass keeps groupImage free of entries.
                            // Each pass therefore draws one entry on top of whatever earlier
                            // passes left in the bitmap.
                            imgElement.removeChild(element);
                            actualHasContent[0] = true;
                        }

                    } finally {
                        if (TypeHelper.isAssignable(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                }

                else {

                    // Without a pageRenderer no background element is inserted; the page is drawn
                    // once and content is reported whatever the page holds.
                    RenderContext2 ctx = new RenderContext2(bmp, graphics);
                    pageRenderer2.renderScaled(page, page.getSize().copy(), ctx, 0.0f, 0.0f, bmp.getWidth11(),
                            bmp.getHeight12(), waitState);
                    actualHasContent[0] = true;
                }

                return bmp;

            } finally {
                if (graphics != null)
                    graphics.dispose();
            }
        } finally {
            if (pageRenderer2 != null)
                pageRenderer2.dispose();
        }
    }

    /**
     * Encodes the bitmap as PNG into a memory stream and copies the whole stream into a new array.
     * If the first save throws a RuntimeException, the stream position is reset to 0 and the save
     * is retried once from a new RasterBitmap built from bmp. A second failure propagates. The
     * stream is read back from its start, with its length converted to int, and is disposed in
     * every case.
     */
    private static byte[] toByteArray(RasterBitmap bmp) {
        ByteStream stream = new ByteStream();
        byte[] res;

        try {
            ImageFormat2 png = ImageFormat2.getPng();

            try {
                bmp.saveAs(stream, png);
            } catch (RuntimeException ex) {
                stream.setPosition(0);
                RasterBitmap bmp2 = new RasterBitmap(bmp);

                try {
                    bmp2.saveAs(stream, png);
                } finally {
                    if (bmp2 != null)
                        bmp2.dispose();
                }
            }

            stream.seek(0, 0);
            int length = HandleConverter.toInt(stream.getLength());

            res = new byte[length];
            stream.read(res, 0, length);

        } finally {
            if (stream != null)
                stream.dispose();
        }

        return res;
    }

    /**
     * Allocates a bitmap of the page's pixel size, applies the export resolution when one is set,
     * draws the page, runs the watermark renderer and encodes the result to PNG bytes. Watermark2
     * is disabled while this runs and enabled again once the bytes are produced. The page
     * settings' margins value is passed as the rendering hints. The wait state comes from the
     * threading settings, or is null when none are set.
     */
    private static byte[] renderPageBytes(PageSize2 page, ExportOptions exportOptions, PageRenderer pageRenderer,
            int pageIndex, Vector3 leftTop, Vector3 rightBottom,
            com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 primaryMatrix, boolean[] actualHasContent) {
        Watermark2.setEnabled(false);
        RasterBitmap bmp = new RasterBitmap(page.getWidthPixels(), page.getHeightPixels());
        byte[] imageBytes;

        try {
            if (exportOptions.getResolution() != null)
                bmp.setResolution((float) exportOptions.getResolution().getHorizontalResolution(),
                        (float) exportOptions.getResolution().getVerticalResolution());

            RasterBitmap bitmap = drawPage(page, bmp, exportOptions.getPageSettings().getMargins(),
                    exportOptions.getPageSettings(), pageRenderer, pageIndex, leftTop, rightBottom,
                    primaryMatrix,
                    exportOptions.getThreadingSettings() != null ? exportOptions.getThreadingSettings().getWaitState() : null,
                    actualHasContent);
            try {
                WatermarkRenderer.renderWatermark(bitmap, null, null);
                imageBytes = toByteArray(bitmap);
            } finally {
                if (bitmap != null)
                    bitmap.dispose();
            }
        } finally {
            if (bmp != null)
                bmp.dispose();
        }
        Watermark2.setEnabled(true);
        return imageBytes;
    }
}
