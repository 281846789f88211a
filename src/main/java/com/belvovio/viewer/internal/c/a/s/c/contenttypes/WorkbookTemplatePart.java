/*
 * Workbook part for templates; it differs from the main workbook part only in the content type it
 * reports.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WorkbookTemplatePart extends AbstractWorkbookPart {

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml";
    }

}
