/*
 * Converts the pages of a PdfDocument2 into Page2 node trees for the chosen save format, one page
 * at a time. Each tree goes either to a Pipe (run) or to a DisposablePageList (renderToList). Both
 * entry points read an optional page-number list from the options, validate it, then walk page
 * numbers from 1 up to the metadata size, and checkPageLimit decides for each page whether to
 * stop, skip or convert. Converting a page builds a renderer set up for the save format, runs
 * AppearanceBuilder over the page, attaches link annotations to glyph, image or path nodes,
 * optionally normalizes, then scales dash arrays. The renderer of the latest page is kept in a
 * field that annotation placement and dispose read, and a static flag records whether the current
 * link found a node.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeSource;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.AppearanceBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceResult;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.DrawingUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;

/**
 * Single-threaded source of a Page2 pipe: built with a document and save options, given a pipe
 * through setPipe, then driven by run, or used through renderToList without any pipe.
 */
class ApsPagePipeline implements PipeSource<Page2>, Disposable {
    /**
     * Source of the pages, metadata, page list and session tag, used both for iteration and for
     * page-number validation.
     */
    private final PdfDocument2 document;
    /**
     * Save options; their save format selects the renderer setup in createRenderResult, and
     * several branches cast them to a format-specific subclass.
     */
    private final SaveOptions options;
    private boolean disposed = false;
    /**
     * Counts checkPageLimit calls in the current pass and is reset to 0 by run and renderToList.
     * The loop calls checkPageLimit once per page number starting at 1 and breaks on -1, so after
     * the increment this equals the page number being handled.
     */
    private int pageCount;
    /**
     * Renderer of the most recently converted page, overwritten for every page. collectAnnotations
     * reads it for the current layer transform, and dispose reads it as well.
     */
    private PdfPageRenderer renderResult;

    final PdfPageRenderer getRenderResult() {
        return renderResult;
    }

    /**
     * Key for the next emitted Page2. It starts at 1, grows by one per node and is not reset by
     * run or renderToList, so keys keep rising across passes on one instance.
     */
    private int pipeKey = 1;

    final int getPageCount() {
        return pageCount;
    }

    /**
     * Stores the document and options only; no pipe is set and no page work happens until run or
     * renderToList is called.
     */
    ApsPagePipeline(PdfDocument2 document, SaveOptions options) {
        this.document = document;
        this.options = options;
    }

    @Override
    public final Pipe<Page2> getPipe() {
        return pipe;
    }

    @Override
    public final void setPipe(Pipe<Page2> value) {
        pipe = value;
    }

    /**
     * Target pipe; it must be set before run, which throws ArgumentException3 while it is null.
     */
    private Pipe<Page2> pipe;

    /**
     * Reports a single worker thread; run walks the pages one after another on the calling thread.
     */
    @Override
    public final int getThreadCount() {
        return 1;
    }

    /**
     This thread runs continuously - no deadline is accounted.

     @param value the deadline, ignored
     */
    @Override
    public final void setDeadline(long value) {
        // This method intentionally left blank.
    }

    /**
     * The null check sits before the try, so a missing pipe throws without completing it. Inside
     * the try, a finished pipe ends the loop early and a false result from processPage stops it.
     * Any RuntimeException goes to reportError, and the finally block calls complete on every exit
     * path, including the early return.
     */
    @Override
    public final void run() {
        if (pipe == null) {
            throw new ArgumentException3("Pipe not specified.");
        }

        try {
            Trace.log("started", this);
            // Resetting pageCount makes the page limit and the page-number matching start again
            // for each pass.
            pageCount = 0;
            IGenericList<Integer> pageNumbersToSave = loadPageNumbers();
            // The upper bound is read from the metadata on every iteration; the validated
            // page-number list can only filter this range.
            for (int pageNumber = 1; pageNumber <= document.getMetadata().size(); pageNumber++) {

                if (pipe.isFinished()) {
                    return;
                }

                if (!processPage(pageNumber, pageNumbersToSave)) {
                    break;
                }
            }
        } catch (RuntimeException ex) {
            pipe.reportError(ex);
        } finally {
            pipe.complete();
            Trace.log("terminated", this);
        }
    }

    /**
     * Same page walk as run but with no pipe. Converted nodes go into a new DisposablePageList
     * that is returned to the caller, isFinished is never consulted, and exceptions propagate to
     * the caller.
     */
    final DocumentSaveHelper.DisposablePageList renderToList() {
        pageCount = 0;
        IGenericList<Integer> pageNumbersToSave = loadPageNumbers();
        DocumentSaveHelper.DisposablePageList result = new DocumentSaveHelper.DisposablePageList();
        for (int pageNumber = 1; pageNumber <= document.getMetadata().size(); pageNumber++) {
            if (!processPageInto(pageNumber, pageNumbersToSave, result)) {
                break;
            }

        }

        return result;
    }

