/*
 * Print job for preview that renders each page onto its own white bitmap instead of a device.
 * onStartPage creates a device for the page's settings, sizes a bitmap from the page size less its
 * margins scaled by the printer resolution, stores it as a PreviewPage, and returns a canvas on
 * it. onEndPage disposes that canvas, and getPages returns all pages collected so far in the order
 * they were started.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * Print job that draws every page onto a bitmap for print preview.
 */
public class PreviewPrinter extends PrintJob {

	private boolean aborted;
	/**
	 * Gets one PreviewPage per onStartPage call and is never cleared by this class, so pages from
	 * earlier runs stay in the list.
	 */
	private ElementList pageList = new ElementList();
	/**
	 * Set only between onStartPage and onEndPage, and null after a page ends.
	 */
	private Canvas2 currentGraphics;

	@Override
	public boolean isPreview() {
		return true;
	}

	@Override
	public void onStartPrint(PrintDocument doc, PrintEventArgs e) {
		super.onStartPrint(doc, e);
		// Runs after super.onStartPrint has already created the device, and throws
		// PrinterException2 when the printer settings are not valid.
		if (!doc.getPrinterSettings().isValid()) {
			throw new com.belvovio.viewer.internal.printing.PrinterException2(doc.getPrinterSettings());
		}
	}

	@Override
	public Canvas2 onStartPage(PrintDocument doc, PageContext e) {
		super.onStartPage(doc, e);
		// Replaces the device made for the document's settings with one made for this page's
		// settings.
		printer = doc.getPrinterSettings().createDevice(e.getRequest());

		Size2 szPage = e.getPageBounds().getSize();
		// Page size less the margins, multiplied by dpi and then divided by 100. For example,
		// width 850 with margins of 100 gives 650 * 300 / 100 = 1950 pixels at 300 dpi.
		int nWidth = (szPage.getWidth() - (e.getRequest().getMargins().getLeft() + e.getRequest().getMargins().getRight()));
		int nHeight = (szPage.getHeight() - (e.getRequest().getMargins()
				.getBottom() + e.getRequest().getMargins().getTop()));

		int dpiX = e.getRequest().getPrinterResolution().getX();
		int dpiY = e.getRequest().getPrinterResolution().getY();
		Size2 szBitmap = new Size2(nWidth * dpiX / 100, nHeight * dpiY / 100);

		// The page bounds already follow the orientation, so the bitmap takes them as they are.
		BitmapImage2 bitmap = new BitmapImage2(szBitmap.getWidth(), szBitmap.getHeight());

		PreviewPage p = new PreviewPage(bitmap, szPage);
		pageList.addItem(p);

		currentGraphics = Canvas2.createFromBitmap(bitmap);
		currentGraphics.fillRectangle(new SolidBrush2(Color2.getWhite().toAwtColor()),
				new Rectangle3(new IntPoint(0, 0), new Size2(bitmap.getWidth(), bitmap.getHeight())));

		// The offset uses the document's page settings, not the per-page request in e.
		if (doc.usesMargins()) {
			currentGraphics.translate(doc.getPageSettings().getMargins().getLeft(),
					doc.getPageSettings().getMargins().getTop());
		}

		if (isAborted()) {
			currentGraphics.setLineCap(4);
			currentGraphics.setRenderingHint(4);
		}

		return currentGraphics;
	}

	@Override
	public void onEndPage(PrintDocument doc, PageContext e) {
		currentGraphics.dispose();
		currentGraphics = null;
		super.onEndPage(doc, e);
	}

	@Override
	public void onEndPrint(PrintDocument docToPrint, PrintEventArgs e) {
		super.onEndPrint(docToPrint, e);
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setAborted(boolean value) {
		aborted = value;
	}

	/**
	 * Builds a new array sized to the current page count, so pages started later do not appear in
	 * it.
	 */
	public PreviewPage[] getPages() {
		PreviewPage[] tmp = new PreviewPage[pageList.size()];
		pageList.copyTo(ArrayUtil.byRef(tmp));
		return tmp;
	}

}
