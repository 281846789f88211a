/*
 * Macro-enabled presentation part type that differs from its base only in its content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class PresentationMacroPart extends PresentationDocumentPart {
    /**
     * Content type of the part.
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml";
    }
}
