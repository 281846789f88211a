/*
 * Saves a paged document as one MHTML stream. save checks its arguments, has renderPages fill an
 * MhtmlWriter, then writes the collected message to the stream. renderPages forces a fixed set of
 * render options and creates a resource writer that feeds the MhtmlWriter. It also adds two
 * per-page handlers to a progress tracker before DocumentLoader.load drives the run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlsaving;

import com.belvovio.viewer.internal.c.a.pd.internal.css2.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.writers.HtmlResourceWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.PageProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.progress2.PageProgressTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.mhtml2.MhtmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class PagesSaver {

	/**
	 * Arguments are checked in this order: pages, options, stream, then writability; the first
	 * failure throws, and nothing is rendered or written.
	 */
	public static void save(final GradientStopComparator apsPages, final Stream outStream,
			HtmlSaveOptions saveOptions) {
		if (apsPages == null) {
			throw new ArgumentNullException2("apsPages", "Source document may not be null!");
		}
		if (saveOptions == null) {
			throw new ArgumentNullException2("options", "SaveOptions may not be null!");
		}

		if (outStream == null) {
			throw new ArgumentNullException2("outStream", "Target stream may not be null!");
		}

		if (!outStream.canWrite()) {
			throw new ArgumentException3("Target stream must be writable one!");
		}

		final MhtmlWriter mhtmlWriter = new MhtmlWriter();
		// Rendering has to finish first, because MhtmlWriter.save writes only the parts collected
		// so far.
		renderPages(apsPages, saveOptions, mhtmlWriter);
		mhtmlWriter.save(outStream);
	}

	private static void renderPages(final GradientStopComparator apsPages, final HtmlSaveOptions saveOptions,
			final MhtmlWriter mhtmlWriter) {
		final RenderSettings options = configure(saveOptions);
		final HtmlResourceWriter resourceWriter = createWriter(saveOptions, mhtmlWriter);
		// Sized by the page count; saveOptions.task may be null here.
		final PageProgressTracker pt = new PageProgressTracker(apsPages.size(), saveOptions.task);
		// Added first: renders the page at that index.
		pt.handlers.add(new PageProgressHandler() {
			@Override
			public void onPage(int nPageIndex) {
				apsPages.renderPage(nPageIndex);
			}
		});
		// Added second: clears the resource writer's URL cache for the same page index.
		pt.handlers.add(new PageProgressHandler() {
			@Override
			public void onPage(int nPageIndex) {
				resourceWriter.clearUrlCache(nPageIndex);
			}
		});

		DocumentLoader.load(null, options, apsPages, resourceWriter, pt);
	}

	/**
	 * Mutates and returns the same object, so the caller's options stay changed after saving. It
	 * turns off compression, the title, the image saver, skip-empty, antialiasing, font state and
	 * font auto-load, and sets font format 1.
	 */
	private static RenderSettings configure(RenderSettings saveOptions) {
		saveOptions.setCompress(false);
		saveOptions.setAddTitle(false);
		saveOptions.getImageSaver().setEnabled(false);
		saveOptions.setSkipEmpty(false);
		saveOptions.setAntialias(false);
		saveOptions.getFontState().setEnabled(false);
		saveOptions.setFontFormat(1);
		saveOptions.getFontState().setAutoLoad(false);
		return saveOptions;
	}

	private static HtmlResourceWriter createWriter(final HtmlSaveOptions saveOptions,
			final MhtmlWriter mhtmlWriter) {
		// Uses the default encoding, the same one MhtmlWriter uses to turn the finished message
		// into bytes.
		HtmlResourceWriter resourceWriter = new HtmlResourceWriter(Encoding2.getDefault(), mhtmlWriter);
		resourceWriter.embeddingMode = saveOptions.depth;
		return resourceWriter;
	}

}
