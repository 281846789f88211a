/*
 * Embedded macro-enabled presentation part type whose relationship type comes from its package
 * base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class PresentationMacroEnabled12Part extends AbstractOfficePackagePart {
    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
    }
}
