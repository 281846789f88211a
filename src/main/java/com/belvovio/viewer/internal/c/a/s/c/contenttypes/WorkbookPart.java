/*
 * Concrete workbook part that supplies only the main spreadsheet content type; the relationship
 * type and validator come from AbstractWorkbookPart.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WorkbookPart extends AbstractWorkbookPart {
    
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
    }
    
}
