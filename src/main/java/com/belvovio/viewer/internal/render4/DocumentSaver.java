/*
 * Lays out pages in two passes and hands them to a Renderer. save stores the options in the
 * calling thread's RenderContext2, then runs a RenderVisitor over every page to collect page runs
 * and block runs for the Renderer. It then builds each page's LayoutBox tree, through
 * renderPageWithRetry or a PageStructureBuilder, and feeds the tree to a PageRecognizer. The
 * recognized pages are rendered at the end, and finally blocks release the recognizer and the
 * thread's render state.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

import com.belvovio.viewer.internal.flags.ItemCollection;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;
import com.belvovio.viewer.internal.layout.internal.flow.PageRecognizer;
import com.belvovio.viewer.internal.c.a.n.internal.structure.PageStructureBuilder;

import java.util.List;

public class DocumentSaver
{
	// The collection installs a listener that forwards progress to all of its items
	public final ItemCollection<ProgressListener> progressObservers = new ItemCollection<ProgressListener>()
	{
		{
			progressListener = new ForwardingHandler(this);
		}
	};

	/**
	 * After an OutOfMemoryException or ArgumentException, the options' RecoveryHandler supplies a
	 * new page root and rendering is tried again with one retry fewer. Any other failure, a
	 * missing handler or a negative count rethrows the Throwable wrapped once in a
	 * RuntimeException. Starting from 5, counts run from 5 down to -1: seven attempts and up to
	 * six recoveries.
	 */
	public static LayoutBox renderPageWithRetry(ShapeElement root, int pageIdx, SaveOptions options, int retries, boolean isMargin)
	{
		try
		{
			ApsPageRenderer renderer = new ApsPageRenderer();
			renderer.setFormMode(isMargin);
			renderer.options = options;

			renderer.reduceOnFailure = options.getErrorHandler() == null;

			return renderer.finishPage(root);
		}
		catch (Throwable e)
		{
			if (retries < 0 || options.getErrorHandler() == null || !((e instanceof OutOfMemoryException) || (e instanceof ArgumentException)))
			{
				throw new RuntimeException(e);
			}

			root = (ShapeElement)((RecoveryHandler)options.getErrorHandler()).recover(pageIdx, e);
			return renderPageWithRetry(root, pageIdx, options, --retries, isMargin);
		}
	}

	public void save(List<ShapeElement> pages, Renderer counter, SaveOptions options)
	{
		try
		{
			RenderContext2.getInstance().setOptions(options);
			PageRecognizer recognizer = new PageRecognizer(options);
			try
			{
				RenderVisitor visitor = new RenderVisitor();
				for (ShapeElement page : pages)
				{
					page.accept(visitor);
				}

				recognizer.getPageBuffer().ensureCapacity(pages.size());

				// Page runs given in the options take precedence over those the visitor found;
				// block runs always come from the visitor.
				if (options.getPageRuns() != null)
				{
					counter.setPageRuns(options.getPageRuns());
				}
				else
				{
					counter.setPageRuns(visitor.getPageRuns());
				}

				counter.setBlockRuns(visitor.getBlockRuns());

				// i is 1-based, so the first page goes to renderPageWithRetry as page 1 and is
				// reported as progress (1, pages.size()).
				int i = 0;
				for (ShapeElement page : pages)
				{
					i++;

					PageStructureBuilder builder = new PageStructureBuilder();

					LayoutBox tree;
					if (options.isEmbedFonts())
					{
						tree = renderPageWithRetry(page, i, options, 5, false);
					}
					else
					{
						tree = builder.buildPage(page);
					}

					recognizer.recognize(tree, page.getInfo().getIndex());
					reportProgress(i, pages.size());
				}

				if (recognizer.getPages() == null)
				{
					throw new InvalidOperationException("Please call the Open method prior to saving the document.");
				}
				if (counter != null)
				{
					recognizer.getPages().render(counter);
				}
			}
			finally
			{
				if (recognizer != null)
				{
					recognizer.dispose();
				}
			}
		}
		finally
		{
			// Empties this thread's font maps and drops its RenderContext2, so the options set at
			// the start do not outlive the call.
			RenderContext2.getInstance().clearThreadState();
		}
	}

	/**
	 * reportProgress reads only this field, and while it is null no progress is reported.
	 */
	ProgressListener progressListener;

	private void reportProgress(int current, int total)
	{
		if (progressListener != null)
		{
			progressListener.onProgress(this, new ProgressEvent(current, total));
		}
	}
}
