/*
 * Holds the option state for a PDF save together with each option's starting value. The defaults
 * keep fonts, images and annotations, turn optimization on, target PDF 1.7 at resolution 100, and
 * leave the output target, password, page selection and permissions unset. It also supplies a
 * rendering listener that ignores every event.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.pdf.PdfFontOptions;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.foundation.rendering.RenderingListener;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.logging.Logger;

abstract class PdfSaveOptionsBase extends StructHolder {

    private boolean closed = false;
    private static final Logger LOGGER = LoggerFactory.createLogger(PdfSaveOptionsBase.class.getName());
    private String password = null;
    private boolean overwrite = false;
    private boolean embedFonts = true;
    private String sourcePath = "";
    protected RuntimeException lastError = null;
    protected PdfStandard pdfFormat = PdfStandard.v_1_7;
    protected boolean needsConversion = false;
    protected int colorSpaceType = 0;
    protected Element2 fontEmbedding = new PdfFontOptions();
    protected String resultName = "result.pdf";
    protected boolean compress = false;
    protected String watermark = null;
    private boolean keepAnnotations = true;
    private boolean flattenLayers = false;
    private boolean grayscale = false;
    private boolean encrypted = false;
    private boolean optimize = true;
    private boolean linearized = false;
    private boolean flattenForms = false;
    private boolean embedImages = true;
    private boolean removeMetadata = false;
    private int resolution = 100;
    private Stream outputStream = null;
    private String outputPath = null;
    private GenericList<Object> pages = null;
    private int pageCount = 0;
    private ItemCollection3.PermissionFlags permissions = null;
    private NullRenderingListener listener = null;
    private boolean strictMode = false;

    public PdfSaveOptionsBase() {
    }

    /**
     * Can stand wherever a RenderingListener is required but no reaction is wanted; handleEvent
     * returns immediately for every Triplet it receives.
     */
    static class NullRenderingListener implements RenderingListener {

        @Override
        public void handleEvent(Triplet evt) {
            // Does nothing by default
        }

    }
}
