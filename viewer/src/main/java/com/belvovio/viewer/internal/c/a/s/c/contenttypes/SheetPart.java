/*
 * Package part that reports the spreadsheet sheet content type and inherits everything else from
 * AbstractOfficePackagePart.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class SheetPart extends AbstractOfficePackagePart {

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    }
}