    /**
     Loads the list of page numbers to save and validates it.

     @return The page numbers to save, or null when no list is given.
     */
    private IGenericList<Integer> loadPageNumbers() {
        IGenericList<Integer> pageNumbersToSave = null;
        // Only options that are an IntArrayProvider with a non-null coordinate array restrict the
        // pages. That int array is boxed into a GenericList; in every other case the result stays
        // null, meaning all pages.
        IntArrayProvider arrayOptions = TypeHelper.cast(options, IntArrayProvider.class);
        if (arrayOptions != null && arrayOptions.getCoordinates() != null) {
            pageNumbersToSave = new GenericList<Integer>(ArrayUtil.asList(ArrayUtil.<Integer>toObjectArray(arrayOptions.getCoordinates())));
        }

        // Validate page numbers list:
        validatePageNumbers(pageNumbersToSave, document);
        return pageNumbersToSave;
    }

    /**
     Processes the page.

     @param pageNumber Number of the page.
     @param pageNumbersToSave The page numbers to save, or null for all pages.
     @return A return value indicating whether there are more pages to process.
     */
    private boolean processPage(int pageNumber, IGenericList<Integer> pageNumbersToSave) {
        // Pipe variant: passing a null sink makes processPageInto supply each node to the pipe.
        return processPageInto(pageNumber, pageNumbersToSave, null);
    }

    /**
     * Returns false only when checkPageLimit says to end conversion. A skipped page, a missing
     * page or a build result with no elements all return true, so the caller moves on. With a null
     * optionalSink each node goes to the pipe; otherwise it is added to the sink.
     */
    private boolean processPageInto(int pageNumber, IGenericList<Integer> pageNumbersToSave, DocumentSaveHelper.DisposablePageList optionalSink) {

        // Check page limit:
        switch (checkPageLimit(pageNumbersToSave)) {
            case -1:
                return false;
            case 0:
                return true;
            default:
                break;
        }

        // A null page is skipped without emitting anything, although pageCount has already counted
        // it.
        PdfPage page = document.getMetadata().getPageAt(pageNumber);
        if (page == null) {
            return true;
        }

        if (options.isClearBackgroundImage()) {
            clearBackgroundImage(page);
        }

        // renderResult must be assigned before the builder runs, because the builder is configured
        // with it and collectAnnotations later reads its content writer for this page.
        renderResult = createRenderResult(page);
        AppearanceBuilder converter = new AppearanceBuilder();
        AppearanceResult result = (AppearanceResult) converter.configure(document.pdfCore, page.getPageObject(), renderResult).build();
        if (options.getProgressCallback() != null) {
            // The callback receives pageCount, which at this point equals pageNumber.
            options.getProgressCallback().setCurrentPage(pageCount);
        }


        if (result.getElements() == null)
            return true;
        // One source page can yield several Page2 nodes; each one is post-processed and handled
        // separately.
        Iterator<Page2> pages = result.getElements().iterator();
        while (pages.hasNext()) {
            Page2 pageNode = pages.next();

            // Links, normalization and dash scaling are all applied before the node leaves this
            // class.
            processPageContent(page, pageNode);

            if (optionalSink == null) {
                pipe.supplyWithContext(new PipeKey(pipeKey), pageNode, StringHelper.format("the page with number {0} is converted to APS page and put to pipe with key {1} ", new Object[]{pageNumber, pipeKey}), this);
            } else {
                optionalSink.addItem(pageNode);
            }
            // pipeKey advances on both paths, including the sink path where the key is not used.
            pipeKey++;
        }
        return true;
    }

    /**
     Validate page numbers list

     @param pageNumbersToSave The page numbers to validate, or null.
     @param document The document whose page count bounds the numbers.
     */
    static void validatePageNumbers(IGenericList<Integer> pageNumbersToSave, PdfDocument2 document) {
        // A null list means no restriction and passes. Otherwise FormatException2 is thrown for an
        // empty list, a number below 1, a number above the page count, or a repeated number.
        if (pageNumbersToSave == null) {
            return;
        }

        // Empty page list is not allowed!
        if (pageNumbersToSave.size() == 0) {
            throw new FormatException2("Page numbers list: the list must contain at least one item!");
        }

        //must be positive
        Iterator<Integer> iterator = pageNumbersToSave.iterator();
        while (iterator.hasNext()) {
            int pageNumber = TypeHelper.unbox(iterator.next(), int.class).intValue();

            if (pageNumber <= 0) {
                throw new FormatException2("Page numbers list: page number must be positive.");
            } else {
                // The page-count bound comes first from the session tag, then from the page list,
                // then from the metadata size, and it is recomputed for every item.
                int pageCount;
                if (document.sessionTag != null) {
                    pageCount = document.sessionTag.getPageCount();
                } else if (document.getPageList() != null) {
                    pageCount = document.getPageList().size();
                } else {
                    pageCount = document.getMetadata().size();
                }

                if (pageNumber > pageCount) {
                    throw new FormatException2(
                            StringHelper.format(
                                    StringHelper.concat(new String[]{"Page numbers list: page number ({0}) is greater then the number ", "of pages in the document ({1})."})
                                    , new Object[]{pageNumber, IntParser.toText(pageCount)})
                    );
                }
            }
        }

        //must not duplicate
        for (int i = 0; i < pageNumbersToSave.size(); i++) {
            for (int k = 0; k < pageNumbersToSave.size(); k++) {

                if (k != i && pageNumbersToSave.get_Item(i).intValue() == pageNumbersToSave.get_Item(k).intValue()) {
                    throw new FormatException2(
                            StringHelper.format("Page numbers list: Page number ({0}) occures more than once."
                                    , new Object[]{IntParser.toText(pageNumbersToSave.get_Item(i).intValue())}));
                }
            }

        }

    }

