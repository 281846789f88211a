/*
 * Base print job that drives printing a PrintDocument through hooks that subclasses override.
 * printDocument raises the document's print event and calls onStartPrint, printPages, the end
 * event and onEndPrint in that order, skipping steps when e is cancelled. printPages loops on a
 * page cursor and builds a PageContext for each page from the printable area of the device in
 * printer, so onStartPrint must set that field first.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;

public abstract class PrintJob {

	Blend printer;

	protected PrintJob() {
	}

	/**
	 * Content bounds start at the left and top margins and shrink by both margins. For an area 850
	 * wide with margins of 100, the content is 650 wide at x = 100.
	 */
	private PageContext createPageEvent(PageSettings request) {
		Rectangle3 pageArea = request.getPrintableArea(printer);
		PageContext result = new PageContext(
				null,
				new Rectangle3(
						request.getMargins().getLeft(),
						request.getMargins().getTop(),
						pageArea.getWidth() - (request.getMargins().getLeft() + request.getMargins().getRight()),
						pageArea.getHeight() - (request.getMargins().getTop() + request.getMargins().getBottom())),
				pageArea, request);
		return result;
	}

	public void onEndPage(PrintDocument doc, PageContext e) {
	}

	public void onEndPrint(PrintDocument doc, PrintEventArgs e) {
		printer = null;
	}

	public Canvas2 onStartPage(PrintDocument doc, PageContext e) {
		return null;
	}

	public void onStartPrint(PrintDocument doc, PrintEventArgs e) {
		printer = doc.getPrinterSettings().createDevice(doc.getPageSettings());
	}

	void printDocument(PrintDocument doc) {
		// 1 is used for preview, 0 for native printing, and 2 otherwise.
		int printAction = 0;
		if (isPreview()) {
			printAction = 1; // print to preview
		} else {
			printAction = doc.getPrinterSettings().isNativePrint() ? 0 : 2;
		}
		PrintEventArgs e = new PrintEventArgs(printAction);

		doc.firePrintEvent(e);
		// When cancelled here, onStartPrint and onEndPrint are not called, but the end event still
		// fires.
		if (e.isCancel()) {
			doc.fireEndPrintEvent(e);
		} else {
			onStartPrint(doc, e);
			if (e.isCancel()) {
				doc.fireEndPrintEvent(e);
				onEndPrint(doc, e);
			} else {
				// Stays true if printPages throws, so the job is then marked as cancelled.
				boolean completed = true;
				try {
					completed = printPages(doc);
				} finally {
					try {
						doc.fireEndPrintEvent(e);
						e.setCancel(completed | e.isCancel());
					} finally {
						onEndPrint(doc, e);
					}
				}
			}
		}
	}

	/**
	 * @return true if printing was stopped early; the caller then marks the job as cancelled.
	 */
	boolean printPages(PrintDocument doc) {
		// Works on a deep clone, so page changes made through the cursor do not alter the
		// document's page settings.
		PageSettings request = (PageSettings) doc.getPageSettings().deepClone();
		PageCursor cursor = new PageCursor(request);
		while (true) {
			doc.firePrintPageQuery(cursor);
			if (cursor.isDone()) {
				return true;
			}

			PageContext e = createPageEvent(cursor.getSettings());
			e.setPage(onStartPage(doc, e));
			try {
				doc.firePrintPage(e);
				onEndPage(doc, e);
			} finally {
				// Disposes the canvas returned by onStartPage, even when the page handler throws.
				e.releasePage();
			}

			if (e.isFinished()) {
				return true;
			}

			if (!e.hasMore()) {
				break;
			}
		}

		return false;
	}

	public boolean isPreview() {
		return false;
	}
}
