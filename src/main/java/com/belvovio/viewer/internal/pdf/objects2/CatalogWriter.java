/*
 * Builds and writes the document catalog dictionary, then the objects it references: viewer
 * preferences, the AcroForm, the page tree, the outline tree and, for compressed documents, the
 * output intent and XMP metadata. The page tree and outline tree always exist. Viewer preferences
 * and the AcroForm are created lazily by their getters, and the catalog refers to them only if
 * they exist when write runs. The referenced objects are written after endObject, so the catalog
 * object is closed before the next object begins.
 */
package com.belvovio.viewer.internal.pdf.objects2;

/// <summary>
/// Root dictionary object of a PDF document.
/// </summary>
class CatalogWriter extends PdfObject {
    private ViewerPreferencesWriter viewerPreferences;
    private final PdfPages pageTree;
    private final OutlineTree outlines;
    private OutputIntent outputIntent;
    private XmpMetadata metadata;
    private AcroFormFields acroForm;
    /**
     * Zero means no /PageLayout entry is written; a nonzero value is mapped to a name through
     * PdfNameTables.
     */
    private int pageLayout = 0;
    /**
     * At zero, a non-empty outline tree selects /UseOutlines. The value 3 also forces viewer
     * preferences to exist with the non-full-screen flag set.
     */
    private int pageMode = 0;

    CatalogWriter(PdfWriteContext context) {
        super(context);
        pageTree = new PdfPages(context);
        outlines = new OutlineTree(context);
        // Output intent and metadata exist only for compressed documents, which is why every later
        // use of them is guarded by the same check.
        if (document.isCompressed()) {
            outputIntent = new OutputIntent(document);
            metadata = new XmpMetadata(document);
        }
    }

    /// <summary>
    /// Writes the PDF object to the stream.
    /// </summary>
    @Override
    public void write(PdfObjectWriter writer) {
        // The encryptor is set from this object's content reference before beginObject, so strings
        // in the catalog use its key.
        writer.setEncryption(getContentRef());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Catalog");
        writer.writeEntry("/Pages", pageTree.getReference());
        writer.writeEntry("/Outlines", outlines.getOutlinesReference());
        // A nonzero pageMode is written below instead of /UseOutlines.
        if (!outlines.isEmpty() && pageMode == 0) {
            writer.writeEntry("/PageMode", "/UseOutlines");
        }

        // Runs before the /ViewerPreferences check and viewerPreferences.write below, so the
        // flag reaches its output.
        if (pageMode == 3) {
            getViewerPreferences().setNonFullScreenEnabled(true);
        }

        if (viewerPreferences != null) {
            writer.writeEntry("/ViewerPreferences", viewerPreferences.getReference());
        }

        if (pageLayout != 0) {
            writer.writeEntry("/PageLayout", PdfNameTables.getPageLayoutName(pageLayout));
        }

        if (pageMode != 0) {
            writer.writeEntry("/PageMode", PdfNameTables.getViewerPreferenceName(pageMode));
        }

        // This is true only if getAcroForm was called earlier. hasAcroForm itself never creates
        // the form.
        if (hasAcroForm()) {
            writer.writeEntry("/AcroForm", getAcroForm().getReference());
        }

        if (document.isCompressed()) {
            writer.writeEntry("/Metadata", metadata.getReference());

            // The key is written with a blank value so the inline array that follows becomes its
            // value. The single output-intent dictionary sits directly inside the catalog rather
            // than in a separate object.
            writer.writeEntry("/OutputIntents", " ");
            writer.writeRaw("[");
            writer.beginDictionary();
            writer.writeEntry("/Type", "/OutputIntent");
            writer.writeStringEntry("/Info", "sRGB IEC61966-2.1", true);
            writer.writeEntry("/S", "/GTS_PDFA1");
            writer.writeStringEntry("/OutputConditionIdentifier", "Custom", true);
            // This points to the separate OutputIntent object, which is written after the catalog
            // closes.
            writer.writeEntry("/DestOutputProfile", outputIntent.getReference());
            writer.endDictionary();
            writer.writeRaw("]");
        }

        writer.endDictionary();
        writer.endObject();

        // Dependent objects follow the catalog in a fixed order: preferences, AcroForm, pages,
        // outlines, then output intent and metadata.
        if (viewerPreferences != null) {
            viewerPreferences.write(writer);
        }

        if (hasAcroForm()) {
            getAcroForm().write(writer);
        }

        pageTree.write(writer);
        outlines.write(writer);

        if (document.isCompressed()) {
            outputIntent.write(writer);
            metadata.write(writer);
        }
    }

    PdfPages getPageTree() {
        return pageTree;
    }

    OutlineTree getOutlines() {
        return outlines;
    }

    /**
     * Creates the AcroForm on the first call and returns the same instance afterwards. Calling
     * this is what makes write include /AcroForm.
     */
    AcroFormFields getAcroForm() {
        if (acroForm == null) {
            acroForm = new AcroFormFields(document);
        }
        return acroForm;
    }

    private boolean hasAcroForm() {
        return acroForm != null;
    }

    /**
     * Creates the preferences on the first call. A pageMode of 3 calls this during write, so the
     * object exists before the /ViewerPreferences check.
     */
    ViewerPreferencesWriter getViewerPreferences() {
        if (viewerPreferences == null) {
            viewerPreferences = new ViewerPreferencesWriter(document);
        }
        return viewerPreferences;
    }
}
