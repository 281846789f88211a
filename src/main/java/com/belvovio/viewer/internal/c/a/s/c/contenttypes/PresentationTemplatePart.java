package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a presentation template part
 */
public class PresentationTemplatePart extends PresentationDocumentPart {

    /**
     * As a PresentationDocumentPart, this is gathered among the collector's variant parts.
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.template.main+xml";
    }
}
