/*
 * Builds and writes the PDF Catalog dictionary, which owns the page tree and outlines. Depending
 * on the document's lossy and PDF/A flags, it also owns the structure tree, output intent and XMP
 * metadata. The constructor creates these optional parts under the same flag tests that writeTo
 * uses, so each is non-null whenever it is written. writeTo emits the catalog dictionary with
 * references, closes it, and then writes each referenced object. Viewer preferences and the form
 * are created lazily by their getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.c.forms.AcroForm;
import com.belvovio.viewer.internal.tagging.MarkInfoWriter;
import com.belvovio.viewer.internal.tagging.StructTree;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * The Catalog is the main dictionary in a PDF document.
 * That is used to store all information about the document and is the starting
 * point to find pages, outlines, etc.
 */
public class PdfCatalog extends PdfObject {
    /**
     * Zero means unset, so no /PageLayout entry is written.
     */
    private int pageLayout = (int) 0;
    /**
     * Zero means unset; mode 3 also turns on the non-full-screen viewer preference during writeTo.
     */
    private int pageMode = (int) 0;
    private ViewerPreferences viewerPreferences;
    private final PdfPageTree pageTree;
    private final PdfOutlines outlines;
    private PdfOutputIntent outputIntent;
    private XmpMetadata metadata;
    private MarkInfoWriter structTreeHelper;
    private StructTree structTreeRoot;
    private String language;
    private AcroForm acroForm;

    public PdfCatalog(PageContext context) {
        super(context);

        pageTree = new PdfPageTree(context);
        outlines = new PdfOutlines(context);

        if (document.isLossy()) {
            structTreeHelper = new MarkInfoWriter();
            structTreeRoot = new StructTree(document);
            // Creating the preferences here guarantees a /ViewerPreferences reference and object
            // for these documents.
            getViewerPreferences().setDisplayDocTitle(true);
        }
        if (document.isPdfA()) {
            outputIntent = new PdfOutputIntent(document);
        }
        if (document.isLossy() || document.isPdfA()) {
            metadata = new XmpMetadata(document);
        }
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        // Must precede every entry so string values in this dictionary pass through the catalog's
        // encryptor.
        writer.setEncryptor(getEncryptor());
        writer.beginObject(this);
        writer.writeDictStart();
        writer.writeEntry("/Type", "/Catalog");

        writer.writeEntry("/Pages", pageTree.getReference());

        if (document.isLossy()) {
            writer.writeEntry("/StructTreeRoot", structTreeRoot.getReference());
            // A null or empty language leaves out /Lang.
            if (!StringUtil.isEmpty(language)) {
                writer.writeNameEntry("/Lang", language);
            }
            structTreeHelper.writeMarkInfo(writer);
        }

        // Show the outlines when there are any
        writer.writeEntry("/Outlines", outlines.getRootReference());
        // The outlines reference is always written, but the UseOutlines mode only when outlines
        // exist and no other page mode is set.
        if (!outlines.isEmpty() && pageMode == 0) {
            // UseOutlines is only a default; an explicitly set mode is written below instead, so
            // at most one /PageMode appears.
            writer.writeEntry("/PageMode", "/UseOutlines");
        }
        // Must run before the null check below: the getter creates the preferences, which makes
        // their reference and object get written.
        if (getPageMode() == 3) {
            getViewerPreferences().setUseNonFullScreenMode(true);
        }
        if (viewerPreferences != null) {
            writer.writeEntry("/ViewerPreferences", viewerPreferences.getReference());
        }
        if (pageLayout != 0) {
            writer.writeEntry("/PageLayout", PdfNameValues.getPageLayoutName(pageLayout));
        }

        if (pageMode != 0) {
            writer.writeEntry("/PageMode", PdfNameValues.getPageModeName(pageMode));
        }

        if (hasAcroForm()) {
            writer.writeEntry("/AcroForm", getAcroForm().getReference());
        }

        if (document.isLossy() || document.isPdfA()) {
            writer.writeEntry("/Metadata", metadata.getReference());
        }
        if (document.isPdfA()) {
            // The value is an inline array holding one output intent dictionary that points to the
            // profile object.
            writer.writeEntry("/OutputIntents", " ");
            writer.writeRaw("[");
            writer.writeDictStart();
            writer.writeEntry("/Type", "/OutputIntent");
            writer.writeStringEntry("/Info", "sRGB IEC61966-2.1", true);
            writer.writeEntry("/S", "/GTS_PDFA1");
            writer.writeStringEntry("/OutputConditionIdentifier", "Custom", true);
            writer.writeEntry("/DestOutputProfile", outputIntent.getReference());
            writer.writeDictEnd();
            writer.writeRaw("]");
        }

        // The catalog is closed before the referenced objects are written, since each is emitted
        // as its own object.
        writer.writeDictEnd();
        writer.endObject();

        if (viewerPreferences != null) {
            viewerPreferences.writeTo(writer);
        }

        if (hasAcroForm()) {
            getAcroForm().writeTo(writer);
        }

        pageTree.writeTo(writer);

        outlines.writeOutlines(writer);

        // These tests match the constructor's, so outputIntent, metadata and structTreeRoot exist
        // here.
        if (document.isPdfA()) {
            outputIntent.writeTo(writer);
        }

        if (document.isLossy() || document.isPdfA()) {
            metadata.writeTo(writer);
        }

        if (document.isLossy()) {
            structTreeRoot.writeTo(writer);
        }
    }

    /**
     * Gets the PdfPageTree for the document
     *
     * @return
     */
    public final PdfPageTree getPageTree() {
        return pageTree;
    }

    /**
     * Gets the PdfOutlines for the document
     *
     * @return
     */
    public final PdfOutlines getOutlines() {
        return outlines;
    }

    public final StructTree getStructTreeRoot() {
        return structTreeRoot;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    /**
     * Creating the form on first call is what makes writeTo emit the /AcroForm entry and object.
     */
    public final AcroForm getAcroForm() {
        if (acroForm == null) {
            acroForm = new AcroForm(document);
        }

        return acroForm;
    }

    /**
     * Reads the field directly so that writing the catalog never creates an empty form.
     */
    private boolean hasAcroForm() {
        return acroForm != null;
    }

    /**
     * @return the viewerPreferences
     */
    public final ViewerPreferences getViewerPreferences() {
        if (viewerPreferences == null) {
            viewerPreferences = new ViewerPreferences(document);
        }

        return viewerPreferences;
    }

    public final int getPageMode() {
        return pageMode;
    }
}
