/*
 * Presentation document part type that only changes the reported content type to the slideshow
 * main type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class SlideShowPart extends PresentationDocumentPart {

    public SlideShowPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml";
    }
}