    /**
     Check page limit and decide to keep page for conversion or not

     @param pageNumbersToSave The page numbers to save, or null for all pages.
     @return Conversion limit result:
     -1 -- end conversion
     0 -- do not add the page to conversion queue
     1 -- page will added to conversion queue
     */
    private int checkPageLimit(IGenericList<Integer> pageNumbersToSave) {
        // Trace with no list: on the first call pageCount is 0, 1 > 4 is false, 0 == 4 is false,
        // pageCount becomes 1, and the page is kept. On the fifth call pageCount is 4, so
        // pageLimitExceeded is true. If the render-pass flag, factory support and evaluation
        // permission are all false, it returns -1 without incrementing.
        boolean pageLimitExceeded = pageCount + 1 > 4;
        if (!PdfDocument2.isInRenderPass() && !PdfFactory.isSupported() && !document.isEvaluationAllowed() && pageLimitExceeded)
            return -1; // limit exceeded

        // This is a post-increment, so the test sees the old value. On the fifth call it is 4 ==
        // 4, and conversion ends unless the document allows evaluation; from the sixth call on the
        // test is false again.
        if (pageCount++ == 4) {
            if (!document.isEvaluationAllowed()) {
                return -1; // end of conversion
            }

        }

        // The incremented pageCount serves as the current page number when matching against the
        // list.
        if (isPageOmitted(pageCount, pageNumbersToSave)) {
            return 0; // don't add page to pipe
        }

        return 1; // add page to pipe
    }

    /**
     Determines that page should be omitted in output file.

     @param pageNumber Page number.
     @param pageNumbersToSave The page numbers to save.
     @return True if page should be omitted.
     */
    static boolean isPageOmitted(int pageNumber, IGenericList<Integer> pageNumbersToSave) {
        // Linear lookup: with the list [1, 3], page 2 is omitted and pages 1 and 3 are kept.
        if (pageNumbersToSave == null) {
            return false;
        }

        return !pageNumbersToSave.containsItem(pageNumber);
    }

