/*
 * Rasterizes the pages of a CAD image into one raster output (TIFF, GIF, PSD or a single-page
 * format) and writes it to an output sink. rasterizePages validates the options and pages,
 * normalizes each page's size, and then renders each page to ARGB pixels. A page goes through
 * renderPageWithLayout when the rasterizer reports more pages, and through renderPage otherwise.
 * addPageImage turns each page's pixels into a cached raster frame, or into a PSD layer plus a
 * running alpha-blended composite. writeOutput then hands the collected frames to the matching
 * writer. Several helpers return extra results through single-element arrays that the caller reads
 * back after each call.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.ext.lib.cad.Color;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.ext.lib.cad.Image;
import com.belvovio.viewer.internal.ext.lib.cad.Rectangle;
import com.belvovio.viewer.internal.ext.lib.cad.RenderSettings;
import com.belvovio.viewer.internal.ext.lib.cad.SizeF;
import com.belvovio.viewer.internal.rendering.adapters.BitmapDataStub;
import com.belvovio.viewer.internal.rendering.adapters.ImageOptionsConverter;
import com.belvovio.viewer.internal.render.cache2.CachedRaster;
import com.belvovio.viewer.internal.ext.lib.cad.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.gifexport.PsdHandler;
import com.belvovio.viewer.internal.ext.lib.cad.core.geometry.Matrix;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifImage2;
import com.belvovio.viewer.internal.gif.extension.GifFrame;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.ext.lib.cad.core.imaging.Watermark;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.ext.lib.cad.core.raster.PageRenderer;
import com.belvovio.viewer.internal.raster2.PixelBitmap;
import com.belvovio.viewer.internal.ext.lib.cad.core.raster.RenderContext;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.ext.lib.cad.core.rendering.PixelFormatConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.ext.lib.cad.core.scene.Element;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.ext.lib.cad.core.scene.PageSize;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ext.lib.cad.core.support.ColorPalette;
import com.belvovio.viewer.internal.cad.format.support.FormatHandler;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.ext.lib.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffImage2;
import com.belvovio.viewer.internal.ext.lib.cad.core.units.UnitConverter;
import com.belvovio.viewer.internal.ext.lib.cad.options.CadRasterizationOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.GifOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PsdOptions;
import com.belvovio.viewer.internal.ext.lib.cad.options.RenderingHints;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Contains shared logic for raster image output file types.
 */
