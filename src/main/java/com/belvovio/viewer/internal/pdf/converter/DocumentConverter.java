/*
 * Base for converters that hold a loaded document plus its source and destination, save it on
 * close, and stamp its pages. Closing runs bindContext first. That step unlocks the document,
 * optionally test-converts it to pdfFormat in memory, drops signatures when flattening is on, and
 * saves to the output stream or else the output path. Only then do the base close and the clearing
 * of the four I/O fields run. addStamp builds one annotation from StampOptions, attaches it to the
 * chosen pages, and then applies the requested blending to them.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Annotation3;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageNumberElement;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfFontOptions;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.TransparencyGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

abstract class DocumentConverter extends PdfFileBase {

    private static final Logger LOGGER = LoggerFactory.createLogger(DocumentConverter.class.getName());

    protected String inputPath;
    protected String outputPath;
    protected InputStream input;
    protected OutputStream output;

    private double margin = 0d;
    private int copies = 1;
    private boolean optimized = false;

    private boolean flattenLayers = false;

    public boolean isFlattenLayers() {
        return flattenLayers;
    }

    /**
     * Path to destination file.
     */
    @Deprecated
    public String getOutputPath() {
        return this.outputPath;
    }

    /**
     * Returns OutputStream that was used for saving.
     *
     * @return {@link OutputStream} instance.
     */
    @Deprecated
    public OutputStream getOutputStream() {
        return this.output;
    }

    /**
     * Specifies number of copies.
     */
    public int getCopies() {
        return copies;
    }

    protected PdfStandard pdfFormat = PdfStandard.v_1_7;
    protected boolean needsConversion = false;
    protected int colorSpaceType = 0;
    protected Element2 fontEmbedding = new PdfFontOptions();
    protected String outputName = "result.pdf";

    /**
     * Closes the document and finishes all pending operations related to document
     * conversion.
     */
    @Override
    public void close() {
        // Saving happens here, before super.close, while the document is still open; the fields
        // are cleared afterwards so this object no longer holds the paths or streams.
        bindContext();
        super.close();
        this.inputPath = null;
        this.outputPath = null;
        this.input = null;
        this.output = null;
    }

    /**
     * Prepare document for saving.
     * Applies reconversion, if needed, and flattens layers.
     */
    protected void bindContext() {
        // Requires an initialized document, and unlocking comes before any copy or save.
        checkInitialized();
        getDocument().unlock();

        // The converted bytes in the memory stream are discarded and only success matters; a false
        // result stops with ArgumentException3 before anything is saved, and the stream is
        // disposed in both cases.
        if (this.needsConversion) {
            Stream s = new MemoryStream2();
            try {
                if (!getDocument().copyPageTo(s, pdfFormat, 1))
                    throw new ArgumentException3("File could not be converted into specified format");
            } finally {
                s.dispose();
            }
        }

        Document2 document = getDocument();

        // With layer flattening on, signatures are removed before saving, so the saved output
        // carries none.
        if (isFlattenLayers())
            document.removeSignatures();


        // An output stream takes precedence over a path; when neither is set, nothing is written.
        if (getOutputStream() != null)
            document.save(getOutputStream());
        else if (getOutputPath() != null)
            document.save(getOutputPath());
    }

    /**
     * Closes the document.
     */
    @Override
    @Deprecated
    public void dispose() {
        close();
    }

    /**
     * Adds a stamp to this document.
     */
    public void addStamp(StampOptions stamp) {
        checkInitialized();
        applyStamp(stamp);
    }

    /**
     * Initializes new empty instance of DocumentConverter
     */
    public DocumentConverter() {
    }

    /**
     * Initializes new instance of DocumentConverter with document
     */
    public DocumentConverter(Document2 current) {
        super(current);
    }

    /**
     * -1 means no current page; any other value becomes the stamp id, and stampPage resets it to
     * -1 after every call, including failed ones.
     */
    private int currentPage = -1;
    private int stampIndex = 0;

    /**
     * The rotation argument acts as a 1-based page number: 0 stamps every page, 1 to N stamps that
     * page only, and anything else throws. Example: in a 5-page document, 3 stamps page 3, while 6
     * or -1 throw ArgumentException3.
     */
    private void stampPage(Annotation3 stamp, int rotation) {
        checkInitialized();

        if (currentPage != -1) {
            stamp.setStampId(currentPage);
        }

        try {
            // Page-number stamps receive the margin as their rotation and the copy count as their
            // starting number.
            if (stamp instanceof PageNumberElement) {
                TypeHelper.as(stamp, PageNumberElement.class).setRotation(margin);
                TypeHelper.as(stamp, PageNumberElement.class).setStartNumber(getCopies());
            }

            if (rotation == 0) {
                for (Page2 p : PdfFactory.getPageList(getDocument().getMetadata())) {
                    p.addAnnotation(stamp);
                }
            } else if (rotation > 0 && rotation <= getDocument().getMetadata().size()) {
                getDocument().getMetadata().getPageAt(rotation).addAnnotation(stamp);
            } else {
                throw new ArgumentException3("Invalid stamp page number: PageNumber must be in range 1...N where N is number of document pages");
            }
        } finally {
            currentPage = -1;
        }
    }

    /**
     * One annotation instance is created and added to every selected page. With page indexes, an
     * index is used only if it lies in 1..N and, when rotation is nonzero, equals it. Example:
     * indexes {1, 3, 7} on a 5-page document stamp pages 1 and 3 with rotation 0, only page 3 with
     * rotation 3, and never page 7. Without indexes, stampPage chooses the pages.
     */
    void applyStamp(StampOptions stamp) {
        Annotation3 c = stamp.createStamp();
        if (stamp.getPageIndexes() != null) {
            for (int i : stamp.getPageIndexes()) {
                if (getDocument().getMetadata().size() >= i) {
                    if (i > 0 && (stamp.getRotation() == 0 || i == stamp.getRotation())) {
                        getDocument().getMetadata().getPageAt(i).addAnnotation(c);
                    }
                }
            }
        } else {
            stampPage(c, stamp.getRotation());
        }
        if (stamp.getPageIndexes() == null && stamp.getRotation() != 0) {
            int[] pageNumbers = new int[]{stamp.getRotation()};
        }
        // Blending runs after the annotations are placed, so an unsupported z-order throws only
        // once the stamps are already on the pages.
        applyBlending(stamp.getZOrder(), stamp.getPageIndexes());
    }

    private void applyBlending(int zOrder, int[] pageIndexes) {

        if (pageIndexes != null) {
            for (int i : pageIndexes) {
                setColorSpaceOfPage(zOrder, getDocument().getMetadata().getPageAt(i));
            }
        } else {
            for (Page2 p : PdfFactory.getPageList(getDocument().getMetadata())) {
                setColorSpaceOfPage(zOrder, p);
            }
        }
    }

    /**
     * z-order 2 or 3 gives the page a transparency group with color space 0 or 1 respectively; 1
     * throws UnsupportedOperationException; any other value changes nothing.
     */
    private static void setColorSpaceOfPage(int zOrder, Page2 p) {
        switch (zOrder) {
            case 1:
                throw new UnsupportedOperationException("Specified blending color space is not supported");
            case 2:
                new TransparencyGroup(p).setColorSpace(0);
                break;
            case 3:
                new TransparencyGroup(p).setColorSpace(1);
                break;
        }
    }

}