    /**
     * Scans the page content for the sequence q, an identity cm, a cm scaling to the media box's
     * upper-right x and y, and a Do naming one of the page's resource images. Once such a draw is
     * found, the scan waits for the next BT operator. From there to the end of the content, every
     * Tr with mode 3 (invisible text in PDF) is set to 0 (fill), and the page images are deleted.
     */
    private static void clearBackgroundImage(PdfPage page) {
        boolean wasDraw = false;

        {
            GenericList<AppearanceElement> ops = page.getContents().getItems();

            for (int i = 0; i < ops.size(); i++) {
                // Each stage moves i forward by one operator before checking it. On a mismatch,
                // continue resumes the scan after that operator.
                if ("q".equals(ops.get_Item(i).getOperator())) {
                    i++;
                    if (!"cm".equals(ops.get_Item(i).getOperator())) continue;

                    CommandBase args = ops.get_Item(i).getOperands();

                    if (args.getParameter(0).toLongValue() == 1 && args.getParameter(1).toLongValue() == 0 && args.getParameter(2).toLongValue() == 0 && args.getParameter(3).toLongValue() == 1 && args.getParameter(4).toLongValue() == 0 && args.getParameter(5).toLongValue() == 0) {
                        i++;
                        if (!"cm".equals(ops.get_Item(i).getOperator())) continue;

                        args = ops.get_Item(i).getOperands();

                        // The second cm must hold the media box's upper-right x and y in positions
                        // 0 and 3, with zeros elsewhere; for a 612 by 792 box that is 612 0 0 792
                        // 0 0.
                        if (args.getParameter(0).getValue() == page.getMediaBoxRect().getUpperRightX() && args.getParameter(1).toLongValue() == 0 && args.getParameter(2).toLongValue() == 0 && args.getParameter(3).getValue() == page.getMediaBoxRect().getUpperRightY() && args.getParameter(4).toLongValue() == 0 && args.getParameter(5).toLongValue() == 0) {
                            i++;
                            if (!"Do".equals(ops.get_Item(i).getOperator())) continue;

                            args = ops.get_Item(i).getOperands();
                            String name = args.getParameter(0).toString();

                            // The Do operand is compared by name against each resource image. Only
                            // a match sets wasDraw, which then stays set for the rest of the scan.
                            for (XImage img : page.getResources().getImages()) {
                                if (!StringHelper.equals(img.getName(), name)) continue;
                                wasDraw = true;
                                break;
                            }
                        }
                    }
                }
                if (wasDraw && ("BT".equals(ops.get_Item(i).getOperator()))) {
                    // This inner walk runs to the end of the operator list, so the outer for loop
                    // finishes right after it.
                    while (i < ops.size()) {
                        if ("Tr".equals(ops.get_Item(i).getOperands().getName()) && TypeHelper.<PdfReal>cast(ops.get_Item(i).getOperands().getParameter(0).getObject(), PdfReal.class).toInt() == 3) {

                            page.getContents().getItems().get_Item(i).getOperands().getParameter(0).setValue(new PdfReal(0.0));
                            page.getResources().getImages().delete();
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Creates the renderer for one page and applies the flags tied to options.getSaveFormat().
     * Every listed format except TeX sets PDF/X compliance and clipping, and any format not listed
     * throws FormatException2.
     */
    private PdfPageRenderer createRenderResult(PdfPage page) {
        PdfPageRenderer result = PdfObjectFactory.createPageRenderer(document.pdfCore, page.getPageObject(), new AppearanceResult());

        // cache 10k objects

        {
            CacheManager cacheManager = result.getResources().getFontHolder().getCacheManager();
            cacheManager.getSavedTtfFontCache().setCapacity(10000);
            cacheManager.getNewTtfFontCache().setCapacity(10000);
        }

        // The content writer may not be an AppearanceCanvas, in which case content is null. The
        // Xps, Ps, Eps, Epub, MobiXml, Doc, Pptx, Svg and Excel branches check for that before
        // using it.
        AppearanceCanvas content = TypeHelper.cast(result.getContentWriter(), AppearanceCanvas.class);

        switch (options.getSaveFormat()) {
            case Aps:
                result.setPdfxCompliant(true);
                result.setClipped(true);
                // Knockout copies the compliance flag set two lines above, so it is true here.
                content.setKnockout(result.isPdfxCompliant());
                content.setStrokeAdjust(true);
                result.setPageContext(SaveFormat.Aps);
                break;
            case Xps: {
                result.setPdfxCompliant(true);
                result.setClipped(true);

                if (content != null) {
                    content.setMaskGroup(true);
                    content.setTransparencyGroup(true);
                    // Xps requires options to be a RenderOptions; its locked flag decides whether
                    // empty content is drawn.
                    content.setDrawWhenEmpty(((RenderOptions) options).isLocked());
                    content.setKnockout(result.isPdfxCompliant());
                    content.setBlendTransparency(true);
                    content.setShadingEnabled(true);
                    content.setStrokeAdjust(true);
                }

                break;
            }
            case Ps:
            case Eps: {
                result.setPdfxCompliant(true);
                result.setClipped(true);
                if (content != null) {
                    content.setMaskGroup(true);
                    // Ps and Eps differ from Xps by turning off transparency groups, blend
                    // transparency and drawing of empty content.
                    content.setTransparencyGroup(false);
                    content.setDrawWhenEmpty(false);
                    content.setKnockout(result.isPdfxCompliant());
                    content.setBlendTransparency(false);
                    content.setShadingEnabled(true);
                    content.setStrokeAdjust(true);
                }

                break;
            }
            case Html: {
                result.setPdfxCompliant(true);
                result.setClipped(true);
                result.setImagesEnabled(true);
                result.setPageContext(SaveFormat.Html);
                content.setKnockout(result.isPdfxCompliant());
                content.setForceStroke(false);
                content.setStrokeAdjust(true);
                content.setShadingEnabled(true);
                content.setBlendTransparency(true);
                content.setIsolated(true);

                // Get extended options:
                HtmlSaveOptions htmlOptions = (HtmlSaveOptions) options;

                // Html requires options to be an HtmlSaveOptions. Its embed-fonts,
                // trim-whitespace, default-font-name and render-text-as-image settings are copied
                // onto the canvas.
                content.setMaskGroup(true);
                content.setDrawWhenEmpty(htmlOptions.isEmbedFonts());

                content.setTrimWhitespace(htmlOptions.isTrimWhitespace());

                content.setGroupName(htmlOptions.getDefaultFontName());

                // This replaces the setForceStroke(false) made earlier in the branch, so the
                // render-text-as-image option decides the final value.
                content.setForceStroke(htmlOptions.isRenderTextAsImage());

                // Show/hide outline:
                result.setFinished(htmlOptions.isShowOutline());
                break;
            }
            case Epub:
                result.setPdfxCompliant(true);
                result.setClipped(true);

                if (content != null) {
                    content.setKnockout(true);
                    content.setStrokeAdjust(true);
                    content.setBlendTransparency(true);
                    content.setShadingEnabled(true);
                }
                break;
            case MobiXml:
                result.setPdfxCompliant(true);
                result.setClipped(true);

                if (content != null) {
                    content.setKnockout(result.isPdfxCompliant());
                    content.setStrokeAdjust(true);
                    content.setBlendTransparency(true);
                    content.setShadingEnabled(true);
                }

                break;
            case Doc:
                result.setPdfxCompliant(true);
                result.setClipped(true);
                // Doc requires DocumentSaveOptions; its encrypted flag controls scaling and its
                // printable flag controls page visibility.
                result.setScaled(((DocumentSaveOptions) options).isEncrypted());
                result.setPageVisible(((DocumentSaveOptions) options).isPrintable());

                if (content != null) {
                    content.setKnockout(result.isPdfxCompliant());
                    content.setStrokeAdjust(true);
                    content.setBlendTransparency(true);
                    content.setShadingEnabled(true);
                }

                break;
            case Pptx:
                result.setPdfxCompliant(true);
                result.setClipped(true);

                if (content != null) {
                    content.setKnockout(result.isPdfxCompliant());
                    content.setStrokeAdjust(true);
                    content.setBlendTransparency(true);
                    content.setShadingEnabled(true);
                }

                break;
            case TeX:
                // TeX only adjusts the canvas and leaves compliance and clipping at the renderer's
                // defaults.
                content.setForceStroke(false);
                content.setUseOutlines(false);
                break;
            case Svg:
                result.setPdfxCompliant(true);
                result.setClipped(true);

                if (content != null) {
                    content.setKnockout(result.isPdfxCompliant());
                    content.setStrokeAdjust(true);
                    content.setBlendTransparency(true);
                    content.setShadingEnabled(true);
                }

                break;
            case Excel:
                result.setPdfxCompliant(true);
                result.setClipped(true);

                if (content != null) {
                    content.setMaskGroup(true);
                    content.setDrawWhenEmpty(false);
                    content.setKnockout(result.isPdfxCompliant());
                    content.setBlendTransparency(true);
                    content.setStrokeAdjust(true);
                    content.setForceStroke(false);
                }

                break;
            default:
                throw new FormatException2(StringHelper.concat(new Object[]{"Target format '", options.getSaveFormat(), "' not implemented yet!"}));
        }


        return result;
    }

    /**
     * Returns a shifted copy and leaves the input unchanged, making coordinates relative to the
     * crop box's lower-left corner. For example, (100, 200, 50, 20) with a crop box starting at
     * (10, 30) gives (90, 170, 50, 20).
     */
    private static Rectangle2 offsetRectangle(Rectangle2 rectangle, Rectangle3 cropBox) {
        Rectangle2 result = new Rectangle2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        result.translate((float) -cropBox.getLowerLeftX(), (float) -cropBox.getLowerLeftY());
        return result;
    }

    /**
     * Links are attached before normalization, so annotation matching sees the tree as the builder
     * produced it; dash scaling runs last, on whatever the normalizer leaves.
     */
    private void processPageContent(PdfPage sourcePage, Page2 destinationPage) {
        collectAnnotations(sourcePage, destinationPage);

        if (options.isNormalizationEnabled()) {
            PageNormalizer.normalize(destinationPage);
        }

        scaleImageNode(destinationPage);
    }

    // Scales the dash arrays of path nodes by their style scale, recursing into containers.
    private void scaleImageNode(ApsNode node) {
        Path2 nodePath = TypeHelper.cast(node, Path2.class);
        // Only a path with a non-empty dash array and a style scale below 1 is changed. For dashes
        // [4, 2] and scale 0.5 the new array is [2, 1], stored as a fresh array.
        if (nodePath != null && nodePath.getStyle() != null && nodePath.getStyle().getDashArray() != null && nodePath.getStyle().getDashArray().length > 0 && nodePath.getStyle().getScale() < 1.0F) {
            float[] dashArray = nodePath.getStyle().getDashArray();
            float[] newDashArray = new float[dashArray.length];
            for (int i = 0; i < dashArray.length; i++) {
                newDashArray[i] = dashArray[i] * nodePath.getStyle().getScale();
            }
            nodePath.getStyle().setDashArray(newDashArray);
            // A scaled path is not searched further. Only DeferredEntry containers are recursed
            // into, and other nodes are left as they are.
            return;
        }

        DeferredEntry entry = TypeHelper.cast(node, DeferredEntry.class);
        if (entry == null) return;

        for (int i = 0; i < entry.getChildCount(); i++) {
            scaleImageNode(entry.getChild(i));
        }
    }

    /**
     * Static flag shared by every instance. collectAnnotations resets it for each annotation, any
     * apply method sets it when it attaches a link, and it decides whether the URI fallback runs.
     */
    private static boolean placed = false;

    /**
     * Only link annotations are handled. Each is matched against action and destination kinds in a
     * fixed order, and the first matching branch wins: URI, JavaScript, direct point destination,
     * go-to with a point, target or named destination, then a direct named destination. Any other
     * combination is ignored.
     */
    private void collectAnnotations(PdfPage page, Page2 destinationPage) {
        page.setMultiColumn(true);

        Iterator<AnnotationBase> annotations = page.getAnnotations().iterator();
        while (annotations.hasNext()) {
            AnnotationBase absAnnotation = annotations.next();

            placed = false;

            // Process Link Annotation:
            if (TypeHelper.isInstance(absAnnotation, LinkAnnotation.class)) {
                LinkAnnotation annotation = (LinkAnnotation) absAnnotation;
                PdfAction action = annotation.getAction();
                Destination3 destination = annotation.getDestination();


                if (TypeHelper.isInstance(action, URIAction.class)) {
                    Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();
                    // The rounded annotation rectangle is shifted by the crop box origin and
                    // copied back into rect.
                    offsetRectangle(rect.copy(), page.getCropBoxRect()).copyTo(rect);

                    String uri = ((URIAction) action).getUri();
                    if (uri == null) uri = StringHelper.EMPTY;

                    Destination2 link = new Destination2(Rectangle2.EMPTY.copy(), uri);
                    applyLinkAnnotations(rect.copy(), destinationPage, link);
                    // When no glyph or image took the URI link, its corners are mapped through the
                    // current layer's depth transform. They are then re-normalized with min and
                    // abs so reversed corners still give positive sizes, shifted by the crop box
                    // again, and offered to path nodes.
                    if (!placed) {
                        PointF2[] cornersArray = new PointF2[2];
                        cornersArray[0] = new PointF2(rect.getLeft(), rect.getBottom());
                        cornersArray[1] = new PointF2(rect.getRight(), rect.getTop());

                        DrawingUtils.toTransform(renderResult.getContentWriter().getLayer().getDepth()).setTransforms(cornersArray);

                        rect = new Rectangle2(
                                Math.min(cornersArray[0].getX(), cornersArray[1].getX()),
                                Math.min(cornersArray[0].getY(), cornersArray[1].getY()),
                                Math.abs(cornersArray[0].getX() - cornersArray[1].getX()),
                                Math.abs(cornersArray[0].getY() - cornersArray[1].getY()));
                        rect = offsetRectangle(rect, page.getCropBoxRect());

                        applyAnnotationFallback(rect, destinationPage, link);
                    }
                } else if (TypeHelper.isInstance(action, JavaScriptAction.class)) {
                    Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();

                    // Unlike the URI branch, this rectangle is not offset by the crop box; for
                    // formats other than Html the script becomes an empty string.
                    String script = buildJavascriptLink(((JavaScriptAction) action).getScript(), options.getSaveFormat());
                    if (script == null) script = StringHelper.EMPTY;

                    Destination2 link = new Destination2(Rectangle2.EMPTY.copy(), script);
                    applyLinkAnnotations(rect.copy(), destinationPage, link);
                } else if (action == null && TypeHelper.isInstance(destination, PointDestination.class)) {
                    Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();
                    Destination2 link = createDestinationLink((PointDestination) destination);
                    applyLinkAnnotations(rect.copy(), destinationPage, link);
                } else if (TypeHelper.isInstance(action, GoToAction.class) && TypeHelper.isInstance(((GoToAction) action).getDestination(), PointDestination.class)) {
                    Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();
                    Destination2 link = createDestinationLink((PointDestination) ((GoToAction) action).getDestination());
                    applyLinkAnnotations(rect.copy(), destinationPage, link);
                } else if (TypeHelper.isInstance(action, GoToAction.class) && TypeHelper.isInstance(((GoToAction) action).getDestination(), TargetDestination.class)) {
                    Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();
                    Destination2 link = createTargetLink((TargetDestination) ((GoToAction) action).getDestination());
                    // The TextBuilder collects the text of the glyphs that take this target link.
                    TextBuilder tb = new TextBuilder();
                    applyLinkAnnotationsTracked(rect.copy(), destinationPage, link, tb);
                } else if (TypeHelper.isInstance(action, GoToAction.class) && TypeHelper.isInstance(((GoToAction) action).getDestination(), PdfName.class)) {
                    NameTreeEntries nameEntries = new NameTreeEntries(page.document);
                    // Named destinations are resolved through the document's name tree. Only a
                    // PointDestination result produces a link; any other result leaves the
                    // annotation unapplied.
                    DestinationObject namedDestination = nameEntries.findEntry(((PdfName) ((GoToAction) action).getDestination()).getName(), true);

                    if (TypeHelper.isInstance(namedDestination, PointDestination.class)) {
                        Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();
                        Destination2 link = createDestinationLink((PointDestination) namedDestination);
                        applyLinkAnnotations(rect.copy(), destinationPage, link);
                    }
                } else if (action == null && TypeHelper.isInstance(destination, PdfName.class)) {
                    NameTreeEntries nameEntries = new NameTreeEntries(page.document);
                    DestinationObject namedDestination = nameEntries.findEntry(((PdfName) destination).getName(), true);

                    if (TypeHelper.isInstance(namedDestination, PointDestination.class)) {
                        Rectangle2 rect = annotation.getRect().toRoundedRectangle().copy();
                        Destination2 link = createDestinationLink((PointDestination) namedDestination);
                        applyLinkAnnotations(rect.copy(), destinationPage, link);
                    }
                }
            }
        }
    }

    /**
     * Passes a copy of rect and no TextBuilder to the tracked version.
     */
    private static void applyLinkAnnotations(Rectangle2 rect, DeferredEntry page, Destination2 link) {
        applyLinkAnnotationsTracked(rect.copy(), page, link, null);
    }

    /**
     * Walks the node tree depth first and gives the link to each glyph run or image under rect
     * that has no annotation yet. Nodes already linked keep their first link, and placed reports
     * whether anything new was linked.
     */
    private static void applyLinkAnnotationsTracked(
            Rectangle2 rect, DeferredEntry page, Destination2 link, TextBuilder textBuilder) {
        for (int i = 0; i < page.getChildCount(); i++) {
            ApsNode node = page.getChild(i);

            if (TypeHelper.isInstance(node, DeferredEntry.class)) {
                applyLinkAnnotationsTracked(
                        rect.copy(), TypeHelper.cast(node, DeferredEntry.class), link, textBuilder);
            } else if (TypeHelper.isInstance(node, GlyphsNode.class)) {
                GlyphsNode g = TypeHelper.cast(node, GlyphsNode.class);

                // A glyph box spans its rectangle's left and right edges. Vertically it runs from
                // the baseline y minus the font descent to the baseline plus the ascent, and it is
                // then mapped by the glyph matrix when one is present.
                Rectangle2 gRect = Rectangle2.ofCorners(g.getRectangle().getLeft(), g.getPosition().getY() - g.getFont().getDescent(), g.getRectangle().getRight(), g.getPosition().getY() + g.getFont().getAscent());
                gRect = gRect.copy();

                Rectangle2 transformed = gRect;
                if (g.getMatrix() != null) {
                    Matrix2 matrix = g.getMatrix();
                    transformed = matrix.transform(gRect.copy());
                }

                transformed.copyTo(gRect);

                // Vertical centre of the link: bottom 100 and height 20 give 110, so a glyph box
                // from 105 to 118 qualifies while one from 112 to 125 does not.
                double center = rect.getBottom() + (rect.getHeight() * 0.5);

                // Besides intersecting, each box must reach at least 1 unit past the other's left
                // edge. A link from 100 to 200 therefore rejects a glyph starting at 199.5, since
                // 199.5 <= 199 fails. The glyph must also span the centre and carry non-blank
                // text.
                if (gRect.intersects(rect.copy()) && (rect.getLeft() <= (gRect.getRight() - 1)) && (gRect.getLeft() <= (rect.getRight() - 1)) && gRect.getBottom() <= center && gRect.getTop() >= center && !StringHelper.isNullOrEmpty(g.getTextValue()) && !StringHelper.equals(StringHelper.trim(g.getTextValue()), StringHelper.EMPTY)) {
                    if (g.getAnnotation() == null) {
                        if (textBuilder != null)
                            textBuilder.append(g.getTextValue());
                        g.setAnnotation(link);
                        placed = true;
                    }
                }

            } else if (TypeHelper.isInstance(node, Image2.class)) {
                Image2 image = TypeHelper.cast(node, Image2.class);
                // An image is mapped through its parent canvas matrix, combined with a scale of 1
                // over the image's width and height, before its bounds are tested.
                Canvas2 canvas = TypeHelper.cast(image.getParent(), Canvas2.class);
                Matrix2 matrix = null;

                if (canvas.getMatrix() != null) {
                    matrix = canvas.getMatrix().getTransform();
                    matrix.multiply(new Matrix2((1.0f / image.getDimensions().getWidth()), 0.0f, 0.0f, (1.0f / image.getDimensions().getHeight()), 0.0f, 0.0f), 0);
                }
                Rectangle2 imageBounds = image.getBounds();

                if (matrix != null) {
                    imageBounds = matrix.transform(imageBounds.copy());
                }

                // An image only needs to intersect rect; no centre or edge-margin test applies to
                // it.
                if (imageBounds.copy().intersects(rect.copy()) && image.getAnnotation() == null) {
                    image.setAnnotation(link);
                    placed = true;
                }
            }
        }
    }

    /**
     * Used only for URI links that matched no glyph or image. The first path in depth-first order
     * whose bounds meet rect receives the link. Once placed is true no later path is considered,
     * though containers are still walked.
     */
    private static void applyAnnotationFallback(
            Rectangle2 rect, DeferredEntry page, Destination2 link) {
        for (int i = 0; i < page.getChildCount(); i++) {
            ApsNode node = page.getChild(i);

            if (node instanceof Path2 && !placed) {
                Path2 path = (Path2) node;
                BoundsCalculator bc = new BoundsCalculator();

                Rectangle2 boundingRect = bc.calculate(path);
                Rectangle2.intersectInto(boundingRect, rect);
                if (boundingRect.intersects(rect) && path.getAnnotation() == null) {
                    path.setAnnotation(link);
                    placed = true;
                    continue;
                }
            }
            if (node instanceof DeferredEntry) {
                applyAnnotationFallback(rect, (DeferredEntry) node, link);
            }
        }
    }

    /**
     * Links to a page index with a 10 by 10 target box whose corner is the destination's left and
     * top.
     */
    private static Destination2 createDestinationLink(PointDestination destination) {
        Rectangle2 rect = new Rectangle2((float) destination.getLeft(), (float) destination.getTop(), 10.0F, 10.0F);
        return new Destination2(rect.copy(), destination.getPageIndex());
    }

    /**
     * Builds the same 10 by 10 box as createDestinationLink, but from a TargetDestination.
     */
    private static Destination2 createTargetLink(TargetDestination destination) {
        Rectangle2 rect = new Rectangle2((float) destination.getLeft(), (float) destination.getTop(), 10.0F, 10.0F);
        return new Destination2(rect.copy(), destination.getPageIndex());
    }

    /**
     * Turns a script into a javascript: URL only for Html; every other format returns an empty
     * string. Each ;-separated command has its spaces removed. A command that is an app.launchURL
     * call with a quoted URL and true or false becomes window.open with that URL, and the results
     * are joined with ;.
     */
    private static String buildJavascriptLink(String script, SaveFormat saveFormat) {
        String link = "";

        switch (saveFormat) {
            case Html: {
                try {
                    String[] commands = StringHelper.split(script, new String[]{";"}, 1);
                    GenericList<String> links = new GenericList<String>();

                    for (String command : commands) {
                        String clearedCommand = StringHelper.replace(command, " ", "");

                        {
                            if (Regex2.match(clearedCommand, "app\\.launchURL\\(\".{1,1000}\",true\\)").getCount() > 0) {
                                // The URL runs from the first quote to the next quote at least one
                                // character later. app.launchURL("a/b",true) gives a/b, and the
                                // link becomes javascript:window.open('a/b').
                                int linkStart = StringHelper.indexOf(clearedCommand, "\"") + 1;
                                int linkEnd = StringHelper.indexOf(clearedCommand, "\"", linkStart + 1);
                                String javascriptCommand = StringHelper.substring(clearedCommand, linkStart, (linkEnd - linkStart));
                                // Escape the URL so it cannot leave the quoted script argument.
                                javascriptCommand = javascriptCommand.replace("\\", "\\\\").replace("'", "\\'");
                                javascriptCommand = StringHelper.concat(new String[]{"window.open('", javascriptCommand, "')"});
                                links.addItem(javascriptCommand);
                            }

                        }

                        {
                            // Same extraction as above, for launchURL calls whose second argument
                            // is false.
                            if (Regex2.match(clearedCommand, "app\\.launchURL\\(\".{1,1000}\",false\\)").getCount() > 0) {
                                int linkStart = StringHelper.indexOf(clearedCommand, "\"") + 1;
                                int linkEnd = StringHelper.indexOf(clearedCommand, "\"", linkStart + 1);
                                String javascriptCommand = StringHelper.substring(clearedCommand, linkStart, (linkEnd - linkStart));
                                // Escape the URL so it cannot leave the quoted script argument.
                                javascriptCommand = javascriptCommand.replace("\\", "\\\\").replace("'", "\\'");
                                javascriptCommand = StringHelper.concat(new String[]{"window.open('", javascriptCommand, "')"});
                                links.addItem(javascriptCommand);
                            }
                        }
                    }

                    // With no matching command the join is empty, and the result is just the
                    // prefix javascript:.
                    link = StringHelper.concat(new String[]{"javascript:", StringHelper.join(";", links.toArray(new String[0]))});
                } catch (RuntimeException ex) {
                    // Any RuntimeException while parsing the script yields an empty link.
                    link = "";
                }
                break;
            }
            default:
                break;
        }

        return link;
    }

    /**
     * Applies annotation flags to the renderer of the last converted page only, and only when it
     * is PDF/X compliant. createRenderResult sets that flag for every format except TeX.
     */
    @Override
    public final void dispose() {
        if (disposed) return;

        if (renderResult != null && renderResult.isPdfxCompliant()) {
            renderResult.applyAnnotationFlags();
        }
    }
}
