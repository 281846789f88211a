/*
 * Prints rendered pages through java.awt.print by recording each page into an off-screen image and
 * sending them all as one PrinterJob at the end. initDevice chooses the print service and prepares
 * the job and its attribute set. createGraphics starts a page image with its PageFormat and
 * returns a canvas to draw on, and afterPage disposes that canvas. releaseDevice runs the job
 * unless the render state was cancelled, and the inner PageablePrinter replays the stored pages
 * onto the printer's Graphics, scaled to each format.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.embedded.graphics.engine.internal.Exceptions.Drawing.Printing.InvalidPrinterException;
import com.belvovio.viewer.internal.embedded.graphics.engine.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.embedded.graphics.engine.internal.jobs.PrintJobSettings;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class PrintRenderer extends PrintRenderer2
{

	private boolean rasterize = false;
	private PrinterJob printerJob;
	/**
	 * Shared by createPageFormat for every page and by the final print call.
	 */
	private PrintRequestAttributeSet attributes;
	private PrintJobSettings settingsSource;
	
	/**
	 * Canvas for the page currently being drawn; it is created in createGraphics and disposed in
	 * afterPage.
	 */
	private Canvas2 renderer;
	/**
	 * Set when the service cannot be assigned or printing throws; afterPage throws while it is
	 * set.
	 */
	private boolean failed;
	/**
	 * Pages collected since the last initDevice, which clears the list; PageablePrinter reads it
	 * by index.
	 */
	private final ObjectList<PageEntry> pages = new ObjectList<PageEntry>();
	
	public boolean getRasterize()
	{
		return this.rasterize;
	}
	
	public void setRasterize(boolean value)
	{
		this.rasterize = value;
	}
	
	@Override
	public void initDevice(PrintContext printContext, RenderState state)
	{
		super.initDevice(printContext, state);
		pages.clear();

		if (!printContext.getPrinterSettings().isPrinterInstalled())
		{
			throw new InvalidPrinterException(printContext.getPrinterSettings());
		}

		PrinterSettings settings = printContext.getPrinterSettings();
		String printerName = settings.getPrinterName();

		// The Pageable is installed before any page exists; it reads pages lazily, so it sees
		// every page collected by print time.
		this.printerJob = PrinterJob.getPrinterJob();
		PageablePrinter pageable = new PageablePrinter();
		this.printerJob.setPageable(pageable);
		this.settingsSource = new PrintJobSettings(settings);
		this.attributes = this.settingsSource.getRequest().getAttributes();
		addJobName(attributes, printContext);
		// An exception from setPrintService only marks the failure and cancels the render state,
		// so releaseDevice later skips printing.
		PrintService printService = findPrintService(printerName);
		try
		{
			this.printerJob.setPrintService(printService);
		}
		catch (PrinterException e)
		{
			this.failed = true;
		}
		if (this.failed)
		{
			state.setCancel(true);
		}
	}
	
	@Override
	public Canvas2 createGraphics(PrintContext printContext, FrameContext frameContext)
	{
		super.createGraphics(printContext, frameContext);
		PageSettings settings = frameContext.getOwner();

		device = printContext.getPrinterSettings().createRenderContext(settings);

		DrawContext target = frameContext.getTarget().getSize();
		settingsSource.applyPageSettings(settings);
		// The usable size is the target size minus the owner's left/right and top/bottom margins.
		float printableAreaWidth = target.getWidth() - (frameContext.getOwner().getMargins().getLeft() + frameContext.getOwner().getMargins().getRight());
		float printableAreaHeight = target.getHeight() - (frameContext.getOwner().getMargins().getBottom() + frameContext.getOwner().getMargins().getTop());
		// Scales by 96/72, so a width of 540 becomes 720 pixels.
		DrawContext nativeTarget = new DrawContext((int) (printableAreaWidth * 96 / 72), (int) (printableAreaHeight * 96 / 72));
		final ImageBase page;
		// With rasterize set the page is recorded as a Metafile2; otherwise it is drawn into a
		// Bitmap2.
		if (this.rasterize)
		{
			page = new Metafile2(nativeTarget.getWidth(), nativeTarget.getHeight(), true, (String) null);
		}
		else
		{
			page = new Bitmap2(nativeTarget.getWidth(), nativeTarget.getHeight());
		}

		// Each page stores its own PageFormat, built from the shared attributes when the page
		// starts.
		PageFormat format = createPageFormat(this.attributes);
		pages.addItem(new PageEntry(page, format));

		this.renderer = Canvas2.wrapGraphicsAlt(page);
		renderer.setStyle(1);
		// clears the whole page before drawing
		renderer.fillPathPlain(
				new SolidBrush2(Color2.getWhite().copy()),
				new IntRect(new IntPoint(0, 0), new DrawContext(page.getWidth22(), page.getHeight20())));
		// When the origin is at the margins, the default page settings' left and top margins are
		// passed to shearFloat before any drawing.
		if (printContext.isOriginAtMargins())
		{
			renderer.shearFloat(printContext.getDefaultPageSettings().getMargins().getLeft(), printContext.getDefaultPageSettings().getMargins().getTop());
		}
		return renderer;
	}
	
	/**
	 * Starts from the job's default page and returns it unchanged when the service or attributes
	 * are missing, or when none of media, printable area or orientation is requested.
	 */
	public PageFormat createPageFormat(PrintRequestAttributeSet attributes)
	{
		PrintService service = this.printerJob.getPrintService();
		PageFormat format = this.printerJob.defaultPage();

		if ((service == null) || (attributes == null))
		{
			return format;
		}

		Media media = (Media) attributes.get(Media.class);
		MediaPrintableArea printableArea = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
		OrientationRequested orientation = (OrientationRequested) attributes.get(OrientationRequested.class);

		if ((media == null) && (printableArea == null) && (orientation == null))
		{
			return format;
		}

		// PageFormat.getPaper returns a copy, so the edits below take effect only through the
		// setPaper call at the end.
		Paper paper = format.getPaper();
		// With no explicit printable area, the first area the service reports for these attributes
		// is used instead.
		if ((printableArea == null) && (media != null) && (service.isAttributeCategorySupported(MediaPrintableArea.class)))
		{
			Object vals = service.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
			if ((vals instanceof MediaPrintableArea[]) && (((MediaPrintableArea[]) vals).length > 0))
			{
				printableArea = ((MediaPrintableArea[]) vals)[0];
			}
		}

		if ((media != null) && (service.isAttributeValueSupported(media, null, attributes)) && ((media instanceof MediaSizeName)))
		{
			MediaSizeName msn = (MediaSizeName) media;
			MediaSize msz = MediaSize.getMediaSizeForName(msn);
			if (msz != null)
			{
				// MediaSize.getX(25400) is in inches, so A4's 8.27 inches becomes about 595
				// points.
				double iw = 72.0D * msz.getX(25400);
				double ih = 72.0D * msz.getY(25400);
				paper.setSize(iw, ih);
				// Leaves a 5-point inset on each side until a printable area replaces it.
				paper.setImageableArea(5.0D, 5.0D, iw - 10.0D, ih - 10.0D);
			}

		}

		if ((printableArea != null) && (service.isAttributeValueSupported(printableArea, null, attributes)))
		{
			float[] printableArea2D = printableArea.getPrintableArea(25400);
			for (int idx = 0; idx < printableArea2D.length; idx++)
			{
				// Converts the inch values to points in place, since the array holds x, y, width
				// and height.
				printableArea2D[idx] *= 72.0F;
			}
			paper.setImageableArea(printableArea2D[0], printableArea2D[1], printableArea2D[2], printableArea2D[3]);
		}

		// REVERSE_LANDSCAPE and LANDSCAPE map to their PageFormat roles; every other supported
		// value gives PORTRAIT.
		if ((orientation != null) && (service.isAttributeValueSupported(orientation, null, attributes)))
		{
			int role = PageFormat.PORTRAIT;
			if (orientation.equals(OrientationRequested.REVERSE_LANDSCAPE))
			{
				role = PageFormat.REVERSE_LANDSCAPE;
			}
			else if (orientation.equals(OrientationRequested.LANDSCAPE))
			{
				role = PageFormat.LANDSCAPE;
			}
			else
			{
				role = PageFormat.PORTRAIT;
			}
			format.setOrientation(role);
		}

		format.setPaper(paper);
		return format;
	}
	
	@Override
	public void afterPage(PrintContext printContext, FrameContext frameContext)
	{
		try
		{
			// The finally block disposes and clears the canvas even when this throws, but
			// super.afterPage then runs only when nothing failed.
			if (failed)
			{
				throw new SystemException();
			}
		}
		finally
		{
			renderer.dispose();
			renderer = null;
		}

		super.afterPage(printContext, frameContext);
	}

	@Override
	public void releaseDevice(PrintContext printContext, RenderState state)
	{
		// A cancelled state returns without printing and without calling super.releaseDevice.
		if (state.isCancel())
		{
			return;
		}
		try
		{
			// Any exception from the job only sets the failure flag before super.releaseDevice
			// runs.
			this.printerJob.print(this.attributes);
		}
		catch (Exception e)
		{
			this.failed = true;
		}

		super.releaseDevice(printContext, state);
	}
	
	private void addJobName(PrintRequestAttributeSet attributes, PrintContext printContext)
	{
		attributes.add(new JobName(printContext.getDocumentName(), Locale.getDefault()));
	}
	
	private PrintService findPrintService(String printerName)
	{
		// Uses the first service whose name exactly matches; otherwise the default service, which
		// the library returns as null when there is none.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService service : services)
		{
			if (service.getName().equals(printerName))
			{
				return service;
			}
		}
		return PrintServiceLookup.lookupDefaultPrintService();
	}
	
	/**
	 * Serves as both the Pageable and the single Printable for every page, choosing the stored
	 * image by pageIndex.
	 */
	public class PageablePrinter implements Pageable, Printable	
	{

		@Override
		public int print(Graphics g, PageFormat format, int pageIndex)
		{

			if (pageIndex >= pages.size())
			{
				return Printable.NO_SUCH_PAGE;
			}

			// The int casts drop any fractional part of the imageable origin.
			g.translate((int) format.getImageableX(), (int) format.getImageableY());
			ImageBase img = pages.get_Item(pageIndex).getPage();
			Graphics2D g2d = (Graphics2D) g;
			applyRenderingHints(g2d);
			// Takes the larger of the format-to-image ratios and converts it by 96/72; a 612-point
			// width over a 720-pixel image gives 0.85 times 1.333, about 1.13.
			double scale = Math.max(format.getHeight() / img.getHeight20(), format.getWidth() / img.getWidth22()) * 96.0D / 72.0D;
			g2d.scale(scale, scale);
			// Metafile pages are replayed as drawing commands on the printer Graphics; bitmap
			// pages are drawn as one image.
			if (img instanceof Metafile2)
			{
				Metafile2 metafile = (Metafile2) img;
				Canvas2 renderer = Canvas2.wrapGraphics2D(g2d);
				metafile.playWithTransform(renderer, null);
			}
			else
			{
				g.drawImage(getImage((Bitmap2) img, format), 0, 0, null);
			}
			return Printable.PAGE_EXISTS;
		}

		/**
		 * Favours quality interpolation and colour while turning shape and text antialiasing off
		 * and fractional metrics on.
		 */
		private void applyRenderingHints(Graphics2D g2d)
		{
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}

		/**
		 * Returns the BufferedImage that the bitmap's getSupportedFormats gives; the format
		 * argument does not affect it.
		 */
		private BufferedImage getImage(Bitmap2 bitmap, PageFormat format)
		{
			return bitmap.getSupportedFormats();
		}

		@Override
		public int getNumberOfPages()
		{
			return pages.size();
		}

		@Override
		public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
		{
			return pages.get_Item(pageIndex).getFormat();
		}

		@Override
		public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
		{
			return this;
		}
	}
	
	/**
	 * Pairs a recorded page image with the PageFormat computed when that page began.
	 */
	private static class PageEntry
	{

		private final ImageBase page;
		private final PageFormat format;

		public PageEntry(ImageBase page, PageFormat format)
		{
			this.page = page;
			this.format = format;
		}

		public ImageBase getPage()
		{
			return page;
		}

		public PageFormat getFormat()
		{
			return format;
		}

	}
}
