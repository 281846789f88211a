/*
 * Macro-enabled workbook template part type that changes only the content type it reports.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class ExcelTemplateMacroPart extends ExcelMacroPart {
    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-excel.template.macroEnabled.main+xml";
    }
}
