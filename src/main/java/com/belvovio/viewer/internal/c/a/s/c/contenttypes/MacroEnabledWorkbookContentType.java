/*
 * A workbook content type whose only change is to report the macro-enabled workbook content type
 * string.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class MacroEnabledWorkbookContentType extends WorkbookContentType {
    @Override
    public String getContentType(){
        return "application/vnd.ms-excel.sheet.macroEnabled.main+xml";
    }
}
