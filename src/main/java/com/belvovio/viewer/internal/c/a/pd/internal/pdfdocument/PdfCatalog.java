/*
 * Writes the document catalog dictionary and then the objects it points to: viewer preferences,
 * the form, the page tree, the outlines and, in PDF/A mode, the ICC output profile and XMP
 * metadata. Optional entries are omitted when their value is the default 0 or their object was
 * never created. The PDF/A objects are created in the constructor only when the context reports
 * compliance, and write checks compliance again, so that setting must not change between
 * construction and writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.forms.AcroForm;

public class PdfCatalog extends PdfObject {
    private final PageTree pageTree;
    private final Outlines outlines;
    private ViewerPreferences viewerPreferences;
    private int pageLayout = 0;
    private static final int DEFAULT_PAGE_LAYOUT = 0;
    private int pageMode = 0;
    private static final int DEFAULT_PAGE_MODE = 0;
    private IccProfile outputProfile;
    private XmpMetadataWriter metadataWriter;
    private AcroForm acroForm;

    public PdfCatalog(PdfDocument2 context) {
        super(context);

        this.pageTree = new PageTree(context);
        this.outlines = new Outlines(context);

        if (context.isPdfaCompliant()) {
            outputProfile = new IccProfile(context);
            metadataWriter = new XmpMetadataWriter(context);
        }
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeInt(getObjectNumber());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Catalog");
        writer.writeNameValue("/Pages", pageTree.getReference());
        writer.writeNameValue("/Outlines", outlines.getReference());
        // With outlines present and the default page mode, /UseOutlines is chosen so the outline
        // panel opens; an explicitly set page mode is written by the later block instead, so
        // /PageMode appears at most once.
        if (!outlines.isEmpty() && pageMode == DEFAULT_PAGE_MODE)
            writer.writeNameValue("/PageMode", "/UseOutlines");

        // Page mode 3 creates the viewer preferences if needed and sets their non-full-screen
        // flag; this must run before the null check below so those preferences are referenced and
        // written.
        if (getPageMode() == 3)
            getViewerPreferences().setUseNonFullScreenPageMode(true);

        if (viewerPreferences != null)
            writer.writeNameValue("/ViewerPreferences", viewerPreferences.getReference());

        if (pageLayout != DEFAULT_PAGE_LAYOUT)
            writer.writeNameValue("/PageLayout", CatalogNames.pageLayoutName(pageLayout));

        if (pageMode != DEFAULT_PAGE_MODE) {
            writer.writeNameValue("/PageMode", CatalogNames.pageModeName(pageMode));
        }

        if (hasAcroForm())
            writer.writeNameValue("/AcroForm", getAcroForm().getReference());

        if (context.isPdfaCompliant()) {
            writer.writeNameValue("/Metadata", metadataWriter.getReference());
            // The OutputIntents value is an inline array holding one OutputIntent dictionary that
            // points at the ICC profile object.
            writer.writeNameValue("/OutputIntents", " ");
            writer.writeText("[");
            writer.beginDictionary();
            writer.writeNameValue("/Type", "/OutputIntent");
            writer.writeEncodedStringEntry("/Info", "sRGB IEC61966-2.1", true);
            writer.writeNameValue("/S", "/GTS_PDFA1");
            writer.writeEncodedStringEntry("/OutputConditionIdentifier", "Custom", true);
            writer.writeNameValue("/DestOutputProfile", outputProfile.getReference());
            writer.endDictionary();
            writer.writeText("]");
        }

        writer.endDictionary();
        writer.endObject();

        // Each referenced object is written as a separate object after the catalog object has been
        // closed.
        if (viewerPreferences != null)
            viewerPreferences.writeTo(writer);

        if (hasAcroForm())
            getAcroForm().write(writer);

        pageTree.write(writer);
        outlines.write(writer);

        if (context.isPdfaCompliant()) {
            outputProfile.write(writer);
            metadataWriter.write(writer);
        }
    }

    public PageTree getPageTree() {
        return pageTree;
    }

    public Outlines getOutlines() {
        return outlines;
    }

    public int getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(int value) {
        pageLayout = value;
    }

    /**
     * Calling this getter creates the form on first use, which makes the catalog write an
     * /AcroForm entry; hasAcroForm reads the field directly to avoid that side effect.
     */
    public AcroForm getAcroForm() {
        if (acroForm == null)
            acroForm = new AcroForm(context);
        return acroForm;
    }

    private boolean hasAcroForm() {
        return acroForm != null;
    }

    public ViewerPreferences getViewerPreferences() {
        if (viewerPreferences == null)
            viewerPreferences = new ViewerPreferences(context);
        return viewerPreferences;
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int value) {
        pageMode = value;
    }
}
