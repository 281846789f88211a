/*
 * Prints a Document through the Java Print Service by giving it a Printable whose pages are laid
 * out and rasterized on demand. print2 picks a service that accepts Printable data, preferring the
 * system default, builds document and request attributes from the PrintSettings, and submits the
 * job. The service then calls printPage for each page index; the first call lays out every page
 * for the printer's imageable area and caches them in pages. A job listener drops that cache when
 * the job completes, fails or is canceled, so the next print2 call lays the document out again.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.layout4.system.drawing.ImageFormat;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

/**
 * Provides interactions with print service.
 */
class DocumentPrintJob {
    private final Document document;
    private final PrintSettings printOptions;

    /**
     * Pages laid out for the current job; null until printPage first runs, and set back to null by
     * the job listener, so layout happens once per job rather than once per page.
     */
    private List<ShapeElement> pages;

    public DocumentPrintJob(Document document, PrintSettings printOptions) {
        this.document = document;
        this.printOptions = printOptions;
    }

    /**
     * Print the document.
     *
     * @throws PrintException if no print service is found or the job fails
     */
    public void print2() throws PrintException {
        // Find the print service matching the print format.
        DocFlavor.SERVICE_FORMATTED flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        // Only services that support the Printable flavor and the attributes in the print settings
        // are returned, so those attributes narrow which printers qualify.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(flavor, printOptions.getAttributeSet());
        if (printServices.length == 0) {
            throw new PrintException("Unable to find print service.");
        }

        // Prefer the default print service if it matches the print format.
        PrintService selectedPrintService = printServices[0];

        // The default may be null or absent from the matching list; then the first matching
        // service stays selected.
        PrintService defaultPrintSetvice = PrintServiceLookup.lookupDefaultPrintService();
        for (PrintService printService : printServices) {
            if (printService.equals(defaultPrintSetvice)) {
                selectedPrintService = printService;
                break;
            }
        }

        // Create a print job.
        DocPrintJob printJob = selectedPrintService.createPrintJob();
        // Only the completed, failed and canceled events reset the page cache; the transfer,
        // no-more-events and attention events are ignored.
        printJob.addPrintJobListener(new PrintJobListener() {
            @Override
            public void printDataTransferCompleted(PrintJobEvent pje) {
            }

            @Override
            public void printJobCompleted(PrintJobEvent pje) {
                clearPages();
            }

            @Override
            public void printJobFailed(PrintJobEvent pje) {
                clearPages();
            }

            @Override
            public void printJobCanceled(PrintJobEvent pje) {
                clearPages();
            }

            @Override
            public void printJobNoMoreEvents(PrintJobEvent pje) {
            }

            @Override
            public void printJobRequiresAttention(PrintJobEvent pje) {
            }

            // Dropping the cached pages forces a fresh layout for the next job, which may use a
            // different page format.
            private void clearPages() {
                DocumentPrintJob.this.pages = null;
            }
        });

        // Set print attributes.
        DocAttributeSet docAttributes = new HashDocAttributeSet();
        if (printOptions.getDocumentName() != null) {
            docAttributes.add(new DocumentName(printOptions.getDocumentName(), Locale.getDefault()));
        }

        // Create a print document.
        SimpleDoc printDoc = new SimpleDoc(new Printable() {
            @Override
            public int print(Graphics graphics, PageFormat pageFormat,
                             int pageIndex) throws PrinterException {
                return DocumentPrintJob.this.printPage(graphics, pageFormat, pageIndex);
            }
        }, flavor, docAttributes);

        // Set print request attributes
        PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
        // The settings may also hold attributes of other categories; only PrintRequestAttribute
        // instances can go into a request attribute set, so the rest are filtered out.
        Attribute[] attributes = printOptions.getAttributeSet().toArray();
        for (Attribute attribute : attributes) {
            if (attribute instanceof PrintRequestAttribute) {
                attributeSet.add(attribute);
            }
        }

        // Set job name.
        if (printOptions.getDocumentName() != null) {
            attributeSet.add(new JobName(printOptions.getDocumentName(), Locale.getDefault()));
        }

        // With any PageRanges removed, the job covers every page, and printPage signals the end
        // with NO_SUCH_PAGE.
        if (attributeSet.containsKey(PageRanges.class)) {
            // Remove default page range - set all pages to be printed.
            attributeSet.remove(PageRanges.class);
        }

        // Submit the print job.
        printJob.print(printDoc, attributeSet);
    }

    /**
     * Renders one page for the print service: pageIndex counts from 0, and the return value tells
     * the service whether the page exists.
     */
    private int printPage(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pages == null) {
            // Layout uses the imageable width and height of the first page format passed in, with
            // an empty rectangle as the second PageLayout argument; later pages reuse this layout
            // even if the service passes a different format.
            pages = new LinkedList<ShapeElement>(DocumentSaver2.layoutPages(
                    document,
                    printOptions,
                    new PageLayout(
                        new SizeF2((float) pageFormat.getImageableWidth(), (float) pageFormat.getImageableHeight()),
                        RectangleF2.empty()
                    )
            ));
        }

        // With 3 laid-out pages, for example, indexes 0 to 2 are rendered and index 3 returns
        // NO_SUCH_PAGE, which ends the job.
        if (pageIndex < pages.size()) {
            try {
                Bitmap2 bitmap = DocumentSaver2.renderPage(pages.get(pageIndex), printOptions);
                try {
                    Graphics2D g = (Graphics2D) graphics;
                    // Moves the origin to the imageable area's top-left corner, so drawing at 0,0
                    // lands inside the printable margins.
                    g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

                    BufferedImage image;
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        // The bitmap becomes a BufferedImage by encoding it as BMP into memory,
                        // rewinding the stream to its start and decoding it with ImageIO.
                        bitmap.save(memoryStream, ImageFormat.getBmp());
                        memoryStream.seek(0L, 0);
                        try {
                            image = ImageIO.read(memoryStream.toInputStream());
                        } catch (IOException e) {
                            throw new PrinterException("Unable to render the page.");
                        }
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }

                    g.drawImage(image, 0, 0, (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), null);
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                // Requests garbage collection and finalization after every page that is rendered,
                // even when rendering throws.
                System.gc();
                System.runFinalization();
            }

            return Printable.PAGE_EXISTS;
        } else {
            return Printable.NO_SUCH_PAGE;
        }
    }
}
