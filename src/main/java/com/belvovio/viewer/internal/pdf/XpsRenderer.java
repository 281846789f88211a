/*
 * Turns an XPS stream into pages and renders a PDF document's pages to a stream. loadPages parses
 * the XPS and then takes one of two paths. It either renders every page to an ApsDevice and
 * returns them as one list, or queues an XpsPageWriter on the document's sessionTag and returns
 * null. processPages passes the result to the document or to renderPages. renderDocument prepares
 * the page sequence and calls renderNodes, which executes the sessionTag stages when one is set
 * and otherwise draws the pages one by one, and sessionTag is disposed and cleared afterwards.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.foundation.rendering.RenderMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.ReflectiveGate;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PrintSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.ApsDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.TargetKind;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.xps2.XpsDocument;
import com.belvovio.viewer.internal.xps2.XpsReaderOptions;
import com.belvovio.viewer.internal.xps2.XpsPageWriter;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class XpsRenderer extends DocumentSaveHelper {
    private static final Logger log = Diagnostics.createLogger(XpsRenderer.class.getName());
	
    private static List<ApsPage> loadPages(Stream data, Document2 document, XpsOptions options, boolean dispose) {
        GraphicsState gs = new GraphicsState();
        gs.setOverprint(true);
        // Stroke adjustment and the blend target depend on the same flag test. When the version
        // code lacks those flags, stroke adjustment is off and the target is Other, and otherwise
        // it is on and the target is PDF.
        gs.setStrokeAdjust(!lacksFlagsEightOrSixteen(((PdfDocument2) document).getPdfVersionCode()));
        gs.setBlendMode(lacksFlagsEightOrSixteen(((PdfDocument2) document).getPdfVersionCode()) ? TargetKind.Other : TargetKind.PDF);

        XpsDocument doc;
        try {
            doc = new XpsDocument(data.toInputStream(), new XpsReaderOptions());
            ReflectiveGate.dispatch(doc, ((PdfDocument2) document).isEvaluationAllowed(), " ");
        } catch (RuntimeException e) {
        	Diagnostics.logError(e);
            // A runtime failure while opening the XPS is logged and then replaced by
            // StreamParseException, so callers see one exception type for unreadable input.
            throw new StreamParseException("Supplied XPS file or stream is corrupt and cannot be parsed!");
        }
        
        // An out-of-range page index always renders all pages at once
        if (!hasFlagsTwoAndFour(((PdfDocument2) document).getPdfVersionCode())
                && (hasFlagTwo(((PdfDocument2) document).getPdfVersionCode()) || !isSavableXps(options) || !isSavableFormat(SaveFormat.Pdf))
                || options.getIndex() <= 0 || options.getIndex() > doc.getPageCount()) {
	       ApsDevice device;
	       List pageLists;
	       try {
		        device = new ApsDevice();
		        doc.renderTo(device, gs);
		        pageLists = device.getPages();
		        ((PdfDocument2)document).sortPages(device.getPageBoxes());
	       }
	       catch (RuntimeException e) {
	           throw (new StreamParseException("Supplied XPS file or stream is corrupt and cannot be parsed!"));
	       }
	       List<ApsPage> items = new GenericList<ApsPage>();
	       // The device yields a list of page lists, which are flattened in order into one list.
	       for (Object pageList : pageLists) {
	           for (ApsPage page : (List<ApsPage>) pageList) {
	               items.add(page);
	           }
	       }
	       
	       // The caller's stream is disposed only here, when dispose is set and the stream is a
	       // FileStream2, and the staged path leaves it open.
	       if (dispose && TypeHelper.isInstance(data, FileStream2.class)) {
	           ((FileStream2) data).dispose();
	       }
	       return items;
        }
        
        ApsDevice device;
        XpsPageWriter writer;

        // Nothing is rendered yet in the staged path. The writer becomes a stage of a new
        // ProgressStageSettings built from the requested index and page count, and renderNodes
        // executes that stage later through sessionTag.
        device = new ApsDevice();
        writer = new XpsPageWriter(doc, device, gs);
        ((PdfDocument2)document).sessionTag = new ProgressStageSettings(false, options.getIndex(), doc.getPageCount());
        ((PdfDocument2)document).sessionTag.addStage(writer, 1, ((PdfDocument2)document).sessionTag.getLimit());
        ((PdfDocument2)document).sortPages(device.getPageBoxes());
        
        return null;
    }

    static void processPages(Stream stream, PdfDocument2 document, XpsOptions options, boolean dispose) {
        List<ApsPage> pages = loadPages(stream, document, options, dispose);
	    // When the version code lacks those flags, the pages go to the document's onPageObject and
	    // renderPages is skipped.
	    if (lacksFlagsEightOrSixteen(((PdfDocument)document).getPdfVersionCode())) {
	        document.onPageObject(pages);
	        return;
	    }
        renderPages(pages, document, options);
    }

    static void renderDocument(PdfDocument2 document, Stream input, RenderOptions renderOptions) {
		document.clearCache();
		ItemSequence<ApsPage> previousSeq = null;
		{
			PdfPageRenderer renderedPages = null;
			try {
				// prepareList returns the renderer and a page count through these one-element
				// arrays. If it throws, renderedPages stays null and the finally block skips the
				// annotation flags.
				PdfPageRenderer[] renderedPagesArr = new PdfPageRenderer[] { renderedPages };
				int[] pdfRenderedPages = new int[] {0};
				ItemSequence<ApsPage> seq = prepareList(document, renderedPagesArr, renderOptions, pdfRenderedPages);
				previousSeq = seq;
				renderedPages = renderedPagesArr[0];
				int currentPage = pdfRenderedPages[0];
				boolean preparingTofill = true;
				GenericList<ApsPage> lets = toList(seq);
				renderList(lets, renderOptions, preparingTofill, document.sessionTag);
				boolean arrangedLinePosition = canRenderAllPages(document);
				renderNodes(document, renderOptions, previousSeq, input, arrangedLinePosition);
			} finally {
				// Runs on success and on failure alike, so neither a session nor the text caches
				// carry over into the next render.
				if (document.sessionTag != null) {
					document.sessionTag.dispose();
				}
				document.sessionTag = null;
				if (renderedPages != null && renderedPages.isPdfxCompliant()) {
					renderedPages.applyAnnotationFlags();
				}
				TextElement2.clearAllCaches();
			}
		}
	}

    /**
     * With an active session, rendering is queued as stages and executed, and failures are logged,
     * then rethrown. Without a session, pages are drawn one at a time from the sequence and then
     * written to destination.
     */
    static void renderNodes(PdfDocument2 document, RenderOptions renderOptions, ItemSequence<ApsPage> pages, Stream destination, boolean incrementRightBound) {
        PageRenderer pageRenderer;
        PrintSettings printSettings = new PrintSettings();
        if (document.sessionTag != null) {
	        if (incrementRightBound) {
	            document.sessionTag.addStage(new RenderMarker(), 3, renderOptions.getIndex());
	        }
            document.sessionTag.addStage(new PageRenderer(destination, createPageSource(document), printSettings, false), 1, renderOptions.getIndex());
            try {
            	document.sessionTag.execute();
            } catch (Exception e) {
                // The exception is logged twice, at INFO and through Diagnostics, and a checked
                // exception is wrapped in RuntimeException before it is rethrown.
                log.log(Level.INFO, "Exception occur", e);
            	Diagnostics.logError(e);
            	throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
			return;
		}
		pageRenderer = new PageRenderer(createPageSource(document), printSettings);
		// The loop ends only when next() shrinks the sequence. Each page is wrapped in a one-item
		// list so that convertListItems can work on it, and whatever sits first in that list is
		// rendered.
		while (pages.size() > 0) {
			GenericList nodes = new GenericList<>();
			nodes.addItem(pages.next());
			if (incrementRightBound) {
				convertListItems(nodes);
			}
			pageRenderer.renderNode((ApsNode) nodes.get_Item(0));
		}
		// Output is flushed only after the last page, and only then does the resource manager
		// write to the destination.
		pageRenderer.flushOutput();
		pageRenderer.getResourceManager().writeTo(destination);
	}

}
