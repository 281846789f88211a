/*
 * Reports only the binary macro-enabled workbook content type; all other behaviour comes from
 * AbstractOfficePackagePart.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
*
* Macro Enabled Workbook
*
*/
public class MacroEnabledSheetContentType extends AbstractOfficePackagePart
{

    @Override
    public String getContentType()
    {
        return "application/vnd.ms-excel.sheet.binary.macroEnabled.12";
    }
}
