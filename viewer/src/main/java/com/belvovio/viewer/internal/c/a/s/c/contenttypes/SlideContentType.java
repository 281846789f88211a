/*
 * Content-type descriptor for slide parts, which only supplies the MIME string.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class SlideContentType extends AbstractOfficePackagePart {
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.slide";
    }
}
