/*
 * Builds and writes the document's root catalog dictionary, then writes the objects it refers to.
 * The constructor always creates the page tree and outlines, and for PDF/A also an ICC profile and
 * XMP metadata. Viewer preferences and the form are created lazily by their getters, so a call to
 * getViewerPreferences or getAcroForm before write is what makes those entries and objects appear.
 * write emits the dictionary with references first, then writes each referenced object that
 * exists.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.thirdparty.rendering.output.core.forms.AcroForm;

public class Catalog
        extends PdfObject {
    private final PdfPageTree pageTree;
    private final Outlines outlines;
    private IccProfile iccProfile;
    private XmpMetadata metadata;
    private ViewerPreferences viewerPreferences;
    private int pageLayout = 0;
    private int pageMode = 0;
    private AcroForm acroForm;

    public Catalog(PdfContext context) {
        super(context);

        pageTree = new PdfPageTree(context);
        outlines = new Outlines(context);

        if (context.isPdfA()) {
            iccProfile = new IccProfile(context);
            metadata = new XmpMetadata(context);
        }

    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectNumber(getObjectNumber());
        writer.beginObject(this);
        writer.beginDict();
        writer.writeNameValue("/Type", "/Catalog");
        writer.writeNameValue("/Pages", pageTree.getReference());
        writer.writeNameValue("/Outlines", outlines.getTitle());
        // Outlines with entries switch the viewer to the outline panel only when no explicit page
        // mode is set; a nonzero mode is written by the later branch instead, so /PageMode never
        // appears twice.
        if (!outlines.isEmpty() && this.pageMode == 0)
        {
            writer.writeNameValue("/PageMode", "/UseOutlines");
        }
        // 3 is the full screen page mode
        if (this.getPageMode() == 3) {
            // The getter creates viewer preferences if they are missing, so this step must come
            // before the null test below: in full screen mode the /ViewerPreferences entry is
            // always written.
            this.getViewerPreferences().setNonFullScreenEnabled(true);
        }
        if (this.viewerPreferences != null) {
            writer.writeNameValue("/ViewerPreferences", this.viewerPreferences.getReference());
        }
        // Zero is the default and is omitted; other values go through PdfNameLookup, so layout 2
        // writes /TwoColumnLeft and an unmapped value throws.
        if (this.pageLayout != 0) {
            writer.writeNameValue("/PageLayout", PdfNameLookup.getPageLayoutName(this.pageLayout));
        }
        if (this.pageMode != 0) {
            writer.writeNameValue("/PageMode", PdfNameLookup.getPageModeName(this.pageMode));
        }
        if (this.hasAcroForm()) {
            writer.writeNameValue("/AcroForm", this.getAcroForm().getReference());
        }

        // For PDF/A the catalog also points at the XMP metadata and at a single sRGB output intent
        // whose destination profile is the ICC profile object created in the constructor.
        if (context.isPdfA()) {
            writer.writeNameValue("/Metadata", metadata.getReference());
            writer.writeNameValue("/OutputIntents", " ");
            writer.writeString("[");
            writer.beginDict();
            writer.writeNameValue("/Type", "/OutputIntent");
            writer.writeStringValue("/Info", "sRGB IEC61966-2.1", true);
            writer.writeNameValue("/S", "/GTS_PDFA1");
            writer.writeStringValue("/OutputConditionIdentifier", "Custom", true);
            writer.writeNameValue("/DestOutputProfile", iccProfile.getReference());
            writer.endDict();
            writer.writeString("]");
        }
        writer.endDict();
        writer.endObject();

        // Referenced objects are written only after the catalog dictionary is closed, each as its
        // own object, and the optional ones only if they were created.
        if (this.viewerPreferences != null) {
            this.viewerPreferences.write(writer);
        }

        if (this.hasAcroForm()) {
            this.getAcroForm().write(writer);
        }

        pageTree.write(writer);
        outlines.write(writer);

        if (context.isPdfA()) {
            iccProfile.write(writer);
            metadata.write(writer);
        }
    }

    public PdfPageTree getPageTree() {
        return pageTree;
    }

    /**
     * Lazily creates the form, so any call, even one that only reads, makes write emit an
     * /AcroForm entry and the form object.
     */
    public AcroForm getAcroForm() {
        if (acroForm == null) {
            acroForm = new AcroForm(this.context);
        }
        return acroForm;
    }

    /**
     * Reads the field directly so that write can test for a form without creating one.
     */
    private boolean hasAcroForm() {
        return acroForm != null;
    }

    public ViewerPreferences getViewerPreferences() {
        if (this.viewerPreferences == null) {
            this.viewerPreferences = new ViewerPreferences(this.context);
        }
        return this.viewerPreferences;
    }

    public int getPageMode() {
        return this.pageMode;
    }

}
