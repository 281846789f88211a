/*
 * Builds and writes the document's root catalog object. The constructor creates the page tree and
 * outlines, and also an output profile and XMP metadata in PDF/A mode. Viewer preferences and the
 * form are created only when their getters are called. write first emits the catalog dictionary
 * with references to these objects, closes it, and then writes each referenced object in turn.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.forms.AcroForm;

public class Catalog extends Annotation2 {
    private ViewerPreferences viewerPreferences;
    private int pageLayout;
    private int pageMode;
    private final PageTree pageTree;
    private final Outlines outlines;
    private OutputProfile outputProfile;
    private XmpMetadata metadata;
    private AcroForm acroForm;

    public Catalog(DocumentContext documentContext) {
        super(documentContext);
        this.pageLayout = 0;
        this.pageMode = 0;
        this.pageTree = new PageTree(documentContext);
        this.outlines = new Outlines(documentContext);
        // The profile and metadata exist only in PDF/A mode, and write checks the same flag before
        // it uses them, so it never reads them while they are null.
        if (context.isPdfA()) {
            this.outputProfile = new OutputProfile(context);
            this.metadata = new XmpMetadata(context);
        }

    }

    @Override
    public void write(ObjectWriter writer) {
        writer.registerObject(this.getObjectNumber());
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Catalog");
        writer.writeNameValue("/Pages", this.pageTree.getReference());
        writer.writeNameValue("/Outlines", this.outlines.getRootReference());
        // Outlines are shown by default only when no page mode is set. The later /PageMode entry
        // needs a nonzero mode, so at most one /PageMode key is written.
        if (!this.outlines.isEmpty() && this.pageMode == 0) {
            writer.writeNameValue("/PageMode", "/UseOutlines");
        }

        // Mode 3 maps to /FullScreen. The getter creates the preferences object if needed, so the
        // check below then finds it and writes its reference.
        if (this.getPageMode() == 3) {
            this.getViewerPreferences().setFullScreenMode(true);
        }

        if (this.viewerPreferences != null) {
            writer.writeNameValue("/ViewerPreferences", this.viewerPreferences.getReference());
        }

        if (this.pageLayout != 0) {
            writer.writeNameValue("/PageLayout", PdfNameTables.pageLayoutName(this.pageLayout));
        }

        if (this.pageMode != 0) {
            writer.writeNameValue("/PageMode", PdfNameTables.pageModeName(this.pageMode));
        }

        // hasAcroForm reads the field directly, so writing never creates a form; only an earlier
        // getAcroForm call does.
        if (this.hasAcroForm()) {
            writer.writeNameValue("/AcroForm", this.getAcroForm().getReference());
        }

        if (context.isPdfA()) {
            writer.writeNameValue("/Metadata", this.metadata.getReference());
            writer.writeNameValue("/OutputIntents", " ");
            writer.writeRaw("[");
            writer.beginDictionary();
            writer.writeNameValue("/Type", "/OutputIntent");
            writer.writeNameString("/Info", "sRGB IEC61966-2.1", true);
            writer.writeNameValue("/S", "/GTS_PDFA1");
            writer.writeNameString("/OutputConditionIdentifier", "Custom", true);
            writer.writeNameValue("/DestOutputProfile", this.outputProfile.getReference());
            writer.endDictionary();
            writer.writeRaw("]");
        }

        // The catalog is closed before any child is written, so each referenced object starts as
        // its own object rather than inside the catalog dictionary.
        writer.endDictionary();
        writer.endObject();
        if (this.viewerPreferences != null) {
            this.viewerPreferences.write(writer);
        }

        if (this.hasAcroForm()) {
            this.getAcroForm().write(writer);
        }

        this.pageTree.write(writer);
        this.outlines.write(writer);
        if (context.isPdfA()) {
            this.outputProfile.write(writer);
            this.metadata.write(writer);
        }

    }

    public PageTree getPageTree() {
        return this.pageTree;
    }

    /**
     * Creates the form on first access, and later calls return the same instance. Once it exists,
     * write includes it.
     */
    public AcroForm getAcroForm() {
        if (this.acroForm == null) {
            this.acroForm = new AcroForm(context);
        }

        return this.acroForm;
    }

    private boolean hasAcroForm() {
        return this.acroForm != null;
    }

    public ViewerPreferences getViewerPreferences() {
        if (this.viewerPreferences == null) {
            this.viewerPreferences = new ViewerPreferences(context);
        }

        return this.viewerPreferences;
    }

    public int getPageMode() {
        return this.pageMode;
    }
}