public abstract class CadRasterizer implements FormatHandler {
    /**
     * Only the first page is rendered unless the options are TIFF, GIF or PSD. The options' page
     * width and height are overwritten page by page through applyPageSize and restored at the end.
     */
    protected final void rasterizePages(Image image, CadPageRenderer rasterizer, OutputSink outputSink, ExportOptions options,
                                        Rectangle boundsRectangle) {
        // Only CadRasterizationOptions are accepted; any other options base is rejected before
        // anything is rendered.
        if (!TypeHelper.isInstance(options.getOptionsBase(), CadRasterizationOptions.class)) {
            throw new ArgumentOutOfRangeException(
                    "optionsBase",
                    "CadRasterizationOptions are supported only."
            );
        }
        CadRasterizationOptions rasterizationOptions = ((CadRasterizationOptions) options.getOptionsBase());
        RenderingHints margins = rasterizationOptions.getMargins();
        // The configured page size is saved here so it can be put back after the per-page loop has
        // changed it.
        float pageHeight = rasterizationOptions.getPageHeight();
        float pageWidth = rasterizationOptions.getPageWidth();
        // Only an empty bounds rectangle is accepted, which means the whole image bounds are used.
        if (!boundsRectangle.isEmpty()) {
            throw new ArgumentOutOfRangeException(
                    "boundsRectangle",
                    "Support only image bounds rectangle."
            );
        }
        // The page list comes from the rasterizer for these options and is changed in place below:
        // entries are removed and their sizes are rescaled.
        ItemList<PageInfo> pageInfos = rasterizer.getPageInfos(rasterizationOptions);
        if (pageInfos.size() == 0) {
            throw new ArgumentOutOfRangeException(
                    "pages",
                    "No pages found to export. Check if correct Layouts are requested."
            );
        }
        // When an entry is removed, i is decremented so the entry that shifts into slot i is still
        // checked.
        for (int i = 0; i < pageInfos.size(); i++) {
            // A page is dropped when its height or width is within Float.MIN_VALUE of
            // -2.1474836E09F.
            if (MathOps.abs(pageInfos.get_Item(i).getHeight() - -2.1474836E09F) < Float.MIN_VALUE
                    || MathOps.abs(pageInfos.get_Item(i).getWidth() - -2.1474836E09F) < Float.MIN_VALUE) {
                pageInfos.removeItem(pageInfos.get_Item(i));
                i--;
            } else {
                pageInfos.get_Item(i).setHeight(pageInfos.get_Item(i).getHeight() / 1f);
                pageInfos.get_Item(i).setWidth(pageInfos.get_Item(i).getWidth() / 1f);
                // Unit scaling and the size cap apply only when no explicit positive page width
                // and height are set; otherwise the page keeps its own size.
                if (rasterizationOptions.getPageWidth() <= 0 || rasterizationOptions.getPageHeight() <= 0) {
                    float scaleFactor = (float) UnitConverter.scaleFactor(image.getUnitType(), options.getOptionsBase().getUnitType());
                    pageInfos.get_Item(i).setHeight(pageInfos.get_Item(i).getHeight() * scaleFactor);
                    pageInfos.get_Item(i).setWidth(pageInfos.get_Item(i).getWidth() * scaleFactor);
                    // Pages reaching 19187 on either side are scaled down proportionally so the
                    // longer side is exactly 19187. For example, 38374 x 10000 gets factor 0.5 and
                    // becomes 19187 x 5000.
                    if (pageInfos.get_Item(i).getHeight() >= 19187.0F
                            || pageInfos.get_Item(i).getWidth() >= 19187.0F) {
                        float newScaleFactor = 19187.0F / MathOps.max(pageInfos.get_Item(i).getWidth(), pageInfos.get_Item(i).getHeight());
                        pageInfos.get_Item(i).setHeight(pageInfos.get_Item(i).getHeight() * newScaleFactor);
                        pageInfos.get_Item(i).setWidth(pageInfos.get_Item(i).getWidth() * newScaleFactor);
                    }
                }
            }
        }
        // All pages may have been removed above, in which case nothing is written at all.
        if (pageInfos.size() == 0) {
            return;
        }
        int[] pixels = null;
        // Only the multi-page formats export every page; every other format gets just the first
        // page.
        int pageCountLim = (TypeHelper.isInstance(options, TiffOptions2.class) || TypeHelper.isInstance(options, GifOptions.class)
                || TypeHelper.isInstance(options, PsdOptions.class) ? pageInfos.size() : 1);
        // The rendered page frames, used for every format except PSD; they are disposed in the
        // finally block below after writing.
        ItemList<CachedRaster> tiffFrames = new ItemList<>();
        // Receives the TIFF and GIF frame wrappers created by createPageWriter, so the same
        // finally block can dispose them.
        ItemList<RasterImage3> holdedStreamsList = new ItemList<>();
        ItemList<PsdLayer> psdLayers = new ItemList<>();
        int[] previousPixels = null;
        int[] composedPixels = null;
        // Tracks whether any page image has been produced yet. replaceWithBlankPage uses it to
        // decide if the last page must be replaced by a blank one.
        boolean isFirstItemEmpty = false;
        boolean isPageAdded = false;
        PageRenderer pageRenderer = new PageRenderer();
        try {
            try {
                for (int pageIndex = 0; pageIndex < pageCountLim; pageIndex++) {
                    boolean isLastPage = ( pageIndex == (pageCountLim - 1) );
                    // Each page's size is applied to the shared options before rendering, so page
                    // settings read later describe the current page.
                    rasterizationOptions.applyPageSize(new SizeF(pageInfos.get_Item(pageIndex).getWidth(), pageInfos.get_Item(pageIndex).getHeight()));
                    PageSize page = null;
                    int pageRank = 0;
                    // The watermark is switched off while the page is rendered and switched back
                    // on right after.
                    Watermark.setEnabled(false);
                    // These single-element arrays act as out parameters for the render helpers and
                    // are read back just after the call.
                    boolean[] firstItemHolder = {isFirstItemEmpty};
                    PageSize[] pageHolder = {page};
                    boolean[] pageDrawnHolder = {false};
                    // Which helper renders the page depends on hasMorePages. In the else branch
                    // the rasterizer is cast to PageSelectingRasterizer.
                    if (rasterizer.hasMorePages()) {
                        pixels = renderPageWithLayout(rasterizer, options, pageInfos, pageIndex, isLastPage,
                                rasterizationOptions, pageRenderer, firstItemHolder, pageHolder, pageDrawnHolder);
                    } else {
                        pixels = renderPage((PageSelectingRasterizer) rasterizer, options, pageInfos, pageIndex, isLastPage,
                                rasterizationOptions, pageRenderer, firstItemHolder, pageHolder, pageDrawnHolder);
                    }
                    isFirstItemEmpty = firstItemHolder[0];
                    page = pageHolder[0];
                    boolean isPageDrawn = pageDrawnHolder[0];

                    Watermark.setEnabled(true);
                    // A page is skipped when no page object came back. It is also skipped when
                    // nothing was drawn and the font name list is null or empty.
                    if (page == null || !(isPageDrawn || rasterizationOptions.getFontNames() != null
                            && (rasterizationOptions.getFontNames() == null || rasterizationOptions.getFontNames().length != 0))) {
                        continue;
                    }

                    int width = TypeHelper.toInt(page.getWidth());
                    int height = TypeHelper.toInt(page.getHeight());

                    int[][] composedHolder = {composedPixels};
                    // previousPixels and the composed array carry the PSD blend state from one
                    // page to the next.
                    previousPixels = addPageImage(image, options, pixels, width, height, rasterizationOptions, margins, pageInfos, pageIndex,
                            previousPixels, psdLayers, tiffFrames, composedHolder);
                    composedPixels = composedHolder[0];
                    // Setting this to true after the first added page keeps replaceWithBlankPage
                    // from replacing a later last page with a blank one.
                    isFirstItemEmpty = true;
                    isPageAdded = true;
                }
                // This fallback ensures at least one frame or layer exists, which the first-item
                // lookups in writeOutput and createPageWriter rely on.
                if (!isPageAdded) // Nothing was rendered, so a page of the configured size is added instead
                {
                    // The fallback page uses the options' current page size and reuses the last
                    // pixels buffer, which may be null.
                    PageSize page = new PageSize( rasterizationOptions.getPageWidth(), rasterizationOptions.getPageHeight() );
                    int width = TypeHelper.toInt(page.getWidth());
                    int height = TypeHelper.toInt(page.getHeight());

                    int[][] composedHolder = {composedPixels};
                    addPageImage(image, options, pixels, width, height, rasterizationOptions, margins, pageInfos, 0,
                            previousPixels, psdLayers, tiffFrames, composedHolder);
                    composedPixels = composedHolder[0];
                }
                // The file is written only after every page has been collected; finishDocument is
                // then called with the same rasterization options.
                writeOutput(image, outputSink, options, psdLayers, composedPixels, tiffFrames, holdedStreamsList);
                rasterizer.finishDocument((CadRasterizationOptions) options.getOptionsBase());
            } finally {
                // Frames are disposed even when rendering or writing throws. Null entries are
                // skipped.
                Iterator iterator = tiffFrames.iterator();
                try {
                    while (iterator.hasNext()) {
                        CachedRaster it = (CachedRaster) iterator.next();
                        if (it != null) {
                            it.dispose();
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable.
                    if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // These are the TIFF and GIF wrappers created in createPageWriter; their lifetime
                // ends here.
                Iterator streamIterator = holdedStreamsList.iterator();
                try {
                    while (streamIterator.hasNext()) {
                        RasterImage3 it = (RasterImage3) streamIterator.next();
                        if (it != null) {
                            it.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isAssignable(streamIterator, Disposable.class)) {
                        ((Disposable) streamIterator).dispose();
                    }
                }
            }
        } finally {
            if (pageRenderer != null) {
                pageRenderer.dispose();
            }
        }

        // The page size is restored only on normal completion, since this code sits after the try
        // blocks.
        rasterizationOptions.setPageHeight(pageHeight);
        rasterizationOptions.setPageWidth(pageWidth);
    }

    /**
     * Renders a page that the rasterizer selects by index, producing ARGB pixels or null.
     * isPageDrawn is always set to true. The page object is the rasterizer's current image, or a
     * blank page substituted on the last page.
     */
    private static int[] renderPage(PageSelectingRasterizer rasterizer, ExportOptions options, ItemList<PageInfo> pageInfos, int pageIndex, boolean isLastPage, PageSettingsBase page,
                                    PageRenderer pageRenderer,
                                    boolean[] isFirstItemEmpty,
                                    PageSize[] pageSize,
                                    boolean[] isPageDrawn) {
        isPageDrawn[0] = true;
        rasterizer.selectPage(options, pageInfos.get_Item(pageIndex).getPageIndex());
        // Once set, the flag stays true; it turns true as soon as the rasterizer yields a current
        // image.
        isFirstItemEmpty[0] = isFirstItemEmpty[0] || rasterizer.getCurrentImage() != null;
        pageSize[0] = replaceWithBlankPage(isFirstItemEmpty[0], isLastPage, pageInfos, pageIndex, rasterizer.getCurrentImage(), page);
        // A null page means the rasterizer had no image and this is not the blank-page case, so
        // the caller skips it.
        if (pageSize[0] == null) {
            return null;
        }

        RenderingHints margins = page.getMargins();

        // An empty background color means transparent, so renderToPixels fills pixels whose value
        // is zero. The wait state is passed only when render settings exist.
        return renderToPixels(pageSize[0], page.getBackgroundColor().isEmpty(), margins, pageRenderer, options.getRenderSettings() == null ? null : options.getRenderSettings().getWaitState());
    }

    /**
     * Renders a layout page in several passes onto one bitmap. First the page with its background
     * is drawn. Then each visible layout entry that the bounds hit test does not reject is drawn,
     * and finally an optional label. isPageDrawn becomes true only if at least one entry is drawn.
     */
    private static int[] renderPageWithLayout(CadPageRenderer rasterizer, ExportOptions options, ItemList<PageInfo> pageInfos, int pageIndex, boolean isLastPage, PageSettingsBase page,
                                              PageRenderer pageRenderer,
                                              boolean[] isFirstItemEmpty,
                                              PageSize[] pageSize,
                                              boolean[] isPageDrawn) {
        int[] pixels;
        isPageDrawn[0] = false;
        RenderingHints margins = page.getMargins();
        Vector3 min = null;
        Vector3 max = null;
        GraphicsPath elements = null;
        Matrix box = null;
        Matrix transform = null;

        // collectObjects fills these holders with the content bounds, the element path, the box
        // transform and the overall transform.
        Vector3[] minBox = new Vector3[]{min};
        Vector3[] maxBox = new Vector3[]{max};
        GraphicsPath[] elementsBox = new GraphicsPath[]{elements};
        Matrix[] boxHolder = new Matrix[]{box};
        Matrix[] transformHolder = new Matrix[]{transform};

        rasterizer.collectObjects(options, pageInfos.get_Item(pageIndex).getPageIndex(), minBox, maxBox, elementsBox,
                boxHolder, transformHolder);

        min = minBox[0];
        max = maxBox[0];
        elements = elementsBox[0];
        box = boxHolder[0];
        transform = transformHolder[0];

        isFirstItemEmpty[0] = isFirstItemEmpty[0] || rasterizer.getCurrentImage() != null;
        pageSize[0] = replaceWithBlankPage(isFirstItemEmpty[0], isLastPage, pageInfos, pageIndex, rasterizer.getCurrentImage(), page);
        if (pageSize[0] == null) {
            return null;
        }

        // The page's first child is taken before the background polygon is inserted at index 0, so
        // this keeps the original first group.
        CanvasGroup backgroundGroup = (CanvasGroup) pageSize[0].getChild(0);

        // The background polygon can be null; the page is then rendered without one.
        Element backgroundElement = PolygonFactory.createClippedPolygon(page.getBackgroundColor().toColor(), 1,
                pageSize[0].getWidth(), pageSize[0].getHeight(), page.isClipToPage());

        if (backgroundElement != null) {
            // Insert the background polygon as the first child of the page.
            pageSize[0].insertChild(0, backgroundElement);
        }

        PixelBitmap bitmap = new PixelBitmap(TypeHelper.toInt(pageSize[0].getWidth()), TypeHelper.toInt(pageSize[0].getHeight()));
        try {
            bitmap.getSurface().setTextRenderingHint(margins.getTextRenderingHint());
            bitmap.getSurface().setSmoothingMode(margins.getSmoothingMode());
            bitmap.getSurface().setInterpolationMode(margins.getInterpolationMode());
            bitmap.getSurface().setCompositeMode(1);
            RenderContext renderContext = new RenderContext(bitmap.getFrame(), bitmap.getSurface());
            // The first pass draws the page as it is, including its background.
            pageRenderer.renderScaled(pageSize[0], pageSize[0].getSize().getOffset(), renderContext,
                    0f, 0f, pageSize[0].getSize().getWidth(),
                    pageSize[0].getSize().getHeight());

            // After the first pass the group is emptied and refilled with a group holding the
            // collected elements under the box transform. This wrapper group is what every later
            // pass renders.
            backgroundGroup.clearChildren();
            CanvasGroup group = new CanvasGroup();
            group.setContent(elements);
            group.setRenderTransform(box);
            backgroundGroup.addChild(group);
            minBox[0] = min;
            maxBox[0] = max;
            // computeBounds reads the min and max holders and writes new bounds back into them;
            // the result is used to test each entry below.
            Matrix boundsTransform = group.computeBounds(minBox, maxBox);
            Vector3 boundsMin = minBox[0];
            Vector3 boundsMax = maxBox[0];
            backgroundGroup.setRenderTransform(transform);

            // The view bounds start at the widest possible range, so computeBounds decides the
            // final view extent.
            Vector3[] viewMinBox = new Vector3[]{new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE)};
            Vector3[] viewMaxBox = new Vector3[]{new Vector3(Double.MAX_VALUE, Double.MAX_VALUE)};
            Matrix viewTransform = group.computeBounds(viewMinBox, viewMaxBox);
            Vector3 viewMin = viewMinBox[0];
            Vector3 viewMax = viewMaxBox[0];
            backgroundGroup.hitTest(viewMin, viewMax, null, 0d, null, false, rasterizer.getViewport(),
                    2, Double.MAX_VALUE);

            Iterator iterator = rasterizer.getLayoutEntries(pageInfos.get_Item(pageIndex).getPageIndex()).iterator();
            try {
                while (iterator.hasNext()) {
                    Element entry = (Element) iterator.next();
                    // Entries are drawn one at a time: each is added to the group, the whole
                    // background group is rendered, and the entry is removed. Only one entry is in
                    // the group during each pass, and every pass draws onto the same bitmap.
                    if (entry != null && entry.isVisible()) {
                        // An entry is drawn only when this hit test against the content bounds
                        // returns false.
                        if (!entry.hitTest(boundsMin, boundsMax, boundsTransform, 0d, null, true, rasterizer.getViewport(), 0,
                                Double.MAX_VALUE)) {
                            Element element;
                            // Entries that are not composite are wrapped in a temporary group, so
                            // every added element has the same group form.
                            if (!TypeHelper.isInstance(entry, CompositeElement.class)) {
                                CanvasGroup tempGroup = new CanvasGroup();
                                tempGroup.addChild(entry);
                                element = tempGroup;
                            } else {
                                element = entry;
                            }

                            element.hitTest(viewMin, viewMax, viewTransform, 0d, null, false, rasterizer.getViewport(),
                                    2, Double.MAX_VALUE);
                            group.addChild(element);
                            pageRenderer.renderScaled(backgroundGroup, pageSize[0].getSize().getOffset(), renderContext,
                                    0f, 0f, pageSize[0].getSize().getWidth(), pageSize[0].getSize().getHeight());
                            group.removeChild(element);
                            isPageDrawn[0] = true;
                        }
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The label is drawn with the same add, render and remove pattern, and only when a
            // non-empty label is set and addEntity returns an element.
            if (!Strings.isNullOrEmpty(options.getLabel())) {
                Element label = rasterizer.addEntity(pageSize[0], backgroundGroup, Color.getDefaultBackground().toColor(),
                        options.getForegroundColor().toColor(), options.getLabel());
                if (label != null) {
                    group.addChild(label);
                    pageRenderer.renderScaled(backgroundGroup, pageSize[0].getSize().getOffset(), renderContext, 0f, 0f,
                            pageSize[0].getSize().getWidth(), pageSize[0].getSize().getHeight());
                    group.removeChild(label);
                }
            }

            // The rendered frame is copied into the bitmap's pixel array; that array is the result
            // returned after the bitmap is disposed.
            PixelFormatConverter.readPixels(bitmap.getFrame(), bitmap.getPixels());
            pixels = bitmap.getPixels();
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return pixels;
    }

    /**
     * Returns the given page object unchanged unless no image has been produced yet and this is
     * the last page. In that case it builds a blank page at the configured size and sets the page
     * entry's name to "0".
     */
    private static PageSize replaceWithBlankPage(boolean isFirstItemEmpty, boolean isLastPage, ItemList<PageInfo> pageInfos, int pageIndex,
                                                 PageSize pageSize, PageSettingsBase page) {
        if (!isFirstItemEmpty && isLastPage) // Nothing was rendered up to the last page, so a blank page is drawn
        {
            pageInfos.get_Item(pageIndex).setName("0");
            // The blank page's size comes from the page settings, which already hold the current
            // page's size from applyPageSize.
            pageSize = new PageSize(page.getPageWidth(), page.getPageHeight());
            CanvasGroup backgroundGroup = new CanvasGroup();
            backgroundGroup.setRenderTransform(new Matrix());
            pageSize.addChild(backgroundGroup);
            Element backgroundElement = PolygonFactory.createPolygon(Color.getBlankPageColor().toColor(),
                    1, pageSize.getWidth(), pageSize.getHeight());
            if (backgroundElement != null) {
                // Child 0 is an empty group with an identity transform, followed by the blank
                // background polygon when one is created.
                pageSize.addChild(backgroundElement);
            }
        }
        return pageSize;
    }

    /**
     * Stores one rendered page. For PSD it becomes a named layer and is blended into the
     * composite; otherwise it becomes a cached raster frame covering the whole page. Returns the
     * updated previous-pixels reference, which is unchanged for non-PSD formats.
     */
    private static int[] addPageImage(Image image, ExportOptions options, int[] pixels, int pageWidth,
                                      int pageHeight, PageSettingsBase rasterizationOptions, RenderingHints margins, ItemList<PageInfo> pageInfos, int pageIndex,
                                      int[] previousPixels,
                                      ItemList<PsdLayer> psdLayers,
                                      ItemList<CachedRaster> tiffFrames,
                                      int[][] composedPixels) {
        if (TypeHelper.isInstance(options, PsdOptions.class)) {
            int[][] tmpHolder = new int[][]{previousPixels};
            PsdLayer frame = buildImageFrame(pixels, pageWidth, pageHeight,
                    rasterizationOptions.getBackgroundColor().isEmpty(), options.getRenderSettings(), margins,
                    pageInfos.get_Item(pageIndex).getName(), tmpHolder, composedPixels);
            previousPixels = tmpHolder[0];
            configureWriter(frame, image);
            psdLayers.addItem(frame);
        } else {
            // The frame is sized to the page, and the whole page rectangle is filled with the
            // rendered pixels.
            CachedRaster frame = new CachedRaster(new BitmapDataStub(image, pageWidth, pageHeight), pageWidth, pageHeight);
            frame.setRegion(new Rectangle(0, 0, pageWidth, pageHeight), pixels);
            tiffFrames.addItem(frame);
        }
        return previousPixels;
    }

    /**
     * Writes the collected pages. PSD gets one image whose layers are all the page layers and
     * whose region is the composite. Other formats get the raster built by createPageWriter.
     */
    private static void writeOutput(Image image, OutputSink outputSink, ExportOptions options, ItemList<PsdLayer> psdLayers,
                                    int[] composedPixels, ItemList<CachedRaster> holdedTiffFrames,
                                    ItemList<RasterImage3> holdedStreamsList) {
        ImageOptionsBase saveOptions = ImageOptionsConverter.convert(options);
        if (TypeHelper.isInstance(options, PsdOptions.class)) {
            // The PSD canvas is sized from the first layer's bounds.
            PsdImage frame = new PsdImage(psdLayers.get_Item(0).getBounds().getWidth(),
                    psdLayers.get_Item(0).getBounds().getHeight());
            try {
                configureWriter(frame, image);
                frame.setLayers(psdLayers.toArray(new PsdLayer[0]));
                frame.setRegion(frame.getBounds().copy(), composedPixels);
                PsdHandler handler = new PsdHandler();
                SharedStream stream = null;
                try {
                    // The output stream comes from StreamCache2 and is handed back to it in the
                    // finally block, even if the export fails.
                    stream = StreamCache2.getInstance().createDefaultResource(outputSink);
                    handler.exportImage(
                            frame,
                            stream,
                            saveOptions,
                            frame.getBounds().copy()
                    );
                } finally {
                    StreamCache2.getInstance().disposeResource(stream);
                }
            } finally {
                if (frame != null) {
                    frame.dispose();
                }
            }
        } else {
            RasterImage2 rasterImage = createPageWriter(holdedTiffFrames, holdedStreamsList, image, options);
            try {
                rasterImage.saveTo(outputSink.toOutputStream(), saveOptions);
            } finally {
                if (rasterImage != null) {
                    rasterImage.dispose();
                }
            }
        }
    }

    /**
     * Chooses the raster to save. It defaults to the first cached frame, used when there is a
     * single page. TIFF gets all frames wrapped into one multi-frame image. GIF uses the first
     * frame as the base and appends the rest as blocks. Every wrapper is added to
     * holdedStreamsList so the caller disposes it.
     */
    private static RasterImage2 createPageWriter(ItemList<CachedRaster> holdedTiffFrames, ItemList<RasterImage3> holdedStreamsList, Image image, ExportOptions options) {
        RasterImage2 rasterImage = holdedTiffFrames.get_Item(0);
        if (TypeHelper.isInstance(options, TiffOptions2.class)) {
            ItemList<TiffFrame2> tiffFrames = new ItemList<>();
            Iterator iterator = holdedTiffFrames.iterator();
            try {
                while (iterator.hasNext()) {
                    CachedRaster frame = (CachedRaster) iterator.next();
                    TiffFrame2 streamedImage = new TiffFrame2(frame);
                    holdedStreamsList.add(streamedImage);
                    tiffFrames.addItem(streamedImage);
                }
            } finally {
                if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            rasterImage = new TiffImage2(tiffFrames.toArray(new TiffFrame2[0]));
            configureWriter(rasterImage, image);
        }
        if (TypeHelper.isInstance(options, GifOptions.class)) {
            // The GIF base is built from frame 0, so the loop that appends blocks starts at index
            // 1.
            GifFrame bitmap = new GifFrame(holdedTiffFrames.get_Item(0));
            holdedStreamsList.add(bitmap);
            rasterImage = new GifImage2(bitmap);
            for (int i = 1; i < holdedTiffFrames.size(); i++) {
                GifFrame nextBitmap = new GifFrame(holdedTiffFrames.get_Item(i));
                holdedStreamsList.add(nextBitmap);
                ((GifImage2) rasterImage).addBlock(nextBitmap);
            }
            configureWriter(rasterImage, image);
        }
        return rasterImage;
    }

    /**
     * Copies the source image's tag to the writer; every writer in this class is configured this
     * way before saving.
     */
    private static void configureWriter(RasterImage2 writer, Image image) {
        writer.setTag(image.getTag());
    }

    /**
     * Builds the Photoshop layer containing given RGB pixels and size.
     * Blends the pixels over the previous page into the composed pixels array.
     */
    private static PsdLayer buildImageFrame(int[] pixels, int width, int height, boolean isTransparentColor,
                                            RenderSettings renderSettings, RenderingHints margins, String layerName,
                                            int[][] previousPixels,
                                            int[][] composedPixels) {
        // The red, green and blue bytes are kept for the layer; alpha is used only for the
        // composite.
        byte[] red = new byte[pixels.length];
        byte[] green = new byte[pixels.length];
        byte[] blue = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            red[i] = (byte) (pixels[i] >> 16 & 0xFF);
            green[i] = (byte) (pixels[i] >> 8 & 0xFF);
            blue[i] = (byte) (pixels[i] & 0xFF);
            // From the second PSD page on, each pixel is blended over the composite with the usual
            // over rule. Source weight is its alpha, and background weight is its alpha times one
            // minus the source weight. For example, source alpha 128 gives percent 0.502; with
            // composite alpha 255, backAlpha is 0.498 and newAlpha is 1.0. Red values of 200 over
            // 100 then give 200*0.502+100*0.498 = 150.2, stored as 150.
            if (previousPixels[0] != null) {
                byte alpha = (byte) (composedPixels[0][i] >> 24 & 0xFF);
                byte alpha2 = (byte) ((pixels[i]) >> 24 & 0xFF);
                float percent = (alpha2 & 0xFF) / 255f;
                float backAlpha = (alpha & 0xFF) / 255f * (1 - percent);
                float newAlpha = percent + backAlpha;
                float r1 = composedPixels[0][i] >> 16 & 0xFF, r2 = red[i] & 0xFF;
                float r = ((r2 * percent) + (r1 * backAlpha));
                // Each blended channel is divided by the combined alpha to undo the
                // premultiplication, then clamped to 0 to 255.
                int ri = MathOps.max(0, MathOps.min(TypeHelper.toInt(r / newAlpha), 255));
                float g1 = composedPixels[0][i] >> 8 & 0xFF, g2 = green[i] & 0xFF;
                float g = ((g2 * percent) + (g1 * backAlpha));
                int gi = MathOps.max(0, MathOps.min(TypeHelper.toInt(g / newAlpha), 255));
                float b1 = composedPixels[0][i] & 0xFF, b2 = blue[i] & 0xFF;
                float b = ((b2 * percent) + (b1 * backAlpha));
                int bi = MathOps.max(0, MathOps.min(TypeHelper.toInt(b / newAlpha), 255));
                float a1 = alpha & 0xFF, a2 = alpha2 & 0xFF;
                float a = (a2 * percent) + (a1 * backAlpha);
                int ai = MathOps.max(0, MathOps.min(TypeHelper.toInt(a / newAlpha), 255));
                composedPixels[0][i] = (ai << 24 | ri << 16 | gi << 8 | bi);
            }
        }
        // On the first page the page's own array becomes the composite, so later pages blend into
        // that array in place.
        if (previousPixels[0] == null) {
            composedPixels[0] = pixels;
        }
        previousPixels[0] = pixels;

        return createFrame(width, height, layerName, red, green, blue);
    }

    /**
     * Builds a layer spanning (0,0) to (width,height), with three channels given IDs 0, 1 and 2
     * for red, green and blue, full opacity and clipping set to 0.
     */
    private static PsdLayer createFrame(int width, int height, String layerName, byte[] red, byte[] green, byte[] blue) {
        PsdLayer layer = new PsdLayer();
        layer.setTop(0);
        layer.setLeft(0);
        layer.setBottom(height);
        layer.setRight(width);
        ChannelInfo[] channels = { new ChannelInfo(), new ChannelInfo(), new ChannelInfo() };
        channels[0].setImageData(red);
        channels[1].setImageData(green);
        channels[2].setImageData(blue);
        for (int i = 0; i < channels.length; i++) {
            channels[i].setChannelId((short) i);
        }
        layer.setChannels(channels);
        layer.setClipping((byte) 0);
        layer.setOpacity((byte) 0xFF);
        // refreshChannels is called after the channels are set and before the name is assigned.
        layer.refreshChannels();
        layer.setName(layerName);

        return layer;
    }

    /**
     * Renders layout page object to RGB array with given size.
     */
    private static int[] renderToPixels(PageSize pageSize, boolean isTransparentColor, RenderingHints margins,
                                        PageRenderer pageRenderer, WaitState changeWorkingState) {
        int[] pixels;
        PixelBitmap bitmap = new PixelBitmap(TypeHelper.toInt(pageSize.getWidth()), TypeHelper.toInt(pageSize.getHeight()));
        try {
            bitmap.getSurface().setTextRenderingHint(margins.getTextRenderingHint());
            bitmap.getSurface().setSmoothingMode(margins.getSmoothingMode());
            bitmap.getSurface().setInterpolationMode(margins.getInterpolationMode());
            bitmap.getSurface().setCompositeMode(1);
            RenderContext renderContext = new RenderContext(bitmap.getFrame(), bitmap.getSurface());
            pageRenderer.renderScaled(pageSize, pageSize.getSize().getOffset(), renderContext, 0f, 0f,
                    pageSize.getSize().getWidth(), pageSize.getSize().getHeight(), changeWorkingState);
            PixelFormatConverter.readPixels(bitmap.getFrame(), bitmap.getPixels());
            // With a transparent background, every pixel whose ARGB value is exactly 0 is replaced
            // by the palette's default foreground ARGB.
            if (isTransparentColor) {
                int defaultArgb = ColorPalette.getDefaultForegroundArgb();
                for (int i = 0; i < bitmap.getPixels().length; i++) {
                    if (bitmap.getPixels()[i] == 0) {
                        bitmap.getPixels()[i] = defaultArgb;
                    }
                }
            }
            pixels = bitmap.getPixels();
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return pixels;
    }
}
