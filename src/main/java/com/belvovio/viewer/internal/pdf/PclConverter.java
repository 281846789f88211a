/*
 * Converts a PCL input stream into pages of a PdfDocument2. parsePcl runs the parser in one of two
 * modes. In queued mode a composer thread fills a bounded queue, which is drained into a page list
 * once that thread has ended. In direct mode a DirectPageComposer is wired into the document's
 * sessionTag and null is returned. convert then either hands the list to the document or stamps
 * document info and saves the pages, choosing by the document's version code.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.PCLParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

class PclConverter extends DocumentSaveHelper
{
    private static final Logger logger = Diagnostics.createLogger(PclConverter.class.getName());

	static void convert(Stream inputStream, PdfDocument2 document, PclSaveOptions options)
	{
		GenericList<Page2> pages = parsePcl(inputStream, document, options);
		// The branch depends only on lacksFlagsEightOrSixteen applied to the version code; the
		// else branch sets the producer string and the current time before saving.
		if (lacksFlagsEightOrSixteen(document.getPdfVersionCode()))
		{
			document.onPageObject(pages);
		}
		else
		{
			setDocumentInfo(document, "Aspose.PDF.PclToPdfConverter", DateTime.now().getCurrent());
			savePages(pages, document, options);
		}

	}

	private static GenericList<Page2> parsePcl(Stream inputStream, Document2 document, PclSaveOptions
			options)
	{
		PCLParser parser = new PCLParser();
		ArrayBlockingQueue<Page2> pagesQueue = new ArrayBlockingQueue<Page2>(1024);
		// The queue composer is installed first; the direct branch below replaces it with a
		// DirectPageComposer before parsing.
		parser.setPageComposer(new com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.QueuePageComposer(parser, pagesQueue));
		String fileName = document.getFileName();
		PCLParser.ParserInput input = (new PCLParser()).new ParserInput(inputStream, fileName);
		input.setStrict(options.getStrict());
		input.setPageQueue(pagesQueue);
		// Queued mode runs when hasFlagsTwoAndFour is false and at least one of these holds:
		// hasFlagTwo is true, isSavableOptions fails, or isSavableFormat fails for Pdf. Every
		// other case falls through to direct mode.
		if (!hasFlagsTwoAndFour(((PdfDocument2)document).getPdfVersionCode()) && (hasFlagTwo(((PdfDocument2)document).getPdfVersionCode()) || isSavableOptions(options)==false || isSavableFormat(SaveFormat.Pdf)==false))
		{
			parser.parseToAps(input);
			try
			{
				// Joining the composer thread puts every page into the queue before it is drained.
				// If the wait is interrupted, the interrupt flag is restored and draining goes on
				// with whatever is already queued.
				parser.getComposerThread().join();
			}
			catch (InterruptedException e)
			{
                logger.log(Level.INFO, "Exception occur", e);
		        Diagnostics.logError(e);
				Thread.currentThread().interrupt();
			}

			options.setExceptions(new ArrayList<Exception>(input.getExceptions()));
			GenericList<Page2> pages = drainQueue(pagesQueue);
			if (pages.size() == 0)
			{
				return pages;
			}

			// Only a trailing page is checked: if its width or height is 1 or less (say 612 by
			// 0.5), it is removed, and earlier pages are kept whatever their size.
			Page2 lastPage = pages.get_Item(pages.size() - 1);
			if (lastPage.getSize().getWidth() <= 1 || lastPage.getSize().getHeight() <= 1)
			{
				pages.removeItem(lastPage);
			}

			return pages;
		}

		com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.DirectPageComposer pageComposer = new com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.DirectPageComposer(parser);
		parser.setPageComposer(pageComposer);
		parser.parseToAps(input);
		((PdfDocument2)document).sessionTag = new ProgressStageSettings(false, options.getIndex());
		((PdfDocument2)document).sessionTag.configure(pageComposer, 1, ((PdfDocument2)document).sessionTag.getLimit());
		return null;
	}
	private static GenericList<Page2> drainQueue(BlockingQueue<Page2> pagesQueue)
	{
		GenericList<Page2> pages = new GenericList<Page2>();
		boolean interrupted = false;
		// The loop ends as soon as the queue is empty. An interrupt is remembered rather than
		// rethrown, and the flag is set again after the loop, because throwing
		// InterruptedException clears it.
		while (pagesQueue.size() > 0)
		{
			try
			{
                pages.addItem(pagesQueue.take());
			}
			catch (InterruptedException e)
			{
                logger.log(Level.INFO, "Exception occur", e);
		        Diagnostics.logError(e);
				interrupted = true;
			}

		}

		if (interrupted)
		{
			Thread.currentThread().interrupt();
		}

		return pages;
	}
}
