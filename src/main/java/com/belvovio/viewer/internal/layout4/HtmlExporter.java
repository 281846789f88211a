/*
 * Saves a Document as HTML, either to a stream the caller supplies or to a file path. Saving first
 * checks that the resource options have somewhere to go, then lays pages out through a
 * splitting-page pipeline, adds a background group to each page, and hands the pages to
 * HtmlWriter. When the document's metered license manager is active and no handler is configured,
 * a ResourceRecorder is installed as the document handler. It reports the byte length of each
 * written resource to the meter, and the last resource is reported once writing finishes.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.records2.CountingOutputStream;
import com.belvovio.viewer.internal.xhtml.catalog.DefaultSettings;
import com.belvovio.viewer.internal.layout4.internal.xhtml.HtmlWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * HTML document exporter
 */
class HtmlExporter extends DocumentSaver<LayoutOptions>
{
	/// <summary>
	/// Stream to write HTML file.
	/// </summary>		
	private final OutputStream outputStream;

	/// <summary>
	/// Path to write HTML file.
	/// </summary>		
	private final String outputPath;

	/// <summary>
	/// Initializes a new instance of the <see cref="HtmlExporter"/> class.
	/// </summary>
	/// <param name="abcDocument">The abcDocument.</param>
	/// <param name="outputStream">The output stream.</param>
	/// <param name="options">The options.</param>
	public HtmlExporter(Document abcDocument, OutputStream outputStream, LayoutOptions options)
	{
		// The base class receives a new ByteStream from ByteStream.DEFAULT, while save writes the
		// HTML itself to outputStream.
		super(abcDocument, ByteStream.DEFAULT.create(), options);

		// An empty path marks stream mode: save checks the path, not the stream, to choose its
		// branch.
		outputPath = "";
		this.outputStream = outputStream;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="HtmlExporter"/> class.
	/// </summary>
	/// <param name="abcDocument">The abcDocument.</param>
	/// <param name="outputPath">The output path.</param>
	/// <param name="options">The options</param>
	public HtmlExporter(Document abcDocument, String outputPath, LayoutOptions options)
	{
		super(abcDocument, ByteStream.DEFAULT.create(), options);

		this.outputPath = outputPath;
		this.outputStream = null;

	}

	/**
	 * Saves abcDocument into specified output as HTML.
	 *
	 * @throws IOException if an I/O error occurs
	 */
	@Override
	public void save() throws IOException
	{
		// Validation runs before any layout, so inconsistent options fail before any pages are
		// laid out.
		validateOptions();

		// Layout takes only the page count, page index and fonts subsystem from the options.
		PageRenderSettings settings = new PageRenderSettings();
        settings.setPageCount(getOptions().getPageCount());
        settings.setPageIndex(getOptions().getPageIndex());
        settings.setFontsSubsystem(getOptions().getFontsSubsystem());

        PageRangeBuilder pipeline = DocumentSaver2.createPipeline(new SplittingPageLayout(settings), settings);
        ArrayList pages = DocumentSaver2.layoutPages(getDocument(), pipeline);

        wrapRunsInSpans(pages);

        // The handler is read from, and installed on, this effective-options object, and the same
        // object is read again after writing, so a recorder installed below is the one found at
        // the end.
        LayoutOptions options = getOptions().getEffectiveOptions();
        ContextPolicies handler = options.getDocumentHandler();

        if (StringUtils.isNullOrEmpty(this.outputPath)) {
            // The recorder is installed only when metering is active and no handler was
            // configured; a handler the caller supplied is left in place and is not wrapped by
            // this class.
            if (getDocument().getMeteredLicenseManager().isActive() && handler == null) {

                // In stream mode the recorder wraps a DefaultVisitor; in path mode it wraps a
                // ResourceFileStore built for the output path.
                DefaultVisitor rawWriter = new DefaultVisitor();
                options.setDocumentHandler(new ResourceRecorder(rawWriter, getDocument().getMeteredLicenseManager()));
            }

            DefaultSettings htmlSettings = options.toLayout(getDocument());
            // Both branches apply the same newline and wrap settings and differ only in the
            // destination and the handler they may install.
            htmlSettings.setKeepNewlines(false);
            htmlSettings.setWrapLines(true);
            HtmlWriter.write(this.outputStream, htmlSettings, pages);
        } else {
            if (getDocument().getMeteredLicenseManager().isActive() && handler == null) {
            	ResourceFileStore rawWriter = new ResourceFileStore(this.outputPath, options.getLeftMargin() == 2);
                options.setDocumentHandler(new ResourceRecorder(rawWriter, getDocument().getMeteredLicenseManager()));
            }

            DefaultSettings htmlSettings = options.toLayout(getDocument());
            htmlSettings.setKeepNewlines(false);
            htmlSettings.setWrapLines(true);
            HtmlWriter.write(this.outputPath, htmlSettings, pages);
        }

        // Because write reports a resource only when the next one starts, flush is needed here to
        // report the last one.
        ContextPolicies topHandler = options.getDocumentHandler();
        if (topHandler != null && topHandler instanceof ResourceRecorder) {
            ResourceRecorder rawWriter = (ResourceRecorder)topHandler;
            rawWriter.flush();
        }
	}

    /**
     * Adds to each page a group holding a filled page-sized background and the page's graphic children.
     */
    private static void wrapRunsInSpans(Iterable<ShapeElement> pages) {
        // Each page gets a group whose outline is a page-sized rectangle and whose first child is
        // a Wheat-filled rectangle covering the page.
        for(ShapeElement page: pages) {
            GroupNode g = new GroupNode();
            g.setOutline(GraphicNode.ofRect(new Rectangle2(FloatPoint.ORIGIN.copy(), new SizeF2(page.getWidth(), page.getHeight()))));

            PathGeometry2 pg = new PathGeometry2();
            pg.addRect(new Rectangle2(FloatPoint.ORIGIN.copy(), new SizeF2(page.getWidth(), page.getHeight())));

            GraphicNode graphicNode = new GraphicNode();
            graphicNode.setFill(new ValueHolder(Color2.Wheat));
            graphicNode.addChild(pg);
            g.addChild(graphicNode);

            // Only children that are GraphicNode instances are added to the group.
            for(int i = 0; i < page.getChildCount(); i ++) {
                Element2 child = page.getChild(i);
                if (TypeCast.isType(child, GraphicNode.class)) {
                    g.addChild(child);
                }
            }

            // The background always sits at index 0, so a count above 1 means at least one graphic
            // child was found; a page with none gets no group.
            if (g.getChildCount() > 1)
                page.addChild(g);
        }
    }

    /// <summary>
	/// Validates the options.
	/// </summary>
	private void validateOptions()
	{
		// The checks run only when there is no output path and the stream is not a
		// FileOutputStream; otherwise no callback is required.
		if (!((this.outputStream instanceof FileOutputStream)) && StringUtils.isNullOrEmpty(this.outputPath))
		{
			// Each check pairs a mode value of 1 with a missing handler: the left margin with the
			// first handler (CSS), the right margin with the third (images) and the top margin
			// with the second (fonts).
			if (getOptions().getLeftMargin() == 1
				&& getOptions().getFirstHandler() == null)
			{
				throw new IllegalArgumentException("Inconsistent options for Css export: " +
														"neither destination html file nor CssSavingCallback " +
														"is specified");
			}

			if (getOptions().getRightMargin() == 1
				&& getOptions().getThirdHandler() == null)
			{
				throw new IllegalArgumentException("Inconsistent options for image export: " +
														"neither destination html file nor ImageSavingCallback " +
														"is specified");
			}

			if (getOptions().getTopMargin() == 1
				&& getOptions().getSecondHandler() == null)
			{
				throw new IllegalArgumentException("Inconsistent options for font export: " +
														"neither destination html file nor FontSavingCallback " +
														"is specified");
			}
		}
	}

    /**
     * Counts the bytes written for each resource and reports them to the metered license manager.
     */
    private static class ResourceRecorder implements ContextPolicies {
        /**
         * The next handler.
         */
        private final ContextPolicies delegate;

        /**
         * Counting stream for the resource being written; it is null before the first write.
         */
        private CountingOutputStream pendingResource;
        private final ResourceUsageCounter meter;

        public ResourceRecorder(ContextPolicies delegate, ResourceUsageCounter meter) {
            this.delegate = delegate;
            this.meter = meter;
        }

        @Override
        public final void write(IndexedPage context) {
            // A new resource means the previous one is finished, so its count is reported before
            // the stream is replaced.
            if (this.pendingResource != null) {
                meter.recordLength(this.pendingResource.getCount());
                this.pendingResource = null;
            }

            if (delegate != null) {
               // The delegate runs before wrapping, so the output stream it leaves on the context
               // is the one that gets counted.
               this.delegate.write(context);
            }

            this.pendingResource = new CountingOutputStream(context.getOutputStream());
            // Writes to the resource pass through the counter into the stream the context held
            // after the delegate ran.
            context.setOutputStream(this.pendingResource);
        }


        public void flush() {
            // Reports the count of the resource still pending after the last write; if nothing was
            // written, it reports nothing.
            if (this.pendingResource != null) {
                meter.recordLength(this.pendingResource.getCount());
            }
        }

    }

}
