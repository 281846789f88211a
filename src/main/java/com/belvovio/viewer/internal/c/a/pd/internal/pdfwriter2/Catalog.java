/*
 * Builds and writes the document's root dictionary, which points at the page tree and outlines
 * and, when present, at viewer preferences, the form and the PDF/A output intent and metadata.
 * write emits the catalog dictionary and closes it, then writes each object it referenced as a
 * separate object. Viewer preferences and the form exist only once their getters are called, and
 * the PDF/A objects only when the document was PDF/A at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.forms2.AcroForm;

/**
 * A PDF /Type /Catalog object.
 */
public class Catalog extends PdfObject {
    /**
     * Zero marks layout and mode as unset, and an unset value writes no entry.
     */
    private static final int DEFAULT_LAYOUT = 0;
    private static final int DEFAULT_MODE = 0;

    private final PdfPages pages;
    private final PdfXref outlines;
    private PdfViewerPreferences viewerPreferences;
    private int pageLayout = DEFAULT_LAYOUT;
    private int pageMode = DEFAULT_MODE;
    /**
     * Created only for PDF/A documents; write dereferences both under the same isPdfA check.
     */
    private OutputIntent outputIntent;
    private XmpMetadata metadata;
    private AcroForm acroForm;

    public Catalog(PdfContext context) {
        super(context);
        pages = new PdfPages(context);
        outlines = new PdfXref(context);

        if (document.isPdfA()) {
            outputIntent = new OutputIntent(document);
            metadata = new XmpMetadata(document);
        }
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(getEncryption());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeNameValue("/Type", "/Catalog");
        writer.writeNameValue("/Pages", pages.getReference());
        writer.writeNameValue("/Outlines", outlines.getReference());

        // With outlines present and no explicit mode, the viewer is asked to open the outline
        // panel; this branch and the one below both test pageMode against the default, so
        // /PageMode is never written twice.
        if (!outlines.isEmpty() && this.pageMode == DEFAULT_MODE)
            writer.writeNameValue("/PageMode", "/UseOutlines");

        // Mode 3 creates viewer preferences through the getter, so this must run before the null
        // check below or both the entry and the object would be skipped.
        if (getPageMode() == 3)
            getViewerPreferences().setNonFullScreenPageModeEnabled(true);

        if (viewerPreferences != null) {
            writer.writeNameValue("/ViewerPreferences", viewerPreferences.getReference());
        }

        if (this.pageLayout != DEFAULT_LAYOUT)
            writer.writeNameValue("/PageLayout", PdfNameTable.getPageLayout(this.pageLayout));

        if (this.pageMode != DEFAULT_MODE) {
            writer.writeNameValue("/PageMode", PdfNameTable.getPageMode(this.pageMode));
        }

        // hasAcroForm reads the field directly; calling getAcroForm here would create an empty
        // form for every document.
        if (hasAcroForm())
            writer.writeNameValue("/AcroForm", getAcroForm().getReference());

        if (document.isPdfA()) {
            writer.writeNameValue("/Metadata", metadata.getReference());
            // The value is a single space so writeNameValue keeps the key; the inline array
            // holding one output-intent dictionary follows as raw text.
            writer.writeNameValue("/OutputIntents", " ");
            writer.writeRaw("[");
            writer.beginDictionary();
            writer.writeNameValue("/Type", "/OutputIntent");
            writer.writeNameText("/Info", "sRGB IEC61966-2.1", true);
            writer.writeNameValue("/S", "/GTS_PDFA1");
            writer.writeNameText("/OutputConditionIdentifier", "Custom", true);
            writer.writeNameValue("/DestOutputProfile", outputIntent.getReference());
            writer.endDictionary();
            writer.writeRaw("]");
        }

        writer.endDictionary();
        writer.endObject();

        if (viewerPreferences != null)
            viewerPreferences.write(writer);

        if (hasAcroForm())
            getAcroForm().write(writer);

        this.pages.write(writer);

        // Write the outlines of the document
        this.outlines.write(writer);

        if (document.isPdfA()) {
            outputIntent.write(writer);
            metadata.write(writer);
        }
    }

    public PdfPages getPages() {
        return pages;
    }

    public PdfXref getOutlines() {
        return outlines;
    }

    public int getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(int pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * Lazily creates the form; once this has been called, write always emits it.
     */
    public AcroForm getAcroForm() {
        if (this.acroForm == null) {
            this.acroForm = new AcroForm(document);
        }

        return this.acroForm;
    }

    private boolean hasAcroForm() {
        return this.acroForm != null;
    }

    public PdfViewerPreferences getViewerPreferences() {
        if (this.viewerPreferences == null) {
            this.viewerPreferences = new PdfViewerPreferences(document);
        }

        return this.viewerPreferences;
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }
}
