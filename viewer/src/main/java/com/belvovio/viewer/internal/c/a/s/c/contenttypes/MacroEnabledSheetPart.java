package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a macro-enabled spreadsheet part
 */
public class MacroEnabledSheetPart extends AbstractOfficePackagePart {

    /**
     * Only the content type is defined here; all other behaviour comes from
     * AbstractOfficePackagePart.
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-excel.sheet.macroEnabled.12";
    }
}
