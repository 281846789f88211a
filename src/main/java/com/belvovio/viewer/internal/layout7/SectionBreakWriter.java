/*
 * Writes the ODF section markup for each section run. writeSection sets the current run and, when
 * there are several sections or section settings are enabled, opens the section. A text:section
 * element opened there stays open until endSection closes it, so the two calls must be paired.
 */
package com.belvovio.viewer.internal.layout7;

final class SectionBreakWriter {
    private OdtDocumentExporter context;
    private PageNameResolver pageBreakHandler;
    private NameGenerator sectionStyle;

    // - Constructors

    SectionBreakWriter(OdtDocumentExporter context, PageNameResolver pageBreakHandler, NameGenerator sectionStyle) {
        this.context = context;
        this.pageBreakHandler = pageBreakHandler;
        this.sectionStyle = sectionStyle;
    }

    // - Methods

    final int writeSection(ColumnNode2 run) {
        Document2 document = context.getSourceDocument();
        // The current run is set even when no section markup is written.
        context.setCurrentRun(run);
        if (document.getSections().getCount() > 1 || document.getDocumentSettings().sectionSettings.isEnabled()) {
            if (context.isSectionMode()) {
                pageBreakHandler.handleRun(run);
            }

            if (context.isDrawingMode()) {
                OdfXmlWriter writer = context.getContentWriter();
                // The first section gets a soft page break instead of its own text:section
                // element.
                if (context.isFirstSection()) {
                    writer.writeEmptyElement("text:soft-page-break");
                } else {
                    writer.writeStartElement("text:section");
                    // The same generated sheet name is used for both the style name and the
                    // section name.
                    writer.writeAttribute("text:style-name", sectionStyle.sheetName());
                    writer.writeAttribute("text:name", sectionStyle.sheetName());
                    // text:protected is written only for protection type 2. Its value is false
                    // only for unprotected sections.
                    if (document.getDocumentSettings().protection.getProtectionType() == 2) {
                        writer.writeAttribute("text:protected", run.getSectionFormat().isUnprotected() ? "false" : "true");
                    }
                }
            }
        }

        return 0;
    }

    final int endSection() {
        // Closes the element only when drawing mode is on, there is more than one section and this
        // is not the first section.
        if (context.isDrawingMode() && context.getSourceDocument().getSections().getCount() > 1 && !context.isFirstSection()) {
            context.getContentWriter().writeEndElement("text:section");
        }

        return 0;
    }
}
