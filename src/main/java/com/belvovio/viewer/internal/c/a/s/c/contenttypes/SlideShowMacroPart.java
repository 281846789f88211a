/*
 * Macro-enabled slide show part type; only the reported content type differs from its base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class SlideShowMacroPart extends PresentationDocumentPart {
    /**
     * Gets the content type.
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-powerpoint.slideshow.macroEnabled.main+xml";
    }
}
