/*
 * Main presentation document part. Only its content type is set here; being a
 * PresentationDocumentPart, it joins the collector's variant list.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a presentation part
 */
public class PresentationPart2 extends PresentationDocumentPart {

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";
    }
}
