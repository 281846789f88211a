package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a macro-enabled presentation template part
 */
public class MacroEnabledTemplatePart extends PresentationDocumentPart {

    /**
     * As a PresentationDocumentPart, this is gathered among the collector's variant parts.
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-powerpoint.template.macroEnabled.main+xml";
    }
}
