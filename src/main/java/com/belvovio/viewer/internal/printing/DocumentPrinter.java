/*
 * Captures each page of a print job as an off-screen image and sends every captured page to a Java
 * PrinterJob when the job ends. onStartPrint resets the page list, checks the printer settings,
 * creates the PrinterJob, builds request attributes and picks a print service by name. onStartPage
 * makes a Metafile2 or BitmapImage2 from the page bounds minus margins, stores it with a
 * PageFormat from resolvePageFormat, and returns a white Canvas2 for drawing. onEndPage disposes
 * that canvas, and onEndPrint calls printerJob.print, which calls back into PagePrinter for each
 * stored image. The failed flag links these steps.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.Metafile2;
import com.belvovio.viewer.internal.c.a.pd.internal.printservice.PrintSettingsBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CompileException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class DocumentPrinter extends PrintJob {

    /**
     * One entry per started page, in start order, so a list index is the page index the PrinterJob
     * asks PagePrinter for.
     */
    private GenericList<PageEntry> pages = new GenericList<PageEntry>();

    public boolean getHighQuality() {
        return highQuality;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * Read in onStartPage: true stores pages as Metafile2, which print renders straight into the
     * printer Graphics; false stores them as BitmapImage2 pixels.
     */
    private boolean highQuality = false;

    /**
     * Canvas of the page in progress; set in onStartPage, then disposed and cleared in onEndPage.
     */
    private Canvas2 currentPage;
    /**
     * Set when the print service cannot be assigned, when printerJob.print throws, or by
     * PrintJobMonitor events; while true, onEndPage throws CompileException.
     */
    private boolean failed;
    private PrinterJob printerJob;
    private PrintRequestAttributeSet attributes;
    private PrintSettingsBuilder printSetup;

    /**
     * Pairs a page image with the PageFormat resolved when that page was started.
     */
    private class PageEntry {
        private ImageReader2 page;
        private PageFormat pageFormat;

        public PageEntry(ImageReader2 page, PageFormat pageFormat) {
            this.page = page;
            this.pageFormat = pageFormat;
        }

        public ImageReader2 getPage(){
            return page;
        }

        public PageFormat getPageFormat2(){
            return pageFormat;
        }
    }

    /**
     * Acts as both the Pageable and the Printable; getPrintable returns this object, so one print
     * method serves every page index.
     */
    public class PagePrinter implements java.awt.print.Pageable, java.awt.print.Printable {

        public int print(Graphics java_g, PageFormat pf, int page) throws java.awt.print.PrinterException {
            // NO_SUCH_PAGE once the index reaches the stored count tells the PrinterJob there are
            // no further pages.
            if (page >= pages.size()) {
                return java.awt.print.Printable.NO_SUCH_PAGE;
            }

            // Moves the origin to the imageable area, so an image drawn at (0, 0) begins inside
            // the printable margins.
            java_g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
            ImageReader2 gd_image = pages.get_Item(page).getPage();

            // set parameters to best quality
            setRenderingHints((Graphics2D) java_g);

            // The larger page-to-image ratio is taken and then multiplied by 96/72; for a 612 x
            // 792 point page and a 2250 x 3000 pixel image the ratios are 0.272 and 0.264, so the
            // scale is 0.272 x 1.333 = 0.363.
            double scale = Math.max(pf.getHeight() / (double) gd_image.getHeight(), pf.getWidth() / (double) gd_image.getWidth());
            // scale to 96dpi
            scale = scale * 96.0 / 72.0;
            ((Graphics2D) java_g).scale(scale, scale);
            // A metafile is drawn as its recorded drawing operations; any other image is cast to
            // BitmapImage2 and drawn as pixels.
            if (gd_image instanceof Metafile2)
            {
                // render metafile to print Graphics directly.
                ((Metafile2) gd_image).getRenderer().renderTo((Graphics2D) java_g);                
            }
            else
            {
                // render bitmap as image
                java_g.drawImage(renderToImage((BitmapImage2) gd_image, pf), 0, 0, null);
            }
            return java.awt.print.Printable.PAGE_EXISTS;
        }

        /**
         * Asks for quality interpolation, colour and rendering while turning shape and text
         * antialiasing off.
         */
        private void setRenderingHints(Graphics2D java_g) {
            java_g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            java_g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            java_g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            java_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            java_g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            java_g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            java_g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }

        /**
         * Returns the bitmap's own BufferedImage; the page format is not used.
         */
        private BufferedImage renderToImage(BitmapImage2 bitmapImage, PageFormat pf) {
            return bitmapImage.getBufferedImage();
        }

        /**
         * Equals the number of pages started since the last onStartPrint, matching the bound
         * checked in print.
         */
        public int getNumberOfPages() {
            return pages.size();
        }

        public PageFormat getPageFormat(int page) throws IndexOutOfBoundsException {
            return pages.get_Item(page).getPageFormat2();
        }

        public java.awt.print.Printable getPrintable(int page) throws IndexOutOfBoundsException {
            return this;
        }
    }

    public DocumentPrinter() {
    }

    /**
     * Must run before onStartPage, which uses printerJob, printSetup and attributes created here.
     * An invalid printer throws PrinterException2 before any job is made.
     */
    @Override
    public void onStartPrint(PrintDocument printDocument, PrintEventArgs e) {
        super.onStartPrint(printDocument, e);
        // A fresh list keeps pages from an earlier job out of this one.
        pages = new GenericList<PageEntry>();

        if (!printDocument.getPrinterSettings().isPrinterValid()) {
            throw new PrinterException2(printDocument.getPrinterSettings());
        }

        if (printDocument.getPrinterSettings().isPrintReverse()) {
        }

        PrinterSettings printerSetup = printDocument.getPrinterSettings();
        String printerName = printerSetup.getPrinterName();
        printerJob = PrinterJob.getPrinterJob();
        PagePrinter printer = new PagePrinter();
        // Registering PagePrinter now means the later print call reads the pages collected during
        // the job.
        printerJob.setPageable(printer);

        // Kept in a field because onStartPage applies each page's orientation through it.
        printSetup = new PrintSettingsBuilder(printerSetup);
        attributes = printSetup.configure().getAttributes();
        // The document name is added as the job name on the same attribute set later passed to
        // printerJob.print.
        addJobName(attributes, printDocument);

        PrintService printService = findPrintService(printerName);
        try {
            printerJob.setPrintService(printService);
        } catch (PrinterException exc) {
            failed = true;
        }

        // Cancelling the event makes onEndPrint return without printing.
        if (failed) {
            e.setCancel(true);
        }
    }

    /**
     * Called once per page after onStartPrint; the returned canvas is what the caller draws that
     * page on.
     */
    @Override
    public Canvas2 onStartPage(PrintDocument printDocument, PageContext e) {
        super.onStartPage(printDocument, e);

        PageSettings pageSettings = e.getRequest();
        graphicsContext = printDocument.getPrinterSettings().createGraphicsContext(pageSettings);

        Size2 imageSize = e.getPageBounds().getSize();

        printSetup.setOrientation(pageSettings);

        // decrease margins
        float width = imageSize.getWidth() - (e.getRequest().getMargins().getLeft() + e.getRequest().getMargins().getRight());
        float height = imageSize.getHeight() - (e.getRequest().getMargins().getBottom() + e.getRequest().getMargins().getTop());
        int dpiX = (int) (e.getRequest().getResolution().getX());
        int dpiY = (int) (e.getRequest().getResolution().getY());
        // Page sizes are taken as 1/72 inch units and turned into pixels: 612 x 792 with 36 on
        // every margin gives 540 x 720, which at 300 dpi becomes 2250 x 3000.
        Size2 imageSizeInInches = new Size2((int) (width * dpiX / 72.0f), (int) (height * dpiY / 72.0f));

        ImageReader2 image = null;

        if (highQuality)
            image = new Metafile2(imageSizeInInches.getWidth(), imageSizeInInches.getHeight(), true, null);
        else
            image = new BitmapImage2(imageSizeInInches.getWidth(), imageSizeInInches.getHeight());

        image.setResolution(dpiY, dpiX);

        // Each page gets its own PageFormat, resolved after this page's orientation has been
        // passed to printSetup.
        PageFormat pf = resolvePageFormat(attributes);

        pages.addItem(new PageEntry(image, pf));

        currentPage = Canvas2.createDirect(image);
        currentPage.setSmoothingMode(1);

        // Fills the whole image white so the page starts from a white background before any
        // drawing.
        currentPage.fillRectangle(new SolidBrush2(Color2.getWhite().copy()), new Rectangle3(new IntPoint(0, 0), new Size2(image.getWidth(), image.getHeight())));

        // The shift uses the document's default page margins, not the margins of this page's
        // request.
        if (printDocument.isOriginAtMargins()) {
            currentPage.translateTransform(printDocument.getDefaultPageSettings().getMargins().getLeft(), printDocument.getDefaultPageSettings().getMargins().getTop());
        }

        return currentPage;
    }

    /**
     * Clones the job's default page, widens the imageable area to the full page size and lets the
     * PrinterJob validate the result.
     */
    private PageFormat defaultPageFormat() {
        PageFormat pf = printerJob.defaultPage();
        PageFormat clonedPageFormat = (PageFormat) pf.clone();
        java.awt.print.Paper paper = pf.getPaper();
        paper.setImageableArea(0, 0, pf.getWidth(), pf.getHeight());
        clonedPageFormat.setPaper(paper);
        clonedPageFormat = printerJob.validatePage(clonedPageFormat);
        return clonedPageFormat;
    }

    /**
     * Starts from the job's default page and applies the requested paper, printable area and
     * orientation, each only if the print service supports that value. With no service, no
     * attributes, or none of the three attributes, the default page is returned unchanged.
     */
    public PageFormat resolvePageFormat(PrintRequestAttributeSet attributes) {
        PrintService printer = printerJob.getPrintService();
        PageFormat result = printerJob.defaultPage();
        if (printer == null || attributes == null) {
            return result;
        }

        Media paperAttr = (Media) attributes.get(Media.class);
        MediaPrintableArea imgAttr = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
        OrientationRequested oriAttr = (OrientationRequested) attributes.get(OrientationRequested.class);

        if (paperAttr == null && imgAttr == null && oriAttr == null) {
            return result;
        }

        Paper paper = result.getPaper();

        // A paper request with no printable area borrows the first printable area the service
        // reports for these attributes.
        if (imgAttr == null && paperAttr != null && printer.isAttributeCategorySupported(MediaPrintableArea.class)) {
            Object printerImgAttrs = printer.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
            if (printerImgAttrs instanceof MediaPrintableArea[] && ((MediaPrintableArea[]) printerImgAttrs).length > 0) {
                imgAttr = ((MediaPrintableArea[]) printerImgAttrs)[0];
            }
        }

        // Only a MediaSizeName with a known MediaSize changes the paper: Letter, 8.5 x 11 inches,
        // becomes 612 x 792 points with a 5-point inset, so the imageable area is 602 x 782 at (5,
        // 5).
        if (paperAttr != null && printer.isAttributeValueSupported(paperAttr, null, attributes) && paperAttr instanceof MediaSizeName) {
            MediaSizeName msn = (MediaSizeName) paperAttr;
            MediaSize mediaSize = MediaSize.getMediaSizeForName(msn);
            if (mediaSize != null) {
                double pointsPerInch = 72.0;
                double wid = mediaSize.getX(MediaSize.INCH) * pointsPerInch;
                double hgt = mediaSize.getY(MediaSize.INCH) * pointsPerInch;
                paper.setSize(wid, hgt);
                double inset = 5.0;
                double imageW = wid - 2 * inset;
                double imageH = hgt - 2 * inset;
                paper.setImageableArea(inset, inset, imageW, imageH);
            }
        }

        // A supported printable area replaces that inset; values arrive in inches as x, y, width,
        // height and are scaled to points, so 0.25 inch becomes 18.
        if (imgAttr != null && printer.isAttributeValueSupported(imgAttr, null, attributes)) {
            float[] vals = imgAttr.getPrintableArea(MediaPrintableArea.INCH);
            for (int i = 0; i < vals.length; i++) {
                vals[i] *= 72.0F;
            }

            paper.setImageableArea(vals[0], vals[1], vals[2], vals[3]);
        }

        if (oriAttr != null && printer.isAttributeValueSupported(oriAttr, null, attributes)) {
            // Only LANDSCAPE and REVERSE_LANDSCAPE change the default; any other requested value
            // maps to PORTRAIT.
            int orient = PageFormat.PORTRAIT;
            if (oriAttr.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
                orient = PageFormat.REVERSE_LANDSCAPE;
            } else if (oriAttr.equals(OrientationRequested.LANDSCAPE)) {
                orient = PageFormat.LANDSCAPE;
            }
            result.setOrientation(orient);
        }

        // The paper is set back on the result because the paper was changed on a separate Paper
        // object.
        result.setPaper(paper);

        return result;
    }

    /**
     * The finally block disposes the canvas even when CompileException is thrown, and
     * super.onEndPage runs only when no exception was thrown.
     */
    @Override
    public void onEndPage(PrintDocument printDocument, PageContext e) {
        try {
            if (failed) {
                throw new CompileException();
            }
        } finally {
            currentPage.dispose();
            currentPage = null;
        }

        super.onEndPage(printDocument, e);
    }

    @Override
    public void onEndPrint(PrintDocument printDocument, PrintEventArgs e) {
        // A cancelled job sends nothing to the printer and skips super.onEndPrint.
        if (e.isCancel()) {
            return;
        }

        try {
            // A failure while printing sets failed instead of propagating, and super.onEndPrint
            // still runs.
            printerJob.print(attributes);
        } catch (Exception exc) {
            failed = true;
        }
        super.onEndPrint(printDocument, e);
    }

    private void addJobName(PrintRequestAttributeSet attributes, PrintDocument printDocument) {
        attributes.add(new javax.print.attribute.standard.JobName(printDocument.getDocumentName(), Locale.getDefault()));
    }

    /**
     * Matches service names exactly; with no match the default service is returned, which the
     * lookup gives as null when none exists.
     */
    private PrintService findPrintService(String printerName) {
        for (PrintService printer : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (printer.getName().equals(printerName)) {
                return printer;
            }
        }

        return PrintServiceLookup.lookupDefaultPrintService();
    }

    /**
     * Turns a failed job or one needing attention into failed = true; the other job events do
     * nothing.
     */
    private class PrintJobMonitor implements javax.print.event.PrintJobListener {

        @Override
        public void printDataTransferCompleted(javax.print.event.PrintJobEvent pje) {
        }

        @Override
        public void printJobCompleted(javax.print.event.PrintJobEvent pje) {
        }

        @Override
        public void printJobFailed(javax.print.event.PrintJobEvent pje) {
            failed = true;
        }

        @Override
        public void printJobCanceled(javax.print.event.PrintJobEvent pje) {
        }

        @Override
        public void printJobNoMoreEvents(javax.print.event.PrintJobEvent pje) {
        }

        @Override
        public void printJobRequiresAttention(javax.print.event.PrintJobEvent pje) {
            failed = true;
        }
    }
}
