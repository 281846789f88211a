/*
 * Turns a document stream into Page2 objects. loadPages rewinds the stream, opens it as an
 * XpsDocument, renders it into an ApsDevice and flattens the device's nested page lists into one
 * list. loadPdfPages rewinds the stream, opens it as a PsDocument and renders it into a PsDevice,
 * returning that device's page list. Both check a 1-based page number and throw LoadException with
 * the page count when it is out of range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.xps2.XpsLoadOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PageLoader {
    private static com.belvovio.viewer.internal.xps2.XpsDocument openXps(Stream stream) throws IOException {
        com.belvovio.viewer.internal.xps2.XpsDocument xpsDocument = new com.belvovio.viewer.internal.xps2.XpsDocument(stream.toInputStream(), new XpsLoadOptions());
        // The document passes through DocumentSecurity.applyPassword before any page is read.
        com.belvovio.viewer.internal.c.a.pd.internal.security.DocumentSecurity.applyPassword(xpsDocument, true, "");
        return xpsDocument;
    }

    private static com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsDocument openPdf(Stream stream) throws IOException {
        com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsDocument psDocument
                = new com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsDocument(stream.toInputStream());
        com.belvovio.viewer.internal.c.a.pd.internal.security.DocumentSecurity.applyPassword(psDocument, true, "");
        return psDocument;
    }


    static List<com.belvovio.viewer.internal.foundation.rendering.Page2> loadPages(Stream stream, int pageNumber) throws Exception {
        return loadPages(stream, pageNumber, true);
    }

    static List<com.belvovio.viewer.internal.foundation.rendering.Page2> loadPages(Stream stream, int pageNumber, boolean isFullyRendering) throws Exception {
        // Rewinds first so the stream can be loaded again after an earlier read.
        stream.setPosition(0L);
        List<Page2> pages = new ArrayList<>();
        com.belvovio.viewer.internal.xps2.XpsDocument xpsDocument = openXps(stream);
        try {
            // The check runs before any rendering. Page numbers are 1-based, so 0 or a number
            // above the count throws, and the count is carried in the exception.
            if (pageNumber < 1 || pageNumber > xpsDocument.getPageCount()) {
                throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.LoadException("", xpsDocument.getPageCount());
            }
            com.belvovio.viewer.internal.c.a.pd.internal.aps.device.ApsDevice apsDevice = new com.belvovio.viewer.internal.c.a.pd.internal.aps.device.ApsDevice();
            com.belvovio.viewer.internal.c.a.pd.internal.apsdevice.GraphicsState gState = new com.belvovio.viewer.internal.c.a.pd.internal.apsdevice.GraphicsState();
            // Only a partial render is limited to the requested page; a full render draws every
            // page, and pageNumber is then used only for the check above.
            if (!isFullyRendering) {
                gState.setPages(new int[] {pageNumber});
            }
            xpsDocument.render(apsDevice, gState);
            // The device groups pages in nested lists; they are flattened in order into one list.
            for (int i = 0; i < apsDevice.getPages().size(); i++) {
                for (int j = 0; j < apsDevice.getPages().get(i).size(); j++) {
                    pages.add(apsDevice.getPages().get(i).get(j));
                }
            }
        }
        finally {
            // The XPS document is closed on every path, including when the page check throws.
            if (xpsDocument != null) {
                xpsDocument.close();
            }
        }
        return pages;
    }

    static List<com.belvovio.viewer.internal.foundation.rendering.Page2> loadPdfPages(Stream stream, int pageNumber) throws Exception {
        stream.setPosition(0L);
        com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsDocument pdfDoc = openPdf(stream);
        com.belvovio.viewer.internal.c.a.pd.internal.devices.PsDevice device = new com.belvovio.viewer.internal.c.a.pd.internal.devices.PsDevice();
        pdfDoc.render(device, new com.belvovio.viewer.internal.c.a.pd.internal.devices.PsDeviceSettings(true));

        // A document with no pages yields one blank 595 by 842 page. Only numbers above 1 are
        // rejected here, so 0 or a negative number also returns the blank page.
        if (device.getPageTree().getPages().size() == 0) {

            if (pageNumber > 1) {
                throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.LoadException("", 1);
            }
            return Arrays.asList(new Page2(595f, 842f));
        }

        if (pageNumber < 1 || pageNumber > device.getPageTree().getPages().size()) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.LoadException("",
                    device.getPageTree().getPages().size());
        }

        // Returns the device's own list object, not a copy.
        return device.getPageTree().getPages();
    }
}
