package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.ZipPackage;

/**
 * Renders documents to the XPS format.
 */
public class XpsRenderer extends AbstractRenderer<XpsRenderer.XpsPageContext, XpsRenderingOptions> {
    /**
     * Collects path segments until one of the write methods emits it to the page and clears it.
     */
    private final PathBuilder buffer = new PathBuilder();
    /**
     * Created on the first renderDocument and set back to null by flush4, so it is non-null only
     * while a package is being built.
     */
    private ZipPackage fontStore;
    private PageWriter pageWriter;

    /**
     * Initializes a new instance of the XpsRenderer class.
     *
     * @param streamProvider The stream provider.
     */
    public XpsRenderer(ICreateStreamProvider streamProvider) {
        this(new XpsRenderingOptions(), streamProvider);
    }

    /**
     * Initializes a new instance of the XpsRenderer class.
     *
     * @param options        The rendering options.
     * @param streamProvider The stream provider.
     */
    public XpsRenderer(XpsRenderingOptions options, ICreateStreamProvider streamProvider) {
        super(options, streamProvider);
    }

    /**
     * Initializes a new instance of the XpsRenderer class.
     *
     * @param fileName The output file name.
     */
    public XpsRenderer(String fileName) {
        this(new XpsRenderingOptions(), fileName);
    }

    /**
     * Initializes a new instance of the XpsRenderer class.
     *
     * @param options  The rendering options.
     * @param fileName The output file name.
     */
    public XpsRenderer(XpsRenderingOptions options, String fileName) {
        super(options, fileName);
    }

    /**
     * Initializes a new instance of the XpsRenderer class.
     *
     * @param targetStream The output stream.
     */
    public XpsRenderer(Stream targetStream) {
        this(new XpsRenderingOptions(), targetStream);
    }

    /**
     * Initializes a new instance of the XpsRenderer class.
     *
     * @param options      The rendering options.
     * @param targetStream The output stream.
     */
    public XpsRenderer(XpsRenderingOptions options, Stream targetStream) {
        super(options, targetStream);
    }

    /**
     * Restores graphic context, closing on the page everything opened in the current context.
     */
    @Override
    public void restoreState() {
        
        // Each setOpacity write adds one to the count, so this calls endPage once per write made
        // in the current context. It must run before super.restoreState, which switches
        // getGraphicContext to the outer context.
        while(getGraphicContext().getPageCount() != 0)
        {
            pageWriter.getPage().endPage();
            getGraphicContext().setPageCount(getGraphicContext().getPageCount() - 1);
        }

        super.restoreState();
    }

    /**
     * Adds a line to the current path.
     *
     * @param lineTo The end point of the line.
     */
    @Override
    public void fillPath(PointF2 lineTo) {
        buffer.lineTo(lineTo.toPointF());
    }

    /**
     * Moves the current path position.
     *
     * @param moveTo The new position.
     */
    @Override
    public void drawImage(PointF2 moveTo) {
        buffer.moveTo(moveTo.toPointF());
    }

