/*
 * Builds and writes the document catalog, the root dictionary that refers to the page tree, the
 * outlines and the optional viewer preferences, form and PDF/A objects. write() first emits the
 * catalog dictionary with references, then writes each referenced child object after the catalog
 * closes. The page tree and outlines always exist. The form and viewer preferences are created
 * lazily by their getters. The output profile and XMP metadata exist only if the context reported
 * PDF/A at construction. Page mode and layout are plain ints turned into names through
 * PdfNameTables, and the default 0 is omitted from the output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

class PdfCatalog extends PdfObject {

    private final PageTree pages;
    private ViewerPreferences viewerPreferences;
    private int pageLayout = DEFAULT_PAGE_LAYOUT;
    private AcroForm acroForm;
    private static final int DEFAULT_PAGE_LAYOUT = 0;
    private int pageMode = DEFAULT_PAGE_MODE;
    private static final int DEFAULT_PAGE_MODE = 0;
    private final OutlineTree outlines;
    private OutputProfile outputProfile;
    private XmpMetadataObject metadata;

    PdfCatalog(PdfContext context) {
        super(context);
        pages = new PageTree(context);
        outlines = new OutlineTree(context);

        // write() dereferences these objects whenever isPdfA() is true, so the flag must not
        // change after construction.
        if (context.isPdfA()) {
            outputProfile = new OutputProfile(context);
            metadata = new XmpMetadataObject(context);
        }
    }

    @Override
    public void write(PdfWriter2 writer) {
        writer.writeRaw(getReferenceInfo());
        writer.beginObject(this);
        {
            writer.beginDictionary();
            {
                writer.writeNameEntry("/Type", "/Catalog");
                writer.writeNameEntry("/Pages", pages.toReference());
                // The /Outlines reference is written even when the outline tree is empty.
                writer.writeNameEntry("/Outlines", outlines.getReference());
                // This branch requires the default mode and the one at pageMode !=
                // DEFAULT_PAGE_MODE requires the opposite, so at most one /PageMode entry is
                // written.
                if (!outlines.isEmpty() && pageMode == DEFAULT_PAGE_MODE) {
                    writer.writeNameEntry("/PageMode", "/UseOutlines");
                }
                // This must run before the null check below, so that mode 3 creates the
                // preferences object and references it in the same pass.
                if (pageMode == 3) {
                    getViewerPreferences().setFullScreenMode(true);
                }
                if (viewerPreferences != null) {
                    writer.writeNameEntry("/ViewerPreferences", viewerPreferences.toReference());
                }
                if (pageLayout != DEFAULT_PAGE_LAYOUT) {
                    String layout = PdfNameTables.getPageLayoutName(pageLayout);
                    writer.writeNameEntry("/PageLayout", layout);
                }
                if (pageMode != DEFAULT_PAGE_MODE) {
                    String mode = PdfNameTables.getPageModeName(pageMode);
                    writer.writeNameEntry("/PageMode", mode);
                }
                if (hasAcroForm()) {
                    writer.writeNameEntry("/AcroForm", getAcroForm().toReference());
                }
                // PDF/A output adds the metadata reference and a one-element /OutputIntents array
                // that points at the sRGB output profile object.
                if (context.isPdfA()) {
                    writer.writeNameEntry("/Metadata", metadata.toReference());
                    // The key is written with a blank value so that the array can follow as raw
                    // text.
                    writer.writeNameEntry("/OutputIntents", " ");
                    writer.writeRaw("[");
                    writer.beginDictionary();
                    writer.writeNameEntry("/Type", "/OutputIntent");
                    writer.writeStringEntry("/Info", "sRGB IEC61966-2.1", true);
                    writer.writeNameEntry("/S", "/GTS_PDFA1");
                    writer.writeStringEntry("/OutputConditionIdentifier", "Custom", true);
                    writer.writeNameEntry("/DestOutputProfile", outputProfile.toReference());
                    writer.endDictionary();
                    writer.writeRaw("]");
                }
            }
            writer.endDictionary();
        }
        writer.endObject();

        // Child objects are written after the catalog object is closed. Optional ones are written
        // only when they were referenced above.
        if (viewerPreferences != null) {
            viewerPreferences.write(writer);
        }
        if (hasAcroForm()) {
            getAcroForm().write(writer);
        }
        pages.write(writer);
        outlines.write(writer);
        if (context.isPdfA()) {
            outputProfile.write(writer);
            metadata.write(writer);
        }
    }

    PageTree getPages() {
        return pages;
    }

    OutlineTree getOutlines() {
        return outlines;
    }

    int getPageLayout() {
        return pageLayout;
    }

    void setPageLayout(int pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * Calling this getter creates the form, so any call before write() adds /AcroForm. write()
     * checks the field through hasAcroForm to avoid that side effect.
     */
    AcroForm getAcroForm() {
        if (acroForm == null) {
            acroForm = new AcroForm(context);
        }
        return acroForm;
    }

    private boolean hasAcroForm() {
        return acroForm != null;
    }

    /**
     * Created on first request, like the form. The /ViewerPreferences entry appears only if this
     * ran before write(), or if page mode 3 makes write() call it.
     */
    ViewerPreferences getViewerPreferences() {
        if (viewerPreferences == null) {
            viewerPreferences = new ViewerPreferences(context);
        }
        return viewerPreferences;
    }

    int getPageMode() {
        return pageMode;
    }

    void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }
}
