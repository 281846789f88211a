/*
 * Embedded package part type; only its content type is set here.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class OpenXmlPackagePart extends AbstractOfficePackagePart {
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.package";
    }
}