    /**
     * Adds a curve to the current path.
     *
     * @param p1 First point.
     * @param p2 Second point.
     * @param p3 Third point.
     */
    @Override
    public void drawTriangle(PointF2 p1, PointF2 p2, PointF2 p3) {
        buffer.curveTo(p1.toPointF(), p2.toPointF(), p3.toPointF());
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param r The rectangle to add.
     */
    @Override
    public void clipRect(Rectangle2 r) {
        buffer.appendRectangle(r.toRectangle());
    }

    /**
     * Closes the current path.
     */
    @Override
    public void beginPage() {
        buffer.closePath();
    }

    /**
     * Writes the current path to the page, clears the path and counts the write in the graphic context.
     *
     * @param value The mode passed to the page writer.
     */
    @Override
    public void setOpacity(int value) {
        // The count goes up only after the write, so restoreState later closes exactly the writes
        // made here.
        String text = buffer.getPathData();
        pageWriter.getPage().writeText(text, getGraphicContext(), value);
        // Clearing keeps this path out of the next write.
        buffer.clear();
        getGraphicContext().setPageCount(getGraphicContext().getPageCount() + 1);
    }

    /**
     * Writes the current path with style 2 and clears the path.
     *
     * @param value When 1, the path data is prefixed with "F 1 ".
     */
    @Override
    public void setLineWidth2(int value) {
        String text = buffer.getPathData();
        // In XPS path markup "F 1" selects the nonzero fill rule, and the prefix has to come
        // before the figure data.
        pageWriter.getPage().writeTextStyled(value == 1 ? StringHelper.concat("F 1 ",
                text) : text, getGraphicContext(), 2);
        buffer.clear();
    }

    /**
     * Writes the current path with style 3 and clears the path.
     *
     * @param value When 1, the path data is prefixed with "F 1 ".
     */
    @Override
    public void setFontStyle2(int value) {
        String text = buffer.getPathData();
        pageWriter.getPage().writeTextStyled(value == 1 ? StringHelper.concat("F 1 ",
                text) : text, getGraphicContext(), 3);
        buffer.clear();
    }

    /**
     * Writes the current path with style 1 and clears the path.
     */
    @Override
    public void endPage2() {
        String text = buffer.getPathData();
        pageWriter.getPage().writeTextStyled(text, getGraphicContext(), 1);
        buffer.clear();
    }

    /**
     * Draws text on position.
     *
     * @param text  A text to display.
     * @param point Text position.
     */
    @Override
    public void drawTextAt(String text, PointF2 point) {
        pageWriter.getPage().writeTextAt(text, point.toPointF(),
                getGraphicContext(), false);
    }

    /**
     * Does nothing.
     *
     * @param s     The string.
     * @param point The position.
     */
    @Override
    public void drawString(String s, PointF2 point) {
    }

    /**
     * Renders document.
     *
     * @param document Document to render.
     */
    @Override
    public void renderDocument(Document2 document) {
        super.renderDocument(document);
        // Later calls reuse the same package and writer until flush4 discards them, so several
        // documents end up in one package.
        if (fontStore == null) {
            fontStore = new ZipPackage();
            pageWriter = new PageWriter(fontStore);
            // This sets the initial page size from the options; renderBox replaces it for each
            // page.
            pageWriter.setPageSize(getRenderingOptions());
        }

        // Clearing drops any path segments left over from earlier drawing.
        buffer.clear();
    }

    /**
     * Begins element processing; links get an annotation.
     *
     * @param element     Element to process.
     * @param boundingBox A bounding box of the element.
     * @return Always <code>true</code>.
     */
    @Override
    public boolean tryBeginElement(Element element, Rectangle2 boundingBox) {
        // Returning true means every element is processed, whether or not it is an anchor.
        if (TagName.of(element.getTagName()).is(MimeTypes.Tags.ANCHOR))
            addLink(element, boundingBox.toRectangle());
        return true;
    }

    /**
     * Starts rendering of a page of the given size.
     *
     * @param pageSize Size of the page.
     */
    @Override
    public void renderBox(SizeF2 pageSize) {
        // The base class and the page writer each get their own copy of the size.
        super.renderBox(pageSize.copy());
        pageWriter.setPageSize(pageSize.getWidth(), pageSize.getHeight());
        pageWriter.setPageSize(pageSize.copy());
        renderPage(pageSize.copy());
    }

    /**
     * Finishes page rendering.
     */
    @Override
    public void endDocument3() {
        // The page writer is closed before the base class finishes the document.
        pageWriter.close();
        super.endDocument3();
    }

    /**
     * Saves the package to the output stream if rendering was started.
     */
    @Override
    public void flush4() {
        // Nothing is saved unless rendering started. finish runs before save so the written pages
        // are in the package. Clearing both fields makes the next renderDocument start a new
        // package.
        if (isStarted()) {
            pageWriter.finish();
            fontStore.save(getBaseStream());
            pageWriter = null;
            fontStore = null;
        }

        super.flush4();
    }

    /**
     * Ends element processing; closes the annotation of a link.
     *
     * @param element The element.
     */
    @Override
    public void renderElement(Element element) {
        // Only anchors are checked here, matching the check in tryBeginElement.
        if (TagName.of(element.getTagName())
                .is(MimeTypes.Tags.ANCHOR))
            endLink(element);
    }

    /**
     * Renders image.
     *
     * @param source     Encoded image raw data.
     * @param index      Start index in byte array.
     * @param boundsRect Draw bounds.
     */
    @Override
    public void drawImageBytes(byte[] source, int index,
            Rectangle2 boundsRect) {
        pageWriter.getPage().writeImage(source, index,
                boundsRect.toRectangle(), getGraphicContext());
    }

    /**
     * An anchor without href gets no annotation.
     */
    private void addLink(Element anchor, Rectangle2 boundingBox) {
        if (anchor.hasAttribute("href")) {
            String href = anchor.getAttribute("href");
            pageWriter.getPage()
                    .addAnnotation(new Annotation2(boundingBox.toRectangle(), href));
        }
    }

    private void endLink(Element anchor) {
        // This uses the same href check as addLink, so endAnnotation runs only when an annotation
        // was added.
        if (anchor.hasAttribute("href"))
            pageWriter.getPage().endAnnotation();
    }

    /**
     * Returns the stream file extension.
     *
     * @return The stream file extension.
     */
    @Override
    protected String getStreamExtension() {
        return ".xps";
    }

    /**
     * @return Graphic context class.
     */
    @Override
    protected Class<XpsRenderer.XpsPageContext> getGraphicContextClass() {
        return XpsRenderer.XpsPageContext.class;
    }


    /**
     * Graphic context that counts the path writes made while it is current.
     */
    public static class XpsPageContext extends GraphicContext {
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int value) {
            pageCount = value;
        }

        @Override
        public GraphicContext deepClone() {
            // The count starts at 0 in a clone, so restoring a state closes only its own writes
            // and leaves the parent's writes open.
            XpsRenderer.XpsPageContext context = (XpsRenderer.XpsPageContext) super.deepClone();
            context.setPageCount(0);
            return context;
        }
    }

}
