/*
 * Loads the document stream as an SVG image for a single-page document and releases that image on
 * close. createDocument delegates to loadDocument, which first copies a non-empty default font
 * name from the view options into the static imaging font settings, then reads the stream from
 * getStream and casts the loaded image to SvgImage. close disposes and clears the held instance
 * before the base close runs.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.drawing3.ImagingFontSettings;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Diagram document implementation.
 */
public class DiagramDocument extends SinglePageDocument {

    public DiagramDocument() {
        super(NullLogger.INSTANCE);
    }

    public DiagramDocument(ILogger logger) {
        super(logger);
    }

    protected com.belvovio.viewer.internal.c.a.i.h.t.SvgImage loadDocument(BaseViewOptions viewOptions) {
        // Only a non-empty name replaces the static default font, so a null or empty name leaves
        // whatever an earlier load set; the setting is static, so it reaches beyond this document.
        if (!StringExtensions.isNullOrEmpty(viewOptions.getDefaultFontName())) {
            ImagingFontSettings.setDefaultFontName(viewOptions.getDefaultFontName());
        }

        // The stream is closed by try-with-resources once Image.load returns; a read failure is
        // logged and rethrown unchecked as IllegalStateException.
        try (InputStream documentStream = getStream()) {
            return (com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) Image.load(documentStream);
        } catch (IOException ex) {
            ViewerLogger.warning(ex, "c9de53efdbfb");
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void close() {
        // The null check lets close run before loading or a second time without disposing
        // anything; clearing the instance keeps a later close from disposing the same image again.
        if (getInstance() != null) {
            ((com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) getInstance()).dispose();
            setInstance(null);
        }
        super.close();
    }

    @Override
    protected Image createDocument(BaseViewOptions viewOptions) {
        return loadDocument(viewOptions);
    }
}
