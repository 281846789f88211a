/*
 * Turns a list of pages into output written to a StrokeSink. save first installs the options on
 * the calling thread's RenderContext2, so the visitors read the same options. It then runs a
 * ReferenceCollector over every page to build the per-page resource and style maps for the sink.
 * Next it builds each page's ContentNode, through renderPage when embedFonts is set or a
 * TreeBuilder otherwise, passes it to the PageProcessor with the page size and reports progress.
 * Finally it writes the processor's context tree to the sink; the processor is disposed and the
 * thread context cleared in finally blocks, even on failure.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.core.rendering.document.errors.BufferException;
import com.belvovio.viewer.internal.core.rendering.document.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.rendering.document.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.layout.PageProcessor;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.shapes4.PointNode;

import java.util.List;

public class DocumentSaver
{
	/**
	 * Set to a MulticastProgressListener when progressListeners is built, so notifyProgress
	 * reaches every registered listener.
	 */
	ProgressListener progressListener;

	public final DelegateList<ProgressListener> progressListeners = new ProgressListenerList(this);

	public static ContentNode renderPage(final PointNode page, final int pageIndex, final SaveOptions options, int retryCount, final boolean hasPaintStyle) {
		try {
			final PageContentBuilder builder = new PageContentBuilder();
			builder.setRawMode(hasPaintStyle);
			builder.options = options;
			// retryOnFailure is true exactly when no error handler is configured.
			builder.retryOnFailure = (options.getErrorHandler() == null);
			return builder.endPage(page);
		}
		catch(Throwable ex) {
			// Let the error handler supply a replacement page and try again while retries remain
			if(retryCount >= 0 && options.getErrorHandler() != null && (ex instanceof BufferException || ex instanceof ArgumentException2)) {
				PointNode errPage = (PointNode)((ErrorHandler)options.getErrorHandler()).handleError(pageIndex, (Exception)ex);
				--retryCount;
				return renderPage(errPage, pageIndex, options, retryCount, hasPaintStyle);
			}
			throw new RuntimeException(ex);
		}
	}


	public void save(final List<PointNode> pageList, final StrokeSink textSink, final SaveOptions options) {
		try {
			RenderContext2.getInstance().setOptions(options);
			final PageProcessor textWriter = new PageProcessor(options);
			try {
				final ReferenceCollector runtimeAnalyzer = new ReferenceCollector();
				for(final PointNode page : pageList) {
					// Every page is scanned before any is rendered, so the sink receives complete
					// resource and style maps first.
					page.accept(runtimeAnalyzer);
				}
				textWriter.getLayoutTree().setPageCount(pageList.size());
				if(options.getResourceMap() != null) {
					textSink.setLayers(options.getResourceMap());
				}
				else {
					textSink.setLayers(runtimeAnalyzer.getResourcesByPage());
				}
				textSink.setCache(runtimeAnalyzer.getStylesByPage());
				int currentPageIndex = 0;
				for(final PointNode sourcePage : pageList) {
					// Page numbers start at 1 for both the error handler and the progress
					// callbacks.
					++currentPageIndex;
					ContentNode content;
					final TreeBuilder textRenderer = new TreeBuilder();
					if(options.isEmbedFonts()) {
						content = renderPage(sourcePage, currentPageIndex, options, 5, false);
					}
					else {
						content = textRenderer.build(sourcePage);
					}
					textWriter.recognizeDocument(content, sourcePage.getPosition().toSize());
					notifyProgress(currentPageIndex, pageList.size());
				}
				if(textWriter.getContextTree() == null) {
					throw new InvalidOperationException2("Please call the Open method prior to saving the document.");
				}
				if(textSink != null) {
					textWriter.getContextTree().writeTo(textSink);
				}
			}
			finally {
				if(textWriter != null) {
					textWriter.dispose();
				}
			}
		}
		finally {
			RenderContext2.getInstance().clearThreadState();
		}
	}

	private void notifyProgress(final int page, final int total) {
		if(this.progressListener != null) {
			this.progressListener.onProgress(this, new ProgressArgs(page, total));
		}
	}

}
