/*
 * Holds a DrawingContainer format, a file name and StyleGuid options on top of ElementStyleBase.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class SessionState extends ElementStyleBase {
    private DrawingContainer format;
    private String fileName;
    /**
     * The options are created at construction and never reassigned, so getOptions never returns
     * null, and copyOptionsTo copies them into the caller's target through copyFrom.
     */
    private StyleGuid options = new StyleGuid();

    public final StyleGuid getOptions() {
        return options;
    }

    public final void copyOptionsTo(StyleGuid target) {
        target.copyFrom(options);
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String value) {
        fileName = value;
    }

    public final DrawingContainer getFormat() {
        return format;
    }

    public final void setFormat(DrawingContainer value) {
        format = value;
    }
}
